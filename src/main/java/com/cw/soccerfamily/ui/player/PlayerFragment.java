/*
 * Runs the player screen. init wires a list whose adapter, in page type 0, reports download taps,
 * plus a pull-to-refresh that reloads. playerlist fetches the player records for the stored
 * user_mobile and user_type and refills the adapter; only after that reply does it request the
 * banner, so the two calls run in sequence. A download tap goes through ValidationPermsion, which
 * either starts PlayerstaticplagesActivity.DownloadFile at once or asks for storage permissions.
 * In the second case onRequestPermissionsResult starts it unless writing was refused. The file's
 * address travels through the static Myapplication.profile_identification_path, not through the
 * callback's arguments.
 */
package com.cw.soccerfamily.ui.player;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cw.soccerfamily.PlayerstaticplagesActivity;
import com.cw.soccerfamily.R;
import com.cw.soccerfamily.callbackinterface.FilterItemCallback;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationResponse;
import com.cw.soccerfamily.myapplication.Myapplication;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in user's player(s), looked up by the stored mobile number, with their documents for
 * download, then the banner.
 */
public class PlayerFragment extends Fragment {
    /**
     * Ties the storage-permission request to its answer in onRequestPermissionsResult. Answers
     * with any other code go to the superclass.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS_AGENT = 100;
    private Context context;
    private SharedPreference sharedPreference;
    private ProgressLoader progressLoader;
    private PlayersAdapter mPlayersAdapter;
    private SwipeRefreshLayout pullToRefresh;
    private ImageView iv_banner;
    private RelativeLayout rl_banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            // Removes any views still in the container, so only this fragment's layout shows
            // there.
            container.removeAllViews();
        }
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        context = getActivity();
        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(context);
        RecyclerView rv_players = view.findViewById(R.id.rv_players);
        rv_players.setLayoutManager(new LinearLayoutManager(context));
        mPlayersAdapter = new PlayersAdapter(context);
        mPlayersAdapter.screenPagetype(0);
        // In page type 0 only the download icons report; the adapter has already put the file's
        // address in Myapplication.profile_identification_path.
        mPlayersAdapter.addCallBack(new FilterItemCallback() {
            @Override
            public void ClickFilterItemCallback(int action, int position) {
                // action and position are not used; CheckEventStart reads the path to download
                // later.
                ValidationPermsion();
            }
        });
        rv_players.setAdapter(mPlayersAdapter);
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                playerlist();
                // The swipe spinner stops at once, because playerlist shows its own loader until
                // the reply arrives.
                pullToRefresh.setRefreshing(false);
            }
        });
        iv_banner = view.findViewById(R.id.iv_banner);
        rl_banner = view.findViewById(R.id.rl_banner);
        playerlist();
    }

    public void playerlist() {
        progressLoader.show();
        // An absent preference is read as an empty string and sent as such.
        Call<PlayerInformationResponse> call = ApiClient.getClient().create(ApiInterface.class).playerInformation(sharedPreference.getString("user_mobile"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<PlayerInformationResponse>() {
            @Override
            public void onResponse(Call<PlayerInformationResponse> call, Response<PlayerInformationResponse> response) {
                // Dismissed first, so the loader also goes away when the body is null, as it is on
                // an error status.
                progressLoader.dismiss();
                PlayerInformationResponse res = response.body();
                // An error status or empty body keeps the current rows and skips the banner.
                if (res == null) {
                    return;
                }
                // Clearing before setData makes each refresh replace the rows instead of appending
                // to them.
                mPlayersAdapter.clearAllData();
                mPlayersAdapter.setData(res.getData());
                // Not for a fragment already left: its loader would come up over the next screen.
                if (isAdded()) {
                    bannerimages();
                }
            }

            @Override
            public void onFailure(Call<PlayerInformationResponse> call, Throwable t) {
                progressLoader.dismiss();
                // On a network or conversion failure the exception text is shown, the old rows
                // stay, and no banner is requested.
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void bannerimages() {
        Call<BannerImageResponse> call = ApiClient.getClient().create(ApiInterface.class).bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                // The body is passed on even when it is null, as on an error status.
                PlayerstaticplagesActivity.handleResBanner(context, rl_banner, iv_banner, response.body());
            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Asks for the storage permissions still missing; the download starts once they are answered.
     */
    public void ValidationPermsion() {
        List<String> permissions = new ArrayList<>();
        // LOLLIPOP_MR1 is API 22, so only API 23 and later check at run time. On older versions
        // the list stays empty and the download starts at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
                // Only missing permissions are requested; for example, with read granted and write
                // not granted, only WRITE_EXTERNAL_STORAGE is asked for.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
        }
        if (permissions.isEmpty()) {
            CheckEventStart();
        } else {
            // The fragment's own requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE_ASK_PERMISSIONS_AGENT);
        }
    }

    private void CheckEventStart() {
        // Each call runs a new task for the address stored last, so a second tap before the first
        // download ends starts a second download.
        new PlayerstaticplagesActivity.DownloadFile(context, progressLoader).execute(Myapplication.profile_identification_path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE_ASK_PERMISSIONS_AGENT) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // When a write refusal is reported, the user is told and nothing is downloaded; otherwise
        // the download starts.
        if (PlayerstaticplagesActivity.storageWriteRefused(permissions, grantResults)) {
            Toast.makeText(context, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
            return;
        }
        CheckEventStart();
    }
}
