/*
 * Shows one match's teams, logos, date and time, fetched by the match id stored in shared
 * preferences under key "0". SplashActivity writes that key from a "newmatch" or "result"
 * notification payload. onCreate binds the views and starts matchesdetail, whose Retrofit callback
 * passes the body to the match overload of handleRes. That handler fills the views and then calls
 * bannerimages, so the banner is requested only after a non-null match reply. The banner reply
 * goes to the second handleRes overload, which Java picks by argument type. Each request shows the
 * shared progressLoader, and its handler or onFailure dismisses it.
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
import com.cw.soccerfamily.model.matchdetailsnotification.MatchDetailNotificationResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.home.Team_Get_Set;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*Shows the details of the match whose id was stored from a notification, plus a banner */

public class NotificationNextMatchDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_team1, iv_team2, iv_banner;
    private RelativeLayout rl_banner;
    private TextView tv_team1, tv_date_time, tv_result, tv_city, tv_team2, tv_score, tv_final_result;
    Context context;
    Intent intent;
    ProgressLoader progressLoader;
    SharedPreference sharedPreference;

    Team_Get_Set team;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchplayer_details);

        Toolbar toolbar = findViewById(R.id.toolbar);

        context = this;
        progressLoader = new ProgressLoader(this);
        sharedPreference = SharedPreference.getInstance(context);
        context = this;

        iv_team1 = findViewById(R.id.iv_team1);
        iv_team2 = findViewById(R.id.iv_team2);
        tv_team1 = findViewById(R.id.tv_team1);
        tv_date_time = findViewById(R.id.tv_date_time);
        tv_result = findViewById(R.id.tv_result);
        tv_city = findViewById(R.id.tv_city);
        tv_team2 = findViewById(R.id.tv_team2);
        tv_score = findViewById(R.id.tv_score);
        tv_final_result = findViewById(R.id.tv_final_result);
        iv_banner = findViewById(R.id.iv_banner);
        rl_banner = findViewById(R.id.rl_banner);

        setSupportActionBar(toolbar);
        // Enables the toolbar's up arrow, which onSupportNavigateUp turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        matchesdetail();
        tv_city.setOnClickListener(this);

    }

    /**
     * Treats the up arrow as a back press, so the screen returns to whatever opened it rather than
     * to a fixed parent screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only tv_city is registered with this listener, so a tap on the venue label opens a fixed
        // map location with ACTION_VIEW and lets the system choose the app that handles it.
        if (view.getId() == R.id.tv_city) {
            Uri gmmIntentUri = Uri.parse("https://goo.gl/maps/ExamplePlace01");
            startActivity(new Intent(Intent.ACTION_VIEW, gmmIntentUri));
        }
    }

    /**
     * Reads the match id with getInt under key "0" and enqueues the call, so the reply arrives
     * later on Retrofit's main-thread callback; the loader shown here is dismissed in handleRes or
     * onFailure.
     */
    public void matchesdetail() {
        progressLoader.show();
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Call<MatchDetailNotificationResponse> call = api.notificationmatchdetail(sharedPreference.getInt(String.valueOf(0)));
        call.enqueue(new Callback<MatchDetailNotificationResponse>() {
            @Override
            public void onResponse(Call<MatchDetailNotificationResponse> call, Response<MatchDetailNotificationResponse> response) {
                // body() is null for a non-2xx reply or an empty body; handleRes then returns
                // early with the loader dismissed and the views left as laid out.
                MatchDetailNotificationResponse response1 = response.body();
                Log.e("TAG", "onResponse: " + response1);
                handleRes(response1);
            }

            @Override
            public void onFailure(Call<MatchDetailNotificationResponse> call, Throwable t) {
                // Network and conversion errors end here: the loader is dismissed, the throwable's
                // text is shown, and no banner is requested.
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleRes(MatchDetailNotificationResponse response) {
        progressLoader.dismiss();
        if (response == null) return;

        // getStatus is compared with equals(true), so it returns a Boolean object; when it is
        // false, the server message is toasted and the views keep their layout defaults.
        if(response.getStatus().equals(true)) {
            // Parses the server's yyyy-MM-dd date and prints it again as dd-MM-yyyy, only
            // reordering the three fields; if parsing fails, the trace is printed and
            // reformattedStr stays null.
            SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
            String reformattedStr = null;

            try {
                reformattedStr = myFormat.format(fromUser.parse(response.getData().getMatchDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Logo paths are appended to ApiClient.BASE_URL, and a failed load shows the soccer
            // placeholder instead.
            Picasso.get().load(ApiClient.BASE_URL + response.getData().getHomeLogo())
                    .error(R.drawable.ic_soccer_placeholder).into(iv_team1);
            Picasso.get().load(ApiClient.BASE_URL + response.getData().getVisitLogo())
                    .error(R.drawable.ic_soccer_placeholder).into(iv_team2);

            tv_team1.setText(response.getData().getHomeTeam());
            tv_team2.setText(response.getData().getVisitTeam());
            tv_date_time.setText(reformattedStr+"  "+response.getData().getMatchTime());
            tv_city.setText("ΓΗΠΕΔΟ");
             Toast.makeText(context, "upcoming data", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches, so a false status still requests the banner; only a null body
        // skips it.
        bannerimages();
    }

    public void bannerimages() {
        // Shows the loader again, because the match handler has just dismissed it; the request is
        // keyed by the stored user_id and user_type.
        progressLoader.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<BannerImageResponse> call = apiService.bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                BannerImageResponse response1 = response.body();
                handleRes(response1);
            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * rl_banner is made visible only here, so with a null body, a false status or null data the
     * banner area keeps its layout visibility.
     */
    private void handleRes(BannerImageResponse bannerImageResponse) {
        progressLoader.dismiss();
        if (bannerImageResponse == null) return;
        if (bannerImageResponse.getStatus().equals(true) && bannerImageResponse.getData() != null) {
            rl_banner.setVisibility(View.VISIBLE);
            rl_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The link is read on each tap rather than when the banner is shown, and a tap
                    // does nothing while web_link is null.
                    if (bannerImageResponse.getData().getWeb_link() != null) {

                        String url = bannerImageResponse.getData().getWeb_link();
                        if (!url.startsWith("https") && !url.startsWith("http")) {
                            url = "https://" + url;
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        startActivity(browserIntent);
                    }
                }
            });
            // The banner image path is appended to ApiClient.BASE_URL, and ic_logo is shown if the
            // load fails.
            Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage())
                    .error(R.drawable.ic_logo).into(iv_banner);
        }

    }

}
