/*
 * Shows the players returned for the stored user id and user type, lets the coach search and tick
 * them, and passes the ticked ids to CoachMessagesubmitActivity. init wires the list, the search
 * box, the select-all box, pull-to-refresh and the host MainActivity's add button, then calls
 * newslist. newslist clears the selection and fetches the players. Its handler fills the adapter
 * and then requests the banner, whose handler shows the banner image and its link. A RESULT_OK
 * return from the message screen unticks select-all and reloads the list.
 */
package com.cw.soccerfamily.ui.coachmessages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cw.soccerfamily.CoachMessagesubmitActivity;
import com.cw.soccerfamily.MainActivity;
import com.cw.soccerfamily.R;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationData;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachMessageFragment extends Fragment {
    Context context;
    SharedPreference sharedPreference;
    private CoachMessageAdapter mCoachMessageAdapter;
    private RecyclerView rvAnucements;
    private CheckBox check_all_player;
    private EditText edit_for_search;
    ProgressLoader progressLoader;
    private SwipeRefreshLayout pullToRefresh;
    ImageView iv_banner;
    private RelativeLayout rl_banner;
    private AlertDialog alertDialog;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container != null) {
            container.removeAllViews();
        }
        View view = inflater.inflate(R.layout.fragment_coach_message, container, false);
        init(view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void init(View view) {
        // The host activity serves as context, and the network callbacks later use it for their
        // toasts.
        this.context = getActivity();
        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(getActivity());
        rvAnucements = view.findViewById(R.id.rv_annucements);
        check_all_player = view.findViewById(R.id.check_all_player);
        edit_for_search = view.findViewById(R.id.edit_for_search);

        rvAnucements.setLayoutManager(new LinearLayoutManager(getContext()));
        mCoachMessageAdapter = new CoachMessageAdapter(getContext());
        rvAnucements.setAdapter(mCoachMessageAdapter);
        pullToRefresh = view.findViewById(R.id.pullToRefresh_and);
        // The swipe spinner is stopped at once, and the progress loader shown by newslist marks
        // the request instead.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                newslist();
                pullToRefresh.setRefreshing(false);
            }
        });
        iv_banner = view.findViewById(R.id.iv_banner);
        rl_banner = view.findViewById(R.id.rl_banner);
        ((MainActivity) getActivity()).add_mew_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, PlayerInformationData> allPlayerInformationData = mCoachMessageAdapter.getallPlayerInformationData();
                if (allPlayerInformationData.size() > 0) {
                    // Each id is appended with a leading comma and the first character is then cut
                    // off, so ids 3 and 7 give ",3,7" and then "3,7". The order follows the
                    // HashMap's iteration, not the list order.
                    String playerIds = "";
                    for (Map.Entry<String, PlayerInformationData> entry : allPlayerInformationData.entrySet()) {
                        playerIds += "," + entry.getKey();
                    }
                    if (playerIds.length() > 0) {
                        playerIds = playerIds.substring(1, playerIds.length());
                    }
                    Intent intent = new Intent(getActivity(), CoachMessagesubmitActivity.class);
                    intent.putExtra("playerIds", playerIds);
                    // Request code 1010 is matched in onActivityResult, so the list reloads when
                    // that screen returns RESULT_OK.
                    startActivityForResult(intent, 1010);
                }
            }
        });
        // Fires only when the box state actually changes. A tick selects the rows visible at that
        // moment, and an untick clears the whole selection.
        check_all_player.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mCoachMessageAdapter.CheckUncheck(b);
            }
        });

        edit_for_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters again. The adapter's filter searches off the UI thread and
                // publishes the matches on it.
                mCoachMessageAdapter.getFilter().filter(s.toString());

            }
        });

        newslist();
    }

    public void newslist() {
        progressLoader.show();
        // The selection is cleared before the request, so earlier ticks cannot refer to players
        // missing from the reloaded list.
        mCoachMessageAdapter.clearChooseData();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<PlayerInformationResponse> call = apiInterface.academyPlayerList(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<PlayerInformationResponse>() {
            @Override
            public void onResponse(Call<PlayerInformationResponse> call, Response<PlayerInformationResponse> response) {
                // Retrofit gives a null body for non-2xx responses, and handleRes treats that as
                // nothing to show.
                PlayerInformationResponse bean = response.body();
                handleRes(bean);
            }

            @Override
            public void onFailure(Call<PlayerInformationResponse> call, Throwable t) {
                // On failure the loader is dismissed as well, and the throwable's text is shown.
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleRes(PlayerInformationResponse bean) {
        // The loader is dismissed before the null check, so it never stays up when the body is
        // empty. The list is replaced first and the banner call follows, so the two requests run
        // one after the other and the loader appears twice.
        progressLoader.dismiss();
        if (bean == null) {
            return;
        }
        mCoachMessageAdapter.clearAllData();
        mCoachMessageAdapter.setData(bean.getData());
        // Not for a fragment already left: its loader would come up over the next screen.
        if (isAdded()) {
            bannerimages();
        }
    }

    public void bannerimages() {
        // Shows the loader again for this request. Only the banner handleRes or onFailure
        // dismisses it.
        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BannerImageResponse> call = apiInterface.bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                BannerImageResponse bean = response.body();
                handleRes(bean);
            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();

            }
        });
    }


    private void handleRes(BannerImageResponse bannerImageResponse) {
        progressLoader.dismiss();
        // The banner is shown only when status is true and data is present. Otherwise rl_banner
        // keeps whatever visibility the layout gives it.
        if (bannerImageResponse != null && bannerImageResponse.getStatus().equals(true)) {
            if (bannerImageResponse.getData() != null) {
                rl_banner.setVisibility(View.VISIBLE);
                rl_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerImageResponse.getData().getWeb_link() != null) {
                            String url = bannerImageResponse.getData().getWeb_link();
                            if (!url.startsWith("https") && !url.startsWith("http")) {
                                url = "https://" + url;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        }
                    }
                });
                // The image path is relative to the API base URL, and if loading fails the app
                // logo is shown in its place.
                Picasso.get()
                        .load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage())
                        .error(R.drawable.ic_logo)
                        .into(iv_banner);
            }
        }

    }


    public void showDialogForExit() {

        // Builds a dialog from dialog_other_popup with a fixed header and an empty body. The yes
        // area and the cross both only dismiss it. The transparent window background lets the
        // custom layout's own shape show.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater infl = getLayoutInflater();
        final View dialogView = infl.inflate(R.layout.dialog_other_popup, null);
        TextView tv_alert_header = dialogView.findViewById(R.id.headerText);
        TextView tv_alert_body = dialogView.findViewById(R.id.titleText);
        tv_alert_header.setText("Είστε σίγουροι για τη διαγραφή");
        tv_alert_body.setText("");
        LinearLayout linearbtn = dialogView.findViewById(R.id.layoutyes_btn);
        ImageView imagecrossdialog = dialogView.findViewById(R.id.imagecrossdialog);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        linearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        imagecrossdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the message screen started with 1010 when it returns OK. Unticking
        // select-all clears the selection if the box was ticked, and newslist reloads the players.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            check_all_player.setChecked(false);
            newslist();
        }
    }
}
