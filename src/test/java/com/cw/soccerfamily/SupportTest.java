/*
 * Checks the support content fetched from the server on two screens. SupportActivity shows the
 * version on its own, while MainActivity's contact and support rows both show it as "Version:1.0".
 * All three show the same title and details. A failed call must leave the title empty.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Contact and support: the server's version, title and details. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private static void assertShown(Activity screen, String version) {
        assertEquals(version, ((TextView) screen.findViewById(R.id.textVersion)).getText().toString());
        assertEquals("Support", ((TextView) screen.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("Write to the academy office or call it on weekdays, 17:00-21:00.",
                ((TextView) screen.findViewById(R.id.textDetails)).getText().toString());
    }

    @Test
    public void contactAndSupportShowTheServersVersionTitleAndDetails() {
        Academy.logIn(Academy.PARENT);
        SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
        Academy.settle();
        assertShown(support, "1.0"); // the server's version is "<b>1.0</b>"

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Both rows fill the views of main itself rather than starting a new activity, so the
        // checks read from main.
        for (int row : new int[]{R.id.layout_contact, R.id.layout_support}) {
            main.findViewById(row).performClick();
            Academy.settle();
            assertShown(main, "Version:1.0");
        }
    }

    @Test
    public void anErrorReplyLeavesTheSupportScreenAsItWas() {
        Academy.logIn(Academy.PARENT);
        Academy.failCalls();
        SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
        Academy.settle();
        // An empty title shows that nothing from the failed reply was set on the screen.
        assertEquals("", ((TextView) support.findViewById(R.id.textTitle)).getText().toString());
    }
}
