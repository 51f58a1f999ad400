/*
 * Exercises the admin's announcement screens end to end: the list fragment inside MainActivity,
 * the CoachAnnounchmentsubmitActivity form for adding and editing, and the delete confirm dialog.
 * Each test logs in through the @Before method, prepares data directly through ApiInterface, opens
 * the list with openList and drives the form it starts. The form is built apart from main, so its
 * result is handed back with receiveResult before the list is checked. Helpers look up the adapter
 * by title or id and also read the server, so each test checks both the screen and the stored
 * data. Tests that add an announcement delete it at the end.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.model.file.FileData;
import com.cw.soccerfamily.model.newsRes.NewsData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.coachannouncement.CoachAnnouncementAdapter;
import com.cw.soccerfamily.ui.coachannouncement.CoachAnnouncenentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The admin's announcement list, a new one with files, editing one and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class CoachAnnouncementTest {
    /**
     * main and list are set only by openList; adapter, position and row all read list, so a test
     * must call openList before using them.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void logInAsAdmin() {
        Academy.logIn(Academy.ADMIN);
    }

    private void openList() {
        main = Robolectric.setupActivity(MainActivity.class);
        // Idling the main looper after loadFragment lets the pending fragment work run, so
        // rv_annucements exists when it is looked up.
        main.loadFragment(7);
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.rv_annucements);
        Academy.await(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void newAnnouncementWithFilesIsSavedAndListed() throws IOException {
        openList();
        main.add_mew_items.performClick();
        // The add button starts the form for a result; main later receives the result against this
        // recorded Intent.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        CoachAnnounchmentsubmitActivity form = Robolectric.buildActivity(CoachAnnounchmentsubmitActivity.class, add).setup().get();
        // Each submit call expects exactly one validation toast and the form still open; title,
        // then date, then description is the order in which the form rejects empty fields.
        submit(form, "Please enter title");
        ((EditText) form.findViewById(R.id.et_title)).setText("Summer camp");
        submit(form, "Please enter  date");
        form.findViewById(R.id.image_announce_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 6 is the seventh month and the stored date
        // shows 07.
        date.updateDate(2031, 6, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit(form, "Please enter description");
        ((EditText) form.findViewById(R.id.et_description)).setText("Camp from 1 July.");

        // The picker needs no permission: it opens though each one asked for is refused.
        form.findViewById(R.id.layout_message_attached).performClick();
        assertTrue(Arrays.asList(shadowOf(form).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        shadowOf(form).getNextStartedActivityForResult(); // the permission dialog
        Academy.refuse(form);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Putting both URIs in one ClipData gives the form a multi-select reply, which the count
        // label then reports as two files.
        ClipData picked = ClipData.newRawUri("", picked("camp-plan.pdf", "plan"));
        picked.addItem(new ClipData.Item(picked("camp-kit.png", "kit")));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, result);
        assertEquals("2 αρχεία επιλεγμένα", ((TextView) form.findViewById(R.id.text_count_file)).getText().toString());

        form.findViewById(R.id.btn_submit).performClick();
        // Waiting on isFinishing ensures the form has set its result code and Intent before they
        // are read below.
        Academy.await(form::isFinishing);
        shadowOf(main).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Academy.await(() -> position("Summer camp") >= 0);
        NewsData saved = adapter().getMatchListData(position("Summer camp"));
        assertEquals("2031-07-01 Camp from 1 July.", saved.getAnnounceDate() + " " + saved.getDescription());
        // The server keeps each upload under ./upload/ with its picked name, in the order the
        // ClipData listed them.
        assertEquals("[./upload/camp-plan.pdf, ./upload/camp-kit.png]", files(saved.getId()).toString());
        // Deleting the announcement again keeps later tests that count or search announcements by
        // title from seeing it.
        api().deletedeletenews(Academy.ADMIN[0], saved.getId()).execute();
    }

    @Test
    public void editShowsTheStoredFilesRemovesOneAndSavesTheSameAnnouncement() throws IOException {
        // addAnnouncement stores a fixed date and description, which the edit form is then
        // expected to show.
        String id = addAnnouncement("Old title", "old-notes.txt", "old-rules.txt");
        // before is read from the server after the add, so the edit must leave the count unchanged
        // rather than add a row.
        int before = news().size();
        openList();
        row(id).findViewById(R.id.news_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        CoachAnnounchmentsubmitActivity form = Robolectric.buildActivity(CoachAnnounchmentsubmitActivity.class, edit).setup().get();
        assertEquals("Old title", ((TextView) form.findViewById(R.id.et_title)).getText().toString());
        assertEquals("2032-01-10", ((TextView) form.findViewById(R.id.announce_date)).getText().toString());
        assertEquals("Old text", ((TextView) form.findViewById(R.id.et_description)).getText().toString());
        LinearLayout stored = form.findViewById(R.id.layout_message_file);
        Academy.await(() -> stored.getChildCount() == 2);
        assertEquals("old-notes.txt", ((TextView) stored.getChildAt(0).findViewById(R.id.text_fullname)).getText().toString());

        // check_player on a stored file row removes that file on the server straight away, before
        // any submit, as the files check right after shows.
        stored.getChildAt(0).findViewById(R.id.check_player).performClick();
        Academy.await(() -> stored.getChildCount() == 1);
        assertEquals("[./upload/old-rules.txt]", files(id).toString());

        ((EditText) form.findViewById(R.id.et_title)).setText("New title");
        form.findViewById(R.id.btn_submit).performClick();
        Academy.await(form::isFinishing);
        shadowOf(main).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Academy.await(() -> position("New title") >= 0);
        // The same id, the same count and no row left with the old title together show that the
        // edit updated the stored announcement in place.
        assertEquals(id, adapter().getMatchListData(position("New title")).getId());
        assertEquals(before, adapter().getItemCount());
        assertEquals(-1, position("Old title"));
        api().deletedeletenews(Academy.ADMIN[0], id).execute();
    }

    @Test
    public void deleteAfterTheConfirmRemovesTheAnnouncement() throws IOException {
        String id = addAnnouncement("To delete");
        openList();
        row(id).findViewById(R.id.delete_match).performClick();
        // layoutyes_btn is the confirm dialog's yes button; the deletion is then checked both in
        // the list and against the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutyes_btn).performClick();
        Academy.await(() -> position("To delete") < 0);
        for (NewsData n : news()) {
            assertFalse(id.equals(n.getId()));
        }
    }

    @Test
    public void errorRepliesLeaveTheFormAndTheListAsTheyWere() throws IOException {
        String id = addAnnouncement("Kept", "kept-notes.txt");
        openList();
        row(id).findViewById(R.id.news_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        CoachAnnounchmentsubmitActivity form = Robolectric.buildActivity(CoachAnnounchmentsubmitActivity.class, edit).setup().get();
        LinearLayout stored = form.findViewById(R.id.layout_message_file);
        Academy.await(() -> stored.getChildCount() == 1);

        // From failCalls on, the test runs a remove click, a direct serverCall, a delete confirm
        // and both list loaders; the stored file row and the listed announcement must both
        // survive.
        Academy.failCalls();
        stored.getChildAt(0).findViewById(R.id.check_player).performClick();
        form.serverCall();
        Academy.settle();
        assertEquals(1, stored.getChildCount());

        row(id).findViewById(R.id.delete_match).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutyes_btn).performClick();
        CoachAnnouncenentFragment shown = (CoachAnnouncenentFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        shown.newslist();
        shown.bannerimages();
        Academy.settle();
        assertTrue(position("Kept") >= 0);
        // The announcement outlived the failed delete, so it is removed here by id, after
        // Academy.serve.
        Academy.serve();
        api().deletedeletenews(Academy.ADMIN[0], id).execute();
    }

    private static void submit(Activity form, String toast) {
        // Resetting first means a toast left over from an earlier step can't satisfy the check.
        ShadowToast.reset();
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    // A file on the device, as the picker hands it back.
    private static Uri picked(String name, String text) throws IOException {
        // Writes the text into the app's files directory under the given name and returns a file:
        // URI, so the upload carries that name.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    private CoachAnnouncementAdapter adapter() {
        return (CoachAnnouncementAdapter) list.getAdapter();
    }

    /**
     * Linear scan by title; it returns -1 when no title matches, and with duplicate titles the
     * lowest position wins.
     */
    private int position(String title) {
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if (title.equals(adapter().getMatchListData(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolling and idling make the RecyclerView bind a holder for the row, because
     * findViewHolderForAdapterPosition only returns rows that are laid out; an unknown id fails
     * the test.
     */
    private View row(String id) {
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if (id.equals(adapter().getMatchListData(i).getId())) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row for announcement " + id);
    }

    private static ApiInterface api() {
        // Builds a fresh ApiInterface on each call, used to read and change the server directly,
        // around the UI under test.
        return ApiClient.getClient().create(ApiInterface.class);
    }

    private static List<NewsData> news() throws IOException {
        // Lists announcements using the first two entries of the ADMIN array that @Before also
        // passed to logIn.
        return api().newslist(Academy.ADMIN[0], Academy.ADMIN[1]).execute().body().getData();
    }

    /**
     * Collects the stored file_path of each file the server lists for the announcement id, in
     * reply order.
     */
    private static List<String> files(String id) throws IOException {
        List<String> paths = new ArrayList<>();
        for (FileData f : api().getFileData("0", id).execute().body().getData()) {
            paths.add(f.getFile_path());
        }
        return paths;
    }

    // An announcement with these files, stored as another admin's screen would have added it; its id.
    private static String addAnnouncement(String title, String... files) throws IOException {
        // Builds the multipart form the upload call takes: user, title, a fixed announce date and
        // description, then one file[] part per name whose body is that name's own bytes.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", Academy.ADMIN[0]).addFormDataPart("title", title)
                .addFormDataPart("announce_date", "2032-01-10").addFormDataPart("description", "Old text");
        for (String name : files) {
            body.addFormDataPart("file[]", name, RequestBody.create(MediaType.parse("text/plain"), name.getBytes()));
        }
        api().uploadMultiFile(body.build()).execute();
        // Finds the new id by title and takes the first match, so each test passes a title no
        // other stored announcement has.
        for (NewsData n : news()) {
            if (title.equals(n.getTitle())) {
                return n.getId();
            }
        }
        throw new AssertionError("not added");
    }
}
