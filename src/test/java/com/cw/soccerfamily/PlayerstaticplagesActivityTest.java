/*
 * Drives the player statistics screen under Robolectric. open() builds the extras a match's player
 * row sends: a MatchPlayer made from a JSON row, put in a Bundle as "objects" and placed on the
 * intent under "extra". The tests then read the first row of the players list. They check the
 * header and stat fields, and that a player whose own phones are blank is found by the parent
 * phone. They also check document downloads: after a granted or a refused permission request, a
 * success toast and a byte-equal file, and on a failed call, an error toast with no added scan.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cw.soccerfamily.model.matchesListRes.MatchPlayer;
import com.cw.soccerfamily.server.ApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class PlayerstaticplagesActivityTest {

    /** Opens the screen as a match's player row does, for a player with these phones. */
    private PlayerstaticplagesActivity open(String name, String phone, String phone2, String parentPhone) {
        Academy.logIn(Academy.PARENT);
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("phone", phone);
        row.addProperty("phone2", phone2);
        row.addProperty("p_phone", parentPhone);
        // Gson maps the JSON keys onto MatchPlayer's fields, and a property with no matching field
        // is ignored rather than failing.
        MatchPlayer player = new Gson().fromJson(row, MatchPlayer.class);
        Bundle args = new Bundle();
        args.putSerializable("objects", player);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerstaticplagesActivity.class).putExtra("extra", args);
        // setup() runs the screen through create, start, resume and visible, so its views are
        // bound and any load has started when it returns.
        return Robolectric.buildActivity(PlayerstaticplagesActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlayersStatsAndDownloadsHisDocument() throws Exception {
        PlayerstaticplagesActivity stats = open("Nikos Papadopoulos", "6900000021", "", "6900000001");
        assertEquals("Nikos Papadopoulos", ((TextView) stats.findViewById(R.id.headerText)).getText().toString());
        View row = Academy.row(stats, R.id.rv_players, 0);
        assertEquals("Nikos", text(row, R.id.tv_usernamw));
        assertEquals("U12 Blue", text(row, R.id.tv_teams));
        assertEquals("12/04/2013", text(row, R.id.tv_birthday));
        assertEquals("3", text(row, R.id.tv_user_goals));
        assertEquals("-", text(row, R.id.tv_user_totalredcards));
        // The seed's certificate, or one another test has put in its place.
        String document = text(row, R.id.text_other_medical_information);

        // The document name is read from the row before the click, and the file returned here is
        // compared afterwards with the bytes the server serves at upload/<name>.
        File saved = Academy.download(document);
        row.findViewById(R.id.download_other_medical_information).performClick();
        // Robolectric shows no permission dialog, so the shadow's record of what the click asked
        // for is granted by hand. The answer is then delivered with request code 100 and an
        // all-zero results array, which means every permission is PERMISSION_GRANTED (0).
        String[] asked = shadowOf(stats).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        stats.onRequestPermissionsResult(100, asked, new int[asked.length]);
        // Waits until the success toast appears rather than asserting straight after the click.
        Academy.await(() -> "Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file must equal the server copy byte for byte, so a truncated or altered file
        // fails here.
        assertArrayEquals(new URL(ApiClient.BASE_URL + "upload/" + document).openStream().readAllBytes(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void playerWithoutPhonesOfHisOwnIsFoundByHisParentsPhone() {
        // phone is empty and phone2 becomes null, because Gson turns the JsonNull that addProperty
        // stores into a null field, so only p_phone is left to match.
        PlayerstaticplagesActivity stats = open("Dimitris Georgiou", "", null, "6900000223");
        View row = Academy.row(stats, R.id.rv_players, 0);
        assertEquals("Georgiou", text(row, R.id.tv_surname));
    }

    @Test
    public void refusedPermissionsStillDownloadButAFailedDownloadIsToldAndNotScanned() {
        PlayerstaticplagesActivity stats = open("Nikos Papadopoulos", "6900000021", "", "");
        View row = Academy.row(stats, R.id.rv_players, 0);
        File saved = Academy.download(text(row, R.id.text_other_personal_identification));
        // From API 30 the file goes to the public Documents folder, which needs no permission.
        row.findViewById(R.id.download_other_personal_identification).performClick();
        // The first download ends in the success toast and the expected file even though
        // permission was refused.
        Academy.refuse(stats);
        Academy.await(() -> "Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, Academy.downloaded());

        // The scan count is taken before the failing call, so an unchanged count afterwards proves
        // that a failed download adds no scan.
        long scans = Academy.scans();
        Academy.failCalls();
        row.findViewById(R.id.download_other_personal_identification).performClick();
        Academy.refuse(stats);
        Academy.await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(scans, Academy.scans());
    }
}
