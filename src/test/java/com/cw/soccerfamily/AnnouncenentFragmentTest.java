/*
 * Drives the parent's announcement screens under Robolectric. The first test finds one named card
 * in the announcement list and follows its click into AnnouncementDetailsActivity. It checks the
 * title, date, text and two file rows there, then downloads one file and compares its bytes with
 * the seed copy under stubs/server. The second test records how many announcements are shown,
 * calls the fragment's two loaders again after Academy.failCalls, and expects the same count. Each
 * test starts with Academy.logIn and a freshly set up MainActivity, so neither relies on the
 * other's state.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.ui.AnnouncementDetailsActivity;
import com.cw.soccerfamily.ui.announcement.AnnouncenentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AnnouncenentFragmentTest {

    /**
     * Reads a TextView's current text anywhere under the given view, so one helper serves list
     * rows, the details window's decor view and file rows.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cardOpensTheAnnouncementWithItsFilesEachDownloadable() throws Exception {
        Academy.logIn(Academy.PARENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_announcement).performClick();
        View card = null;
        // card starts null, so the first pass always reads row 0; each later pass moves one row
        // down until the card's title matches, and the loop has no other exit.
        for (int i = 0; card == null || !text(card, R.id.tv_news_title).equals("Training schedule"); i++) {
            card = Academy.row(main, R.id.rv_annucements, i);
        }
        assertEquals("01-09-2024", text(card, R.id.tv_news_date));
        card.findViewById(R.id.cv_announ).performClick();
        // No real activity stack runs here: the shadow records the started Intent, and the test
        // builds the details screen from that Intent itself.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AnnouncementDetailsActivity.class.getName(), opened.getComponent().getClassName());

        AnnouncementDetailsActivity details = Robolectric.buildActivity(AnnouncementDetailsActivity.class, opened).setup().get();
        View screen = details.getWindow().getDecorView();
        assertEquals("Training schedule", text(screen, R.id.tv_title));
        assertEquals("01-09-2024", text(screen, R.id.tv_date));
        assertEquals("The new season's training days and times are in the attached schedule.", text(screen, R.id.tv_dettext));
        LinearLayout files = details.findViewById(R.id.layout_player);
        // File rows are added to the layout after the details load, so the test waits for exactly
        // two rows before reading their names by index.
        Academy.await(() -> files.getChildCount() == 2);
        assertEquals("news.png", text(files.getChildAt(0), R.id.text_fullname));
        assertEquals("schedule.txt", text(files.getChildAt(1), R.id.text_fullname));

        // Granted before the click on the file row, so that click runs with all four permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File saved = Academy.download("schedule.txt");
        files.getChildAt(1).findViewById(R.id.check_player).performClick();
        Academy.await(() -> "Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A byte-for-byte comparison with the seed copy shows that the whole file was written, not
        // only that the success toast appeared.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/seed/upload/schedule.txt")), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void errorRepliesKeepTheAnnouncementsShown() {
        Academy.logIn(Academy.PARENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_announcement).performClick();
        Academy.row(main, R.id.rv_annucements, 0);
        // The shown count is read only after row 0 exists and the queue has settled, so it
        // reflects the finished first load.
        Academy.settle();
        int shown = ((RecyclerView) main.findViewById(R.id.rv_annucements)).getAdapter().getItemCount();
        AnnouncenentFragment news = (AnnouncenentFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Academy.failCalls();
        // Both loaders are called directly after failCalls; an unchanged item count shows that an
        // error reply does not clear the list already on screen.
        news.newslist();
        news.bannerimages();
        Academy.settle();
        assertEquals(shown, ((RecyclerView) main.findViewById(R.id.rv_annucements)).getAdapter().getItemCount());
    }
}
