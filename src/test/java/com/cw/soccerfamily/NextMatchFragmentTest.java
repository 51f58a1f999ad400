/*
 * Opens MainActivity as the parent, goes to the upcoming matches list, and follows what a match
 * card leads to. The card leads to the match details, and from there to one player's stats, as
 * well as to a map search at the venue and to the banner link. The last test points the static
 * ApiClient.BASE_URL at a port with nothing listening. It checks that the failure shows as a
 * toast, the list stays empty and the loader dialog is closed.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.model.matchesListRes.MatchPlayer;
import com.cw.soccerfamily.server.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class NextMatchFragmentTest {
    private MainActivity main;

    @Before
    public void open() {
        // Logging in comes before the activity is built, so the main screen starts as the parent.
        Academy.logIn(Academy.PARENT);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The card of seed match 31, wherever matches added by other tests put it. */
    private View firstCard() {
        main.findViewById(R.id.layout_next_matches).performClick();
        View card = null;
        // The card is null on the first pass, so row 0 is always fetched. Rows are then read in
        // turn until one shows match 31's date and time, so matches placed before it do not move
        // the card the tests use.
        for (int i = 0; card == null || !((TextView) card.findViewById(R.id.tv_date_time)).getText().toString().equals("10-05-2030  18:00"); i++) {
            card = Academy.row(main, R.id.rv_nextmatch, i);
        }
        return card;
    }

    @Test
    public void upcomingCardOpensTheMatchWhosePlayerRowOpensThatPlayer() {
        View card = firstCard();
        assertEquals("U12 Blue", ((TextView) card.findViewById(R.id.tv_team1)).getText().toString());
        card.findViewById(R.id.cv_match).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), details.getComponent().getClassName());

        // Robolectric only records the started intent, so the details screen is built here from
        // that same intent.
        MatchDetailsActivity match = Robolectric.buildActivity(MatchDetailsActivity.class, details).setup().get();
        assertEquals("Friendly", ((TextView) match.findViewById(R.id.free_text_view)).getText().toString());
        LinearLayout players = match.findViewById(R.id.layout_for_player);
        // Match 31 lists three players; the second row's name is what gets clicked below.
        assertEquals(3, players.getChildCount());
        TextView second = players.getChildAt(1).findViewById(R.id.tv_player);
        assertEquals("Giorgos Ioannou", second.getText().toString());
        second.performClick();
        Intent stats = shadowOf(match).getNextStartedActivity();
        assertEquals(PlayerstaticplagesActivity.class.getName(), stats.getComponent().getClassName());
        // The stats screen receives the player as the serializable "objects" inside the "extra"
        // bundle.
        MatchPlayer player = (MatchPlayer) stats.getBundleExtra("extra").getSerializable("objects");
        assertEquals("6900000022", player.getPhone());
    }

    @Test
    public void venueOpensAMapSearchAtTheMatchCoordinates() {
        View card = firstCard();
        card.findViewById(R.id.tv_city).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The query holds the venue's latitude and then its longitude, joined by a comma.
        assertEquals("https://www.google.com/maps/search/?api=1&query=40.6401,22.9444", map.getDataString());
    }

    @Test
    public void bannerOpensItsLinkGivenAScheme() {
        firstCard();
        // The banner only becomes visible once its data has arrived, so the test waits before
        // clicking it.
        Academy.await(() -> main.findViewById(R.id.rl_banner).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rl_banner).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.asteria-academy.example/tryouts", link.getDataString());
    }

    @Test
    public void unreachableServerIsToldAndLeavesTheListEmpty() throws Exception {
        // Binding port 0 lets the system pick a free port. Closing the socket at once leaves
        // nothing listening there, so connecting to it is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiClient.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        main.findViewById(R.id.layout_next_matches).performClick();
        Academy.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text begins with the exception's class name.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_nextmatch)).getAdapter().getItemCount());
        // The loader dialog has to be dismissed on the failure path as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
