/*
 * Admin screen that lists players with a search box and checkboxes, and sends the selected ids to
 * CoachMessagesubmitActivity from the host activity's toolbar button. init wires the views,
 * creates the adapter and calls newslist. newslist fetches the players with Retrofit, and on a
 * non-null reply handleRes fills the adapter and then chains bannerimages. bannerimages fetches a
 * banner that, when tapped, opens a web link. The progress loader is shown before each request and
 * dismissed in that request's callbacks. Coming back with RESULT_OK under request code 1010
 * unticks select-all and reloads the list.
 */
package com.cw.soccerfamily.ui.payerinadmininfomration;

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
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayeradmininformationFragment extends Fragment {
    Context context;
    private RecyclerView rvAnucements;
    private PlayeradmininformationAdapter mCoachMessageAdapter;
    SharedPreference sharedPreference;
    private RelativeLayout rl_banner;
    ImageView iv_banner;
    private SwipeRefreshLayout pullToRefresh;
    ProgressLoader progressLoader;
    private CheckBox check_all_player;
    private EditText edit_for_search;
    private AlertDialog alertDialog;
    private RelativeLayout layout_for_checkbox;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            container.removeAllViews();
        }
        View root = inflater.inflate(R.layout.fragment_coach_message, container, false);
        init(root);
        return root;
    }

    private void init(View root) {

        // The host activity serves as context for the loader, the toasts and the preferences
        // singleton.
        context = getActivity();
        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(getActivity());

        rvAnucements = root.findViewById(R.id.rv_annucements);
        check_all_player = root.findViewById(R.id.check_all_player);
        edit_for_search = root.findViewById(R.id.edit_for_search);
        layout_for_checkbox=root.findViewById(R.id.layout_for_checkbox);

        // The select-all row is hidden on this screen, although its checkbox still has a listener
        // below.
        layout_for_checkbox.setVisibility(View.GONE);


        rvAnucements.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must exist before newslist runs at the end of init, because newslist calls
        // clearChooseData on it.
        mCoachMessageAdapter = new PlayeradmininformationAdapter(getContext());
        rvAnucements.setAdapter(mCoachMessageAdapter);

        pullToRefresh = root.findViewById(R.id.pullToRefresh_and);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                newslist();
                // Turned off at once: the progress loader shows the request's progress, so the
                // swipe spinner does not wait for the reply.
                pullToRefresh.setRefreshing(false);


            }
        });


        iv_banner = root.findViewById(R.id.iv_banner);
        rl_banner = root.findViewById(R.id.rl_banner);

        // The cast requires the host to be MainActivity, otherwise it throws ClassCastException;
        // the shared toolbar button is set invisible here but still gets this screen's click
        // handler.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.add_mew_items.setVisibility(View.INVISIBLE);
        mainActivity.add_mew_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the adapter's live selection, so players ticked before a search filtered
                // them out are still included.
                HashMap<String, PlayerInformationData> selected_player = mCoachMessageAdapter.getallPlayerInformationData();
                if (selected_player.size() > 0) {

                    // Each id is prefixed with a comma, then the first character is cut off: keys
                    // "7" and "12" give ",7,12", which becomes "7,12". HashMap iteration order is
                    // unspecified, so the id order can vary between runs.
                    Iterator<Map.Entry<String, PlayerInformationData>> itr = selected_player.entrySet().iterator();
                    String IDs = "";
                    while (itr.hasNext()) {
                        Map.Entry<String, PlayerInformationData> entry = itr.next();
                        IDs = IDs + "," + entry.getKey();
                    }
                    if (IDs.length() > 0) {
                        IDs = IDs.substring(1, IDs.length());
                    }
                    Intent intent = new Intent(getActivity(), CoachMessagesubmitActivity.class);
                    intent.putExtra("playerIds", IDs);
                    // 1010 is the request code that onActivityResult checks before reloading.
                    startActivityForResult(intent, 1010);

                }

            }
        });

        // Forwards the box's state to the adapter; CheckUncheck(true) selects only the rows
        // currently visible through the filter.
        check_all_player.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCoachMessageAdapter.CheckUncheck(isChecked);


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
                // Filters on every edit; clearing the box restores the full list through the
                // filter's empty-query branch.
                mCoachMessageAdapter.getFilter().filter(s.toString());
            }
        });

        newslist();
    }


    /**
     * The selection is dropped before the reload, so ids of players missing from the new list
     * cannot be sent.
     */
    public void newslist() {
        progressLoader.show();
        mCoachMessageAdapter.clearChooseData();


        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<PlayerInformationResponse> call;


        // The account's user_id and user_type come from the shared preferences and identify whose
        // players to list.
        call = apiInterface.academyadminPlayerList(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));

        call.enqueue(new Callback<PlayerInformationResponse>() {
            @Override
            public void onResponse(Call<PlayerInformationResponse> call, Response<PlayerInformationResponse> response) {

                PlayerInformationResponse playerResponse = response.body();

                // Retrofit gives a null body for an unsuccessful HTTP status, so that case only
                // dismisses the loader and leaves the current rows in place.
                if (playerResponse != null) {

                    handleRes(playerResponse);

                } else {
                    progressLoader.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PlayerInformationResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();

            }
        });


    }

    /**
     * Dismisses the loader first because bannerimages shows it again for the second request.
     */
    private void handleRes(PlayerInformationResponse playerResponse) {
        progressLoader.dismiss();

        // The rows are cleared before the new list is set, so a reply with null data leaves the
        // list empty rather than stale.
        mCoachMessageAdapter.clearAllData();

        if (playerResponse.getData() != null) {

            mCoachMessageAdapter.setData(playerResponse.getData());


        }

        // Not for a fragment already left: its loader would come up over the next screen.
        if (isAdded()) {
            bannerimages();
        }

    }

    /**
     * Second request in the chain; its own callbacks dismiss the loader it shows.
     */
    public void bannerimages() {

        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BannerImageResponse> call;

        call = apiInterface.bannerimages(sharedPreference.getString("user_id"),
                sharedPreference.getString("user_type"));

        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {


                BannerImageResponse bannerResponse = response.body();

                // This calls the BannerImageResponse overload, chosen by the argument's type; a
                // null body is passed through and checked there.
                handleRes(bannerResponse);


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


        // The banner is shown only when the status is true and data is present; otherwise
        // rl_banner keeps the visibility set by the layout.
        if (bannerImageResponse != null && bannerImageResponse.getStatus().equals(true)) {
            if (bannerImageResponse.getData() != null) {


                rl_banner.setVisibility(View.VISIBLE);
                rl_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The link is read again at click time from the captured response.
                        if (bannerImageResponse.getData().getWeb_link() != null) {
                            String url = bannerImageResponse.getData().getWeb_link();
                            String nurl = "";

                            if (!url.startsWith("https") && !url.startsWith("http")) {
                                nurl = "https://" + url;

                            } else {
                                nurl = url;
                            }


                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(nurl));
                            startActivity(i);

                        }

                    }
                });

                // The image path from the server is appended to ApiClient.BASE_URL, and ic_logo is
                // shown if loading fails.
                Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage()).error(R.drawable.ic_logo).into(iv_banner);

            }
        }
    }


    /**
     * Builds a custom-layout dialog whose yes button and cross icon both only dismiss it; the
     * dialog is kept in alertDialog so both handlers can close it.
     */
    public void showDialogForExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_other_popup, null);

        TextView headerText = dialogView.findViewById(R.id.headerText);
        TextView titleText = dialogView.findViewById(R.id.titleText);

        headerText.setText("Είστε σίγουροι για τη διαγραφή");
        titleText.setText("");


        LinearLayout layoutyes_btn = dialogView.findViewById(R.id.layoutyes_btn);


        ImageView imagecrossdialog = dialogView.findViewById(R.id.imagecrossdialog);


        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        // The window background is made transparent so only the custom layout's own background
        // shows; this is done after create, when the window exists.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();


        layoutyes_btn.setOnClickListener(new View.OnClickListener() {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are checked, so a cancelled message screen or another request leaves the list
        // and its selection alone.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            // Unticking first fires the box's listener if it was ticked, which clears the adapter
            // selection before newslist reloads.
            check_all_player.setChecked(false);
            newslist();
        }
    }


}
