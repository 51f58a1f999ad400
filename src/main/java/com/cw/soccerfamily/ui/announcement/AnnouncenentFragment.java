/*
 * Loads the announcement list and then a banner for the stored user, and shows both in one screen.
 * init wires a RecyclerView to an AnnouncementAdapter and starts newslist. When newslist gets a
 * response, its handleRes hands the list to the adapter and then calls bannerimages, but only
 * while the fragment is still added. So the two requests run one after the other. Each request
 * shows the shared ProgressLoader before it is sent, and dismisses it on response or failure.
 * Pull-to-refresh runs the same chain again.
 */
package com.cw.soccerfamily.ui.announcement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cw.soccerfamily.R;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.newsRes.NewsResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnnouncenentFragment extends Fragment {

    private RecyclerView rvAnucements;
    private AnnouncementAdapter announcementAdapter;
    Context context;
     /**
      * Image view that receives the banner picture loaded in the banner handleRes.
      */
     ImageView iv_banner;
    /**
     * One loader serves both requests. Because they run in sequence, each show is matched by the
     * dismiss in the same request's callbacks.
     */
    ProgressLoader progressLoader;
    SharedPreference sharedPreference;
    private SwipeRefreshLayout pullToRefresh;
    private RelativeLayout rl_banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes any views already in the container before inflating, so this layout is not
        // stacked over earlier content.
        if (container != null) {
            container.removeAllViews();
        }
        View view =inflater.inflate(R.layout.fragment_announcenent, container, false);
        init(view);
        return view;
    }

    private void init(View view){

        // The hosting activity serves as context for toasts, the preference store and the loader.
        context=getActivity();
        sharedPreference=SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(getActivity());
        rvAnucements=view.findViewById(R.id.rv_annucements);
        rvAnucements.setLayoutManager(new LinearLayoutManager(getContext()));
        announcementAdapter=new AnnouncementAdapter(getContext());
        rvAnucements.setAdapter(announcementAdapter);



        pullToRefresh = view.findViewById(R.id.pullToRefresh_and);
        // Pull-to-refresh reloads the list, and with it the banner.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                newslist();
                // The swipe spinner stops as soon as the request is queued, not when it finishes;
                // the ProgressLoader shows the wait instead.
                pullToRefresh.setRefreshing(false);
            }
        });

        iv_banner = view.findViewById(R.id.iv_banner);
        rl_banner = view.findViewById(R.id.rl_banner);

        // First load as soon as the view is set up.
        newslist();

    }

    /**
     * Sends the stored "user_id" and "user_type" and queues the call, so it runs off the main
     * thread. Retrofit delivers the callbacks on the main thread on Android, where the views can
     * be touched.
     */
    public void newslist() {
        progressLoader.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<NewsResponse> call = apiInterface.newslist(
                sharedPreference.getString("user_id"),sharedPreference.getString("user_type"));

        call.enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {

                // Retrofit gives a null body for a non-2xx response; handleRes treats that as
                // nothing to show.
                final NewsResponse newsResponse = response.body();
                handleRes(newsResponse);
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                progressLoader.dismiss();
                // A network or parse failure shows the throwable's text as a toast and leaves the
                // list as it was.
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The loader is dismissed before the null check, so an empty reply still hides it.
     * clearAllData empties the old list object, then setData replaces it with the new one from the
     * response.
     */
    private void handleRes(NewsResponse newsResponse){

        progressLoader.dismiss();
        if (newsResponse == null) {
            return;
        }
        announcementAdapter.clearAllData();
        announcementAdapter.setData(newsResponse.getData());
        // Shows the server's message on every non-null reply, including a reply with an empty
        // list.
        Toast.makeText(context, newsResponse.getMessage(), Toast.LENGTH_SHORT).show();

        // Not for a fragment already left: its loader would come up over the next screen.
        if (isAdded()) {
            bannerimages();
        }

    }

    /**
     * Second request of the chain, with the same user id and type as newslist.
     */
    public void bannerimages() {
        progressLoader.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BannerImageResponse> call = apiInterface.bannerimages(
                sharedPreference.getString("user_id"),sharedPreference.getString("user_type"));

        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {

                final BannerImageResponse bannerImageResponse = response.body();
                handleRes(bannerImageResponse);
            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleRes(BannerImageResponse bannerImageResponse){

        progressLoader.dismiss();
        // The banner is shown only when a body exists, its status equals true and it carries data.
        // Otherwise rl_banner keeps the visibility set in the layout and gets no click listener.
        if (bannerImageResponse != null && bannerImageResponse.getStatus().equals(true) && bannerImageResponse.getData() != null) {
            rl_banner.setVisibility(View.VISIBLE);
            // The tap handler reads the link from the captured response when tapped. A null link
            // makes the tap do nothing.
            rl_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerImageResponse.getData().getWeb_link() != null) {
                        String url = bannerImageResponse.getData().getWeb_link();
                        if (!url.startsWith("https") && !url.startsWith("http")){
                            url = "https://" + url;
                        }
                        // ACTION_VIEW with the parsed address lets the system pick an app to open
                        // the link.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                }
            });
            // The banner picture is BASE_URL plus the image path; the logo drawable is shown if
            // the load fails.
            Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage()).error(R.drawable.ic_logo).into(iv_banner);
        }
    }
}
