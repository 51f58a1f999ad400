package com.cw.soccerfamily;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.util.SharedPreference;

import java.io.IOException;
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

    /** The row at position of a screen's list, once the server's reply has filled it and it is laid out. */
    static android.view.View row(android.app.Activity screen, int list, int position) {
        await(() -> screen.findViewById(list) != null);
        androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(list);
        await(() -> rows.getAdapter().getItemCount() > position);
        rows.scrollToPosition(position);
        await(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Where the download screens save a file of this name, removed beforehand. */
    static java.io.File download(String name) {
        java.io.File file = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOCUMENTS), "Soccer Family/" + name);
        file.delete();
        return file;
    }
}
