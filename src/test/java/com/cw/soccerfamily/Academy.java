package com.cw.soccerfamily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.util.SharedPreference;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import academyserver.AcademyServer;

/**
 * Test helpers: the academy server of stubs/ started once per run with its seed data, a user
 * logged in as the login screen leaves one, and waiting for the app's server calls.
 */
final class Academy {
    /** The seed's users: {user id, academy type, mobile}. */
    static final String[] PARENT = {"1", "0", "6900000001"};
    static final String[] COACH = {"2", "1", "6900000002"};
    static final String[] ADMIN = {"3", "2", "6900000003"};

    private static AcademyServer server;

    private Academy() {
    }

    /** Starts the server once and points the app at it. */
    static void serve() {
        try {
            if (server == null) {
                server = AcademyServer.start(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ApiClient.BASE_URL = "http://127.0.0.1:" + server.getListeningPort() + "/";
    }

    /**
     * Points the app at a path the server serves nothing under: until the next serve(), each call
     * and download gets an error status and no body.
     */
    static void failCalls() {
        ApiClient.BASE_URL += "missing/";
    }

    /** Serves, and stores the preferences that a login of this user stores. */
    static void logIn(String[] user) {
        serve();
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.putString("user_id", user[0]);
        preference.putString("user_type", user[1]);
        preference.putString("acadamic_type", user[1]);
        preference.putString("academy_id", "1");
        preference.putString("user_mobile", user[2]);
        preference.putBoolean("is_login", true);
    }

    /** Runs the main looper, where the app's server replies arrive, until done holds. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Taps a screen's attach view, refuses each permission it asks for (the picker needs none) and
     * answers its file picker with a new file of that name.
     */
    static void pick(Activity screen, int attach, String name) {
        ShadowActivity.PermissionsRequest before = shadowOf(screen).getLastRequestedPermission();
        screen.findViewById(attach).performClick();
        if (shadowOf(screen).getLastRequestedPermission() != before) {
            refuse(screen);
        }
        Intent picker = null;
        while (picker == null || !Intent.ACTION_GET_CONTENT.equals(picker.getAction())) {
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            if (started == null) {
                throw new AssertionError("no file picker");
            }
            picker = started.intent;
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write("picked " + name);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Refuses each permission that the screen's latest request asked for. */
    static void refuse(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
    }

    /** The media scans asked for so far: one per finished download. */
    static long scans() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())).count();
    }

    /** Fills the message form of CoachMessagesubmitActivity: title, a date through its picker, description. */
    static void write(Activity form, String title, String description) {
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_description)).setText(description);
        form.findViewById(R.id.image_checked).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The file the latest download handed to the media scanner; it must hold the served bytes. */
    static File downloaded() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        File file = new File(sent.get(sent.size() - 1).getData().getPath());
        if (file.length() == 0) {
            throw new AssertionError("not downloaded: " + file);
        }
        return file;
    }

    /**
     * Waits until no server call of the app is under way, every reply has been handled and no
     * "please wait" loader shows, so that no reply of an ended test reaches the next one's screens.
     */
    static void settle() {
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        await(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()
                && ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    /** The row at position of a screen's list, once the server's reply has filled it and it is laid out. */
    static View row(Activity screen, int list, int position) {
        await(() -> screen.findViewById(list) != null);
        RecyclerView rows = screen.findViewById(list);
        await(() -> rows.getAdapter().getItemCount() > position);
        rows.scrollToPosition(position);
        await(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Two players as the server sends them: one with no documents and no birthday, one with both documents. */
    static List<PlayerInformationData> withoutThenWithDocuments() {
        Gson gson = new Gson();
        return new ArrayList<>(Arrays.asList(gson.fromJson("{}", PlayerInformationData.class), gson.fromJson(
                "{\"personal_identication\":\"./upload/id.txt\",\"medical_certificate\":\"./upload/medical.txt\"}", PlayerInformationData.class)));
    }

    /** Where the download screens save a file of this name, removed beforehand. */
    static File download(String name) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "Soccer Family/" + name);
        file.delete();
        return file;
    }
}
