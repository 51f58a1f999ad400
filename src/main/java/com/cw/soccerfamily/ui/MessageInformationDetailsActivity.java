/*
 * Shows one message received through the intent, lists the files attached to it, and downloads a
 * tapped file into a public folder named after the app. onCreate fills the title, date, text and
 * image from the MessageData, then calls serverCall. On success, serverCall fills allFileDataList,
 * requests the banner and builds one row per file. A row tap stores the file URL in fileDownload
 * and runs the permission check. The check either starts DownloadFile at once or leaves that to
 * onRequestPermissionsResult. The background task writes destinationFilePath, which onPostExecute
 * reads for the media scan.
 */
package com.cw.soccerfamily.ui;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cw.soccerfamily.PlayerstaticplagesActivity;
import com.cw.soccerfamily.R;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.file.FileData;
import com.cw.soccerfamily.model.file.FileResponse;
import com.cw.soccerfamily.model.messages.MessageData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.Logger;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class MessageInformationDetailsActivity extends AppCompatActivity {

    private ImageView iv_detimg, iv_banner;
    private TextView tv_dettext, tv_title, tv_date;
    private ProgressBar pb_img;
    private RelativeLayout rl_banner;
    /**
     * Filled from the "data" extra; its id keys the file request and its image path is loaded
     * under BASE_URL.
     */
    MessageData newsData;
    private LinearLayout layout_player;
    private SharedPreference sharedPreference;

    ProgressLoader progressLoader;
    /**
     * Each row's tag is an index into this list, so a click reads whatever entry sits at that
     * index when it is tapped.
     */
    ArrayList<FileData> allFileDataList = new ArrayList<>();


    /**
     * Holds the URL of the last tapped file, because the download may start later from
     * onRequestPermissionsResult, which has no link to the clicked row.
     */
    String fileDownload = "";
    /**
     * Written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute for the media scan.
     */
    String destinationFilePath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        iv_detimg = findViewById(R.id.iv_detimg);
        tv_dettext = findViewById(R.id.tv_dettext);
        tv_title = findViewById(R.id.tv_title);
        tv_date = findViewById(R.id.tv_date);
        pb_img = findViewById(R.id.pb_img);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        sharedPreference = SharedPreference.getInstance(this);
        iv_banner = findViewById(R.id.iv_banner);
        rl_banner = findViewById(R.id.rl_banner);
        layout_player = findViewById(R.id.layout_player);
        progressLoader = new ProgressLoader(this);
        sharedPreference = SharedPreference.getInstance(this);
        // With no extras, nothing is shown and no file request is made, so newsData stays null.
        if (getIntent().getExtras() != null) {
            newsData = (MessageData) getIntent().getSerializableExtra("data");
            // Reorders the server date from year-month-day to day-month-year; both patterns use
            // the same numeric fields.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            Date date = null;
            String announcedDate = null;
            try {
                date = sdf.parse(newsData.getAnnounceDate());
                announcedDate = sdf1.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_title.setText(newsData.getTitle());
            tv_date.setText(announcedDate);
            tv_dettext.setText(newsData.getDescription());

            // Both callbacks hide the spinner, so it disappears whether the image loads or the
            // placeholder is shown.
            Picasso.get()
                    .load(ApiClient.BASE_URL + newsData.getImage())
                    .error(R.drawable.ic_soccer_placeholder)
                    .into(iv_detimg, new Callback() {
                        @Override
                        public void onSuccess() {
                            pb_img.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            pb_img.setVisibility(View.GONE);
                        }
                    });
            // Called last, because its response builds rows into layout_player, which must already
            // be found.
            serverCall();
        }

    }

    /**
     * Sends the stored user id and user type. A failed call does nothing, leaving the banner as
     * the layout defines it.
     */
    public void bannerimages() {
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<BannerImageResponse> call = service.bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new retrofit2.Callback<BannerImageResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                // The body is null for a non-success HTTP response, and handleRes returns early on
                // null.
                BannerImageResponse bannerImageResponse = response.body();
                handleRes(bannerImageResponse);
            }
            @Override
            public void onFailure(retrofit2.Call<BannerImageResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void handleRes(BannerImageResponse bannerImageResponse) {
        if (bannerImageResponse == null) return;
        // The banner is made visible only when the status is true and data is present.
        if (bannerImageResponse.getStatus().equals(true) && bannerImageResponse.getData() != null) {
            rl_banner.setVisibility(View.VISIBLE);
            rl_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read from the captured response when tapped; with no link, the
                    // tap does nothing.
                    if (bannerImageResponse.getData().getWeb_link() != null) {
                        String url = bannerImageResponse.getData().getWeb_link();
                        String finalUrl = "";
                        if (!(url.startsWith("https") || url.startsWith("http"))) {
                            finalUrl = "https://" + url;
                        } else {
                            finalUrl = url;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(finalUrl));
                        startActivity(intent);
                    }
                }
            });
            Picasso.get()
                    .load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage())
                    .error(R.drawable.ic_logo)
                    .into(iv_banner);

        }
    }


    /**
     * The loader shown here is dismissed in both callbacks. The banner and the file rows appear
     * only after a response whose status is true.
     */
    public void serverCall() {
        progressLoader.show();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<FileResponse> call = service.getFileData(fileType(), newsData.getId());
        call.enqueue(new retrofit2.Callback<FileResponse>() {
            @Override
            public void onResponse(retrofit2.Call<FileResponse> call, Response<FileResponse> response) {
                progressLoader.dismiss();
                FileResponse fileResponse = response.body();
                if (fileResponse != null && fileResponse.getStatus()) {
                    // Clearing before adding keeps a repeated call from stacking the old and new
                    // files together.
                    allFileDataList.clear();
                    allFileDataList.addAll(fileResponse.getData());
                    // The banner request is chained after the file list, so it never runs when the
                    // file call fails.
                    bannerimages();
                    MessageFile();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<FileResponse> call, Throwable t) {
                progressLoader.dismiss();
            }
        });
    }

    /**
     * The filelist type of the shown record's files: "1" for a message.
     */
    protected String fileType() {
        return "1";
    }

    public void MessageFile() {
        // Old rows are removed first, so rebuilding shows each file once.
        layout_player.removeAllViews();
        for (int i = 0; i < allFileDataList.size(); i++) {
            FileData dataModel = allFileDataList.get(i);
            View rowView = getLayoutInflater().inflate(R.layout.details_item, null);
            TextView text_fullname = rowView.findViewById(R.id.text_fullname);
            ImageView check_player = rowView.findViewById(R.id.check_player);
            // The label drops the "./upload/" prefix, so "./upload/report.pdf" shows as
            // "report.pdf".
            text_fullname.setText(Logger.EmptyString(dataModel.getFile_path()).replace("./upload/", ""));
            // The row index is stored as a string tag and parsed back to an int in the click
            // handler.
            check_player.setTag("" + i);
            check_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = Integer.parseInt(view.getTag().toString());
                    FileData dataModel1 = allFileDataList.get(pos);
                    // The file path is relative to BASE_URL. Its last segment after '/' later
                    // becomes the saved file name.
                    String defultFile = ApiClient.BASE_URL + dataModel1.getFile_path();
                    fileDownload = defultFile;
                    ValidationPermsion();
                }
            });

            layout_player.addView(rowView);
        }
    }

    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_AGENT = 100;

    /**
     * Requests any missing permissions before downloading. The download starts here when nothing is
     * missing, else in onRequestPermissionsResult.
     */
    public void ValidationPermsion() {
        List<String> permissions = new ArrayList<>();
        // Runtime checks run only above API 22, where permissions are granted at run time; on
        // older versions the download starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            boolean permisionCAMERA = (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            boolean permisionWRITE_EXTERNAL_STORAGE = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            boolean permisionACCESS_FINE_LOCATION = (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            boolean permisionREAD_EXTERNAL_STORAGE = (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if (!permisionCAMERA)
                permissions.add(Manifest.permission.CAMERA);
            if (!permisionWRITE_EXTERNAL_STORAGE)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!permisionACCESS_FINE_LOCATION)
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!permisionREAD_EXTERNAL_STORAGE)
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            // Only the permissions not yet granted are requested; if all four are held, the
            // download begins immediately.
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_ASK_PERMISSIONS_AGENT);
            } else
                CheckEventStart();
        } else
            CheckEventStart();
    }

    /**
     * A fresh task is created on each call, since an AsyncTask instance can be executed only once;
     * it downloads the current fileDownload.
     */
    private void CheckEventStart() {
        new DownloadFile().execute(fileDownload);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_AGENT) {
            // This screen saves where the player screens do, so the same answer stops its download.
            if (PlayerstaticplagesActivity.storageWriteRefused(permissions, grantResults)) {
                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
            } else {
                CheckEventStart();
            }

        } else {
            // Any other request code is forwarded to the superclass. Code 2296 on API 30 and above
            // additionally starts the download when all-files access is granted.
            if (requestCode == 2296 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    CheckEventStart();
                } else {
                    Toast.makeText(MessageInformationDetailsActivity.this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private String getAlbumName() {
        return getString(R.string.app_name);
    }

    /**
     * Only builds the target File: it downloads and unzips nothing. From API 30 it uses
     * Documents/<app name>; before that it uses the external storage root plus <app name>. The
     * directory is created unless that path is a regular file.
     */
    public File downloadAndUnzipContent(String downloadFileName) {
        File file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
            File myDir = new File(root + "/" + getAlbumName());
            if (!myDir.isFile()) {
                myDir.mkdirs();
            }
            file = new File(myDir, downloadFileName);
        } else {
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/" + getAlbumName());
            if (!myDir.isFile()) {
                myDir.mkdirs();
            }
            file = new File(myDir, downloadFileName);
        }
        return file;
    }

    /**
     * Takes the URL as input and returns either the saved file name or an error text.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        /**
         * Set in the background and compared in onPostExecute. It stays null when an exception
         * occurs before it is assigned.
         */
        private String fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the loader covers the whole
            // download.
            progressLoader.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Used as the divisor for the percentage: 512 of 2048 bytes read gives 25.
                int lengthOfFile = connection.getContentLength();
                // The bytes come from a second stream opened by openStream, not from the
                // connection whose length was read.
                InputStream input = new BufferedInputStream(url.openStream());
                // For ".../upload/report.pdf", the name is "report.pdf", and it is saved under
                // that name in the album folder.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                File newFile = downloadAndUnzipContent(fileName);
                destinationFilePath = newFile.getAbsolutePath();
                OutputStream output = new FileOutputStream(destinationFilePath);
                // Reads in 1 KB chunks and writes only count bytes, so the final short chunk is
                // not padded.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                return "Something went wrong";
            }
            return fileName;
        }
        /**
         * Progress percentages are published but not displayed.
         */
        protected void onProgressUpdate(String... progress) {
        }
        @Override
        protected void onPostExecute(String message) {
            progressLoader.dismiss();
            // A failed download returns its error text in place of the file name.
            if (!message.equals(fileName)) {
                Toast.makeText(MessageInformationDetailsActivity.this, message, Toast.LENGTH_LONG).show();
                return;
            }
            // The media scan and success toast happen only when the returned text matches the
            // saved name.
            galleryAddPic(destinationFilePath);
            Toast.makeText(MessageInformationDetailsActivity.this, "Downloaded Successfully", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Broadcasts a file URI to the media scanner so the saved file becomes visible to gallery and
     * file apps.
     */
    private void galleryAddPic(String filePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }
}
