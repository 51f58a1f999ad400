/*
 * Shows the user's upcoming matches ("Upcoming") in a list and then loads a banner above it,
 * following the same request chain as HomeFragment. init starts the list request, wires the views
 * and NextMatchAdapter, and hides the banner. handleRes(MatchListResponse) fills the adapter and,
 * while the fragment is added, chains bannerimages, whose reply goes to the BannerImageResponse
 * overload. Both requests use user_id and user_type from SharedPreference and share one
 * ProgressLoader, shown before each call and dismissed in each callback.
 */
package com.cw.soccerfamily.ui.matches;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cw.soccerfamily.R;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.matchesListRes.MatchListResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.home.Team_Get_Set;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NextMatchFragment extends Fragment {

    Context context;
    private RecyclerView rv_nextmatch;
    private ArrayList<Team_Get_Set> team_get_setArrayList;
    private NextMatchAdapter nextMatchAdapter;
    ProgressLoader progressLoader;
    SharedPreference sharedPreference;
    ImageView iv_banner;
    private RelativeLayout rl_banner;
    SwipeRefreshLayout pullToRefresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Clears any views the container still holds, so this fragment's root is not added beside
        // them.
        if (container != null) {
            container.removeAllViews();
        }
        View root = inflater.inflate(R.layout.fragment_next_match, container, false);

        init(root);

        return root;

    }

    private void init(View root) {

        context = getActivity();
        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(getActivity());

        // Called before the adapter exists. This works because Retrofit runs the callback on the
        // main thread, which is still busy in init, so setData sees the adapter.
        matcheslistupcoming();

        rv_nextmatch=root.findViewById(R.id.rv_nextmatch);
        iv_banner = root.findViewById(R.id.iv_banner);
        rl_banner = root.findViewById(R.id.rl_banner);
        rv_nextmatch.setLayoutManager(new LinearLayoutManager(getContext()));
        nextMatchAdapter = new NextMatchAdapter(getContext());
        rv_nextmatch.setAdapter(nextMatchAdapter);

        // Hidden until a banner reply with status true and data makes it visible.
        rl_banner.setVisibility(View.GONE);

        pullToRefresh = root.findViewById(R.id.pullToRefresh);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                matcheslistupcoming();
                // The swipe spinner stops as soon as the request is queued; the ProgressLoader
                // shows the wait instead.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    public void matcheslistupcoming()
    {
        progressLoader.show();
        Log.e("USER_ID","are" + sharedPreference.getString("user_id"));
        Log.e("USER_TYPE","are" +sharedPreference.getString("user_type"));
        // Same endpoint as HomeFragment, but "Upcoming" selects matches not yet played.
        ApiClient.getClient().create(ApiInterface.class)
                .matchlist(sharedPreference.getString("user_id"),"Upcoming",sharedPreference.getString("user_type"))
                .enqueue(new Callback<MatchListResponse>() {
                    @Override
                    public void onResponse(Call<MatchListResponse> call, Response<MatchListResponse> response) {

                        // A non-2xx reply gives a null body, which handleRes treats as nothing to
                        // show.
                        MatchListResponse response1 = response.body();
                        handleRes(response1);
                    }

                    @Override
                    public void onFailure(Call<MatchListResponse> call, Throwable t) {
                    // On failure the exception text is toasted, and no banner request follows.
                    progressLoader.dismiss();
                        Toast.makeText(context,t.toString(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void handleRes(MatchListResponse response) {

        // Dismissed before the null check so the loader also closes on an empty reply.
        if (progressLoader != null)
            progressLoader.dismiss();

        if (response == null)
            return;

        // Replaces the whole list. A null data list shows zero rows.
        nextMatchAdapter.setData(response.getData());
        Toast.makeText(context, "upcoming data", Toast.LENGTH_SHORT).show();
        // Not for a fragment already left: its loader would come up over the next screen.
        if (isAdded()) {
            bannerimages();
        }

    }

    public void bannerimages()
    {
        // The loader comes up again for this second request.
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

    private void handleRes(final BannerImageResponse bannerImageResponse) {
        // Closes the loader from bannerimages before any check, so it closes on every reply.
        if (progressLoader != null)
            progressLoader.dismiss();

        if (bannerImageResponse == null)
            return;

        // Only status true together with data shows the banner. Any other reply leaves it GONE as
        // init set it.
        if(bannerImageResponse.getStatus().equals(true)) {
            if (bannerImageResponse.getData() != null) {
                rl_banner.setVisibility(View.VISIBLE);
                // The whole banner area takes the tap, not only the image.
                rl_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A banner without a web link does nothing when tapped.
                        if (bannerImageResponse.getData().getWeb_link() != null) {
                            String url = bannerImageResponse.getData().getWeb_link();
                            // links without a scheme are opened over https
                            if (!url.startsWith("https") && !url.startsWith("http")) {
                                url = "https://" + url;
                            }
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    }
                });

                // The image path is appended to ApiClient.BASE_URL, and ic_logo is shown if
                // loading fails.
                Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage()).error(R.drawable.ic_logo).into(iv_banner);

            }
        }

    }
}
