/*
 * Runs two smoke tests under Robolectric. The first fetches rows through ApiClient: a played
 * match, an upcoming match, a news item, a message and academy data. It builds each manifest
 * activity's intent from a table of class plus name/value pairs, starts the activity with setup(),
 * and checks that it is not finishing and has content. MessagesDetailsActivity is the exception
 * and must instead forward to the message screen. The second test puts NotificationFragment into
 * MainActivity and checks its switch rows and popups. It then binds the photo list adapter and two
 * spinner adapters directly against a plain FrameLayout parent.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.adapter.CreateactivityphotosListAdapter;
import com.cw.soccerfamily.adapter.StatusListAdapter;
import com.cw.soccerfamily.adapter.TeamsListAdapter;
import com.cw.soccerfamily.model.ImageFileData;
import com.cw.soccerfamily.model.matchesListRes.MatchPlayer;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.AnnouncementDetailsActivity;
import com.cw.soccerfamily.ui.MessageInformationDetailsActivity;
import com.cw.soccerfamily.ui.notifcation.NotificationFragment;
import com.cw.soccerfamily.util.SharedPreference;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every activity of the manifest starts, and the parts nothing starts open and bind their rows,
 * with no missing class or resource. (Every screen of MainActivity.loadFragment is opened from
 * its drawer row in MainActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyActivityOfTheManifestStartsWithItsContent() throws IOException {
        Academy.logIn(Academy.COACH);
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // execute() makes each call synchronously on the test thread, so every row exists before
        // any screen starts. get(0) needs a non-empty list and throws IndexOutOfBoundsException on
        // an empty one.
        Serializable played = api.matchlist("2", "Result", "1").execute().body().getData().get(0);
        Serializable next = api.matchlist("2", "Upcoming", "1").execute().body().getData().get(0);
        Serializable news = api.newslist("2", "1").execute().body().getData().get(0);
        Serializable message = api.MessageList("2", "1").execute().body().getData().get(0);
        // Academy data comes back as a single object rather than a list, so there is no get(0).
        Serializable academy = api.myacadamicData("2", "1").execute().body().getData();
        // Gson parses this lenient JSON, with unquoted names and single quotes, because
        // fromJson(String) reads leniently.
        Serializable player = new Gson().fromJson("{name:'Nikos Papadopoulos',phone:'6900000021'}", MatchPlayer.class);
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        // These are the keys SplashActivityTest shows the splash filling from a notification's
        // match (0), news (1) and message (10) ids. Here they are set directly, since no
        // notification opens the screens.
        preference.putInt("0", 33);
        preference.putInt("1", 42);
        preference.putInt("10", 72);
        // Each row is the activity class followed by pairs of extra name and value; a row with
        // only a class gets a bare intent.
        Object[][] screens = {
                {SplashActivity.class}, {LoginActivity.class}, {HomeActivity.class},
                {VerifyOtpActivity.class, "mob", "+306900000002", "mobileno", "6900000002"},
                {NotRegisteredActivity.class}, {MainActivity.class},
                {MatchDetailsActivity.class, "data", played},
                {NextMatchDetailsActivity.class, "nextmatchdetails", next},
                {PlayerstaticplagesActivity.class, "extra", player},
                {NewsDetailsActivity.class}, {NotificationNextMatchDetailsActivity.class},
                {NotificationMatchDetailsActivity.class}, {SupportActivity.class},
                {CoachMatchsubmitActivity.class}, {CoachMatchEditActivity.class, "extra", next},
                {CoachAnnounchmentsubmitActivity.class, "extra", news},
                {CoachMessagesubmitActivity.class, "playerIds", "21,23"},
                {MyAcadamicsubmitActivity.class, "extra", academy},
                {PlayerInformationActiivty.class, "player_id", "21", "player_phone", "6900000021"},
                {MessageInformationDetailsActivity.class, "data", message},
                {AnnouncementDetailsActivity.class, "data", news},
                {MessagesDetailsActivity.class},
        };
        for (Object[] screen : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[0]);
            // i steps by two over the name/value pairs, so every row must hold whole pairs or
            // screen[i + 1] runs off the end.
            for (int i = 1; i < screen.length; i += 2) {
                // A value under "extra" is wrapped in a Bundle as "objects", the same shape
                // PlayerstaticplagesActivityTest's open() builds for that screen.
                if (screen[i].equals("extra")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("objects", (Serializable) screen[i + 1]);
                    intent.putExtra("extra", bundle);
                } else {
                    // Every value here is a String or a Serializable, so the Serializable overload
                    // serves all of them; a String stored this way still reads back with
                    // getStringExtra.
                    intent.putExtra((String) screen[i], (Serializable) screen[i + 1]);
                }
            }
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0], intent).setup().get();
            // Academy.settle runs before the checks, so work started during setup has its turn
            // first.
            Academy.settle();
            String name = activity.getClass().getSimpleName();
            if (activity instanceof MessagesDetailsActivity) {
                // it finds the notified message and hands it on to the message screen
                assertEquals(MessageInformationDetailsActivity.class.getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            } else {
                // The simple class name is the assertion message, so a failure names the screen
                // that broke.
                assertFalse(name, activity.isFinishing());
                assertTrue(name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
            }
        }
    }

    @Test
    public void thePartsNothingStartsBindTheirRows() throws IOException {
        Academy.logIn(Academy.ADMIN);
        // commit() only schedules the fragment replacement, so settle must run before
        // rv_notification can be found in main.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, new NotificationFragment()).commit();
        Academy.settle();
        RecyclerView switches = main.findViewById(R.id.rv_notification);
        // Eight rows are expected for the admin login.
        assertEquals(8, switches.getAdapter().getItemCount());
        View row = switches.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ΒΡΥΛΙΣΣΙΑ", ((TextView) row.findViewById(R.id.tv_teamname)).getText().toString());
        // Clicking the same switch twice must show the match heading first and the missions
        // heading second. OK must close each popup before the next click.
        for (String heading : new String[]{"Προσθήκη / Ενημέρωση Αγώνα", "Προσθήκη / Ενημέρωση Αποστολών"}) {
            row.findViewById(R.id.switchButton).performClick();
            Dialog popup = ShadowDialog.getLatestDialog();
            assertEquals(heading, ((TextView) popup.findViewById(R.id.heading)).getText().toString());
            popup.findViewById(R.id.btn_ok).performClick();
            assertFalse(popup.isShowing());
        }

        FrameLayout parent = new FrameLayout(main);
        ArrayList<ImageFileData> files = new ArrayList<>();
        // The "-1" entry is the add tile, whose tap reports group -1. The PDF entry shows "PDF" as
        // its name with imageShow hidden.
        for (String type : new String[]{"-1", "application/pdf"}) {
            ImageFileData file = new ImageFileData();
            file.setType(type);
            files.add(file);
        }
        CreateactivityphotosListAdapter photos = new CreateactivityphotosListAdapter(main, files);
        // An array, so the lambda can write to it; only slot 0 is used.
        int[] tapped = new int[2];
        photos.addClickListiner((group, child) -> tapped[0] = group);
        // The adapter is driven without a RecyclerView: createViewHolder and bindViewHolder are
        // called directly, each holder bound to a chosen position.
        RecyclerView.ViewHolder add = photos.createViewHolder(parent, 0);
        RecyclerView.ViewHolder pdf = photos.createViewHolder(parent, 0);
        photos.bindViewHolder(add, 0);
        photos.bindViewHolder(pdf, 1);
        add.itemView.findViewById(R.id.imageShow).performClick();
        assertEquals(-1, tapped[0]);
        assertEquals("PDF", ((TextView) pdf.itemView.findViewById(R.id.file_name)).getText().toString());
        assertEquals(View.GONE, pdf.itemView.findViewById(R.id.imageShow).getVisibility());

        // Both adapters get a list whose second entry shows "U12 Red": one as a plain string list,
        // the other as team data fetched from the API.
        ArrayAdapter<?>[] spinners = {
                new StatusListAdapter(main, R.layout.listitems_layout, R.id.nameText, new ArrayList<>(Arrays.asList("U12 Blue", "U12 Red"))),
                new TeamsListAdapter(main, R.layout.listitems_layout, R.id.nameText,
                        ApiClient.getClient().create(ApiInterface.class).getteamListbyAcadamic("3", "2").execute().body().getAllTeamsData())};
        for (ArrayAdapter<?> spinner : spinners) {
            // Position 1 is checked in both forms: getView is the closed spinner with white text,
            // and getDropDownView is the open list with black text.
            TextView closed = spinner.getView(1, null, parent).findViewById(R.id.nameText);
            TextView open = spinner.getDropDownView(1, null, parent).findViewById(R.id.nameText);
            assertEquals("U12 Red", closed.getText().toString());
            assertEquals(Color.WHITE, closed.getCurrentTextColor());
            assertEquals("U12 Red", open.getText().toString());
            assertEquals(Color.BLACK, open.getCurrentTextColor());
        }
    }
}
