/*
 * Shows one upcoming match, read from the Serializable intent extra "nextmatchdetails", with team
 * logos, names, a reformatted date and a venue label that opens a map. onCreate fills every view
 * at once from that object and then calls bannerimages. bannerimages sends an asynchronous
 * Retrofit request with the user id and type stored in SharedPreference. Its response reaches
 * handleRes on the main thread, which reveals the banner container, loads its image and makes a
 * tap open the banner's web link. The match object stays in matchListData so the click handler can
 * read its coordinates later.
 */
package com.cw.soccerfamily;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.matchesListRes.MatchListData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.home.Team_Get_Set;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NextMatchDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    private ImageView iv_team1;
    private ImageView iv_team2;
    private TextView tv_team1;
    private TextView tv_date_time;
    private TextView tv_result;
    private TextView tv_city;
    private TextView tv_team2;
    private TextView tv_score;
    private TextView tv_final_result;
    /**
     * Set once in onCreate from the intent extra and read again by onClick for the venue
     * coordinates.
     */
    MatchListData matchListData;
    Team_Get_Set team;
    /**
     * lat and log are copied from matchListData on each venue tap, just before the map query is
     * built.
     */
    String lat;
    String log;
    SharedPreference sharedPreference;
    private ImageView iv_banner;
    private RelativeLayout rl_banner;
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchplayer_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        context = this;
        iv_team1 = findViewById(R.id.iv_team1);
        iv_team2 = findViewById(R.id.iv_team2);
        tv_team1=findViewById(R.id.tv_team1);
        tv_date_time=findViewById(R.id.tv_date_time);
        tv_result=findViewById(R.id.tv_result);
        tv_city=findViewById(R.id.tv_city);
        tv_team2=findViewById(R.id.tv_team2);
        tv_score=findViewById(R.id.tv_score);
        tv_final_result=findViewById(R.id.tv_final_result);
        setSupportActionBar(toolbar);
        // This call must follow setSupportActionBar, which is what makes getSupportActionBar
        // return the toolbar-backed bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The key must match the one the launching screen used, and the extra is cast to
        // MatchListData.
        matchListData= (MatchListData) getIntent().getSerializableExtra("nextmatchdetails");
        // The input pattern must match the server's date string. The output keeps the same three
        // parts but puts them in day-month-year order.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        sharedPreference = SharedPreference.getInstance(context);
        iv_banner = findViewById(R.id.iv_banner);
        rl_banner = findViewById(R.id.rl_banner);

        // Reformat the match date for display; stays null if it can't be parsed
        String value = null;
        try {
            value = output.format(input.parse(matchListData.getMatchDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Logo paths are relative to ApiClient.BASE_URL, and the soccer placeholder is shown if a
        // load fails.
        Picasso.get().load(ApiClient.BASE_URL+matchListData.getHomeLogo()).error(R.drawable.ic_soccer_placeholder).into(iv_team1);
        Picasso.get().load(ApiClient.BASE_URL+matchListData.getVisitLogo()).error(R.drawable.ic_soccer_placeholder).into(iv_team2);
        tv_team1.setText(matchListData.getHomeTeam());
        tv_team2.setText(matchListData.getVisitTeam());
        // The date and the time are joined by two spaces.
        tv_date_time.setText(value+"  "+matchListData.getMatchTime());
        tv_city.setText("ΓΗΠΕΔΟ");
        // Taps on the venue label are handled by onClick below.
        tv_city.setOnClickListener(this);

        // The banner request starts last, after rl_banner and iv_banner are bound, because its
        // callback writes to both.
        bannerimages();


    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves like Back, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only tv_city is registered with this listener, so it is the only case.
        switch (v.getId()){
            case R.id.tv_city:
                lat=matchListData.getLatitude();
                log=matchListData.getLongitude();
                Log.e("TAG", "onClick: "+matchListData.getLatitude()+","+matchListData.getLongitude() );
                // The coordinates form the query of a map search link, and ACTION_VIEW lets the
                // system pick the app that opens it.
                Uri qUri =Uri.parse("https://www.google.com/maps/search/?api=1&query="+lat+","+log);
                Intent intent = new Intent(Intent.ACTION_VIEW, qUri);
                context.startActivity(intent);
                break;

        }
    }



    public void bannerimages(){
        ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);
        // Both values are read from SharedPreference at the moment of the call.
        Call<BannerImageResponse> call=apiInterface.bannerimages(sharedPreference.getString("user_id"),sharedPreference.getString("user_type"));

        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                // Retrofit gives a null body for non-success HTTP codes, and handleRes treats that
                // as nothing to show.
                BannerImageResponse bannerImageResponse = response.body();
                handleRes(bannerImageResponse);
            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                // On a network failure the exception text is shown, and rl_banner is not made
                // visible.
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleRes(final BannerImageResponse bannerImageResponse) {

        if (bannerImageResponse == null) {
            return;
        }

        // The banner is revealed only when the status is true and the data is non-null.
        if (bannerImageResponse.getStatus().equals(true)) {

            if (bannerImageResponse.getData() != null) {
                rl_banner.setVisibility(View.VISIBLE);
                // The listener captures this response, so every tap uses this response's link.
                rl_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the link is null, a tap does nothing.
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
