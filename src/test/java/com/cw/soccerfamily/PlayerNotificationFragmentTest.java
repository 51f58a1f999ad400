/*
 * Checks the notifications list a parent sees. The test collects every row's title and checks that
 * one message is absent from his list. It then opens "Bring your kit" and reads its detail screen
 * and attached file. The file is downloaded twice: first the saved bytes are compared with the
 * seed file on disk. Then, with calls failing, an error toast must show and the count
 * Academy.scans reports must not change.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.ui.MessageInformationDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerNotificationFragmentTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void parentOpensTheMessageToHisPlayerAndDownloadsItsFile() throws Exception {
        Academy.logIn(Academy.PARENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_notification).performClick();
        // Reached only to have the first row, so the list has loaded before its count is read.
        Academy.row(main, R.id.rv_playernotificaton, 0);
        int count = ((RecyclerView) main.findViewById(R.id.rv_playernotificaton)).getAdapter().getItemCount();
        List<String> titles = new ArrayList<>();
        // Titles are collected in adapter order, so indexOf below gives the position of the row to
        // open.
        for (int i = 0; i < count; i++) {
            titles.add(text(Academy.row(main, R.id.rv_playernotificaton, i), R.id.tv_news_title));
        }
        assertFalse(titles.contains("Absence on Friday"));
        View card = Academy.row(main, R.id.rv_playernotificaton, titles.indexOf("Bring your kit"));
        assertEquals("05-09-2024", text(card, R.id.tv_news_date));
        card.findViewById(R.id.cv_announ).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageInformationDetailsActivity.class.getName(), opened.getComponent().getClassName());

        MessageInformationDetailsActivity details = Robolectric.buildActivity(MessageInformationDetailsActivity.class, opened).setup().get();
        assertEquals("Please bring the items on the attached list to Monday's training.",
                text(details.getWindow().getDecorView(), R.id.tv_dettext));
        LinearLayout files = details.findViewById(R.id.layout_player);
        // The attachments load after the screen opens; exactly one is expected.
        Academy.await(() -> files.getChildCount() == 1);
        assertEquals("kit_list.txt", text(files.getChildAt(0), R.id.text_fullname));

        // From API 30 the file goes to the public Documents folder, which needs no permission.
        File saved = Academy.download("kit_list.txt");
        files.getChildAt(0).findViewById(R.id.check_player).performClick();
        Academy.refuse(details);
        Academy.await(() -> "Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Compares the bytes with the seed file read from disk.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/seed/upload/kit_list.txt")), Files.readAllBytes(saved.toPath()));

        // The scan count before the failing download, compared again at the end.
        long scans = Academy.scans();
        Academy.failCalls();
        files.getChildAt(0).findViewById(R.id.check_player).performClick();
        Academy.refuse(details);
        // With calls failing, the second download must end in the error toast.
        Academy.await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must leave the count where it was.
        assertEquals(scans, Academy.scans());
    }
}
