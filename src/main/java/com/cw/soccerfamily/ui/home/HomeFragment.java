/*
 * Shows the user's finished matches ("Result") in a list and then loads a banner above it.
 * onCreateView inflates the layout and calls init, which wires the views and adapter and starts
 * the first list request; pull-to-refresh repeats that request. The list response goes to
 * handleRes(MatchListResponse), which fills TeamAdapter and chains the banner request, whose
 * response goes to the BannerImageResponse overload. Both requests send user_id and user_type from
 * SharedPreference. They share one ProgressLoader, shown before each call and dismissed in each
 * callback.
 */
package com.cw.soccerfamily.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cw.soccerfamily.R;
import com.cw.soccerfamily.adapter.TeamAdapter;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.matchesListRes.MatchListResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    Context context;
    private HomeViewModel homeViewModel;
    private RecyclerView rv_teams;
    private ArrayList<Team_Get_Set> team_get_setArrayList;
    private TeamAdapter teamAdapter;
    ProgressLoader progressLoader;
    SharedPreference sharedPreference;
    ImageView iv_banner;
    private RelativeLayout rl_banner;
    SwipeRefreshLayout pullToRefresh;

    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Clears any views the container still holds, so this fragment's root is not added beside
        // them.
        if (container != null) {
            container.removeAllViews();
        }
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        init(root);

        return root;
    }

    private void init(View root) {

        // The host activity; the callbacks below use it for their toasts.
        context = getActivity();
        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(getActivity());
        rv_teams = root.findViewById(R.id.rv_team);
        rl_banner = root.findViewById(R.id.rl_banner);
        iv_banner = root.findViewById(R.id.iv_banner);
        pullToRefresh = root.findViewById(R.id.pullToRefresh);
        rv_teams.setLayoutManager(new LinearLayoutManager(getContext()));
        teamAdapter = new TeamAdapter(getContext());
        // The adapter starts with no data and shows zero rows until handleRes calls setData.
        rv_teams.setAdapter(teamAdapter);

        // Issued only after the adapter is attached, because handleRes calls setData on it.
        matcheslistresult();

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                matcheslistresult();
                // The swipe spinner stops as soon as the request is queued; the ProgressLoader
                // shows the wait until the callback dismisses it.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    public void matcheslistresult()
    {
        Log.e("asdasd",sharedPreference.getString("user_id"));
        Log.e("asdasd",sharedPreference.getString("user_type"));
        progressLoader.show();
        // The literal "Result" selects the list kind; NextMatchFragment calls the same endpoint
        // with "Upcoming".
        ApiClient.getClient().create(ApiInterface.class)
                .matchlist(sharedPreference.getString("user_id"),"Result",sharedPreference.getString("user_type"))
                .enqueue(new Callback<MatchListResponse>() {
                    @Override
                    public void onResponse(Call<MatchListResponse> call, Response<MatchListResponse> response) {

                        // Retrofit gives a null body for a non-2xx reply, so an HTTP error reaches
                        // handleRes as null, which only dismisses the loader.
                        MatchListResponse response1 = response.body();
                        handleRes(response1);
                    }

                    @Override
                    public void onFailure(Call<MatchListResponse> call, Throwable t) {
                        // On a network or conversion failure the exception text is toasted, and no
                        // banner request follows.
                        progressLoader.dismiss();
                        Toast.makeText(context,t.toString(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The argument type picks between the two handleRes overloads. The banner request is chained
     * only after a non-null list, so a failed list request never loads a banner, and only while
     * the fragment is still shown, so no loader comes up over the screen the user went on to.
     */
    private void handleRes(MatchListResponse response) {

        // Dismissed before the null check so the loader closes even when the reply has no body.
        if (progressLoader != null)
            progressLoader.dismiss();

        if (response == null || !isAdded())
            return;

        teamAdapter.setData(response.getData());
        Toast.makeText(context, "result data", Toast.LENGTH_SHORT).show();
        bannerimages();

    }

    /**
     * Runs only from handleRes after a list arrives, so the loader shows a second time for this
     * request.
     */
    public void bannerimages()
    {
        progressLoader.show();
        ApiClient.getClient().create(ApiInterface.class)
                .bannerimages(sharedPreference.getString("user_id"),sharedPreference.getString("user_type"))
                .enqueue(new Callback<BannerImageResponse>() {
                    @Override
                    public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {

                        BannerImageResponse response1 = response.body();
                        handleRes(response1);
                    }

                    @Override
                    public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                        progressLoader.dismiss();
                        Toast.makeText(context,t.toString(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows the banner only when the reply carries data; otherwise rl_banner keeps whatever
     * visibility the layout gives it.
     */
    private void handleRes(final BannerImageResponse bannerImageResponse) {
        if (progressLoader != null)
            progressLoader.dismiss();

        if (bannerImageResponse == null)
            return;

        if(bannerImageResponse.getData()!=null) {
            rl_banner.setVisibility(View.VISIBLE);
            iv_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner without a web link does nothing when tapped.
                    if (bannerImageResponse.getData().getWeb_link()!= null) {
                        String url = bannerImageResponse.getData().getWeb_link();
                        // links without a scheme are opened over https
                        if (!url.startsWith("https") && !url.startsWith("http")){
                            url = "https://" + url;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            });

            // The image path is appended to ApiClient.BASE_URL; if loading fails, ic_logo is shown
            // instead.
            Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage()).error(R.drawable.ic_logo).into(iv_banner);
        }

    }
}
