/*
 * Drives the login screen against the test server by typing a mobile number and clicking enter. A
 * registered number stores the login in SharedPreference and starts MainActivity. An unknown
 * number gets a toast, an empty or malformed one gets an error on the field, and a failing server
 * gets a generic toast; in none of these cases does an activity start.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cw.soccerfamily.util.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;
    private EditText mobile;

    @Before
    public void open() {
        // The test server must be up before the screen opens and starts its requests.
        Academy.serve();
        login = Robolectric.setupActivity(LoginActivity.class);
        mobile = login.findViewById(R.id.et_mob);
    }

    private void enter(String number) {
        mobile.setText(number);
        login.findViewById(R.id.btn_enter).performClick();
    }

    @Test
    public void registeredMobileStoresTheLoginAndOpensTheMainScreen() {
        // COACH[2] is the coach's mobile, and COACH[0] is the user id expected in the preferences
        // after login.
        enter(Academy.COACH[2]);
        Academy.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreference preference = SharedPreference.getInstance(login);
        assertTrue(preference.getBoolean("is_login"));
        // acadamic_type is stored as the string "1" for this coach.
        assertEquals("1", preference.getString("acadamic_type"));
        assertEquals(Academy.COACH[0], preference.getString("user_id"));
        assertEquals(Academy.COACH[2], preference.getString("user_mobile"));
    }

    @Test
    public void unknownMobileIsToldItIsNotRegistered() {
        enter("6999999999");
        Academy.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You Are Not Registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyOrInvalidMobileShowsAnErrorOnTheField() {
        enter("");
        assertEquals("Enter mobile number", mobile.getError().toString());
        // Letters make the number invalid. Both checks run on the field itself, so no activity
        // starts.
        enter("12ab");
        assertEquals("Enter valid mobile number", mobile.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anErrorReplyIsToldAndLeavesTheLoginOpen() {
        // Makes server calls fail so the login reply's error branch runs.
        Academy.failCalls();
        enter(Academy.COACH[2]);
        Academy.settle();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
