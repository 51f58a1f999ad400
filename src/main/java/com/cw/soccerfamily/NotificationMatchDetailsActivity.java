/*
 * Shows the full details of one match fetched from the server rather than from the intent: teams,
 * logos, date, half-time and full-time scores, card and goal lists, players, and a venue label
 * that opens a map. onCreate binds the views, then calls matchesdetail, which shows a progress
 * loader and requests the match with an int read from SharedPreference. The match handleRes
 * overload fills the views, stores lat and log for the venue click, then calls bannerimages.
 * bannerimages shows the loader again and requests a banner, and the banner handleRes overload
 * dismisses the loader and wires up the banner. The banner request therefore starts only after a
 * non-null match response arrives.
 */
package com.cw.soccerfamily;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.matchdetailsnotification.MatchDetailNotificationResponse;
import com.cw.soccerfamily.model.matchesListRes.MatchListData;
import com.cw.soccerfamily.model.matchesListRes.MatchListResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.home.Team_Get_Set;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationMatchDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    private ImageView iv_team1;
    private ImageView iv_team2;
    private TextView tv_team1;
    private TextView tv_date_time;
    private TextView tv_result;
    private TextView tv_score;
    private TextView tv_city;
    private TextView tv_team2;
    private TextView tv_player;
    private TextView tv_yellow_card;
    private TextView tv_red_card;
    private TextView tv_goals;
    MatchListResponse matchListResponse;
    MatchListData matchListData;
    RecyclerView rv_players;
    List<String> players = new ArrayList<>();
    Team_Get_Set team;
    private ImageView iv_banner;
    /**
     * Set only in the match handleRes from the response data, and read by onClick to build the map
     * link.
     */
    String lat;
    String log;
    /**
     * Shared by both requests: it is shown before each call and dismissed in that call's failure
     * callback or in its handleRes.
     */
    ProgressLoader progressLoader;
    private TextView tv_final_result;
    private RelativeLayout rl_banner;
    SharedPreference sharedPreference;
    Intent intent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        context=this;
        // The loader must exist before matchesdetail, called at the end of onCreate, shows it.
        progressLoader = new ProgressLoader(this);
        iv_team1 = findViewById(R.id.iv_team1);
        iv_team2 = findViewById(R.id.iv_team2);
        tv_team1=findViewById(R.id.tv_team1);
        tv_date_time=findViewById(R.id.tv_date_time);
        tv_result=findViewById(R.id.tv_result);
        tv_score=findViewById(R.id.tv_score);
        tv_city=findViewById(R.id.tv_city);
        tv_team2=findViewById(R.id.tv_team2);
        tv_player=findViewById(R.id.tv_player);
        tv_yellow_card=findViewById(R.id.tv_yellow_card);
        tv_red_card=findViewById(R.id.tv_red_card);
        tv_goals=findViewById(R.id.tv_goals);
        iv_banner = findViewById(R.id.iv_banner);
        rl_banner = findViewById(R.id.rl_banner);

        tv_final_result=findViewById(R.id.tv_final_result);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tv_city.setOnClickListener(this);
        // sharedPreference must be assigned before matchesdetail reads the request argument from
        // it.
        sharedPreference = SharedPreference.getInstance(context);
        matchesdetail();


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_city:
                // Builds a map place link from the stored lat and log values.
                Uri qUri =Uri.parse("https://www.google.com/maps/place/"+lat+","+log);
                Intent intent = new Intent(Intent.ACTION_VIEW, qUri);
                startActivity(intent);
                break;
        }
    }


    public void matchesdetail(){
        progressLoader.show();
        ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);
        // The request argument is the int stored under the key "0", which is what
        // String.valueOf(0) produces.
        Call<MatchDetailNotificationResponse> call=apiInterface.notificationmatchdetail(sharedPreference.getInt(String.valueOf(0)));
        call.enqueue(new Callback<MatchDetailNotificationResponse>() {
            @Override
            public void onResponse(Call<MatchDetailNotificationResponse> call, Response<MatchDetailNotificationResponse> response) {
                // The body is null for non-success HTTP codes, and handleRes returns early on
                // null.
                MatchDetailNotificationResponse matchListResponse = response.body();
                handleRes(matchListResponse);
            }

            @Override
            public void onFailure(Call<MatchDetailNotificationResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleRes(MatchDetailNotificationResponse matchListResponse) {

        // The loader is dismissed first so that it closes on every path, including a null body.
        if (progressLoader != null) {
            progressLoader.dismiss();
        }

        // Returning here also skips bannerimages, so no banner request is made in this case.
        if (matchListResponse == null) {
            return;
        }

        // When the status is false, the server's message is toasted. The banner is still requested
        // after either branch.
        if (matchListResponse.getStatus().equals(true)) {

            // These are the same formats as in the upcoming-match screen. value stays null if the
            // server date fails to parse.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
            // Reformat the match date for display; stays null if it can't be parsed
            String value = null;
            try {
                value = output.format(input.parse(matchListResponse.getData().getMatchDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The coordinates are saved here for the venue click handler.
            lat=matchListResponse.getData().getLatitude();
            log=matchListResponse.getData().getLongitude();
            Picasso.get().load(ApiClient.BASE_URL+matchListResponse.getData().getHomeLogo()).error(R.drawable.ic_soccer_placeholder).into(iv_team1);
            Picasso.get().load(ApiClient.BASE_URL+matchListResponse.getData().getVisitLogo()).error(R.drawable.ic_soccer_placeholder).into(iv_team2);
            tv_team1.setText(matchListResponse.getData().getHomeTeam());
            tv_team2.setText(matchListResponse.getData().getVisitTeam());
            tv_date_time.setText(value+"  "+matchListResponse.getData().getMatchTime());
            // The full-time score reads "home - visit", so 2 and 1 give "2 - 1". tv_final_result
            // gets the same string, and tv_score gets the half-time pair.
            tv_result.setText(matchListResponse.getData().getHomeFullTime()+" - "+matchListResponse.getData().getVisitFullTime());
            tv_city.setText("ΓΗΠΕΔΟ");
            tv_final_result.setText(matchListResponse.getData().getHomeFullTime()+" - "+matchListResponse.getData().getVisitFullTime());
            tv_score.setText(matchListResponse.getData().getHomeHalfTime()+" - "+matchListResponse.getData().getVisitHalfTime());

            // Each list is joined with a newline after every entry, so entries A and B become
            // "A\nB\n". An empty list sets empty text, and a null list leaves the view unchanged.
            if (matchListResponse.getData().getYellowCards()!=null){
                String yellow = "";

                for (int i = 0; i < matchListResponse.getData().getYellowCards().size(); i++) {
                    yellow = yellow + matchListResponse.getData().getYellowCards().get(i) +"\n";
                }
                tv_yellow_card.setText(yellow);
            }


            if (matchListResponse.getData().getRedCards()!=null){
                String red = "";

                for (int i = 0; i < matchListResponse.getData().getRedCards().size(); i++) {
                    red = red + matchListResponse.getData().getRedCards().get(i) +"\n";
                }
                tv_red_card.setText(red);
            }

            if (matchListResponse.getData().getGoals()!=null){
                String goal = "";

                for (int i = 0; i < matchListResponse.getData().getGoals().size(); i++) {
                    goal = goal + matchListResponse.getData().getGoals().get(i) +"\n";
                }
                tv_goals.setText(goal);


            }

            if (matchListResponse.getData().getPlayers()!=null){
                String playerlist = "";

                // The size is read once, before the loop.
                int count=matchListResponse.getData().getPlayers().size();

                for (int i = 0; i <count; i++) {
                    playerlist =playerlist + matchListResponse.getData().getPlayers().get(i)+"\n";
                }
                tv_player.setText(playerlist);

            }

            // A fixed-text toast is shown on each successful load.
            Toast.makeText(context, "upcoming data", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, matchListResponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Chained here so the banner request follows the match response. It shows the loader
        // again, which the banner handleRes then dismisses.
        bannerimages();
    }





    public void bannerimages(){
        // This second show of the loader is closed by the banner handleRes or by onFailure below.
        progressLoader.show();
        ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);
        Call<BannerImageResponse> call=apiInterface.bannerimages(sharedPreference.getString("user_id"),sharedPreference.getString("user_type"));

        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                // Java picks the handleRes overload by argument type, so this BannerImageResponse
                // goes to the method below, not the match handler.
                BannerImageResponse bannerImageResponse = response.body();
                handleRes(bannerImageResponse);
            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void handleRes(final BannerImageResponse bannerImageResponse) {
        if (progressLoader != null) {
            progressLoader.dismiss();
        }
        if (bannerImageResponse == null) {
            return;
        }

        // The banner appears only for a true status with non-null data. Otherwise rl_banner keeps
        // its layout visibility.
        if (bannerImageResponse.getStatus().equals(true)) {

            if (bannerImageResponse.getData() != null) {
                rl_banner.setVisibility(View.VISIBLE);
                // The click listener captures this response, so taps open this response's link.
                rl_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bannerImageResponse.getData().getWeb_link() != null) {
                            String url = bannerImageResponse.getData().getWeb_link();
                            // Links without a scheme get an https prefix
                            if (!url.startsWith("https") && !url.startsWith("http")) {
                                url = "https://" + url;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(url));
                            startActivity(browserIntent);
                        }
                    }
                });


                // The image path is relative to BASE_URL, and ic_logo is shown if the load fails.
                Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage()).error(R.drawable.ic_logo).into(iv_banner);

            }
        }
    }



}
