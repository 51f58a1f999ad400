/*
 * Exercises the coach's match screens: the list fragment inside MainActivity, the
 * CoachMatchsubmitActivity form and its CoachMatchEditActivity variant, and the delete confirm
 * dialog, plus the two spinner adapters on their own. Tests log in through @Before, seed matches
 * through ApiInterface with addMatch and open the list with openList. They build the form from the
 * Intent main recorded and pass the form's result back with receiveResult. Saved matches are found
 * in the adapter by date and time or by id and compared with what the form was given. The spinner
 * test needs neither the server nor an activity.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.adapter.StatusListAdapter;
import com.cw.soccerfamily.adapter.TeamsListAdapter;
import com.cw.soccerfamily.model.matchesListRes.MatchListData;
import com.cw.soccerfamily.model.teams.TeamsData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.coachmatch.CoachMatchAdapter;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The coach's match list, a new match, editing one and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class CoachMatchTest {
    /**
     * Set only by openList; adapter, position and row all read list, so a test must call openList
     * first.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void logInAsCoach() {
        Academy.logIn(Academy.COACH);
    }

    private void openList() {
        main = Robolectric.setupActivity(MainActivity.class);
        // Idling after loadFragment runs the pending fragment work, so rv_nextmatch can be found.
        main.loadFragment(6);
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.rv_nextmatch);
        Academy.await(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void newMatchIsCheckedFieldByFieldThenSavedAndListed() throws IOException {
        // The server count is read before the form opens; the saved match must raise it by exactly
        // one.
        int before = matches().size();
        openList();
        main.add_mew_items.performClick();
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        CoachMatchsubmitActivity form = Robolectric.buildActivity(CoachMatchsubmitActivity.class, add).setup().get();
        Spinner home = form.findViewById(R.id.spinner_team_01);
        // Once teams load, the home spinner is expected to hold four entries; before any selection
        // is made, submit stops at the home-team check.
        Academy.await(() -> home.getCount() == 4);
        submit(form, "Please choose home team");

        // Selecting position 1 loads that team's players into layout_player, and two rows are
        // expected here.
        home.setSelection(1);
        LinearLayout homeRows = form.findViewById(R.id.layout_player);
        Academy.await(() -> homeRows.getChildCount() == 2);
        ((CheckBox) form.findViewById(R.id.check_player)).performClick();
        for (int i = 0; i < homeRows.getChildCount(); i++) {
            assertTrue(((CheckBox) homeRows.getChildAt(i).findViewById(R.id.check_player)).isChecked());
        }
        submit(form, "Please choose visitor team");

        // The visitor team is matched by its id rather than by position, and its single player row
        // is awaited next.
        pickVisitor(form, "13");
        LinearLayout visitorRows = form.findViewById(R.id.layout_player_visitor);
        Academy.await(() -> visitorRows.getChildCount() == 1);
        submit(form, "Please enter location");

        // The location comes from the Places AutocompleteActivity, which the test builds from the
        // recorded Intent. It fills the first content child's name, latitude and longitude fields,
        // presses the view at index 3 and forwards the result.
        form.findViewById(R.id.eidt_locations).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, pick).setup().get();
        ViewGroup fields = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("Kaftanzoglio Stadium");
        ((EditText) fields.getChildAt(1)).setText("40.6152");
        ((EditText) fields.getChildAt(2)).setText("22.9603");
        fields.getChildAt(3).performClick();
        shadowOf(form).receiveResult(pick, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        submit(form, "Please enter match date");

        form.findViewById(R.id.image_for_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so month 0 appears as 01 in the list; the time below is stored
        // zero-padded, so hour 9 and minute 5 give 09:05.
        date.updateDate(2039, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        submit(form, "Please enter match time");

        form.findViewById(R.id.image_for_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.text_free_text)).setText("Cup final");
        form.findViewById(R.id.btn_submit).performClick();
        Academy.await(form::isFinishing);
        // Checked before main receives the result, so the save is proven on the server first and
        // in the list afterwards.
        assertEquals(before, matches().size() - 1);

        shadowOf(main).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Academy.await(() -> position("2039-01-05", "09:05") >= 0);
        MatchListData saved = adapter().getMatchListData(position("2039-01-05", "09:05"));
        assertEquals("U12 Blue", saved.getHomeTeam());
        assertEquals("U14 White", saved.getVisitTeam());
        // One joined string checks the location, both coordinates and the free text together
        // against what the picker and the form were given.
        assertEquals("Kaftanzoglio Stadium 40.6152 22.9603 Cup final",
                saved.getLocation() + " " + saved.getLatitude() + " " + saved.getLongitude() + " " + saved.getFree_text());
        // The stored players are the names of the two home rows checked above.
        assertEquals(Arrays.asList("Nikos Papadopoulos", "Giorgos Ioannou"), saved.getPlayers());
        // Deletes the match again so later tests that count matches or search them by date are not
        // affected.
        api().getdeletematches(Academy.COACH[0], saved.getMatchId()).execute();
    }

    @Test
    public void editOpensFilledAndSavesTheSameMatch() throws IOException {
        // addMatch fixes the time at 17:45, the location at Edit Ground and the coordinates at
        // 40.5 and 22.9; the form below must show each stored value.
        String id = addMatch("2038-02-02", "13", "11", "Before");
        int before = matches().size();
        openList();
        row(id).findViewById(R.id.edit_image_match).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        // The edit button starts CoachMatchEditActivity, which the test builds and holds as a
        // CoachMatchsubmitActivity so the same field lookups apply.
        assertEquals(CoachMatchEditActivity.class.getName(), edit.getComponent().getClassName());
        CoachMatchsubmitActivity form = Robolectric.buildActivity(CoachMatchEditActivity.class, edit).setup().get();
        Spinner home = form.findViewById(R.id.spinner_team_01);
        Spinner visitor = form.findViewById(R.id.spinner_team_02);
        LinearLayout homeRows = form.findViewById(R.id.layout_player);
        LinearLayout visitorRows = form.findViewById(R.id.layout_player_visitor);
        // Team 13 is expected to list one player and team 11 two, so both player lists are filled
        // once these counts appear.
        Academy.await(() -> homeRows.getChildCount() == 1 && visitorRows.getChildCount() == 2);
        assertEquals("13", ((TeamsData) home.getSelectedItem()).getId());
        assertEquals("11", ((TeamsData) visitor.getSelectedItem()).getId());
        assertEquals("Edit Ground", text(form, R.id.eidt_locations));
        assertEquals("2038-02-02", text(form, R.id.text_match_date));
        assertEquals("17:45", text(form, R.id.text_match_time));
        assertEquals("Before", text(form, R.id.text_free_text));

        form.findViewById(R.id.image_for_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 20 and minute 15 replace the stored 17:45, and the date is left as stored.
        time.updateTime(20, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.text_free_text)).setText("After");
        form.findViewById(R.id.btn_submit).performClick();
        Academy.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The row shows the date day first, with two spaces before the time, so the server's
        // year-first date is reordered for display.
        Academy.await(() -> "02-02-2038  20:15".equals(((TextView) row(id).findViewById(R.id.tv_date_time)).getText().toString()));
        assertEquals(before, adapter().getItemCount());
        MatchListData saved = adapter().getMatchListData(position("2038-02-02", "20:15"));
        assertEquals(id, saved.getMatchId());
        // Teams and coordinates that the edit did not touch must be kept, while the free text is
        // replaced.
        assertEquals("U14 White U12 Blue After 40.5 22.9", saved.getHomeTeam() + " " + saved.getVisitTeam() + " "
                + saved.getFree_text() + " " + saved.getLatitude() + " " + saved.getLongitude());
        api().getdeletematches(Academy.COACH[0], id).execute();
    }

    @Test
    public void deleteAsksFirstThenTheMatchIsGone() throws IOException {
        String id = addMatch("2037-03-03", "11", "12", "");
        openList();
        row(id).findViewById(R.id.delete_match).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // imagecrossdialog closes the confirm without deleting; idling before the check lets any
        // queued work run, so a late delete would show up.
        confirm.findViewById(R.id.imagecrossdialog).performClick();
        assertFalse(confirm.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(position("2037-03-03", "17:45") >= 0);

        row(id).findViewById(R.id.delete_match).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutyes_btn).performClick();
        // Only the yes button deletes: the row goes away and the server no longer lists the id.
        Academy.await(() -> position("2037-03-03", "17:45") < 0);
        for (MatchListData m : matches()) {
            assertFalse(id.equals(m.getMatchId()));
        }
    }

    @Test
    public void errorRepliesLeaveTheMatchFormOpenWithItsTeams() throws IOException {
        String id = addMatch("2036-04-04", "13", "11", "");
        openList();
        row(id).findViewById(R.id.edit_image_match).performClick();
        CoachMatchsubmitActivity form = Robolectric.buildActivity(CoachMatchEditActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        Spinner home = form.findViewById(R.id.spinner_team_01);
        LinearLayout homeRows = form.findViewById(R.id.layout_player);
        LinearLayout visitorRows = form.findViewById(R.id.layout_player_visitor);
        Academy.await(() -> homeRows.getChildCount() == 1 && visitorRows.getChildCount() == 2);

        // After failCalls, a submit click, a direct serverCall and a new home selection must leave
        // the form open, all four teams in the spinner and no home player rows.
        Academy.failCalls();
        form.findViewById(R.id.btn_submit).performClick();
        form.serverCall();
        home.setSelection(1);
        Academy.settle();
        assertFalse(form.isFinishing());
        assertEquals(4, home.getCount());
        assertEquals(0, homeRows.getChildCount());
        // The match outlived the failed calls, so it is deleted here by id, after Academy.serve.
        Academy.serve();
        api().getdeletematches(Academy.COACH[0], id).execute();
    }

    @Test
    public void refilledSpinnerListsShowWhatTheySelect() {
        // Plain adapters under the application context; no server or activity is involved.
        Context app = RuntimeEnvironment.getApplication();
        TeamsData old = new TeamsData();
        old.setName("Old");
        TeamsData now = new TeamsData();
        now.setName("New");
        TeamsListAdapter teams = new TeamsListAdapter(app, R.layout.listitems_layout, R.id.nameText, new ArrayList<>(Arrays.asList(old)));
        // addnewAllList replaces the whole list, so position 0 must now render the new item and
        // getselected must return that same object.
        teams.addnewAllList(new ArrayList<>(Arrays.asList(now)));
        assertEquals("New", ((TextView) teams.getView(0, null, new FrameLayout(app)).findViewById(R.id.nameText)).getText().toString());
        assertSame(now, teams.getselected(0));

        StatusListAdapter statuses = new StatusListAdapter(app, R.layout.listitems_layout, R.id.nameText, new ArrayList<>(Arrays.asList("Old")));
        // The status adapter is checked the same way, but through its drop-down view and by string
        // value.
        statuses.addnewAllList(new ArrayList<>(Arrays.asList("New")));
        assertEquals("New", ((TextView) statuses.getDropDownView(0, null, new FrameLayout(app)).findViewById(R.id.nameText)).getText().toString());
        assertEquals("New", statuses.getselected(0));
    }

    private static void submit(Activity form, String toast) {
        // Resetting first stops a toast from an earlier step from satisfying the check; the form
        // staying open shows the save did not happen.
        ShadowToast.reset();
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    // A user touches the visitor spinner, then picks the team.
    private static void pickVisitor(Activity form, String teamId) {
        Spinner visitor = form.findViewById(R.id.spinner_team_02);
        // The ACTION_DOWN touch comes before setSelection, in a user's order. The loop selects
        // every index whose team id matches, so the last match wins, and an unknown id leaves the
        // selection unchanged.
        visitor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < visitor.getCount(); i++) {
            if (teamId.equals(((TeamsData) visitor.getItemAtPosition(i)).getId())) {
                visitor.setSelection(i);
            }
        }
    }

    private static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private CoachMatchAdapter adapter() {
        return (CoachMatchAdapter) list.getAdapter();
    }

    /**
     * Matches on both date and time, since one date may hold several matches; it returns -1 when
     * none match.
     */
    private int position(String date, String time) {
        for (int i = 0; i < adapter().getItemCount(); i++) {
            MatchListData m = adapter().getMatchListData(i);
            if (date.equals(m.getMatchDate()) && time.equals(m.getMatchTime())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolling and idling bind a holder at the row's position, because
     * findViewHolderForAdapterPosition has none for rows that are not laid out; an unknown id
     * fails the test.
     */
    private View row(String matchId) {
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if (matchId.equals(adapter().getMatchListData(i).getMatchId())) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row for match " + matchId);
    }

    private static ApiInterface api() {
        // Builds a fresh ApiInterface on each call, used to read and change the server directly,
        // around the UI under test.
        return ApiClient.getClient().create(ApiInterface.class);
    }

    private static List<MatchListData> matches() throws IOException {
        // Reads the match list with the first two COACH entries and the literal Result argument;
        // the tests compare counts and ids against this list.
        return api().getallmatchesList(Academy.COACH[0], "Result", Academy.COACH[1]).execute().body().getData();
    }

    // A match stored on the server as another coach's screen would have added it; its id.
    private static String addMatch(String date, String home, String visit, String free) throws IOException {
        // Sends a fixed time, two empty arrays, the ground name, the coordinates and a trailing
        // empty string along with the given date, teams and free text.
        api().Addmatch(Academy.COACH[0], Academy.COACH[1], date, "17:45", home, visit, "[]", "[]",
                "Edit Ground", "40.5", "22.9", free, "").execute();
        // The new id is found by date alone, so each test uses a date no other stored match has.
        for (MatchListData m : matches()) {
            if (date.equals(m.getMatchDate())) {
                return m.getMatchId();
            }
        }
        throw new AssertionError("not added");
    }
}
