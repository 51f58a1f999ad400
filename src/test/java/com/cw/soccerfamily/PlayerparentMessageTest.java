/*
 * Covers a parent sending a message to the academy's coaches and admins, and the search filters of
 * three recipient adapters. The first test searches the recipients and checks the coach, then
 * fills in the message form and submits it. It then fetches the coach's own message list from the
 * server to check the title arrived. The second test checks the banner opens an https link. The
 * third runs the same search on three adapters, holding a player with no team.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.model.messages.MessageData;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.coachmessages.CoachMessageAdapter;
import com.cw.soccerfamily.ui.payerinadmininfomration.PlayeradmininformationAdapter;
import com.cw.soccerfamily.ui.playerparentmessages.PlayerparentMessageAdapter;
import com.cw.soccerfamily.ui.playerparentmessages.PlayerparentMessageFragment;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A player or parent messages the academy's coaches and admins. */
@RunWith(RobolectricTestRunner.class)
public class PlayerparentMessageTest {

    @After
    public void settle() {
        // Runs after every test so that work still pending has finished before the next one
        // starts.
        Academy.settle();
    }

    private MainActivity openMessages() {
        Academy.logIn(Academy.PARENT);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.layout_message).performClick();
        Academy.await(() -> main.findViewById(R.id.rv_annucements) != null);
        // The message entry must put PlayerparentMessageFragment in the host.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof PlayerparentMessageFragment);
        return main;
    }

    @Test
    public void parentFindsTheCoachSelectsHimAndTheCoachReceivesTheMessage() throws IOException {
        MainActivity main = openMessages();
        RecyclerView list = main.findViewById(R.id.rv_annucements);
        // The parent sees two recipients before any search.
        Academy.await(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) main.findViewById(R.id.edit_for_search)).setText("alexiou");
        // "alexiou" leaves one recipient. The child count is awaited too, so row 0 exists to be
        // checked.
        Academy.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.check_player).performClick();
        // add_mew_items is the MainActivity field whose click starts the message form for the
        // checked rows.
        main.add_mew_items.performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(CoachMessagesubmitActivity.class.getName(), send.getComponent().getClassName());
        // With one row checked, "playerIds" holds only the coach's id.
        assertEquals(Academy.COACH[0], send.getStringExtra("playerIds"));

        CoachMessagesubmitActivity form = Robolectric.buildActivity(CoachMessagesubmitActivity.class, send).setup().get();
        Academy.write(form, "Late on Monday", "Nikos comes at 18:30.");
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishing shows that the submit went through.
        Academy.await(form::isFinishing);
        boolean received = false;
        // Fetches the coach's messages with a blocking call, using the coach's credentials, and
        // looks for the title just sent.
        for (MessageData m : ApiClient.getClient().create(ApiInterface.class)
                .MessageList(Academy.COACH[0], Academy.COACH[1]).execute().body().getData()) {
            received |= "Late on Monday".equals(m.getTitle());
        }
        assertTrue(received);
    }

    @Test
    public void bannerLinkWithoutSchemeOpensAsHttps() {
        MainActivity main = openMessages();
        View banner = main.findViewById(R.id.rl_banner);
        Academy.await(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The intent must carry a full https URL.
        assertEquals("https://www.asteria-academy.example/tryouts", open.getDataString());
    }

    @Test
    public void searchesPassOverAPlayerWithoutATeam() {
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // Ria's JSON has no team_name, so Gson leaves that field null.
        List<PlayerInformationData> players = Arrays.asList(gson.fromJson("{\"fname\":\"Ria\",\"lname\":\"Kosta\"}", PlayerInformationData.class),
                gson.fromJson("{\"fname\":\"Giannis\",\"lname\":\"Alexiou\",\"team_name\":\"Coach\"}", PlayerInformationData.class));
        PlayerparentMessageAdapter parents = new PlayerparentMessageAdapter(app);
        CoachMessageAdapter coaches = new CoachMessageAdapter(app);
        PlayeradmininformationAdapter admins = new PlayeradmininformationAdapter(app);
        // Each adapter gets its own copy of the list, so one filter cannot change another's data.
        parents.setData(new ArrayList<>(players));
        coaches.setData(new ArrayList<>(players));
        admins.setData(new ArrayList<>(players));
        // Filter.filter runs in the background, so the counts are awaited below rather than read
        // at once.
        parents.getFilter().filter("alexiou");
        coaches.getFilter().filter("alexiou");
        admins.getFilter().filter("alexiou");
        // Each adapter must keep only Alexiou, so Ria's missing team must not stop the search.
        Academy.await(() -> parents.getItemCount() == 1 && coaches.getItemCount() == 1 && admins.getItemCount() == 1);
    }
}
