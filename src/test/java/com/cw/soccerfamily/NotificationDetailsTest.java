/*
 * Checks both halves of opening a notification. MainActivity, given a type under "key", starts
 * that type's detail screen. Each detail screen then loads the item whose id sits in
 * SharedPreference under the keys the messaging service writes: "1", "0" and "10". The screens
 * fill their views only after the server replies, so show() waits on one field before anything is
 * read. The last test covers an id the server does not know and calls that fail.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cw.soccerfamily.model.messages.MessageData;
import com.cw.soccerfamily.ui.MessageInformationDetailsActivity;
import com.cw.soccerfamily.util.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A tapped notification: the main screen opens its detail screen, which shows the stored id's item. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailsTest {
    private SharedPreference preference;

    @Before
    public void logIn() {
        Academy.logIn(Academy.PARENT);
        // The detail screens read from this same store, so each test puts its id here before
        // building a screen.
        preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the screen and waits until the field shows what the server sent. */
    private static <T extends Activity> T show(Class<T> screen, int field) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        Academy.await(() -> text(activity, field).length() > 0);
        return activity;
    }

    @Test
    public void mainScreenOpensTheDetailScreenOfTheKeyAtStartAndWhenTappedAgain() {
        String[] keys = {"news", "newmatch", "result", "message"};
        // Parallel to keys, so screens[i] is the screen expected for keys[i].
        Class<?>[] screens = {NewsDetailsActivity.class, NotificationNextMatchDetailsActivity.class,
                NotificationMatchDetailsActivity.class, MessagesDetailsActivity.class};
        // One main screen is kept alive across the loop, so delivery through newIntent is tested
        // as well as a fresh start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < keys.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("key", keys[i]);
            // A MainActivity started fresh with the key must open the detail screen during setup.
            MainActivity started = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            assertEquals(screens[i].getName(), shadowOf(started).getNextStartedActivity().getComponent().getClassName());
            // Sending the same intent to the running screen must open the same detail screen
            // again.
            main.newIntent(intent);
            assertEquals(screens[i].getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void newsDetailsShowTheStoredNews() {
        preference.putInt("1", 41);
        NewsDetailsActivity news = show(NewsDetailsActivity.class, R.id.tv_title);
        assertEquals("Γιορτή λήξης", text(news, R.id.tv_title));
        assertEquals("20-06-2024", text(news, R.id.tv_date));
    }

    @Test
    public void nextMatchDetailsShowTheStoredMatch() {
        // Upcoming and played matches share the key "0", so the screen reading it decides how
        // match 31 here, or 33 below, is shown.
        preference.putInt("0", 31);
        NotificationNextMatchDetailsActivity match = show(NotificationNextMatchDetailsActivity.class, R.id.tv_team1);
        assertEquals("U12 Blue", text(match, R.id.tv_team1));
        assertEquals("U12 Red", text(match, R.id.tv_team2));
        assertEquals("10-05-2030  18:00", text(match, R.id.tv_date_time));
    }

    @Test
    public void resultDetailsShowTheStoredMatchWithItsScore() {
        preference.putInt("0", 33);
        NotificationMatchDetailsActivity match = show(NotificationMatchDetailsActivity.class, R.id.tv_team1);
        assertEquals("U12 Blue", text(match, R.id.tv_team1));
        // Match 33 shows two score lines, "2 - 1" and "1 - 0", and a goal list whose lines are a
        // name followed by a minute.
        assertEquals("2 - 1", text(match, R.id.tv_result));
        assertEquals("1 - 0", text(match, R.id.tv_score));
        assertTrue(text(match, R.id.tv_goals).startsWith("Nikos Papadopoulos 15'\n"));
    }

    @Test
    public void messageDetailsHandTheStoredMessageOn() {
        preference.putInt("10", 71);
        MessagesDetailsActivity message = Robolectric.buildActivity(MessagesDetailsActivity.class).setup().get();
        // The message screen shows nothing itself; it finishes and hands the loaded MessageData on
        // under "data".
        Academy.await(message::isFinishing);
        Intent next = shadowOf(message).getNextStartedActivity();
        assertEquals(MessageInformationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bring your kit", ((MessageData) next.getSerializableExtra("data")).getTitle());
    }

    @Test
    public void newsDetailsOfAnUnknownNewsOrAnErrorReplyStayEmpty() {
        preference.putInt("1", 999);
        NewsDetailsActivity unknown = Robolectric.buildActivity(NewsDetailsActivity.class).setup().get();
        // settle() is used instead of show(), since the title is expected to stay empty and there
        // is nothing to wait for.
        Academy.settle();
        assertEquals("", text(unknown, R.id.tv_title));
        // From here on calls fail, so the second screen gets an error instead of a reply.
        Academy.failCalls();
        NewsDetailsActivity unreachable = Robolectric.buildActivity(NewsDetailsActivity.class).setup().get();
        Academy.settle();
        assertEquals("", text(unreachable, R.id.tv_title));
    }
}
