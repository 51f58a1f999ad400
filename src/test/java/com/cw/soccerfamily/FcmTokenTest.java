/*
 * Opens the login screen against the test server and waits until the failed Firebase token request
 * is logged. It then checks that the stored token stays empty and the screen does not finish.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cw.soccerfamily.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The login screen asks Firebase for the FCM token; with no Google services here that fails. */
@RunWith(RobolectricTestRunner.class)
public class FcmTokenTest {

    @Test
    public void tokenFetchFailingIsLoggedAndTheLoginScreenStays() {
        Academy.serve();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The tag ends with a space, and the lookup must match it exactly or no log is found.
        Academy.await(() -> !ShadowLog.getLogsForTag("FirebaseIdFailed ").isEmpty());
        assertEquals("java.io.IOException: MISSING_INSTANCEID_SERVICE",
                ShadowLog.getLogsForTag("FirebaseIdFailed ").get(0).msg);
        assertEquals("", SharedPreference.getInstance(login).getString("token"));
        assertFalse(login.isFinishing());
    }
}
