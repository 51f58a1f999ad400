/*
 * Loads the signed-in user's message list and then a banner image from the server, and shows both
 * on screen. Each time the view is created, init sets up the RecyclerView with
 * PlayerNotificationtAdapter and pull-to-refresh, then calls Messagelist. Its response goes to the
 * MessageResponse overload of handleRes, which fills the adapter and, if the fragment is still
 * added, starts bannerimages. The banner response goes to the BannerImageResponse overload, which
 * shows the banner and makes a tap on it open its web link. Both requests send the user_id and
 * user_type stored in SharedPreference, and they share one ProgressLoader that is shown before
 * each call and dismissed when its result or failure arrives.
 */
package com.cw.soccerfamily.ui.playernotification;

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
import com.cw.soccerfamily.model.messages.MessageResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayerNotificationFragment extends Fragment {
    private Context context;
    SwipeRefreshLayout pullToRefresh;
    private SharedPreference sharedPreference;
    private ProgressLoader progressLoader;
    private PlayerNotificationtAdapter mPlayerNotificationtAdapter;
    private RecyclerView rv_playernotificaton;
    private ImageView iv_banner;
    private RelativeLayout rl_banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears any views the container already holds, so this fragment's layout is the only one
        // in it. The inflate call still passes false, because the fragment manager attaches the
        // returned view itself.
        if (container != null) {
            container.removeAllViews();
        }
        View view = inflater.inflate(R.layout.fragment_player_notification, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        // The host activity is kept as the context for the toasts shown later from the network
        // callbacks.
        context = getActivity();
        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(getActivity());
        rv_playernotificaton = view.findViewById(R.id.rv_playernotificaton);
        rv_playernotificaton.setLayoutManager(new LinearLayoutManager(getContext()));
        mPlayerNotificationtAdapter = new PlayerNotificationtAdapter(getContext());
        rv_playernotificaton.setAdapter(mPlayerNotificationtAdapter);
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        // The refresh spinner is stopped as soon as the request is queued, so during the reload
        // only the ProgressLoader shows that work is going on.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Messagelist();
                pullToRefresh.setRefreshing(false);
            }
        });
        iv_banner = view.findViewById(R.id.iv_banner);
        rl_banner = view.findViewById(R.id.rl_banner);
        // The first load happens here, so the list is fetched again every time the view is
        // recreated.
        Messagelist();
    }


    public void Messagelist() {
        progressLoader.show();
        // The call is queued asynchronously, and Retrofit on Android runs the callbacks on the
        // main thread, so they can touch views directly.
        Call<MessageResponse> call = ApiClient.getClient().create(ApiInterface.class).MessageList(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // body() is null for a non-2xx response. handleRes then only dismisses the loader,
                // and the list keeps its current rows.
                MessageResponse res = response.body();
                handleRes(res);
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Java picks this overload by the static type MessageResponse, so message and banner results
     * each reach their own handler even though both handlers share one name.
     */
    private void handleRes(MessageResponse res) {
        if (progressLoader!=null){
            progressLoader.dismiss();
        }
        if (res==null){
            return;
        }
        // The adapter keeps the list it is given and redraws every row.
        mPlayerNotificationtAdapter.setData(res.getData());
        Toast.makeText(context,res.getMessage(),Toast.LENGTH_SHORT).show();
        // The banner request runs after the messages, so the loader is shown again for it.
        // Not for a fragment already left: its loader would come up over the next screen.
        if (isAdded()) {
            bannerimages();
        }
    }

    //Banner images
    public void bannerimages() {
        progressLoader.show();
        Call<BannerImageResponse> call = ApiClient.getClient().create(ApiInterface.class).bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                BannerImageResponse res = response.body();
                handleRes(res);
            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                progressLoader.dismiss();
            }
        });
    }

    /**
     * Reached only from the banner callback. The banner area is changed only when the status is
     * true and data is present; otherwise rl_banner keeps the visibility set in the layout.
     */
    private void handleRes(BannerImageResponse res) {
        if (progressLoader!=null){
            progressLoader.dismiss();
        }
        if (res==null){
            return;
        }

        if (res.getStatus().equals(true) && res.getData()!=null){
            rl_banner.setVisibility(View.VISIBLE);
            rl_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener holds on to res, so each tap reads the link from the last
                    // banner response, and a null link makes the tap do nothing.
                    if (res.getData().getWeb_link()!=null){
                        String url = res.getData().getWeb_link();
                        if (!url.startsWith("https") && !url.startsWith("http")){
                            url = "https://" + url;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            });
            // The image path is relative to ApiClient.BASE_URL. If loading fails, the app logo is
            // shown in its place.
            Picasso.get().load(ApiClient.BASE_URL+res.getData().getImage()).error(R.drawable.ic_logo).into(iv_banner);
        }
    }
}
