/*
 * Shows one player's record to an admin and lets the two attached documents be replaced, removed
 * or downloaded. playerInformation loads the list from the server, keeps the row whose id equals
 * player_id, resets local edits and then asks for the banner. Row buttons reach lCallback with an
 * action code. Picks and downloads go through ValidationPermsion, which stores the action in
 * pendingAction so CheckEventStart and onActivityResult can resume it after the permission dialog
 * or the file picker. Picks and drops live only in pickedFiles and dropped until submit sends them
 * in one multipart request and, on success, reloads.
 */
package com.cw.soccerfamily;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cw.soccerfamily.adapter.PlayersnInformationAdapter;
import com.cw.soccerfamily.callbackinterface.FilterItemCallback;
import com.cw.soccerfamily.model.CommonRes.CommonRes;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationData;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationResponse;
import com.cw.soccerfamily.myapplication.Myapplication;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.FileUtil;
import com.cw.soccerfamily.util.Logger;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An admin's view of one player ("player_id", looked up by "player_phone" when he has one),
 * where the player's personal identification and medical certificate are attached, dropped,
 * downloaded and submitted.
 */
public class PlayerInformationActiivty extends AppCompatActivity {

    /**
     * Request code of the permission dialog; onRequestPermissionsResult passes any other code to
     * super.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS_AGENT = 100;
    /** The multipart names of the two documents; index 0 is the personal identification. */
    private static final String[] DOCUMENTS = {"personal_identication", "medical_certificate"};

    private Context context;
    /**
     * Both come from the launching Intent: playerId picks the row and goes into the submit form,
     * and playerPhone chooses which list is requested.
     */
    private String playerId, playerPhone;
    /**
     * The row last clicked, set at the top of lCallback. setDocument edits it in place, and
     * onActivityResult ignores a result while it is still null.
     */
    private PlayerInformationData player;
    /** Per document: a file picked here and not sent yet. */
    private final File[] pickedFiles = new File[2];
    /** Per document: dropped here, so the submit asks the server to remove it. */
    private final boolean[] dropped = new boolean[2];
    /** The action (1, 2 pick; 5, 6 download) waiting for the permissions. */
    private int pendingAction;

