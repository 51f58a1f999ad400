/*
 * Checks where the splash screen leads after its 1.5 s delay, by advancing the main looper that
 * far and reading the next started activity. With no login it goes to LoginActivity. For a
 * logged-in parent, a notification payload opens MainActivity with the payload's type as the "key"
 * extra and its id stored under a preference key chosen by type. A payload missing the id or the
 * type keeps whatever part it could read.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cw.soccerfamily.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the splash as a tapped notification does and returns what it opens after 1.5 s. */
    private static Intent tap(String payload) {
        Intent intent = new Intent().putExtra("payload", payload);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // idleFor moves the paused main looper's clock forward 1.5 s and runs what was posted for
        // that time; with less, getNextStartedActivity would still be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserIsSentToLoginAfterTheSplash() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notificationPayloadStoresItsIdAndOpensTheMainScreenWithItsType() {
        Academy.logIn(Academy.PARENT);
        SharedPreference preference = SharedPreference.getInstance(RuntimeEnvironment.getApplication());
        String[][] cases = {
                {"news", "{\"type\":\"news\",\"news_id\":41}", "1", "41"},
                {"newmatch", "{\"type\":\"newmatch\",\"match_id\":31}", "0", "31"},
                {"result", "{\"type\":\"result\",\"match_id\":33}", "0", "33"},
                {"message", "{\"type\":\"message\",\"message_id\":\"71\"}", "10", "71"}};
        for (String[] c : cases) {
            Intent next = tap(c[1]);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(c[0], next.getStringExtra("key"));
            // Both match types share key "0", so the result case writes 33 over the 31 the
            // newmatch case stored before it.
            assertEquals(Integer.parseInt(c[3]), preference.getInt(c[2]));
        }
    }

    @Test
    public void payloadMissingAFieldKeepsWhatWasParsed() {
        Academy.logIn(Academy.PARENT);
        // no id: the type still goes on, nothing is stored
        Intent next = tap("{\"type\":\"news\"}");
        assertEquals("news", next.getStringExtra("key"));
        // Zero under "1" shows that no news id was stored.
        assertEquals(0, SharedPreference.getInstance(RuntimeEnvironment.getApplication()).getInt("1"));
        // no type: the main screen opens with no key
        next = tap("{\"news_id\":41}");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("key"));
    }
}
