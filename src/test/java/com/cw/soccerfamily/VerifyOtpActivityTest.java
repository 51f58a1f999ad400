/*
 * Drives the OTP screen for the phone in Academy.COACH[2]. open() passes the number both
 * "+30"-prefixed and bare, then idles the looper so a code is sent and logged under the
 * PhoneAuthStandIn tag; sentCode() reads the newest such entry. enter() types one digit at a time
 * into whichever box has the focus, relying on the screen to move the focus, then submits. The
 * tests cover a correct code, a five-digit code, a resend that replaces the first code, a screen
 * with no code sent, and a failed server call.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cw.soccerfamily.util.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerifyOtpActivityTest {
    private VerifyOtpActivity verify;

    @Before
    public void open() {
        Academy.serve();
        Intent intent = new Intent().putExtra("mob", "+30" + Academy.COACH[2]).putExtra("mobileno", Academy.COACH[2]);
        verify = Robolectric.buildActivity(VerifyOtpActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last code the phone sign-in stand-in sent. */
    private static String sentCode() {
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("PhoneAuthStandIn");
        // Reading the newest entry means that after a resend the second code is the one returned.
        // The code is the last six characters after the checked prefix, and an empty log list
        // would throw on get(-1).
        String last = sent.get(sent.size() - 1).msg;
        assertTrue(last, last.startsWith("code for +306900000002: "));
        return last.substring(last.length() - 6);
    }

    private View focused() {
        return verify.getWindow().getDecorView().findFocus();
    }

    /** Types the digits one by one into the box that has the focus, then submits. */
    private void enter(String code) {
        // Focus starts on the first box, and each setText must move it on, so the next digit lands
        // in the next box.
        verify.findViewById(R.id.et_1).requestFocus();
        for (int i = 0; i < code.length(); i++) {
            ((EditText) focused()).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.bt_submit).performClick();
        // idle runs whatever the submit click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sentCodeTypedInTheBoxesLogsInAndHomeLeadsToTheMainScreen() {
        enter(sentCode());
        // After the sixth digit the focus stays on the last box.
        assertSame(verify.findViewById(R.id.et_6), focused());
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        Academy.await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        SharedPreference preference = SharedPreference.getInstance(verify);
        assertTrue(preference.getBoolean("is_login"));
        assertEquals(Academy.COACH[0], preference.getString("user_id"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        home.findViewById(R.id.btn_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fewerThanSixDigitsAreAnInvalidCode() {
        enter(sentCode().substring(0, 5));
        assertEquals("Invalid OTP code.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void resendSendsANewCodeAndOnlyThatOneSignsIn() {
        String first = sentCode();
        verify.findViewById(R.id.tv_resend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String second = sentCode();
        // Exactly two codes must be logged: the one sent by open() and the resend.
        assertEquals(2, ShadowLog.getLogsForTag("PhoneAuthStandIn").size());
        // The two codes can be equal, so the first is tried only when it differs, and then it must
        // be refused.
        if (!first.equals(second)) {
            enter(first);
            // Waits for the sign-in attempt to be logged, so the null check runs only after the
            // reply.
            Academy.await(() -> !ShadowLog.getLogsForTag("signInWithCredential:").isEmpty());
            assertNull(shadowOf(verify).getNextStartedActivity());
        }
        enter(second);
        Academy.await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notRegisteredScreenLeadsToLogin() {
        NotRegisteredActivity screen = Robolectric.setupActivity(NotRegisteredActivity.class);
        screen.findViewById(R.id.btn_enter).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeBeforeAnyWasSentOrAnErrorReplyLeavesTheScreenOpen() {
        // The intent has no phone extras, so no code is sent and any typed code must be rejected.
        VerifyOtpActivity unsent = Robolectric.buildActivity(VerifyOtpActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        verify = unsent;
        enter("123456");
        assertEquals("Invalid OTP code.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("signInWithCredential:").isEmpty());

        // open() is called again to get a screen with a code sent; failCalls comes after it, so
        // only the sign-in's server call fails.
        open();
        Academy.failCalls();
        enter(sentCode());
        Academy.await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).getNextStartedActivity());
    }
}