    private PlayersnInformationAdapter mAdapter;
    private TextView headerText;
    ProgressLoader progressLoader;
    SharedPreference sharedPreference;
    SwipeRefreshLayout pullToRefresh;
    private ImageView iv_banner;
    private RelativeLayout rl_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_my_player_static_send);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        context = this;
        playerId = getIntent().getStringExtra("player_id");
        playerPhone = getIntent().getStringExtra("player_phone");
        progressLoader = new ProgressLoader(context);
        sharedPreference = SharedPreference.getInstance(context);

        headerText = findViewById(R.id.headerText);
        RecyclerView rv_players = findViewById(R.id.rv_players);
        rv_players.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new PlayersnInformationAdapter(context);
        mAdapter.screenPagetype(1);
        // lCallback is a field initializer, so it is already built when onCreate runs and the
        // adapter never gets null.
        mAdapter.addCallBack(lCallback);
        rv_players.setAdapter(mAdapter);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                playerInformation();
                // The swipe spinner is hidden at once while the call is still running; the
                // ProgressLoader shows the reload instead.
                pullToRefresh.setRefreshing(false);
            }
        });
        iv_banner = findViewById(R.id.iv_banner);
        rl_banner = findViewById(R.id.rl_banner);
        // The first load; bannerimages is requested only from its response.
        playerInformation();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts as the back button.
        onBackPressed();
        return true;
    }

    /**
     * Loads the players of the phone number (all the admin's players when the player has no
     * phone of his own) and shows the one with the player id; unsent picks and drops are forgotten.
     */
    public void playerInformation() {
        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // playerPhone is null when the Intent lacks "player_phone", so it is passed through
        // Logger.EmptyString before isEmpty is called.
        Call<PlayerInformationResponse> call = Logger.EmptyString(playerPhone).isEmpty()
                ? apiInterface.academyadminPlayerList(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"))
                : apiInterface.playerInformation(playerPhone, sharedPreference.getString("user_type"));
        call.enqueue(new Callback<PlayerInformationResponse>() {
            @Override
            public void onResponse(Call<PlayerInformationResponse> call, Response<PlayerInformationResponse> response) {
                progressLoader.dismiss();
                PlayerInformationResponse res = response.body();
                // A reply without a body leaves the shown row, the header and any unsent edits
                // untouched, and no banner is requested.
                if (res == null) {
                    return;
                }
                // Fresh server data replaces the names setDocument wrote into the row, so pending
                // picks and drops are cleared to match; after a successful submit, this is what
                // empties them.
                Arrays.fill(pickedFiles, null);
                Arrays.fill(dropped, false);
                List<PlayerInformationData> players = new ArrayList<>();
                if (res.getData() != null) {
                    for (PlayerInformationData data : res.getData()) {
                        // Only the first row with this id is kept, and rows without an id are
                        // skipped. The header joins first and last name with a space.
                        if (data.getId() != null && data.getId().equals(playerId)) {
                            players.add(data);
                            headerText.setText(Logger.EmptyString(data.getFname()) + " " + Logger.EmptyString(data.getLname()));
                            break;
                        }
                    }
                }
                // With no match the adapter is still cleared below, so the list goes empty rather
                // than keeping an older row.
                if (players.isEmpty()) {
                    Toast.makeText(context, "Player not found", Toast.LENGTH_SHORT).show();
                }
                mAdapter.clearAllData();
                mAdapter.setData(players);
                // Chained here so one banner request goes out per successful load.
                bannerimages();
            }

            @Override
            public void onFailure(Call<PlayerInformationResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Action codes of the adapter's upload mode: 0 submit, 1 and 2 pick, 3 and 4 drop, 5 and 6
     * download the personal identification and the medical certificate.
     */
    public FilterItemCallback lCallback = new FilterItemCallback() {
        @Override
        public void ClickFilterItemCallback(int action, int position) {
            // Every action, submit included, first takes the clicked row, so setDocument, the
            // download path and onActivityResult all work on it.
            player = mAdapter.getPlayerInformationData(position);
            // Maps each pair of action codes to a document index: 1, 3 and 5 give 0 (personal
            // identification), and 2, 4 and 6 give 1 (medical certificate). For 0 it is -1, but
            // submit does not read it.
            int document = (action - 1) % 2;
            if (action == 0) {
                submit();
            } else if (action == 3 || action == 4) {
                // A drop needs no permission and stays local until submit.
                setDocument(document, null);
            } else if (action == 5 || action == 6) {
                // A picked file has replaced the row's path with a bare local file name, so there
                // is no server file to fetch yet.
                if (pickedFiles[document] != null) {
                    Toast.makeText(context, "Not uploaded yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                String path = document == 0 ? player.getPersonal_identication() : player.getMedical_certificate();
                // Kept in a static field because CheckEventStart may run only later, from
                // onRequestPermissionsResult. For example, action 6 appends the medical
                // certificate path to BASE_URL.
                Myapplication.profile_identification_path = ApiClient.BASE_URL + path;
                ValidationPermsion(action);
            } else {
                // Actions 1 and 2 reach here and open the picker after the same permission check.
                ValidationPermsion(action);
            }
        }
    };

    /**
     * Keeps a picked file for the document, or drops it when file is null, and shows the change.
     */
    private void setDocument(int document, File file) {
        // Picking sets the file and clears dropped, and dropping does the reverse, so a document
        // is never both picked and dropped.
        pickedFiles[document] = file;
        dropped[document] = file == null;
        // The row shows the local file name, or empty for a drop, until a reload puts the server
        // path back.
        String name = file == null ? "" : file.getName();
        if (document == 0) {
            player.setPersonal_identication(name);
        } else {
            player.setMedical_certificate(name);
        }
        // Redraws every row; the adapter holds this same object, so it sees the changed field.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends both documents in one call: a picked file as a file part, a dropped one as an empty
     * text part of its name; an unchanged one is left out.
     */
    private void submit() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", sharedPreference.getString("user_id"));
        // Both ids are sent on every submit, even when neither document changed.
        builder.addFormDataPart("player_id", playerId);
        for (int i = 0; i < DOCUMENTS.length; i++) {
            // Example: with a picked medical certificate and a dropped identification,
            // personal_identication is sent as an empty text field and medical_certificate as a
            // file part with the file's name. An untouched document adds no part.
            if (pickedFiles[i] != null) {
                // OkHttp's create(MediaType, File) reads the file when the request body is
                // written, so the file must still exist then.
                builder.addFormDataPart(DOCUMENTS[i], pickedFiles[i].getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), pickedFiles[i]));
            } else if (dropped[i]) {
                builder.addFormDataPart(DOCUMENTS[i], "");
            }
        }
        progressLoader.show();
        Call<CommonRes> call = ApiClient.getClient().create(ApiInterface.class).updatePlayerDocuments(builder.build());
        call.enqueue(new Callback<CommonRes>() {
            @Override
            public void onResponse(Call<CommonRes> call, Response<CommonRes> response) {
                progressLoader.dismiss();
                // A null body, or a status that is false or null, counts as failure; picks and
                // drops stay so the user can submit again.
                if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                    // The reload clears pickedFiles and dropped and restores the server paths.
                    playerInformation();
                } else {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommonRes> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * As the submit screens do: asks for the permissions still missing, then runs the action.
     */
    public void ValidationPermsion(int action) {
        // Saved because neither the permission callback nor CheckEventStart receives the action.
        pendingAction = action;
        List<String> permissions = new ArrayList<>();
        // Runtime permissions apply only above API 22; on older devices the list stays empty and
        // the action runs at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
        }
        // Only the missing permissions are requested. For example, with storage granted and camera
        // not, only CAMERA goes to the dialog.
        if (permissions.isEmpty()) {
            CheckEventStart();
        } else {
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE_ASK_PERMISSIONS_AGENT);
        }
    }

    /**
     * Runs the pending action once permissions are settled: actions 5 and 6 download from the
     * stored path, and any other action opens a picker.
     */
    private void CheckEventStart() {
        if (pendingAction == 5 || pendingAction == 6) {
            // PlayerstaticplagesActivity.DownloadFile gets this screen's loader and the URL set in
            // lCallback.
            new PlayerstaticplagesActivity.DownloadFile(context, progressLoader).execute(Myapplication.profile_identification_path);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
        // The request code is the action, so the result knows which document was picked.
        startActivityForResult(intent, pendingAction);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE_ASK_PERMISSIONS_AGENT) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // The picker needs no permission; a download is stopped as on the other player screens.
        if ((pendingAction == 5 || pendingAction == 6) && PlayerstaticplagesActivity.storageWriteRefused(permissions, grantResults)) {
            Toast.makeText(context, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached for picks whatever was granted, and for downloads unless storage writing was
        // refused.
        CheckEventStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, results for other request codes, an empty Intent and a result
        // arriving before any row was clicked.
        if (resultCode != RESULT_OK || (requestCode != 1 && requestCode != 2) || data == null || player == null) {
            return;
        }
        try {
            // Request code 1 or 2 becomes document 0 or 1; FileUtil.from turns the returned
            // content Uri into a File.
            setDocument(requestCode - 1, FileUtil.from(this, data.getData()));
        } catch (IOException e) {
            // A file that cannot be read shows the exception message and leaves the document
            // unchanged, since setDocument is not reached.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void bannerimages() {
        Call<BannerImageResponse> call = ApiClient.getClient().create(ApiInterface.class).bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                // The body may be null; it is passed as is, with the banner views, to
                // PlayerstaticplagesActivity.handleResBanner.
                PlayerstaticplagesActivity.handleResBanner(context, rl_banner, iv_banner, response.body());
            }

            // A failed banner request is ignored and the banner stays as it was.
            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
            }
        });
    }
}
