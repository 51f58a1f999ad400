/*
 * The coach's announcement screen. It loads the news list and then a banner in sequence, and also
 * lets the coach add, edit and delete items. init points MainActivity's add button at
 * CoachAnnounchmentsubmitActivity and registers lCallback on the adapter. lCallback turns a delete
 * tap into a confirm dialog and then deleteMatch, and an edit tap into the submit screen carrying
 * the item. Add and edit both start that screen with request code 1010. onActivityResult reloads
 * the list when the screen returns RESULT_OK for that code. The host must be a MainActivity,
 * because init casts to it.
 */
package com.cw.soccerfamily.ui.coachannouncement;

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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cw.soccerfamily.CoachAnnounchmentsubmitActivity;
import com.cw.soccerfamily.MainActivity;
import com.cw.soccerfamily.R;
import com.cw.soccerfamily.callbackinterface.FilterItemCallback;
import com.cw.soccerfamily.model.CommonRes.CommonRes;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.newsRes.NewsData;
import com.cw.soccerfamily.model.newsRes.NewsResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachAnnouncenentFragment extends Fragment {

    private RecyclerView rvAnucements;
    private CoachAnnouncementAdapter announcementAdapter;
    Context context;
    ImageView iv_banner;
    ProgressLoader progressLoader;
    SharedPreference sharedPreference;
    private SwipeRefreshLayout pullToRefresh;
    private RelativeLayout rl_banner;
    /**
     * Holds the confirm dialog that is open now, so its buttons can close it. Each
     * showDialogForExit call replaces it.
     */
    private AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes views left in the container so this layout is not drawn over earlier content.
        if (container != null) {
            container.removeAllViews();
        }
        View view =inflater.inflate(R.layout.fragment_announcenent, container, false);
        init(view);
        return view;
    }

    private void init(View view){
        // The cast needs the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        MainActivity mainActivity=((MainActivity) getActivity());
        context = getActivity();
        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(getActivity());
        rvAnucements=view.findViewById(R.id.rv_annucements);
        rvAnucements.setLayoutManager(new LinearLayoutManager(getContext()));
        announcementAdapter=new CoachAnnouncementAdapter(getContext());
        rvAnucements.setAdapter(announcementAdapter);



        pullToRefresh = view.findViewById(R.id.pullToRefresh_and);
        // Pull-to-refresh reloads the list and, through handleRes, the banner.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                newslist();
                // The swipe spinner stops once the call is queued; the ProgressLoader covers the
                // actual wait.
                pullToRefresh.setRefreshing(false);
            }
        });

        iv_banner = view.findViewById(R.id.iv_banner);
        rl_banner = view.findViewById(R.id.rl_banner);
        // Sets the host's shared add button each time init runs, so the fragment that ran init
        // last handles its taps. An add opens the submit screen with no item attached.
        mainActivity.add_mew_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), CoachAnnounchmentsubmitActivity.class);
                startActivityForResult(mIntent, 1010);
            }
        });
        // Registered before the first load, so rows bound from the reply can report icon taps.
        announcementAdapter.addFilterItemCallback(lCallback);
        newslist();
    }

    /**
     * Fetches the list for the stored "user_id" and "user_type". The callbacks come back on the
     * main thread, where the adapter can be updated.
     */
    public void newslist() {
        progressLoader.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<NewsResponse> call = apiInterface.newslist(
                sharedPreference.getString("user_id"),sharedPreference.getString("user_type"));

        call.enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {

                // The body is null for a non-2xx reply, which handleRes ignores.
                final NewsResponse newsResponse = response.body();
                handleRes(newsResponse);
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                progressLoader.dismiss();
                // On failure the throwable's text is shown and the current list stays.
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dismisses the loader first, so a null reply still clears it. It empties the old list,
     * installs the new one and shows the server message.
     */
    private void handleRes(NewsResponse newsResponse){

        progressLoader.dismiss();
        if (newsResponse == null) {
            return;
        }
        announcementAdapter.clearAllData();
        announcementAdapter.setData(newsResponse.getData());
        Toast.makeText(context, newsResponse.getMessage(), Toast.LENGTH_SHORT).show();
        // Not for a fragment already left: its loader would come up over the next screen.
        if (isAdded()) {
            bannerimages();
        }
    }

    /**
     * Banner request with the same user id and type, run only after the list has arrived.
     */
    public void bannerimages() {
        progressLoader.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BannerImageResponse> call = apiInterface.bannerimages(
                sharedPreference.getString("user_id"),sharedPreference.getString("user_type"));

        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                BannerImageResponse bannerImageResponse = response.body();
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
        // Shown only for a non-null body whose status equals true and which has data. Otherwise
        // the banner layout keeps its default visibility and stays untapped.
        if (bannerImageResponse != null && bannerImageResponse.getStatus().equals(true) && bannerImageResponse.getData() != null) {
            rl_banner.setVisibility(View.VISIBLE);
            rl_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerImageResponse.getData().getWeb_link() != null) {
                        String url = bannerImageResponse.getData().getWeb_link();
                        if (!url.startsWith("https") && !url.startsWith("http")){
                            url = "https://" + url;
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                }
            });
            // Loads BASE_URL plus the image path, with the logo drawable if the load fails.
            Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage()).error(R.drawable.ic_logo).into(iv_banner);
        }
    }

    /**
     * Handles delete (0) and edit (1) clicks on list items
     */
    public FilterItemCallback lCallback = new FilterItemCallback() {

        @Override
        public void ClickFilterItemCallback(int action, int postion) {
            // The item is read by the reported position before the action is chosen, so both
            // branches act on the same row.
            NewsData newsData = announcementAdapter.getMatchListData(postion);
            if (action == 0) {
                // Delete is not sent at once: the item's id and position go to a confirm dialog
                // first.
                showDialogForExit(newsData.getId(), postion);
            } else if (action == 1) {
                Intent mIntent = new Intent(getActivity(),CoachAnnounchmentsubmitActivity.class);
                Bundle args = new Bundle();
                // Edit wraps the item in a Bundle under "objects", placed in the extra "extra"; an
                // add starts the same screen without this extra.
                args.putSerializable("objects", newsData);
                mIntent.putExtra("extra", args);
                // Same request code as add, so onActivityResult reloads the list after either one
                // succeeds.
                startActivityForResult(mIntent, 1010);

            }
        }
    };

    /**
     * Builds a custom confirm dialog from dialog_other_popup, with a fixed question as header and
     * an empty title.
     */
    public void showDialogForExit(String MatchId, int postion){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_other_popup, null);
        TextView headerTextView = dialogView.findViewById(R.id.headerText);
        TextView titleTextView = dialogView.findViewById(R.id.titleText);
        headerTextView.setText("Είστε σίγουροι για τη διαγραφή;");
        titleTextView.setText("");
        LinearLayout yesButtonLayout = dialogView.findViewById(R.id.layoutyes_btn);
        ImageView closeImageView = dialogView.findViewById(R.id.imagecrossdialog);
        dialogBuilder.setView(dialogView);
        // Cancelable, so back or an outside tap closes it without deleting.
        dialogBuilder.setCancelable(true);
        alertDialog = dialogBuilder.create();
        // A transparent window background lets only the custom layout's own shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // Yes sends the delete and closes the dialog at once, without waiting for the server.
        yesButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMatch(MatchId, postion);
                alertDialog.dismiss();
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Sends the stored user id with the item id. On success only the local row at the saved
     * position is removed, without reloading the list.
     */
    public void deleteMatch(String MatchId, int postion) {
        progressLoader.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CommonRes> call = apiService.deletedeletenews(
                sharedPreference.getString("user_id"), MatchId);
        call.enqueue(new Callback<CommonRes>() {
            @Override
            public void onResponse(Call<CommonRes> call, Response<CommonRes> response) {
                progressLoader.dismiss();
                // A null body (non-2xx) or a false status leaves the list unchanged and shows
                // nothing.
                if (response.body() != null && response.body().getStatus()) {
                    announcementAdapter.clearSingleObject(postion);
                }
            }
            @Override
            public void onFailure(Call<CommonRes> call, Throwable t) {
                progressLoader.dismiss();
                // A network failure shows the throwable's text; the row stays.
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the superclass before this fragment checks its own request code.
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when the submit screen opened with code 1010 reports success.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            // The reload also fetches the banner again, because the list's handleRes chains
            // bannerimages.
            newslist();

        }
    }


}
