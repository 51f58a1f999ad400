/*
 * Shows the signed-in user's academic record (title, description, image and attached files),
 * fetched from the server with the user id and user type kept in shared preferences. Creating the
 * view runs init, which binds the views, hooks the host activity's edit button and starts
 * serverCall. A successful response goes to showMyAcadamicData, which fills the fields and has
 * MessageFile build one row per file, and after any response while attached, bannerimages loads a
 * clickable banner. Tapping a file row starts a DownloadFile task that streams the file into an
 * app-named folder on external storage and hands it to the media scanner, while returning from the
 * edit screen with RESULT_OK reloads the record.
 */
package com.cw.soccerfamily.ui.myacadamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cw.soccerfamily.MainActivity;
import com.cw.soccerfamily.MyAcadamicsubmitActivity;
import com.cw.soccerfamily.R;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.file.FileData;
import com.cw.soccerfamily.model.myacadamic.MyAcadamic;
import com.cw.soccerfamily.model.myacadamic.MyAcadamicResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAcadamicFragment extends Fragment {
    private ImageView iv_detimg, iv_banner;
    /**
     * Read only by getAlbumStorageDir, which appends it to the external storage root.
     */
    private final String CAMERA_DIR = "/dcim/";
    Context context;
    private LinearLayout layout_my_accadmic_file, layout_details_view_image, layout_details_view;
    ProgressLoader progressLoader;
    /**
     * Files of the record shown last; the rows built by MessageFile look up their file here by
     * position when tapped, so the list and the rows must be rebuilt together.
     */
    ArrayList<FileData> allFileDataList = new ArrayList<>();
    private String fileDownload = "";
    private TextView tv_title, tv_dettext;
    /**
     * Stays null until a load succeeds with data, and is sent as-is to the edit screen, so opening
     * the editor before the first load passes null under "objects".
     */
    private MyAcadamic myAcadamic = null;
    SharedPreference sharedPreference;
    private RelativeLayout rl_banner;
    /**
     * Written by DownloadFile on its background thread and read in onPostExecute, so the media
     * scan uses the path of the most recent download.
     */
    String destinationFilePath = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Whatever the container already holds is removed before this layout is inflated for it.
        if (container != null) {
            container.removeAllViews();
        }
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_my_acadamic, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        context = getActivity();
        iv_detimg = view.findViewById(R.id.iv_detimg);
        tv_title = view.findViewById(R.id.tv_title);
        tv_dettext = view.findViewById(R.id.tv_dettext);
        layout_my_accadmic_file = view.findViewById(R.id.layout_my_accadmic_file);
        layout_details_view_image = view.findViewById(R.id.layout_details_view_image);
        layout_details_view = view.findViewById(R.id.layout_details_view);
        iv_banner = view.findViewById(R.id.iv_banner);
        rl_banner = view.findViewById(R.id.rl_banner);

        // Both detail blocks start invisible but keep their space; showMyAcadamicData shows the
        // text block when data arrives, and the file block only when the record has a file list.
        layout_details_view_image.setVisibility(View.INVISIBLE);
        layout_details_view.setVisibility(View.INVISIBLE);

        progressLoader = new ProgressLoader(context);
        sharedPreference = SharedPreference.getInstance(context);

        ((MainActivity)getActivity()).edit_my_accadamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyAcadamicsubmitActivity.class);
                Bundle args = new Bundle();
                args.putSerializable("objects", myAcadamic);
                intent.putExtra("extra", args);
                startActivityForResult(intent, 1010);
            }
        });

        serverCall();
    }

    public void serverCall() {
        // The loader shown here is dismissed first in both callbacks, before anything else runs.
        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<MyAcadamicResponse> call = apiInterface.myacadamicData(sharedPreference.getString("user_id"),sharedPreference.getString("user_type"));
        call.enqueue(new Callback<MyAcadamicResponse>() {
            @Override
            public void onResponse(@NonNull Call<MyAcadamicResponse> call, @NonNull Response<MyAcadamicResponse> response) {
                progressLoader.dismiss();
                MyAcadamicResponse myacadamicResponse = response.body();
                // A null body or a false status leaves the current content and view visibility
                // unchanged.
                if (myacadamicResponse != null && myacadamicResponse.getStatus()) {
                    showMyAcadamicData(myacadamicResponse.getData());
                }
                // Banners are requested only after a response. On failure they are never fetched.
                // Not for a fragment already left: its loader would come up over the next screen.
                if (isAdded()) {
                    bannerimages();
                }
            }

            @Override
            public void onFailure(@NonNull Call<MyAcadamicResponse> call, @NonNull Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showMyAcadamicData(MyAcadamic userAcadamicData) {
        // Null data leaves every view as it was, including the stored record.
        if (userAcadamicData != null) {
            myAcadamic = userAcadamicData;
            layout_details_view.setVisibility(View.VISIBLE);
            tv_title.setText(userAcadamicData.getTitle());
            tv_dettext.setText(userAcadamicData.getDescription());
            // Cleared before refilling so that a reload after an edit does not duplicate rows;
            // when the new record has no file list the list stays empty and MessageFile removes
            // all rows.
            allFileDataList.clear();
            if(userAcadamicData.getmFileData()!=null){
                layout_details_view_image.setVisibility(View.VISIBLE);
                allFileDataList.addAll(userAcadamicData.getmFileData());
            }

            // The image URL is the base URL joined to the server's relative path; a failed load
            // shows ic_logo_black, and both Picasso callbacks do nothing.
            final String imagePath = ApiClient.BASE_URL + userAcadamicData.getImage();
            Log.e("imagePath", imagePath);
            Picasso.get().load(imagePath).error(R.drawable.ic_logo_black).into(iv_detimg, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });
            MessageFile();
        }
    }

    public void MessageFile() {
        // Old rows are removed first, so each call rebuilds the file list fully from
        // allFileDataList.
        layout_my_accadmic_file.removeAllViews();
        for (int i = 0; i < allFileDataList.size(); i++) {

            FileData fileE = allFileDataList.get(i);
            // Inflated with no parent, so each row is added to the container afterwards.
            View view = getLayoutInflater().inflate(R.layout.details_item, null);
            TextView text_fullname = view.findViewById(R.id.text_fullname);
            ImageView check_player = view.findViewById(R.id.check_player);
            // Shows the stored path with "./upload/" removed, so "./upload/report.pdf" is listed
            // as "report.pdf".
            text_fullname.setText(Logger.EmptyString(fileE.getFile_path()).replace("./upload/","") );
            // The row's position is kept as a string tag and parsed back on tap to find its entry
            // in allFileDataList at that moment.
            check_player.setTag(i + "");
            check_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    FileData fileE = allFileDataList.get(position);
                    // The download URL uses the full stored path, prefix included, unlike the
                    // shortened name shown in the row.
                    String fileUrl = ApiClient.BASE_URL + fileE.getFile_path();
                    fileDownload = fileUrl;
                    new DownloadFile().execute(fileUrl);
                }
            });
            layout_my_accadmic_file.addView(view);
        }


    }

    /**
     * Takes one URL, reports progress as percentage strings, and returns the saved file name on
     * success or an error message on any exception.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        /**
         * Set during the background run and compared with the result in onPostExecute to tell
         * success from failure.
         */
        private String fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showing progress dialog at the time of file downloading
            progressLoader.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            int count;

            try {
                URL url = new URL(urls[0]);
                // This connection is used only to read the content length; the bytes themselves
                // come from a second stream opened by url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();

                // getting file length
                int lengthOfFile = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());
                // The file name is everything after the last slash, so ".../upload/report.pdf"
                // saves as "report.pdf" and a repeat download of the same name writes over the
                // same file.
                fileName = urls[0].substring(urls[0].lastIndexOf('/') + 1, urls[0].length());

                destinationFilePath = downloadAndUnzipContent(fileName).getAbsolutePath();
                OutputStream output = new FileOutputStream(destinationFilePath);
                byte data[] = new byte[1024];
                long total = 0;
                // Copies in 1 KB chunks; the percent uses long arithmetic, so 512000 of 1024000
                // bytes gives 512000*100/1024000 = 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                return fileName;
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // Any exception in the steps above, such as a bad URL, a read error or a storage
                // write error, lands here.
                return "Something went wrong";
            }
        }

        /**
         * Progress values are ignored; the loader simply stays up until onPostExecute.
         */
        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String message) {
            // dismissing progress dialog and adding the downloaded file to the media scanner.
            progressLoader.dismiss();
            // A failed download returns its error text in place of the file name.
            if (!message.equals(fileName)) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                return;
            }
            // The file is handed to the media scanner before the success toast is shown.
            galleryAddPic(destinationFilePath);
            Toast.makeText(context, "Downloaded Successfully", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns the target path without creating the file: on Android 11 and later, an app-named
     * folder inside the public Documents directory, on older versions that folder at the external
     * storage root. mkdirs runs unless a regular file already has that name, and its result is not
     * checked.
     */
    public File downloadAndUnzipContent(String fileName) {
        File createalbumpath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String root = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS).toString();
            File mediaStorageDir = new File(root + "/" + getAlbumName());
            if (!mediaStorageDir.isFile()) {
                mediaStorageDir.mkdirs();
            }
            createalbumpath = new File(mediaStorageDir, fileName);
        } else {
            String root = Environment.getExternalStorageDirectory().toString();
            File mediaStorageDir = new File(root + "/" + getAlbumName());
            if (!mediaStorageDir.isFile()) {
                mediaStorageDir.mkdirs();
            }
            createalbumpath = new File(mediaStorageDir, fileName);
        }
        return createalbumpath;
    }

    /**
     * Builds the path of an album folder under the external storage root's dcim directory.
     */
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStorageDirectory()
                + CAMERA_DIR
                + albumName);
    }

    private String getAlbumName() {
        // The download folder is named after the app_name string resource.
        return getString(R.string.app_name);
    }

    public void bannerimages() {
        // Shown again for the banner request; handleRes or onFailure dismisses it.
        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BannerImageResponse> call = apiInterface.bannerimages(sharedPreference.getString("user_id"),sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(@NonNull Call<BannerImageResponse> call, @NonNull Response<BannerImageResponse> response) {
                final BannerImageResponse bannerImageResponse = response.body();
                // The body may be null; handleRes handles that case.
                handleRes(bannerImageResponse);

            }

            @Override
            public void onFailure(@NonNull Call<BannerImageResponse> call, @NonNull Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleRes(final BannerImageResponse bannerImageResponse) {
        // The loader is dismissed before the null check so it never stays up on an empty response.
        if (progressLoader != null)
            progressLoader.dismiss();
        if (bannerImageResponse == null)
            return;
        // The banner is shown only for a true status with data; otherwise rl_banner keeps the
        // visibility set by its layout.
        if (bannerImageResponse.getStatus().equals(true) && bannerImageResponse.getData() != null) {
            rl_banner.setVisibility(View.VISIBLE);
            rl_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (bannerImageResponse.getData().getWeb_link() != null) {

                        String url = bannerImageResponse.getData().getWeb_link();
                        if (!url.startsWith("https") && !url.startsWith("http")) {
                            url = "https://" + url;
                        }

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    }

                }
            });

            // The banner image is the base URL plus the relative image path, with ic_logo shown if
            // loading fails.
            Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage()).error(R.drawable.ic_logo).into(iv_banner);


        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen started with request code 1010 returning RESULT_OK triggers a
        // reload; a cancelled edit keeps the shown data.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1010) {
                serverCall();
            }
        }
    }

    /**
     * Sends a media-scan broadcast with a file URI for the saved path so media apps can list the
     * downloaded file.
     */
    private void galleryAddPic(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
