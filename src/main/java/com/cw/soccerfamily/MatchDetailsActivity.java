/*
 * Shows one match that another screen passes in: team names and logos, date and time, half-time
 * and full-time scores, the card and goal lists, and one tappable row per player. onCreate fills
 * every view from the MatchListData extra, then calls bannerimages, which fetches a banner
 * asynchronously and hands it to handleRes for display. The activity is its own click listener,
 * but only for the venue label, whose handler opens a map at the coordinates that onCreate stored
 * in lat and log.
 */
package com.cw.soccerfamily;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.matchesListRes.MatchListData;
import com.cw.soccerfamily.model.matchesListRes.MatchListResponse;
import com.cw.soccerfamily.model.matchesListRes.MatchPlayer;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.home.Team_Get_Set;
import com.cw.soccerfamily.util.Logger;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MatchDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Venue coordinates copied from the match in onCreate and read later by onClick when the venue
     * label is tapped.
     */
    String lat, log;
    Intent intent;
    private TextView tv_team1, tv_date_time, tv_result, tv_score, tv_city, tv_team2, tv_player, tv_yellow_card, tv_red_card,
            tv_goals, tv_final_result, free_text_view;
    private ImageView iv_team1, iv_team2;
    private ImageView iv_banner;
    private RelativeLayout rl_banner;
    private LinearLayout layout_for_player;
    MatchListData matchListData;
    MatchListResponse matchListResponse;
    RecyclerView rv_players;
    private SharedPreference sharedPreference;
    List<String> players = new ArrayList<>();
    Context context;
    Team_Get_Set team;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        iv_team1 = findViewById(R.id.iv_team1);
        iv_team2 = findViewById(R.id.iv_team2);
        layout_for_player = findViewById(R.id.layout_for_player);
        tv_team1 = findViewById(R.id.tv_team1);
        tv_date_time = findViewById(R.id.tv_date_time);
        tv_result = findViewById(R.id.tv_result);
        tv_score = findViewById(R.id.tv_score);
        tv_city = findViewById(R.id.tv_city);
        tv_team2 = findViewById(R.id.tv_team2);
        tv_player = findViewById(R.id.tv_player);
        tv_yellow_card = findViewById(R.id.tv_yellow_card);
        tv_red_card = findViewById(R.id.tv_red_card);
        tv_goals = findViewById(R.id.tv_goals);
        free_text_view = findViewById(R.id.free_text_view);
        context=this;
        sharedPreference = SharedPreference.getInstance(context);

        tv_final_result = findViewById(R.id.tv_final_result);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The caller must put a serializable MatchListData under the "data" key, because every
        // later step in onCreate reads from it.
        matchListData = (MatchListData) getIntent().getSerializableExtra("data");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatstart = new SimpleDateFormat("dd-MM-yyyy");
        String date = "";
        try {
            // Converts the server's yyyy-MM-dd date to dd-MM-yyyy, so "2021-03-07" becomes
            // "07-03-2021". On a ParseException, date stays empty.
            date = formatstart.format(format2.parse(matchListData.getMatchDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // These are stored in fields so that onClick can still reach them after onCreate returns.
        lat = matchListData.getLatitude();
        log = matchListData.getLongitude();


        // Logo paths from the server are relative and get prefixed with ApiClient.BASE_URL. If a
        // load fails, Picasso shows the soccer placeholder instead.
        Picasso.get().load(ApiClient.BASE_URL + matchListData.getHomeLogo()).error(R.drawable.ic_soccer_placeholder).into(iv_team1);
        Picasso.get().load(ApiClient.BASE_URL + matchListData.getVisitLogo()).error(R.drawable.ic_soccer_placeholder).into(iv_team2);


        // When the free text, after passing through Logger.EmptyString, is empty, a fixed Greek
        // heading is shown in its place.
        String freetext = Logger.EmptyString(matchListData.getFree_text());
        if (freetext.equalsIgnoreCase("")) {
            free_text_view.setText("ΛΕΠΤΟΜΕΡΕΙΕΣ ΑΓΩΝΑ");
        } else {
            free_text_view.setText(freetext);
        }

        tv_team1.setText(matchListData.getHomeTeam());
        tv_team2.setText(matchListData.getVisitTeam());
        tv_date_time.setText(date + "  " + matchListData.getMatchTime());
        // The same full-time score is shown in two views, while tv_score gets the half-time score
        // below.
        tv_result.setText(matchListData.getHomeFullTime() + " - " + matchListData.getVisitFullTime());
        tv_city.setText("ΓΗΠΕΔΟ");
        tv_final_result.setText(matchListData.getHomeFullTime() + " - " + matchListData.getVisitFullTime());
        tv_score.setText(matchListData.getHomeHalfTime()+" - "+matchListData.getVisitHalfTime());


        // Entries are joined line by line, without a break after the last one
        if (matchListData.getYellowCards() != null) {
            String yellow = "";

            // k is incremented at the top of the body, so inside the body it counts from 1 and the
            // element read is k - 1. For ["A", "B"], pass one adds "A\n" and pass two adds "B",
            // giving "A\nB". An empty list leaves the text empty. A null list leaves the view
            // untouched.
            for (int k = 0; k < matchListData.getYellowCards().size(); ) {
                k++;
                if (k == matchListData.getYellowCards().size()) {

                    yellow = yellow + matchListData.getYellowCards().get(k - 1);
                } else {
                    yellow = yellow + matchListData.getYellowCards().get(k - 1) + "\n";
                }
            }

            tv_yellow_card.setText(yellow);
        }

        if (matchListData.getRedCards() != null) {

            String red = "";
            // Same joining as the yellow cards, so the red cards are separated by newlines with no
            // trailing break.
            for (int k = 0; k < matchListData.getRedCards().size(); ) {
                k++;
                if (k == matchListData.getRedCards().size()) {

                    red = red + matchListData.getRedCards().get(k - 1);
                } else {
                    red = red + matchListData.getRedCards().get(k - 1) + "\n";
                }
            }


            tv_red_card.setText(red);
        }

        if (matchListData.getGoals() != null) {
            String goal = "";
            // Same joining again, for the goal entries.
            for (int k = 0; k < matchListData.getGoals().size(); ) {
                k++;
                if (k == matchListData.getGoals().size()) {

                    goal = goal + matchListData.getGoals().get(k - 1);
                } else {
                    goal = goal + matchListData.getGoals().get(k - 1) + "\n";
                }

            }

            tv_goals.setText(goal);
        }
        // This registers the activity's onClick, which handles only this view's id.
        tv_city.setOnClickListener(this);


        // Player names are shown as inflated rows in layout_for_player, so the plain-text
        // tv_player view is hidden.
        layout_for_player.setVisibility(View.VISIBLE);
        tv_player.setVisibility(View.GONE);

        if (matchListData.getPlayers() !=null) {
            String playerlist = "";
            for (int i = 0; i < matchListData.getPlayers().size(); i++) {
                // Unlike the card and goal lists, every name here, including the last, is followed
                // by a newline.
                playerlist = playerlist + matchListData.getPlayers().get(i) + "\n";
            }

            tv_player.setText(playerlist);
        }

        if (matchListData.getAllMatchPlayer() != null) {
            // Existing children are cleared first, so the container holds exactly one row per
            // entry of getAllMatchPlayer.
            layout_for_player.removeAllViews();
            for (int i = 0; i < matchListData.getAllMatchPlayer().size(); i++) {

                MatchPlayer matchPlayer=matchListData.getAllMatchPlayer().get(i);
                LayoutInflater inflater = LayoutInflater.from(MatchDetailsActivity.this);
                View convertView = inflater.inflate(R.layout.listitems_layout_player, null, false);

                // This local tv_player belongs to the inflated row and shadows the activity's
                // field of the same name.
                TextView tv_player = convertView.findViewById(R.id.tv_player);
                tv_player.setText(matchPlayer.getName());
                // The tag carries the player, so the shared click handler knows which row was
                // tapped without needing the loop index.
                tv_player.setTag(matchPlayer);

                tv_player.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        // The player is wrapped twice: inside a Bundle under "objects", which goes
                        // into the intent under "extra". The receiving activity has to unwrap both
                        // levels.
                        args.putSerializable("objects", (MatchPlayer) v.getTag());
                        Intent intent = new Intent(MatchDetailsActivity.this, PlayerstaticplagesActivity.class);
                        intent.putExtra("extra", args);
                        startActivity(intent);
                    }
                });
                layout_for_player.addView(convertView);
            }
        }

        // Both banner views are looked up before the request is enqueued, because handleRes uses
        // them when the response arrives.
        iv_banner = findViewById(R.id.iv_banner);
        rl_banner = findViewById(R.id.rl_banner);

        bannerimages();

    }

    /**
     * Requests the banner for the user_id and user_type held in SharedPreference. enqueue runs the
     * call asynchronously. The body is passed to handleRes, which ignores a null body. A network
     * failure shows the throwable's text in a toast.
     */
    public void bannerimages() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        final Call<BannerImageResponse> call = apiInterface.bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                BannerImageResponse bannerImageResponse = response.body();
                handleRes(bannerImageResponse);
            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave the same as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_city:
                //Builds a Google Maps link to the venue's latitude and longitude.
                String geoUri = "https://www.google.com/maps/place/" + lat + "," + log;
                Uri location = Uri.parse(geoUri);
                //Creates the intent prepared with the action and data.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                startActivity(mapIntent);


                break;
        }
    }


    private void handleRes(final BannerImageResponse bannerImageResponse) {
        if (bannerImageResponse == null) {
            return;
        }
        // The banner stays hidden unless the status is true and data is present.
        if (bannerImageResponse.getStatus().equals(true) && bannerImageResponse.getData() != null) {

            rl_banner.setVisibility(View.VISIBLE);
            rl_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with no web link does nothing.
                    if (bannerImageResponse.getData().getWeb_link() != null) {
                        String weblink = bannerImageResponse.getData().getWeb_link();
                        if (!weblink.startsWith("https") && !weblink.startsWith("http")) {
                            weblink = "https://" + weblink;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(weblink));
                        startActivity(intent);
                    }

                }
            });

            // The image path is also relative to BASE_URL, and the app logo is shown if loading
            // fails.
            Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage())
                    .error(R.drawable.ic_logo).into(iv_banner);
        }
    }
}
