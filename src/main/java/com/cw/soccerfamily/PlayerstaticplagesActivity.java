/*
 * Shows the information rows for one player passed in through the intent, with a banner, and
 * downloads a fixed identification file when a row is tapped. onCreate reads the MatchPlayer, and
 * initUi then wires the adapter and pull-to-refresh and calls newslist. Its reply fills the
 * adapter and triggers bannerimages. A tap on any row goes through lCallback to
 * ValidationPermsion, which either requests missing permissions, leaving
 * onRequestPermissionsResult to resume, or calls CheckEventStart at once. CheckEventStart runs the
 * DownloadFile AsyncTask, which writes to the path from downloadAndUnzipContent and hands the file
 * to the media scanner.
 */
package com.cw.soccerfamily;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cw.soccerfamily.callbackinterface.FilterItemCallback;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.matchesListRes.MatchPlayer;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationResponse;
import com.cw.soccerfamily.myapplication.Myapplication;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.player.PlayersAdapter;
import com.cw.soccerfamily.util.Logger;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*Shows a player's information and downloads the profile identification file on request. */

public class PlayerstaticplagesActivity extends AppCompatActivity {

    private Context context;
    private TextView headerText;
    private RecyclerView rv_players;
    private PlayersAdapter mPlayersAdapter;
    /**
     * The player whose phone numbers key the information request; newslist is only called while it
     * is non-null.
     */
    private MatchPlayer mMatchPlayer;
    ProgressLoader progressLoader;
    SharedPreference sharedPreference;
    SwipeRefreshLayout pullToRefresh;
    ImageView iv_banner;
    private RelativeLayout rl_banner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_my_player_static_send);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;

        // The player arrives as a Serializable under key "objects" inside a Bundle stored as extra
        // "extra"; the title is blanked because headerText shows the name.
        if(getIntent().hasExtra("extra")){
            mMatchPlayer = (MatchPlayer) getIntent().getBundleExtra("extra").getSerializable("objects");
            getSupportActionBar().setTitle("");
        }
        // Must run after mMatchPlayer is read, since initUi puts the player's name into the
        // header.
        initUi();
    }

    private void initUi() {
        headerText = findViewById(R.id.headerText);
        headerText.setText(mMatchPlayer.getName());

        rv_players = findViewById(R.id.rv_players);
        rv_players.setLayoutManager(new LinearLayoutManager(context));

        mPlayersAdapter = new PlayersAdapter(context);
        mPlayersAdapter.screenPagetype(0);
        rv_players.setAdapter(mPlayersAdapter);

        progressLoader = new ProgressLoader(context);

        sharedPreference = SharedPreference.getInstance(context);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped as soon as the request is enqueued, not when the
                // request completes; progressLoader covers the wait instead.
                if(mMatchPlayer!=null){
                    newslist();
                    pullToRefresh.setRefreshing(false);
                }

            }
        });

        iv_banner=findViewById(R.id.iv_banner);
        rl_banner=findViewById(R.id.rl_banner);
        // Registers the row-tap callback before the first load, so taps on the first rows already
        // reach ValidationPermsion.
        mPlayersAdapter.addCallBack(lCallback);
        if(mMatchPlayer!=null) {
            newslist();
        }
    }

    /**
     * Requests the player's information by phone number and the stored user_type; the loader shown
     * here is dismissed in onResponse, again in handleRes, or in onFailure, which shows nothing
     * else.
     */
    public void newslist() {

        progressLoader.show();

        String phone = Logger.EmptyString(mMatchPlayer.getPhone());
        String phone2 = Logger.EmptyString(mMatchPlayer.getPhone2());
        String p_phone=Logger.EmptyString(mMatchPlayer.getP_phone());

        // Takes the first non-empty number of phone, phone2 and p_phone: with phone and phone2
        // empty and p_phone "X", the request uses "X"; if all three are empty, it sends an empty
        // string.
        if(phone.equalsIgnoreCase("")){
            phone=phone2;
        }

        if(phone.equalsIgnoreCase("")){
            phone=p_phone;
        }

        Log.e("phone","are"+phone);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<PlayerInformationResponse> call = apiService.playerInformation(phone,
                sharedPreference.getString("user_type"));
        call.enqueue(new Callback<PlayerInformationResponse>() {
            @Override
            public void onResponse(Call<PlayerInformationResponse> call, Response<PlayerInformationResponse> response) {
                // Dismissed before handleRes, which dismisses again; a null body then returns and
                // leaves the earlier rows in place.
                progressLoader.dismiss();
                PlayerInformationResponse response1 = response.body();

                handleRes(response1);
            }

            @Override
            public void onFailure(Call<PlayerInformationResponse> call, Throwable t) {
                progressLoader.dismiss();
            }
        });
    }

    private void handleRes(PlayerInformationResponse response) {

        if (progressLoader != null) {
            progressLoader.dismiss();
        }

        if (response == null) return;

        // clearAllData runs before setData on each non-null reply, so a refresh that gets a body
        // starts from an empty adapter.
        mPlayersAdapter.clearAllData();

        mPlayersAdapter.setData(response.getData());
        // The banner is requested after every non-null information reply, so each refresh requests
        // it again.
        bannerimages();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows no loader; a failure only toasts the error text, and the banner area keeps its layout
     * state.
     */
    public void bannerimages() {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<BannerImageResponse> call = apiService.bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                BannerImageResponse response1 = response.body();

                handleResBanner(context, rl_banner, iv_banner, response1);
            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the banner only when status is true and data is present; the click handler rebuilds
     * the link on each tap. Static, so that the other player screens show the banner the same way.
     */
    public static void handleResBanner(final Context context, RelativeLayout rl_banner, ImageView iv_banner,
                                       final BannerImageResponse bannerImageResponse) {
        if (bannerImageResponse == null) return;
        if (bannerImageResponse.getStatus().equals(true) && bannerImageResponse.getData() != null) {
            rl_banner.setVisibility(View.VISIBLE);
            rl_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (bannerImageResponse.getData().getWeb_link() != null) {

                        String url =bannerImageResponse.getData().getWeb_link();
                        if(!url.startsWith("https") && !url.startsWith("http")){
                            url = "https://" + url;
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        context.startActivity(browserIntent);
                    }
                }
            });
            // The image path is appended to ApiClient.BASE_URL, and ic_logo is the error image.
            Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage())
                    .error(R.drawable.ic_logo).into(iv_banner);
        }

    }



    /**
     * Ignores type and position, so every row tap starts the same permission check and the same
     * download of Myapplication.profile_identification_path.
     */
    public FilterItemCallback lCallback = new FilterItemCallback() {
        @Override
        public void ClickFilterItemCallback(int type, int position) {
            ValidationPermsion();
        }
    };
    /**
     * Request code for the runtime permission dialog; onRequestPermissionsResult matches it to
     * resume the download.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_AGENT = 100;

    public void ValidationPermsion() {
        List<String> permissions = new ArrayList<String>();
        int hasCameraPermission = 0, EXWritePermission = 0, ExRead3 = 0;
        // On API 23 and up, camera, storage write and storage read are checked, and only the ones
        // not yet granted are requested, so the download waits for the answer. Below 23,
        // permissions are granted at install and the download starts at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            EXWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ExRead3 = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (EXWritePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ExRead3 != PackageManager.PERMISSION_GRANTED) {

                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // When all three permissions are already granted, no dialog appears and the download
            // starts directly.
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_ASK_PERMISSIONS_AGENT);
            } else {

                CheckEventStart();

            }
        } else {
            CheckEventStart();
        }
    }

    private void CheckEventStart() {
        new DownloadFile(context, progressLoader).
                execute(Myapplication.profile_identification_path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_AGENT:
                // Only a refused write below API 30 blocks the download; refusing camera or read
                // alone still starts it.
                if (storageWriteRefused(permissions, grantResults)) {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                } else {

                    CheckEventStart();

                }
                // Returns before the super call for this code, while case 2296 breaks and reaches
                // super.
                return;
            case 2296:
                // Code 2296 acts only on API 30 and up, where the all-files access state decides:
                // if granted, the download starts, and otherwise the user is asked to allow
                // access.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {

                        CheckEventStart();

                    } else {
                        Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
    /**
     * Whether a permission answer stops a download: only a refused storage write does, and only
     * below API 30, where downloadAndUnzipContent saves outside the public Documents folder. An
     * empty answer stops nothing.
     */
    public static boolean storageWriteRefused(String[] permissions, int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    && permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only builds the destination File and writes no bytes. From API 30 the folder named after
     * app_name sits under public Documents; below 30 it sits under the external storage root, with
     * the given name appended, so "form.pdf" lands as "/form.pdf" in that folder. mkdirs is
     * skipped only when the folder path is an existing regular file, and its result is ignored.
     */
    public static File downloadAndUnzipContent(Context context, String fileNameWithOutExt) {
        File retunfile;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String dirpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
            File directory = new File(dirpath + "/" + getAlbumName(context));
            if (!directory.isFile()) {
                directory.mkdirs();
            }
            retunfile = new File(directory, fileNameWithOutExt);
        } else {
            String dirpath = Environment.getExternalStorageDirectory().toString();
            File directory = new File(dirpath + "/" + getAlbumName(context));
            if (!directory.isFile()) {
                directory.mkdirs();
            }
           retunfile = new File(directory, fileNameWithOutExt);
        }
        return retunfile;
    }
    /**
     * The folder name comes from the app_name string resource.
     */
    private static String getAlbumName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * The loader is shown in onPreExecute and dismissed in onPostExecute, whatever the outcome of
     * the download. Static, so that the other player screens download the same way.
     */
    public static class DownloadFile extends AsyncTask<String, String, String> {
        private final Context context;
        private final ProgressLoader progressLoader;
        /**
         * Set in doInBackground from the text after the last '/' of the URL; onPostExecute
         * compares the result with it to tell success from failure.
         */
        private String fileName;
        /**
         * Absolute target path, set before writing and handed to the media scanner on success.
         */
        private String destinationFilePath = "";

        public DownloadFile(Context context, ProgressLoader progressLoader) {
            this.context = context;
            this.progressLoader = progressLoader;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLoader.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {

                // Only the first argument is used; any further URLs passed to execute are ignored.
                URL url = new URL(f_url[0]);
                // This connection only supplies the content length, which is -1 when the server
                // sends none; the bytes come from the second stream that url.openStream opens.
                URLConnection connection = url.openConnection();
                connection.connect();

                int lenghtOfFile = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());
                // The file name is everything after the last '/', so ".../files/id.pdf" gives
                // "id.pdf"; with no '/', lastIndexOf returns -1 and the whole string is used.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());


                destinationFilePath = downloadAndUnzipContent(context, fileName).getAbsolutePath();

                OutputStream output = new FileOutputStream(destinationFilePath);

                byte data[] = new byte[1024];

                long total = 0;

                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Percentage of bytes copied so far, so 512 of 2048 gives 25. A zero length
                    // makes the long division throw, which the catch turns into the failure
                    // result; a length of -1 gives negative values, which onProgressUpdate
                    // ignores.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                // Returning fileName itself is what onPostExecute treats as success.
                return fileName;

            } catch (Exception e) {
                // Any exception, such as a malformed URL or an I/O error, is logged, and the
                // method then returns the failure text.
                Log.e("Error: ", "" + e.getMessage());
            }

            return "Something went wrong";
        }

        /**
         * Progress values arrive here and are discarded, so the loader never shows a percentage.
         */
        @Override
        protected void onProgressUpdate(String... progress) {

        }

        /**
         * A failed download returns its error text in place of the file name: that is shown, and
         * nothing is scanned.
         */
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressLoader.dismiss();
            // If the exception came before fileName was set, equals(null) is false, so that case
            // also counts as a failure.
            if (!message.equals(fileName)) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                return;
            }
            galleryAddPic(context, destinationFilePath);
            Toast.makeText(context,
                    "Downloaded Successfully", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Broadcasts a media scan request for the file's URI, so apps that browse media can list the
     * new file.
     */
    private static void galleryAddPic(Context context, String path) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
