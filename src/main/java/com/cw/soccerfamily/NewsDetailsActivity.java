/*
 * Shows one news item fetched by an id read from shared preferences, then a banner. onCreate binds
 * the views, init reads the id and newslist fetches the item. The detail overload of handleRes
 * fills the title, date, text and image, then starts bannerimages, whose response goes to the
 * banner overload of handleRes. The two requests run one after the other, and each shows the
 * shared loader and dismisses it on its own path.
 */
package com.cw.soccerfamily;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.newsRes.NewsData;
import com.cw.soccerfamily.model.notificationnewsDetailRes.NotificationNewsDetailRes;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailsActivity extends AppCompatActivity {

    NewsData newsData;
    private ImageView iv_detimg;
    private TextView tv_dettext, tv_title, tv_date;
    /**
     * Set in init from preferences and sent as the only argument of the detail request.
     */
    int newsid;

    SharedPreference sharedPreference;
    private ImageView iv_banner;
    Context context;
    ProgressLoader progressLoader;
    private ProgressBar pb_img;
    private RelativeLayout rl_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        context = this;
        progressLoader = new ProgressLoader(NewsDetailsActivity.this);

        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(context);

        iv_detimg = findViewById(R.id.iv_detimg);
        tv_dettext = findViewById(R.id.tv_dettext);
        tv_title = findViewById(R.id.tv_title);
        tv_date = findViewById(R.id.tv_date);
        pb_img = findViewById(R.id.pb_img);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        iv_banner = findViewById(R.id.iv_banner);
        rl_banner = findViewById(R.id.rl_banner);


        init();
    }

    private void init() {

        // The id is stored under the key String.valueOf(1), which is "1".
        newsid = sharedPreference.getInt(String.valueOf(1));
        newslist();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows the loader, which handleRes or onFailure dismisses; a failure shows the error and
     * skips the banner request.
     */
    public void newslist() {
        progressLoader.show();
        Call<NotificationNewsDetailRes> call = ApiClient.getClient().create(ApiInterface.class).notificationnewsdetail(newsid);
        call.enqueue(new Callback<NotificationNewsDetailRes>() {
            @Override
            public void onResponse(final Call<NotificationNewsDetailRes> call, final Response<NotificationNewsDetailRes> response) {
                NotificationNewsDetailRes newsDetailRes = response.body();
                handleRes(newsDetailRes);
            }

            @Override
            public void onFailure(Call<NotificationNewsDetailRes> call, final Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the first element of the returned data is displayed. With no body (an error status)
     * nothing changes and no banner is asked for.
     */
    private void handleRes(NotificationNewsDetailRes newsDetailRes) {
        progressLoader.dismiss();
        if (newsDetailRes == null) {
            return;
        }
        if (newsDetailRes.getData() != null && !newsDetailRes.getData().isEmpty()) {

            // Reorders a date such as year-month-day into day-month-year. If parsing fails, str
            // stays null and the date view shows nothing.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = null;
            String str = null;

            try {
                date = inputFormat.parse(newsDetailRes.getData().get(0).getAnnounceDate());
                str = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tv_title.setText(newsDetailRes.getData().get(0).getTitle());
            tv_date.setText(str);
            tv_dettext.setText(newsDetailRes.getData().get(0).getDescription());
            // The progress bar is hidden only when the image loads; on an error the placeholder
            // appears and the bar stays visible.
            Picasso.get()
                    .load(ApiClient.BASE_URL + newsDetailRes.getData().get(0).getImage())
                    .error(R.drawable.ic_soccer_placeholder)
                    .into(iv_detimg, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            pb_img.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }
        // The server message is shown even when the data list is empty, and the banner request
        // starts only after the detail response is handled.
        Toast.makeText(context, newsDetailRes.getMessage(), Toast.LENGTH_SHORT).show();
        bannerimages();
    }

    /**
     * Shows the loader a second time; a failure here only dismisses it, without any message.
     */
    public void bannerimages() {
        progressLoader.show();
        Call<BannerImageResponse> call = ApiClient.getClient().create(ApiInterface.class).bannerimages(
                sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                BannerImageResponse bannerImageResponse = response.body();
                handleRes(bannerImageResponse);

            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                progressLoader.dismiss();
            }
        });
    }

    private void handleRes(final BannerImageResponse bannerImageResponse) {
        progressLoader.dismiss();
        if (bannerImageResponse == null) {
            return;
        }
        if (bannerImageResponse.getStatus().equals(true)) {
            if (bannerImageResponse.getData() != null) {
                rl_banner.setVisibility(View.VISIBLE);
                rl_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bannerImageResponse.getData().getWeb_link() != null) {
                            String url = bannerImageResponse.getData().getWeb_link();
                            if (!url.startsWith("https") && !url.startsWith("http")) {
                                url = "https://" + url;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                });

                Picasso.get()
                        .load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage())
                        .error(R.drawable.ic_logo)
                        .into(iv_banner);
            }
        }
    }
}
