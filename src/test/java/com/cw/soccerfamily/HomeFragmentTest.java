/*
 * Opens the results screen as a parent and checks what the result cards show and where their
 * clicks lead. A card opens MatchDetailsActivity with its score, goals and cards, a venue opens a
 * map link, and the banner opens its link. The last test leaves the screen before its data arrives
 * and checks that the banner stays hidden.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set anew by open before each test, already showing the results screen.
     */
    private MainActivity main;

    @Before
    public void open() {
        Academy.logIn(Academy.PARENT);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_results).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void resultCardShowsTheScoreAndOpensTheMatchWithItsCardsAndGoals() {
        // Row 1 is a played match with a score; row 0 is used for the venue test below.
        View card = Academy.row(main, R.id.rv_team, 1);
        assertEquals("U12 Blue", text(card, R.id.tv_team1));
        assertEquals("2 - 1", text(card, R.id.tv_result));
        card.findViewById(R.id.cv_match).performClick();
        MatchDetailsActivity match = Robolectric.buildActivity(MatchDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View details = match.getWindow().getDecorView();
        // Date and time are joined by two spaces.
        assertEquals("09-03-2024  11:00", text(details, R.id.tv_date_time));
        assertEquals("2 - 1", text(details, R.id.tv_final_result));
        assertEquals("1 - 0", text(details, R.id.tv_score));
        // Goals are listed one per line in order, each with its minute. No red cards gives an
        // empty field rather than a placeholder.
        assertEquals("Nikos Papadopoulos 15'\nNikos Papadopoulos 38'\nDimitris Georgiou 50'", text(details, R.id.tv_goals));
        assertEquals("Dimitris Georgiou 41'", text(details, R.id.tv_yellow_card));
        assertEquals("", text(details, R.id.tv_red_card));

        match.findViewById(R.id.tv_city).performClick();
        // The venue link is a Maps place URL built from the match's latitude and longitude.
        assertEquals("https://www.google.com/maps/place/40.6401,22.9444", shadowOf(match).getNextStartedActivity().getDataString());
    }

    @Test
    public void venueAndBannerOpenTheirLinks() {
        View card = Academy.row(main, R.id.rv_team, 0);
        card.findViewById(R.id.tv_city).performClick();
        assertEquals("https://www.google.com/maps/place/40.5823,22.9501", shadowOf(main).getNextStartedActivity().getDataString());

        // The banner row becomes visible only once its request has returned.
        Academy.await(() -> main.findViewById(R.id.rl_banner).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.iv_banner).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.asteria-academy.example/tryouts", link.getDataString());
    }

    @Test
    public void aScreenLeftBeforeItsResultsArriveAsksForNoBanner() {
        // Runs the pending fragment transaction so the results screen and its banner view exist
        // before switching away.
        main.getSupportFragmentManager().executePendingTransactions();
        View banner = main.findViewById(R.id.rl_banner);
        // Switching to screen 2 before the results' replies arrive must not later make the banner
        // visible.
        main.loadFragment(2);
        main.getSupportFragmentManager().executePendingTransactions();
        Academy.settle();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
