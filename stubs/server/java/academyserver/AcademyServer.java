// A stand-in for the academy's REST server, which can't be had here. It serves the calls of the
// app's server.ApiInterface (all POST, form or multipart, replying JSON with the keys of the app's
// model classes) on data loaded from a seed folder (seed.json and upload/) and kept in memory while
// it runs, and serves the stored files at /upload/<name> and /./upload/<name>.
package academyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.ResponseException;

// The HTTP side is a NanoHTTPD held inside: NanoHTTPD's own start(int) rules out a static
// start(int) in a subclass.
public class AcademyServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] PHONES = {"phone", "phone2", "p_phone"};

    private final NanoHTTPD http;
    private final JsonObject db;
    private final File uploadDir;
    // Seed ids stay below 1000; every record and file added gets the next one.
    private int nextId = 1000;
    // The request being handled (serve is synchronized).
    private Map<String, List<String>> params;
    private Map<String, String> files;

    private AcademyServer(int port, JsonObject db, File uploadDir) {
        this.db = db;
        this.uploadDir = uploadDir;
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return AcademyServer.this.serve(session);
            }
        };
    }

    /**
     * Loads the seed from the folder in system property "academy.seed" (default
     * stubs/server/seed), copies its upload files to a fresh temp folder and starts on 127.0.0.1
     * at port (0 = any free port; getListeningPort() tells it).
     */
    public static AcademyServer start(int port) throws IOException {
        File seed = new File(System.getProperty("academy.seed", "stubs/server/seed"));
        JsonObject db;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(seed, "seed.json")), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        }
        File upload = Files.createTempDirectory("academy-upload").toFile();
        upload.deleteOnExit();
        File[] seeded = new File(seed, "upload").listFiles();
        for (int i = 0; seeded != null && i < seeded.length; i++) {
            Files.copy(seeded[i].toPath(), new File(upload, seeded[i].getName()).toPath());
            new File(upload, seeded[i].getName()).deleteOnExit();
        }
        AcademyServer server = new AcademyServer(port, db, upload);
        server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return server;
    }

    public static void main(String[] args) throws Exception {
        AcademyServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Academy server at http://127.0.0.1:" + server.getListeningPort() + "/");
        Thread.currentThread().join();
    }

    public int getListeningPort() {
        return http.getListeningPort();
    }

    private synchronized Response serve(IHTTPSession session) {
        String uri = session.getUri().startsWith("/./") ? session.getUri().substring(2) : session.getUri();
        try {
            if (session.getMethod() == Method.GET && uri.startsWith("/upload/")) {
                return file(uri.substring("/upload/".length()));
            }
            if (session.getMethod() != Method.POST) {
                return json(Response.Status.NOT_FOUND, fail("Not found: " + uri));
            }
            // NanoHTTPD reads a body's text in the request's charset, ASCII when none is given.
            String type = session.getHeaders().get("content-type");
            if (type != null && !type.toLowerCase().contains("charset")) {
                session.getHeaders().put("content-type", type + "; charset=UTF-8");
            }
            files = new HashMap<>();
            session.parseBody(files);
            params = session.getParameters();
            JsonObject reply = handle(uri.substring(1));
            return reply == null ? json(Response.Status.NOT_FOUND, fail("Not found: " + uri)) : json(Response.Status.OK, reply);
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
            return json(Response.Status.OK, fail(e.getMessage()));
        } catch (ResponseException e) {
            return json(e.getStatus(), fail(e.getMessage()));
        } catch (IOException | RuntimeException e) {
            return json(Response.Status.INTERNAL_ERROR, fail(e.toString()));
        }
    }

    // The reply to an endpoint, null for an unknown one.
    private JsonObject handle(String path) throws IOException {
        switch (path) {
            case "login": {
                JsonObject user = find("users", "mobile", req("mobile"));
                if (user == null) {
                    return fail("You are not registered");
                }
                user.addProperty("token", param("token"));
                JsonObject data = new JsonObject();
                data.addProperty("id", str(user, "id"));
                data.addProperty("user_type", str(user, "type"));
                data.addProperty("academy_id", str(db.getAsJsonObject("academy"), "id"));
                data.addProperty("academylogo", str(db.getAsJsonObject("academy"), "academylogo"));
                JsonObject reply = ok(data);
                reply.addProperty("academy_type", str(user, "type"));
                return reply;
            }
            case "logout": {
                JsonObject user = find("users", "mobile", req("token"));
                if (user == null) {
                    return fail("Unknown user");
                }
                user.remove("token");
                return ok(null);
            }
            case "academydetail":
                return ok(db.get("academy"));
            case "bannerimages":
                return ok(db.get("banner"));
            case "matchlist": {
                String type = req("type");
                if (!type.equals("Upcoming") && !type.equals("Result")) {
                    return fail("Unknown type: " + type);
                }
                return matches(type.equals("Upcoming") ? "0" : "1");
            }
            case "allmatcheslist":
                return matches(null);
            case "notificationmatchdetail": {
                JsonObject match = find("matches", "match_id", req("match_id"));
                return match == null ? fail("Match not found") : ok(match(match));
            }
            case "addmatch":
                return addMatch();
            case "deletematch":
                return remove("matches", "match_id", req("match_id"));
            case "teamlist":
                return ok(db.get("teams"));
            case "teamplayerlist": {
                String team = req("team_id");
                return find("teams", "id", team) == null ? fail("Team not found")
                        : players(p -> team.equals(str(p, "team_id")));
            }
            case "academyplayerlist":
            case "academyadminplayerlist":
                return players(p -> true);
            case "academyadmincoachlist": {
                JsonArray data = new JsonArray();
                for (JsonElement u : list("users")) {
                    if (!str(u.getAsJsonObject(), "type").equals("0")) {
                        JsonObject staff = u.getAsJsonObject().deepCopy();
                        staff.addProperty("phone", str(staff, "mobile"));
                        staff.remove("token");
                        data.add(staff);
                    }
                }
                return ok(data);
            }
            case "playerinformation": {
                String phone = req("phone");
                JsonObject reply = players(p -> reaches(p, phone));
                if (reply.getAsJsonArray("data").size() == 0) {
                    reply.addProperty("status", false);
                    reply.addProperty("message", "No player with this phone");
                }
                return reply;
            }
            case "updateplayerdocuments": {
                JsonObject player = find("players", "id", req("player_id"));
                if (player == null) {
                    return fail("Player not found");
                }
                for (String name : new String[]{"personal_identication", "medical_certificate"}) {
                    JsonArray stored = storeFiles(name);
                    if (stored.size() > 0) {
                        player.addProperty(name, str(stored.get(stored.size() - 1).getAsJsonObject(), "file_path"));
                    } else if (params.containsKey(name) && param(name).isEmpty()) {
                        player.addProperty(name, "");
                    }
                }
                JsonObject reply = ok(null);
                reply.addProperty("message", "Documents updated");
                return reply;
            }
            case "newslist":
                return summaries("news", n -> true, "No announcements");
            case "notificationnewsdetail": {
                String id = req("news_id");
                return summaries("news", n -> id.equals(str(n, "id")), "Announcement not found");
            }
            case "addnews":
            case "updatenews": {
                String title = req("title");
                String date = req("announce_date");
                JsonObject news = path.equals("addnews") ? record("news") : find("news", "id", req("announcement_id"));
                if (news == null) {
                    return fail("Announcement not found");
                }
                return post(news, title, date);
            }
            case "deletenews":
                return remove("news", "id", req("news_id"));
            case "messagelist": {
                JsonObject user = find("users", "id", req("user_id"));
                if (user == null) {
                    JsonObject reply = fail("Unknown user");
                    reply.add("data", new JsonArray());
                    return reply;
                }
                return summaries("messages", m -> receives(user, m), "No messages");
            }
            case "addmessage": {
                String title = req("title");
                String date = req("announce_date");
                JsonArray to = new JsonArray();
                for (String id : req("playerIds").split(",")) {
                    if (find("players", "id", id.trim()) == null && find("users", "id", id.trim()) == null) {
                        return fail("Unknown recipient: " + id.trim());
                    }
                    to.add(id.trim());
                }
                JsonObject message = record("messages");
                message.add("to", to);
                return post(message, title, date);
            }
            case "filelist": {
                String type = req("type");
                String id = type.equals("2") ? "" : req("id");
                for (JsonObject holder : holders(type)) {
                    if (type.equals("2") || id.equals(str(holder, "id"))) {
                        return ok(holder.get("file_data"));
                    }
                }
                return fail("Not found: " + id);
            }
            case "deletefile":
                return deleteFile(req("type"), req("file_id"));
            case "myacadamic":
                return ok(db.get("myacademy"));
            case "addmyacadamic": {
                String title = req("title");
                String description = req("description");
                JsonObject academy = db.getAsJsonObject("myacademy");
                academy.addProperty("title", title);
                academy.addProperty("description", description);
                academy.getAsJsonArray("file_data").addAll(storeFiles("file[]"));
                return ok(null);
            }
            case "supportdetails": {
                JsonObject reply = db.getAsJsonObject("support").deepCopy();
                reply.addProperty("success", true);
                return reply;
            }
            default:
                return null;
        }
    }

    // Upcoming (status "0") soonest first, played ones (status "1") or all (status null) latest first.
    private JsonObject matches(String status) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement m : list("matches")) {
            if (status == null || status.equals(str(m.getAsJsonObject(), "status"))) {
                found.add(m.getAsJsonObject());
            }
        }
        found.sort((a, b) -> (str(a, "match_date") + str(a, "match_time")).compareTo(str(b, "match_date") + str(b, "match_time"))
                * ("0".equals(status) ? 1 : -1));
        JsonArray data = new JsonArray();
        for (JsonObject m : found) {
            data.add(match(m));
        }
        return ok(data);
    }

    // Adds a match, or updates the one a non-empty match_id names (its result is kept).
    private JsonObject addMatch() {
        String date = req("match_date");
        String time = req("match_time");
        String home = req("home_team_id");
        String visit = req("visit_team_id");
        if (find("teams", "id", home) == null || find("teams", "id", visit) == null) {
            return fail("Team not found");
        }
        JsonArray players = new JsonArray();
        checkedPlayers(players, param("home_players"), "home_");
        checkedPlayers(players, param("visit_players"), "visit_");
        JsonObject match = find("matches", "match_id", param("match_id"));
        if (match == null && !param("match_id").isEmpty()) {
            return fail("Match not found");
        } else if (match == null) {
            match = new JsonObject();
            match.addProperty("match_id", String.valueOf(nextId++));
            match.addProperty("status", "0");
            for (String score : new String[]{"home_full_time", "visit_full_time", "home_half_time", "visit_half_time"}) {
                match.addProperty(score, "0");
            }
            for (String events : new String[]{"yellow_cards", "red_cards", "goals"}) {
                match.add(events, new JsonArray());
            }
            list("matches").add(match);
        }
        match.addProperty("match_date", date);
        match.addProperty("match_time", time);
        match.addProperty("home_team_id", home);
        match.addProperty("visit_team_id", visit);
        for (String field : new String[]{"location", "latitude", "longitude", "free_text"}) {
            match.addProperty(field, param(field));
        }
        match.add("player_ids", players);
        return ok(null);
    }

    // Adds the ids of the rows whose checkbox is "1" from a JSON array of roster rows.
    private void checkedPlayers(JsonArray ids, String rows, String side) {
        if (rows.isEmpty()) {
            return;
        }
        for (JsonElement row : JsonParser.parseString(rows).getAsJsonArray()) {
            String id = str(row.getAsJsonObject(), side + "palyer_id");
            if ("1".equals(str(row.getAsJsonObject(), side + "checkbox")) && find("players", "id", id) != null
                    && !ids.contains(new JsonPrimitive(id))) {
                ids.add(id);
            }
        }
    }

    // A stored match with its teams' names and logos and its players.
    private JsonObject match(JsonObject stored) {
        JsonObject match = stored.deepCopy();
        for (String side : new String[]{"home", "visit"}) {
            JsonObject team = find("teams", "id", str(stored, side + "_team_id"));
            match.addProperty(side + "_team", team == null ? "" : str(team, "name"));
            match.addProperty(side + "_logo", team == null ? "" : str(team, "logo"));
        }
        JsonArray names = new JsonArray();
        JsonArray rows = new JsonArray();
        for (JsonElement id : stored.getAsJsonArray("player_ids")) {
            JsonObject player = find("players", "id", id.getAsString());
            if (player != null) {
                JsonObject row = new JsonObject();
                row.addProperty("name", str(player, "fname") + " " + str(player, "lname"));
                for (String phone : PHONES) {
                    row.addProperty(phone, str(player, phone));
                }
                names.add(str(row, "name"));
                rows.add(row);
            }
        }
        match.add("players", names);
        match.add("all_match_player", rows);
        return match;
    }

    // The players that pass, each with its team's name.
    private JsonObject players(Predicate<JsonObject> wanted) {
        JsonArray data = new JsonArray();
        for (JsonElement e : list("players")) {
            if (wanted.test(e.getAsJsonObject())) {
                JsonObject player = e.getAsJsonObject().deepCopy();
                JsonObject team = find("teams", "id", str(player, "team_id"));
                player.addProperty("team_name", team == null ? "" : str(team, "name"));
                data.add(player);
            }
        }
        return ok(data);
    }

    private boolean reaches(JsonObject player, String phone) {
        for (String key : PHONES) {
            if (!phone.isEmpty() && phone.equals(str(player, key))) {
                return true;
            }
        }
        return false;
    }

    // A message reaches the users it was sent to, and for a player the users whose mobile is one
    // of the player's phones.
    private boolean receives(JsonObject user, JsonObject message) {
        for (JsonElement to : message.getAsJsonArray("to")) {
            JsonObject player = find("players", "id", to.getAsString());
            if (to.getAsString().equals(str(user, "id")) || player != null && reaches(player, str(user, "mobile"))) {
                return true;
            }
        }
        return false;
    }

    // The announcements or messages that pass, newest first, as News/Message objects.
    private JsonObject summaries(String name, Predicate<JsonObject> wanted, String none) {
        JsonArray data = new JsonArray();
        JsonArray all = list(name);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject record = all.get(i).getAsJsonObject();
            if (wanted.test(record)) {
                JsonObject summary = new JsonObject();
                for (String key : new String[]{"id", "title", "announce_date", "description", "image"}) {
                    summary.addProperty(key, str(record, key));
                }
                data.add(summary);
            }
        }
        JsonObject reply = ok(data);
        reply.addProperty("message", data.size() == 0 ? none : "Found: " + data.size());
        return reply;
    }

    // A new announcement or message with the next id, added to its list.
    private JsonObject record(String name) {
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(nextId++));
        record.addProperty("user_id", param("user_id"));
        record.addProperty("image", "");
        record.add("file_data", new JsonArray());
        list(name).add(record);
        return record;
    }

    // Stores an announcement's or message's fields and file[] parts; its image becomes its first
    // image file, if any.
    private JsonObject post(JsonObject record, String title, String date) throws IOException {
        record.addProperty("title", title);
        record.addProperty("announce_date", date);
        record.addProperty("description", param("description"));
        record.getAsJsonArray("file_data").addAll(storeFiles("file[]"));
        String image = firstImage(record.getAsJsonArray("file_data"));
        if (image != null) {
            record.addProperty("image", image);
        }
        return ok(null);
    }

    private String firstImage(JsonArray stored) {
        for (JsonElement f : stored) {
            String path = str(f.getAsJsonObject(), "file_path");
            if (path.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp|bmp)")) {
                return path;
            }
        }
        return null;
    }

    // The records holding files of a type: "0" announcements, "1" messages, "2" my academy.
    private List<JsonObject> holders(String type) {
        List<JsonObject> holders = new ArrayList<>();
        if (type.equals("2")) {
            holders.add(db.getAsJsonObject("myacademy"));
        } else if (type.equals("0") || type.equals("1")) {
            for (JsonElement h : list(type.equals("0") ? "news" : "messages")) {
                holders.add(h.getAsJsonObject());
            }
        } else {
            throw new IllegalArgumentException("Unknown type: " + type);
        }
        return holders;
    }

    // Removes a file from its record (the file itself stays); replies with the record's other files.
    private JsonObject deleteFile(String type, String fileId) {
        for (JsonObject holder : holders(type)) {
            JsonArray stored = holder.getAsJsonArray("file_data");
            for (int i = 0; i < stored.size(); i++) {
                String path = str(stored.get(i).getAsJsonObject(), "file_path");
                if (fileId.equals(str(stored.get(i).getAsJsonObject(), "id"))) {
                    stored.remove(i);
                    if (!type.equals("2") && path.equals(str(holder, "image"))) {
                        String image = firstImage(stored);
                        holder.addProperty("image", image == null ? "" : image);
                    }
                    return ok(stored);
                }
            }
        }
        return fail("File not found: " + fileId);
    }

    // Copies the uploaded files of a part name to the upload folder, in the order sent, under their
    // own (cleaned, made unique) names. NanoHTTPD names the n-th file part of a request name + n.
    private JsonArray storeFiles(String part) throws IOException {
        TreeMap<Integer, String> keys = new TreeMap<>();
        for (String key : files.keySet()) {
            if (key.startsWith(part) && key.substring(part.length()).matches("\\d*")) {
                keys.put(key.length() == part.length() ? -1 : Integer.parseInt(key.substring(part.length())), key);
            }
        }
        JsonArray stored = new JsonArray();
        for (String key : keys.values()) {
            String name = param(key).replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "");
            name = name.isEmpty() ? "file" : name;
            int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
            File target = new File(uploadDir, name);
            for (int n = 2; target.exists(); n++) {
                target = new File(uploadDir, name.substring(0, dot) + "-" + n + name.substring(dot));
            }
            Files.copy(new File(files.get(key)).toPath(), target.toPath());
            target.deleteOnExit();
            JsonObject file = new JsonObject();
            file.addProperty("id", String.valueOf(nextId++));
            file.addProperty("file_path", "./upload/" + target.getName());
            stored.add(file);
        }
        return stored;
    }

    private Response file(String name) throws IOException {
        File f = new File(uploadDir, name);
        if (name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            return json(Response.Status.NOT_FOUND, fail("No such file: " + name));
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(name), new FileInputStream(f), f.length());
    }

    private JsonObject remove(String name, String key, String id) {
        JsonArray all = list(name);
        for (int i = 0; i < all.size(); i++) {
            if (id.equals(str(all.get(i).getAsJsonObject(), key))) {
                all.remove(i);
                return ok(null);
            }
        }
        return fail("Not found: " + id);
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonElement e : list(name)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    private String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() || values.get(0) == null ? "" : values.get(0).trim();
    }

    private String req(String name) {
        String value = param(name);
        if (value.isEmpty()) {
            throw new IllegalArgumentException("Missing field: " + name);
        }
        return value;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("message", "");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("message", message);
        return reply;
    }

    private static Response json(Response.IStatus status, JsonObject body) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8", GSON.toJson(body));
    }
}
