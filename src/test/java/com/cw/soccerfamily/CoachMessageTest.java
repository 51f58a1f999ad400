/*
 * Drives the coach's messaging flow through Robolectric. openMessages logs in as the coach, opens
 * the message list from the drawer and waits for four player rows. search types into the filter
 * field and waits until the list reaches the given row count. The tests check selection through
 * the select-all box and the Intent that starts the send form. They also check the form's
 * validation and upload, and what the parent account later reads back from the server through
 * ApiInterface.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.model.messages.MessageData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.coachmessages.CoachMessageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** A coach picks players and sends them a message with files (CoachMessagesubmitActivity). */
@RunWith(RobolectricTestRunner.class)
public class CoachMessageTest {

    /**
     * Runs after every test in this class, whatever its outcome. It calls the same Academy.settle
     * that the error test uses to let failed replies arrive before it asserts.
     */
    @After
    public void settle() {
        Academy.settle();
    }

    /** The coach's message screen, opened from the drawer, with its four players loaded. */
    private MainActivity openMessages() {
        // Logging in comes first because which drawer rows and which list the main screen shows
        // depend on the stored user.
        Academy.logIn(Academy.COACH);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.layout_message).performClick();
        // The null check covers the time before the fragment's layout exists after the click. Four
        // is the number of players this coach's list holds in the served data.
        Academy.await(() -> list(main) != null && list(main).getAdapter().getItemCount() == 4);
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.rv_annucements);
    }

    /**
     * rows is the count the adapter must reach, so the helper also waits out any filtering that
     * finishes after setText returns.
     */
    private static void search(MainActivity main, String text, int rows) {
        ((EditText) main.findViewById(R.id.edit_for_search)).setText(text);
        Academy.await(() -> list(main).getAdapter().getItemCount() == rows);
    }

    @Test
    public void coachSearchesSelectsAllAndSendsAMessageWithAFileThatReachesTheParent() throws IOException {
        MainActivity main = openMessages();
        // Narrows the four rows to one, so select-all below picks only that player, and the Intent
        // then carries "21".
        search(main, "papad", 1);
        ((CheckBox) main.findViewById(R.id.check_all_player)).setChecked(true);
        // The toolbar add button passes the checked players to the send form.
        main.add_mew_items.performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(CoachMessagesubmitActivity.class.getName(), send.getComponent().getClassName());
        // The ids travel as one string, so one selected player gives a single id with no
        // separator.
        assertEquals("21", send.getStringExtra("playerIds"));

        // The form is built from the captured Intent, so it receives the same playerIds extra.
        CoachMessagesubmitActivity form = Robolectric.buildActivity(CoachMessagesubmitActivity.class, send).setup().get();
        Academy.write(form, "Boots for Saturday", "Bring studded boots.");
        // After write, the date field must hold this value, and the server later returns the same
        // value for the sent message.
        assertEquals("2030-01-05", ((TextView) form.findViewById(R.id.announce_date)).getText().toString());
        Academy.pick(form, R.id.layout_message_attached, "boots_list.txt");
        assertEquals("1 αρχεία επιλεγμένα", ((TextView) form.findViewById(R.id.text_count_file)).getText().toString());
        form.findViewById(R.id.btn_submit).performClick();
        // Sending is asynchronous: the form finishes only after the upload reply, and its
        // RESULT_OK is what the list reacts to further down.
        Academy.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The parent of player 21 receives it, with its file.
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        MessageData sent = null;
        // Keeps the last message with this title, wherever it sits in the parent's list. If none
        // arrived, sent stays null and the next assertion throws.
        for (MessageData m : api.MessageList(Academy.PARENT[0], Academy.PARENT[1]).execute().body().getData()) {
            sent = "Boots for Saturday".equals(m.getTitle()) ? m : sent;
        }
        assertEquals("2030-01-05", sent.getAnnounceDate());
        // The message's files are fetched by its id, and the first entry holds the picked file's
        // name under the upload folder.
        assertEquals("./upload/boots_list.txt", api.getFileData("1", sent.getId()).execute().body().getData().get(0).getFile_path());

        // Back on the list, the selection is reset.
        shadowOf(main).receiveResult(send, Activity.RESULT_OK, new Intent());
        assertFalse(((CheckBox) main.findViewById(R.id.check_all_player)).isChecked());
    }

    @Test
    public void selectAllTakesOnlyTheRowsShownByASearchOnTheTeamAndKeepsThemWhenTheSearchIsCleared() {
        MainActivity main = openMessages();
        // With nothing checked, the add button starts no activity.
        main.add_mew_items.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // A team-name search narrows the list to one row, so select-all takes only that row.
        search(main, "u14 white", 1);
        ((CheckBox) main.findViewById(R.id.check_all_player)).setChecked(true);
        // Clearing the search shows all four rows again. The Intent still names only player 24, so
        // the selection is kept per player and is not applied to the rows that reappear.
        search(main, "", 4);
        main.add_mew_items.performClick();
        assertEquals("24", shadowOf(main).getNextStartedActivity().getStringExtra("playerIds"));
    }

    @Test
    public void errorRepliesKeepThePlayersShown() {
        MainActivity main = openMessages();
        // Calls the fragment's two loaders directly after making calls fail. The check is that
        // failed replies leave the rows already shown in place.
        CoachMessageFragment players = (CoachMessageFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Academy.failCalls();
        players.newslist();
        players.bannerimages();
        Academy.settle();
        assertEquals(4, list(main).getAdapter().getItemCount());
    }

    @Test
    public void theSendFormChecksTitleThenDateThenDescriptionAndSendsNothingUntilAllAreGiven() {
        Academy.logIn(Academy.COACH);
        CoachMessagesubmitActivity form = Robolectric.buildActivity(CoachMessagesubmitActivity.class,
                new Intent().putExtra("playerIds", "22")).setup().get();
        // told[given] is the toast expected when the first given fields are filled. At 0 the title
        // is blank, at 1 there is a title but no date, and at 2 there is a title and date but no
        // description.
        String[] told = {"Please enter title", "Please enter date", "Please enter description"};
        for (int given = 0; given < 3; given++) {
            ((EditText) form.findViewById(R.id.et_title)).setText(given > 0 ? "Kit" : " ");
            ((TextView) form.findViewById(R.id.announce_date)).setText(given > 1 ? "2030-01-05" : "");
            form.findViewById(R.id.btn_submit).performClick();
            assertEquals(told[given], ShadowToast.getTextOfLatestToast());
        }
        // Running the main looper lets any queued send go through; the form staying open shows
        // that nothing was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
    }
}
