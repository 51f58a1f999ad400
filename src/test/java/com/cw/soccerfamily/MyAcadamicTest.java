/*
 * Checks the academy record screen and its admin edit form against the test server. stored reads
 * the record straight from the server through ApiInterface, so tests compare what the screen shows
 * or sends with what the server holds. open logs a user in, opens the screen from the drawer and
 * waits for a title. names lists the file names in a container of file rows. The tests cover
 * downloading, editing with an upload, deleting a stored file, failure of both, a download that
 * ends after the screen is left, and the form's checks.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cw.soccerfamily.model.file.FileData;
import com.cw.soccerfamily.model.myacadamic.MyAcadamic;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** My academy, shown to everyone and edited by admins in MyAcadamicsubmitActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyAcadamicTest {

    @After
    public void settle() {
        // Runs after every test, whatever its outcome.
        Academy.settle();
    }

    private static MyAcadamic stored() throws IOException {
        // Always reads with the admin's credentials, whichever user the test logged in as.
        return ApiClient.getClient().create(ApiInterface.class).myacadamicData(Academy.ADMIN[0], Academy.ADMIN[1]).execute().body().getData();
    }

    private static MainActivity open(String[] user) {
        Academy.logIn(user);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.layout_myacadamic).performClick();
        // The null check covers the time before the fragment's layout exists; a non-empty title
        // means the record's reply has been shown.
        Academy.await(() -> main.findViewById(R.id.tv_title) != null
                && ((TextView) main.findViewById(R.id.tv_title)).length() > 0);
        return main;
    }

    /** The names shown in a list of file rows. */
    private static List<String> names(ViewGroup rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Keeps row order, so an index into the returned list is also the child index in rows.
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.text_fullname)).getText().toString());
        }
        return names;
    }

    @Test
    public void parentSeesTheRecordAndDownloadsItsFileButCannotEdit() throws IOException {
        MainActivity main = open(Academy.PARENT);
        assertEquals(stored().getTitle(), ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, main.edit_my_accadamic.getVisibility());
        ViewGroup files = main.findViewById(R.id.layout_my_accadmic_file);
        // Finds the file by its name rather than its position, so the test does not depend on the
        // order of the rows.
        int rules = names(files).indexOf("rules.txt");
        // On a file row of this screen, check_player starts that file's download.
        files.getChildAt(rules).findViewById(R.id.check_player).performClick();
        Academy.await(() -> "Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("rules.txt", Academy.downloaded().getName());
    }

    @Test
    public void adminEditsTheRecordWithANewFileThenRemovesThatStoredFile() throws IOException {
        MainActivity main = open(Academy.ADMIN);
        // Only admins see the edit icon.
        assertEquals(View.VISIBLE, main.edit_my_accadamic.getVisibility());
        main.edit_my_accadamic.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        MyAcadamicsubmitActivity form = Robolectric.buildActivity(MyAcadamicsubmitActivity.class, edit).setup().get();
        EditText title = form.findViewById(R.id.et_title);
        // The form opens already filled with the current record.
        assertEquals(stored().getTitle(), title.getText().toString());
        ((EditText) form.findViewById(R.id.et_description)).setText("Open trials every September.");
        Academy.pick(form, R.id.layout_message_attached, "trials_form.txt");
        form.findViewById(R.id.btn_submit).performClick();
        Academy.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The server now holds the new description, while the title stays as loaded.
        assertEquals("Open trials every September.", stored().getDescription());

        // The screen reloads and lists the new file; the edit screen removes it again.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent());
        ViewGroup files = main.findViewById(R.id.layout_my_accadmic_file);
        Academy.await(() -> names(files).contains("trials_form.txt"));
        main.edit_my_accadamic.performClick();
        form = Robolectric.buildActivity(MyAcadamicsubmitActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup stored = form.findViewById(R.id.layout_message_file);
        // In the edit form, the same row control deletes the stored file. The row disappears once
        // the delete reply arrives, and the server then keeps no path with that name.
        stored.getChildAt(names(stored).indexOf("trials_form.txt")).findViewById(R.id.check_player).performClick();
        Academy.await(() -> !names(stored).contains("trials_form.txt"));
        for (FileData file : stored().getmFileData()) {
            assertFalse(file.getFile_path().contains("trials_form"));
        }
    }

    @Test
    public void aFailedDeleteKeepsTheFileAndAFailedDownloadIsToldAndNotScanned() {
        MainActivity main = open(Academy.ADMIN);
        ViewGroup files = main.findViewById(R.id.layout_my_accadmic_file);
        main.edit_my_accadamic.performClick();
        MyAcadamicsubmitActivity form = Robolectric.buildActivity(MyAcadamicsubmitActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup stored = form.findViewById(R.id.layout_message_file);
        // Stored file rows load after the form opens, so the test waits for at least one.
        Academy.await(() -> stored.getChildCount() > 0);
        int count = stored.getChildCount();
        // The scan count is taken before the failures, so the check below shows the failed
        // download added no scan.
        long scans = Academy.scans();

        Academy.failCalls();
        // With calls failing, both the delete from the form and the download from the screen fail.
        // The file row must stay, and no scan must run.
        stored.getChildAt(0).findViewById(R.id.check_player).performClick();
        files.getChildAt(names(files).indexOf("rules.txt")).findViewById(R.id.check_player).performClick();
        Academy.await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        Academy.settle();
        assertEquals(count, stored.getChildCount());
        assertEquals(scans, Academy.scans());
    }

    @Test
    public void aDownloadStillEndsWellAfterTheScreenIsLeft() throws InterruptedException {
        MainActivity main = open(Academy.PARENT);
        ViewGroup files = main.findViewById(R.id.layout_my_accadmic_file);
        File saved = Academy.download("rules.txt");
        long size = new File("stubs/server/seed/upload/rules.txt").length();
        files.getChildAt(names(files).indexOf("rules.txt")).findViewById(R.id.check_player).performClick();
        // Leaves once the file is written, before the main thread hears that the download ended.
        for (long end = System.currentTimeMillis() + 10000; saved.length() < size && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Switching to screen 2 replaces the record screen, yet the download's end must still
        // toast and record the saved file.
        main.loadFragment(2);
        main.getSupportFragmentManager().executePendingTransactions();
        // The announcements shown next toast too, maybe after this one.
        Academy.await(() -> ShadowToast.showedToast("Downloaded Successfully"));
        assertEquals(saved, Academy.downloaded());
    }

    @Test
    public void emptyTitleOrDescriptionIsToldAndNothingIsSent() throws IOException {
        Academy.logIn(Academy.ADMIN);
        MyAcadamicsubmitActivity form = Robolectric.setupActivity(MyAcadamicsubmitActivity.class);
        ((EditText) form.findViewById(R.id.et_description)).setText("Not sent");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter title", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_title)).setText("Not sent");
        ((EditText) form.findViewById(R.id.et_description)).setText("  ");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        // The server record keeps its earlier title, so neither click sent anything.
        assertNotEquals("Not sent", stored().getTitle());
    }
}
