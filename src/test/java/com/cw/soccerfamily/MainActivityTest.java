/*
 * Checks MainActivity's drawer for each role. open logs a user in, starts the activity and settles
 * its calls, and shows reads a view's visibility. The tests cover the academy logo loaded through
 * Picasso, which rows each role sees, and which fragment and toolbar icons each row opens. They
 * also cover the store link and logout, where the stored login is cleared only after the server
 * call succeeds.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.ui.announcement.AnnouncenentFragment;
import com.cw.soccerfamily.ui.coachannouncement.CoachAnnouncenentFragment;
import com.cw.soccerfamily.ui.coachmatch.CoachMatchFragment;
import com.cw.soccerfamily.ui.coachmessages.CoachMessageFragment;
import com.cw.soccerfamily.ui.contact.ContactFragment;
import com.cw.soccerfamily.ui.home.HomeFragment;
import com.cw.soccerfamily.ui.matches.NextMatchFragment;
import com.cw.soccerfamily.ui.myacadamic.MyAcadamicFragment;
import com.cw.soccerfamily.ui.payerinadmininfomration.PlayeradmininformationFragment;
import com.cw.soccerfamily.ui.player.PlayerFragment;
import com.cw.soccerfamily.ui.playernotification.PlayerNotificationFragment;
import com.cw.soccerfamily.ui.playerparentmessages.PlayerparentMessageFragment;
import com.cw.soccerfamily.ui.support.SupportFragment;
import com.cw.soccerfamily.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity open(String[] user) {
        Academy.logIn(user);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Academy.settle();
        return main;
    }

    private static boolean shows(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void drawerShowsTheAcademyLogoFromTheServer() {
        ImageView logo = open(Academy.PARENT).findViewById(R.id.iv_logo_academy);
        // Picasso hands its results on after 200 ms of the clock; the server's logo.png is 8 px
        // wide, the layout's ic_logo 48
        Academy.await(() -> {
            // Advancing the clock in 100 ms steps lets Picasso's 200 ms delay pass within a few
            // polls. The width check tells the server's image apart from the layout's placeholder.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return logo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 8;
        });
    }

    @Test
    public void drawerRowsFollowTheRole() {
        // Rows are ordered so that a role with n rows shows exactly the first n: parent 1, coach
        // 2, admin 4.
        int[] rows = {R.id.layout_message, R.id.layout_matches, R.id.layout_announcement_list, R.id.layout_admin_player};
        Object[][] roles = {{Academy.PARENT, 1}, {Academy.COACH, 2}, {Academy.ADMIN, 4}};
        for (Object[] role : roles) {
            MainActivity main = open((String[]) role[0]);
            for (int i = 0; i < rows.length; i++) {
                // A row is expected visible when i is below the role's count. For example, the
                // coach with 2 shows rows 0 and 1 and hides rows 2 and 3.
                assertEquals(role[1] + " rows, row " + i, i < (int) role[1], shows(main, rows[i]));
            }
        }
    }

    @Test
    public void eachRowOpensItsScreenWithItsToolbarIcons() {
        String[] admin = Academy.ADMIN;
        Object[][] rows = { // user, row, screen, add icon, edit icon
                {admin, R.id.layout_next_matches, NextMatchFragment.class, false, false},
                {admin, R.id.layout_results, HomeFragment.class, false, false},
                {admin, R.id.layout_announcement, AnnouncenentFragment.class, false, false},
                {admin, R.id.layout_player, PlayerFragment.class, false, false},
                {admin, R.id.layout_notification, PlayerNotificationFragment.class, false, false},
                {admin, R.id.layout_contact, ContactFragment.class, false, false},
                {admin, R.id.layout_support, SupportFragment.class, false, false},
                {admin, R.id.layout_myacadamic, MyAcadamicFragment.class, false, true},
                {admin, R.id.layout_admin_player, PlayeradmininformationFragment.class, false, false},
                {admin, R.id.layout_matches, CoachMatchFragment.class, true, false},
                {admin, R.id.layout_announcement_list, CoachAnnouncenentFragment.class, true, false},
                {admin, R.id.layout_message, CoachMessageFragment.class, true, false},
                {Academy.PARENT, R.id.layout_message, PlayerparentMessageFragment.class, true, false},
                {Academy.COACH, R.id.layout_myacadamic, MyAcadamicFragment.class, false, false},
        };
        MainActivity main = null;
        for (Object[] row : rows) {
            if (main == null || !row[0].equals(SharedPreference.getInstance(main).getString("user_id"))) {
                main = open((String[]) row[0]);
                // The manage section starts hidden and opens when its header row is clicked.
                assertFalse(shows(main, R.id.view_all_manage));
                main.findViewById(R.id.layout_manage_data).performClick();
                assertTrue(shows(main, R.id.view_all_manage));
            }
            // Clicks the row, then settles so the fragment transaction and its loads run before
            // the checks.
            main.findViewById((int) row[1]).performClick();
            Academy.settle();
            String screen = ((Class<?>) row[2]).getSimpleName();
            // The fragment in nav_host_fragment must be exactly the row's class.
            assertEquals(row[2], main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getClass());
            // The add icon shows only on the three coach-side lists and the parent's message
            // screen. The edit icon shows only on the admin's academy screen, not on the coach's.
            assertEquals(screen + " add", row[3], shows(main, R.id.add_mew_items));
            assertEquals(screen + " edit", row[4], shows(main, R.id.edit_my_accadamic));
        }
    }

    @Test
    public void updateRowOpensTheStoreListing() {
        MainActivity main = open(Academy.PARENT);
        main.findViewById(R.id.layout_update).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The listing link uses the app's package name as its id.
        assertEquals("https://play.google.com/store/apps/details?id=com.cw.soccerfamily", store.getDataString());
    }

    @Test
    public void logoutLogsOutOnTheServerThenClearsThePreferencesAndOpensLogin() {
        MainActivity main = open(Academy.COACH);
        SharedPreference preference = SharedPreference.getInstance(main);
        // Port 1 on loopback has no listener, so the logout call fails and the preferences stay as
        // they were.
        ApiClient.BASE_URL = "http://127.0.0.1:1/"; // no server: the user stays logged in
        main.findViewById(R.id.layout_logout).performClick();
        Academy.settle();
        assertTrue(preference.getBoolean("is_login"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the test server back, a second logout succeeds. It empties the stored values,
        // starts LoginActivity and finishes the main screen.
        Academy.serve();
        main.findViewById(R.id.layout_logout).performClick();
        Academy.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(preference.getBoolean("is_login"));
        assertEquals("", preference.getString("user_id"));
        assertTrue(main.isFinishing());
    }
}
