/*
 * Shows the current user's players in a selectable, searchable list, lets the coach message the
 * chosen ones, and shows a clickable banner. Loading is chained: newslist fetches the players, its
 * handleRes fills the adapter and then calls bannerimages, whose handleRes sets up the banner.
 * Both requests share one ProgressLoader, which is shown before each call and dismissed on every
 * outcome. The activity's add button sends the selected player ids to CoachMessagesubmitActivity.
 * A successful return from that screen clears the selection and reloads the list.
 */
package com.cw.soccerfamily.ui.playerparentmessages;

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

import static android.app.Activity.RESULT_OK;

public class PlayerparentMessageFragment extends Fragment  {

    /**
     * Taken from getActivity() in init; also used as the Toast context in the failure callbacks.
     */
    Context context;
    ProgressLoader progressLoader;
    SharedPreference sharedPreference;


    private RecyclerView rvAnucements;

    private PlayerparentMessageAdapter mCoachMessageAdapter;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Kept as a field so the dialog's own click listeners can dismiss it.
     */
    private AlertDialog alertDialog;
    private CheckBox check_all_player ;
    private EditText edit_for_search ;
    private RelativeLayout rl_banner ;
    ImageView iv_banner ;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Clears anything already in the container before this fragment's view is inflated into
        // it.
        if (container != null) {
            container.removeAllViews();
        }
        View root = inflater.inflate(R.layout.fragment_coach_message, container, false);
        init(root);
        return root;
    }

    private void init(final View view) {

        // Context, preferences and loader must be set here before newslist runs at the end of
        // init, because the request reads user_id and user_type from preferences.
        context = getActivity();
        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(getActivity());

        rvAnucements = view.findViewById(R.id.rv_annucements);
        check_all_player = view.findViewById(R.id.check_all_player);
        edit_for_search = view.findViewById(R.id.edit_for_search);
        rvAnucements.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter holds both the list data and the current selection; the listeners below all
        // act on this one instance.
        mCoachMessageAdapter = new PlayerparentMessageAdapter(getContext());
        rvAnucements.setAdapter(mCoachMessageAdapter);
        pullToRefresh = view.findViewById(R.id.pullToRefresh_and);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull-to-refresh spinner is stopped right away, because the ProgressLoader
                // shown by newslist already signals the reload.
                newslist();
                pullToRefresh.setRefreshing(false);
            }
        });
        iv_banner = view.findViewById(R.id.iv_banner);
        rl_banner = view.findViewById(R.id.rl_banner);

        ((MainActivity) getActivity()).add_mew_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String , PlayerInformationData> choisePlayerMap = mCoachMessageAdapter.getallPlayerInformationData();
                // With nothing selected, the click does nothing.
                if(choisePlayerMap.size()>0){
                    Iterator mapElement = choisePlayerMap.entrySet().iterator();
                    String perticularPlayerId="";
                    while (mapElement.hasNext()) {
                        Map.Entry me = (Map.Entry)mapElement.next();
                        String getKey = me.getKey().toString();
                        // Each key gets a leading comma. For keys "4" and "7" this builds ",4,7",
                        // and the substring below drops the first comma to give "4,7". The order
                        // follows HashMap iteration, not list order.
                        perticularPlayerId +=  ","+getKey ;
                    }
                    if(perticularPlayerId.length()>0) {
                        perticularPlayerId = perticularPlayerId.substring(1, perticularPlayerId.length());
                    }
                    Intent intent = new Intent(getActivity(), CoachMessagesubmitActivity.class );
                    intent.putExtra("playerIds" ,perticularPlayerId );
                    // Request code 1010 is the one onActivityResult checks before reloading.
                    startActivityForResult(intent,1010);
                }
            }
        });


        check_all_player.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Passes the box's new state to the adapter, so checking it selects every player
                // and unchecking clears the selection.
                mCoachMessageAdapter.CheckUncheck(b);

            }
        });

        edit_for_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable text) {
                // use the text
                mCoachMessageAdapter.getFilter().filter(text.toString());

            }

            public void onTextChanged(CharSequence s, int start,int before, int count){}

            public void beforeTextChanged(CharSequence s, int start,int count, int after){}
        });
        newslist();
    }

    public void newslist() {
        progressLoader.show();
        // Selections are cleared before the request, so ids from an earlier load cannot be sent
        // after the list changes.
        mCoachMessageAdapter.clearChooseData();
        ApiClient.getClient().create(ApiInterface.class).academyAdmincoachList(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"))
                .enqueue(new Callback<PlayerInformationResponse>() {
                    @Override
                    public void onResponse(Call<PlayerInformationResponse> call, Response<PlayerInformationResponse> response) {
                        PlayerInformationResponse playerResponse = response.body();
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

    private void handleRes(PlayerInformationResponse body) {
        progressLoader.dismiss();
        // The old rows are cleared first, so a response whose data is null leaves the list empty
        // rather than stale.
        mCoachMessageAdapter.clearAllData();
        if (body.getData() != null) {
            mCoachMessageAdapter.setData(body.getData());
        }
        // Not for a fragment already left: its loader would come up over the next screen.
        if (isAdded()) {
            bannerimages();
        }
    }

    public void bannerimages() {
        // Shown again because the player response's handleRes has already dismissed it.
        progressLoader.show();
        ApiClient.getClient().create(ApiInterface.class).bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"))
                .enqueue(new Callback<BannerImageResponse>() {
                    @Override
                    public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                        BannerImageResponse bannerResponse = response.body();
                        if (bannerResponse != null) {
                            handleRes(bannerResponse);
                        } else {
                            progressLoader.dismiss();
                        }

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
        // The banner is only set up when the status is true and data is present. Otherwise
        // rl_banner keeps whatever visibility it already had.
        if(bannerImageResponse.getStatus().equals(true)) {
            if (bannerImageResponse.getData() != null) {
                rl_banner.setVisibility(View.VISIBLE);
                rl_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerImageResponse.getData().getWeb_link() != null) {
                            String url = "";
                            url = bannerImageResponse.getData().getWeb_link();
                            if (!url.startsWith("https") && !url.startsWith("http")) {
                                url = "https://" + url;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        }
                    }
                });

                // The image path from the response is appended to ApiClient.BASE_URL. If loading
                // fails, ic_logo is shown in its place.
                Picasso.get()
                        .load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage())
                        .error(R.drawable.ic_logo)
                        .into(iv_banner);
            }
        }
    }

    public void showDialogForExit() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_other_popup, null);
        TextView textViewHeaderText = view.findViewById(R.id.headerText);
        TextView textViewTitleText = view.findViewById(R.id.titleText);

        // The header gets a fixed text and the title is blanked.
        textViewHeaderText.setText("Είστε σίγουροι για τη διαγραφή");

        textViewTitleText.setText("");

        LinearLayout layoutyesBtn = view.findViewById(R.id.layoutyes_btn);
        ImageView imagecrossdialog = view.findViewById(R.id.imagecrossdialog);

        alertBuilder.setView(view);
        alertBuilder.setCancelable(true);
        alertDialog = alertBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // The yes area and the cross both only dismiss the dialog.
        layoutyesBtn.setOnClickListener(new View.OnClickListener() {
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

        if(requestCode==1010 && resultCode==RESULT_OK){
            // Unchecking fires the checkbox listener, which clears the adapter's select-all state
            // before the list reloads.
            check_all_player.setChecked(false);
            newslist();
        }
    }
}
