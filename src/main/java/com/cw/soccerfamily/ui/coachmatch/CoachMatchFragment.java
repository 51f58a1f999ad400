/*
 * Shows the coach's played matches in a list and lets the coach add, edit and delete them. Loading
 * runs as a chain: matcheslistresult fetches the matches, its handleRes fills CoachMatchAdapter
 * and then calls bannerimages, and the banner's handleRes shows a clickable banner when the server
 * returns one. Edit and delete taps come back from the adapter through lCallback. Deleting asks
 * for confirmation, calls the delete endpoint and reloads on success. Adding and editing open
 * activities with request code 1010, so a RESULT_OK return reloads the list. The host must be
 * MainActivity, whose add_mew_items button this fragment shows and wires up.
 */
package com.cw.soccerfamily.ui.coachmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cw.soccerfamily.CoachMatchEditActivity;
import com.cw.soccerfamily.CoachMatchsubmitActivity;
import com.cw.soccerfamily.MainActivity;
import com.cw.soccerfamily.R;
import com.cw.soccerfamily.callbackinterface.FilterItemCallback;
import com.cw.soccerfamily.model.CommonRes.CommonRes;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.matchesListRes.MatchListData;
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

public class CoachMatchFragment extends Fragment {
    private CoachMatchAdapter mCoachMatchAdapter;
    private RecyclerView rv_nextmatch;
    Context context;
    ProgressLoader progressLoader;
    private RelativeLayout rl_banner;
    private ArrayList<Team_Get_Set> team_get_setArrayList;
    /**
     * Holds the most recent delete confirmation so its own buttons can dismiss it.
     */
    private AlertDialog alertDialog;
    SwipeRefreshLayout pullToRefresh;
    ImageView iv_banner;
    /**
     * Supplies the user_id and user_type sent with every request.
     */
    SharedPreference sharedPreference;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Empties the container before this layout is inflated, so only this fragment's view
        // remains in it once attached.
        if (container != null) {
            container.removeAllViews();
        }
        // Uses attachToRoot false because the fragment manager attaches the returned view itself.
        final View v = inflater.inflate(R.layout.fragment_next_match, container, false);
        init(v);
        return v;
    }

    private void init(View v) {
        this.context = getActivity();
        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(getActivity());
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        MainActivity instance = (MainActivity) getActivity();
        instance.add_mew_items.setVisibility(View.VISIBLE);
        rv_nextmatch = v.findViewById(R.id.rv_nextmatch);
        iv_banner = v.findViewById(R.id.iv_banner);
        rl_banner = v.findViewById(R.id.rl_banner);
        rv_nextmatch.setLayoutManager(new LinearLayoutManager(getContext()));
        mCoachMatchAdapter = new CoachMatchAdapter(getContext());
        rv_nextmatch.setAdapter(mCoachMatchAdapter);
        // The banner stays hidden until the banner handler finds one to show.
        rl_banner.setVisibility(View.GONE);
        pullToRefresh = v.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is turned off at once, and progressLoader shows progress for
                // the reload instead.
                matcheslistresult();
                pullToRefresh.setRefreshing(false);
            }
        });
        instance.add_mew_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), CoachMatchsubmitActivity.class);
                // Request code 1010 is shared with editing, so onActivityResult reloads after
                // either one returns RESULT_OK.
                startActivityForResult(intent, 1010);
            }
        });
        // Must be in place before any row's edit or delete icon can be tapped.
        mCoachMatchAdapter.addCallBack(lCallback);
        matcheslistresult();
    }

    // type 0 asks to delete the match, type 1 opens it for editing
    public FilterItemCallback lCallback = new FilterItemCallback() {
        @Override
        public void ClickFilterItemCallback(int type, int position) {
            // The position comes from the bind of the tapped row and is read against the adapter's
            // current list.
            MatchListData data = mCoachMatchAdapter.getMatchListData(position);
            if (type == 0) {
                showDialogForExit(data.getMatchId());
            } else if (type == 1) {

                Intent i = new Intent(getActivity(), CoachMatchEditActivity.class);
                Bundle args = new Bundle();
                // The edit screen receives the row as a Serializable under "objects", inside a
                // Bundle stored as the "extra" extra.
                args.putSerializable("objects", data);
                i.putExtra("extra", args);
                startActivityForResult(i, 1010);

            }
        }
    };

    public void deleteMatch(String MatchId) {
        // The loader covers the request and is dismissed in both callbacks.
        progressLoader.show();
        ApiClient.getClient().create(ApiInterface.class)
                .getdeletematches(sharedPreference.getString("user_id"), MatchId)
                .enqueue(new Callback<CommonRes>() {
                    @Override

                    public void onResponse(Call<CommonRes> call, Response<CommonRes> response) {

                        progressLoader.dismiss();
                        // The list reloads only when a body arrives with status true; an error
                        // status or a missing body leaves the list as it was, with no message.
                        if (response.body() != null && response.body().getStatus())
                            matcheslistresult();

                    }

                    @Override
                    public void onFailure(Call<CommonRes> call, Throwable t) {
                        progressLoader.dismiss();
                        // Shows the throwable's own text as the error message.
                        Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    public void matcheslistresult() {
        progressLoader.show();
        ApiClient.getClient().create(ApiInterface.class)
                .getallmatchesList(sharedPreference.getString("user_id"), "Result", sharedPreference.getString("user_type"))
                .enqueue(new Callback<MatchListResponse>() {
                    @Override
                    public void onResponse(Call<MatchListResponse> call, Response<MatchListResponse> response) {
                        // Retrofit gives a null body for non-success responses, and handleRes
                        // returns early on it.
                        MatchListResponse resposne = response.body();
                        handleRes(resposne);
                    }

                    @Override
                    public void onFailure(Call<MatchListResponse> call, Throwable t) {
                        // A failure only hides the loader; the current list stays and no message
                        // is shown.
                        progressLoader.dismiss();
                    }
                });
    }

    /**
     * Overloaded by argument type with the banner handler below; this one is chosen for
     * MatchListResponse.
     */
    private void handleRes(MatchListResponse response) {
        if (progressLoader != null) {
            progressLoader.dismiss();
        }
        if (response == null)
            return;
        // A null data list still leaves zero rows, because getItemCount checks for null.
        mCoachMatchAdapter.setData(response.getData());
        // Not for a fragment already left: its loader would come up over the next screen.
        if (isAdded()) {
            bannerimages();
        }
    }

    public void bannerimages() {

        // Shows the loader again for the second request in the chain.
        progressLoader.show();
        ApiClient.getClient().create(ApiInterface.class)
                .bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"))
                .enqueue(new Callback<BannerImageResponse>() {
                    @Override
                    public void onResponse(Call<BannerImageResponse> call, final Response<BannerImageResponse> response) {
                        BannerImageResponse bannerResponse = response.body();
                        // Resolves to the BannerImageResponse overload of handleRes.
                        handleRes(bannerResponse);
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
        if (bannerImageResponse == null)
            return;
        // The banner shows only when status is true and data is present; otherwise rl_banner keeps
        // the GONE set in init.
        if (bannerImageResponse.getStatus().equals(true))
            if (bannerImageResponse.getData() != null) {
                rl_banner.setVisibility(View.VISIBLE);
                rl_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is read on each tap from the response captured here; a null
                        // link makes the tap do nothing.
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
                // The image path is relative to BASE_URL, and a failed load falls back to the app
                // logo.
                Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage()).error(R.drawable.ic_logo).into(iv_banner);
            }
    }

    public void showDialogForExit(final String MatchId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the dialog supplies its own window.
        View vv = getLayoutInflater().inflate(R.layout.dialog_other_popup, null);
        TextView headerText = vv.findViewById(R.id.headerText);
        TextView titleText = vv.findViewById(R.id.titleText);
        headerText.setText("Είστε σίγουροι για τη διαγραφή;");
        // The second line is left empty, so only the header question shows.
        titleText.setText("");
        LinearLayout layoutyes_btn = vv.findViewById(R.id.layoutyes_btn);
        ImageView crossImage = vv.findViewById(R.id.imagecrossdialog);
        alert.setView(vv);
        alert.setCancelable(true);
        alertDialog = alert.create();
        // Called after create, when the window exists; the transparent background leaves only the
        // custom layout visible, without the default dialog backing.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        alertDialog.show();
        layoutyes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the delete request before the dialog closes; the result arrives later
                // through deleteMatch's callbacks.
                deleteMatch(MatchId);
                alertDialog.dismiss();
            }
        });
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request 1010, from either the add or the edit screen, triggers a
        // reload; a cancelled screen leaves the list alone.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1010)
                matcheslistresult();
        }
    }

}
