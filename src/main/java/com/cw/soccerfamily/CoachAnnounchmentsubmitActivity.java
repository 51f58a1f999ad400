/*
 * Lets a user create a new announcement or edit an existing one, with a title, a date picked from
 * a dialog, a description and optional file attachments, and shows a clickable banner fetched from
 * the server. onCreate decides the mode from the launching intent, then initUi wires the views,
 * prefills the form and, in edit mode, loads the stored attachments through serverCall and
 * MessageFile. Files picked through the system content picker land in allFileData via
 * onActivityResult, and submitting sends them with the text fields as one multipart request.
 * Stored attachments live separately in allFileDataList and are deleted one at a time on the
 * server. A successful submit returns RESULT_OK and closes the screen.
 */
package com.cw.soccerfamily;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cw.soccerfamily.model.CommonRes.CommonRes;
import com.cw.soccerfamily.model.ImageFileData;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.file.FileData;
import com.cw.soccerfamily.model.file.FileResponse;
import com.cw.soccerfamily.model.newsRes.NewsData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.FileUtil;
import com.cw.soccerfamily.util.Logger;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachAnnounchmentsubmitActivity extends AppCompatActivity {
    private EditText et_title;
    private EditText et_description;
    private TextView announce_date;
    private ImageView image_announce_date;
    private Button btn_submit;
    /**
     * Local files from the latest picker result, each holding the absolute path of a copy made by
     * FileUtil. Every submit attaches all of them under the repeated part name file[]. A new pick
     * replaces this list rather than adding to it.
     */
    ArrayList<ImageFileData> allFileData = new ArrayList<>();
    /**
     * Attachments already stored on the server for the edited announcement, in the order the
     * server returned them. MessageFile tags each row with its index in this list, so entries must
     * be removed through serverforRemove, which redraws the rows afterwards.
     */
    ArrayList<FileData> allFileDataList = new ArrayList<>();
    /**
     * Request code for the content picker, checked in onActivityResult. It shares the value 100
     * with the permission request code, but that one arrives through onRequestPermissionsResult,
     * so the two never meet in the same callback.
     */
    private static final int REQUEST_CODE_OPEN = 100;
    Context context;
    ProgressLoader progressLoader;
    /**
     * Non-null only in edit mode. Its id is sent as announcement_id and is also used to fetch and
     * list the stored attachments.
     */
    private NewsData mNewsData;
    SharedPreference sharedPreference;
    private LinearLayout layout_message_attached;
    private LinearLayout layout_message_file;
    /**
     * Permission request code matched in onRequestPermissionsResult, after which the picker opens.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_AGENT = 100;
    /**
     * Shows how many files the last pick yielded, and is blank when there are none.
     */
    private TextView text_count_file;
    private ImageView iv_banner;
    private RelativeLayout rl_banner;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_announchment_send);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        context = this;
        Intent intent = getIntent();
        // The presence of "extra" puts the screen in edit mode. A non-null mNewsData then
        // selects the update request, prefills the fields and loads the existing attachments.
        if (intent.hasExtra("extra")) {
            Bundle bundle = getIntent().getBundleExtra("extra");
            mNewsData = (NewsData) bundle.getSerializable("objects");
            getSupportActionBar().setTitle("Επεξεργασία Ανακοίνωσης");

        } else {
            getSupportActionBar().setTitle("Προσθήκη Νέας Ανακοίνωσης");
        }
        // initUi reads mNewsData, so it must run after the extra has been unpacked.
        initUi();

    }

    private void initUi() {
        et_title = findViewById(R.id.et_title);
        et_description = findViewById(R.id.et_description);
        announce_date = findViewById(R.id.announce_date);
        image_announce_date = findViewById(R.id.image_announce_date);
        btn_submit = findViewById(R.id.btn_submit);
        layout_message_file = findViewById(R.id.layout_message_file);
        iv_banner = findViewById(R.id.iv_banner);
        rl_banner = findViewById(R.id.rl_banner);
        // One spinner is shared by every network call here except the banner call. Each of those
        // callbacks dismisses it on both success and failure.
        progressLoader = new ProgressLoader(context);
        sharedPreference = SharedPreference.getInstance(context);
        layout_message_attached = findViewById(R.id.layout_message_attached);
        text_count_file = findViewById(R.id.text_count_file);

        layout_message_attached.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permissions are checked first, and the content picker is opened from there.
                ValidationPermsion();
            }
        });
        image_announce_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on today's date, taken from the device calendar.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(CoachAnnounchmentsubmitActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker gives a zero-based month, so one is added. Single-digit parts
                        // get a leading zero so the text reads year-MM-dd; for example, day 5 with
                        // monthOfYear 2 ends in -03-05.
                        String date_dd = "" + dayOfMonth;
                        String date_MONTH = "" + (monthOfYear+1);
                        if (9 >= dayOfMonth) {
                            date_dd = "0" + dayOfMonth;
                        }
                        if(9 >= (monthOfYear+1)) {
                            date_MONTH = "0" + (monthOfYear+1);
                        }
                        announce_date.setText(year + "-"
                                + date_MONTH + "-" + date_dd);
                    }
                }, year, month, day);
                picker.show();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode fixed in onCreate picks the request: update when editing, create
                // otherwise.
                if (mNewsData != null)
                    validationUpdate();
                else
                    validation();
            }
        });

        // Prefills the form from the passed object and fetches its stored attachments. The banner
        // below is loaded in both modes.
        if (mNewsData != null) {
            et_title.setText(mNewsData.getTitle());
            announce_date.setText(mNewsData.getAnnounceDate());
            et_description.setText(mNewsData.getDescription());
            serverCall();
        }

        bannerimages();
    }

    /**
     * Builds and sends the edit request. The three checks stop at the first field that is empty
     * after trimming, show a toast and send nothing. This method relies on mNewsData being set,
     * which the submit button's branch ensures.
     */
    public void validationUpdate() {
        if (et_title.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachAnnounchmentsubmitActivity.this, "Please enter title", Toast.LENGTH_LONG).show();
            return;
        }
        if (announce_date.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachAnnounchmentsubmitActivity.this, "Please enter  date", Toast.LENGTH_LONG).show();
            return;
        }
        if (et_description.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachAnnounchmentsubmitActivity.this, "Please enter description", Toast.LENGTH_LONG).show();
            return;
        }

        progressLoader.show();
        // Form fields go as multipart text parts. user_id is read from the stored preferences.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", sharedPreference.getString("user_id"));
        builder.addFormDataPart("title", et_title.getText().toString().trim());
        builder.addFormDataPart("announce_date", announce_date.getText().toString().trim());
        builder.addFormDataPart("description", et_description.getText().toString().trim());
        builder.addFormDataPart("announcement_id", mNewsData.getId());

        // Only newly picked files are sent. Stored attachments stay on the server unless they are
        // removed through their delete icon.
        for (int i = 0; i < allFileData.size(); i++) {
            File file2 = new File(allFileData.get(i).getImagepath());
            // Each file is streamed from its copied path with a generic multipart media type
            // rather than its own content type.
            RequestBody fileic2 = RequestBody.create(MediaType.parse("multipart/form-data"), file2);
            builder.addFormDataPart("file[]", file2.getName(), fileic2);
        }

        MultipartBody requestBody = builder.build();
        Call<CommonRes> call = ApiClient.getClient()
                .create(ApiInterface.class).updatenews(requestBody);
        // Retrofit on Android delivers callbacks on the main thread, so views, toasts and finish
        // can be used directly.
        call.enqueue(new Callback<CommonRes>() {
            @Override
            public void onResponse(Call<CommonRes> call, Response<CommonRes> response) {
                progressLoader.dismiss();
                try {
                    // On a false status or no body the screen stays open and says so. An exception
                    // while reading the body is only logged.
                    if (response.body() != null && response.body().getStatus()) {
                        Intent intent = getIntent();
                        // The caller gets RESULT_OK along with its own launching intent, which
                        // tells it the announcement changed.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<CommonRes> call, Throwable t) {
                progressLoader.dismiss();
                // Transport failures show the throwable's text and keep the form filled, so the
                // user can submit again.
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the same checks and form fields as validationUpdate but without announcement_id, and
     * sends them to uploadMultiFile to create a new announcement.
     */
    public void validation() {
        if (et_title.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachAnnounchmentsubmitActivity.this, "Please enter title", Toast.LENGTH_LONG).show();
            return;
        }
        if (announce_date.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachAnnounchmentsubmitActivity.this, "Please enter  date", Toast.LENGTH_LONG).show();
            return;
        }
        if (et_description.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachAnnounchmentsubmitActivity.this, "Please enter description", Toast.LENGTH_LONG).show();
            return;
        }

        progressLoader.show();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", sharedPreference.getString("user_id"));
        builder.addFormDataPart("title", et_title.getText().toString().trim());
        builder.addFormDataPart("announce_date", announce_date.getText().toString().trim());
        builder.addFormDataPart("description", et_description.getText().toString().trim());

        for (int i = 0; i < allFileData.size(); i++) {
            File file2 = new File(allFileData.get(i).getImagepath());
            RequestBody fileic2 = RequestBody.create(MediaType.parse("multipart/form-data"), file2);
            builder.addFormDataPart("file[]", file2.getName(), fileic2);
        }

        MultipartBody requestBody = builder.build();
        Call<CommonRes> call = ApiClient.getClient()
                .create(ApiInterface.class).uploadMultiFile(requestBody);
        call.enqueue(new Callback<CommonRes>() {
            @Override
            public void onResponse(Call<CommonRes> call, Response<CommonRes> response) {
                progressLoader.dismiss();
                try {
                    if (response.body() != null && response.body().getStatus()) {
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<CommonRes> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button, so the screen closes without
        // setting a result here.
        onBackPressed();
        return true;
    }


    private void galleryAddPic(String currentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current selection untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_OPEN) {
                // The list is cleared before the result is read, so a new pick replaces the
                // previous set even if every copy below fails.
                allFileData.clear();
                if (data != null) {
                    // When several files are chosen they arrive as ClipData, while a single pick
                    // may come only through getData; that is why both paths exist.
                    if (data.getClipData() != null) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            Uri uri = data.getClipData().getItemAt(i).getUri();
                            try {
                                // FileUtil.from turns the content Uri into a File the upload can
                                // read. A failed copy is printed and skipped, so the count can end
                                // up lower than the number of files picked.
                                File file = FileUtil.from(this, uri);
                                ImageFileData fileData = new ImageFileData();
                                fileData.setType("0");
                                fileData.setImagepath(file.getAbsolutePath());
                                allFileData.add(fileData);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Uri fileUri = data.getData();
                        try {
                            File file = FileUtil.from(this, fileUri);
                            ImageFileData fileData = new ImageFileData();
                            fileData.setType("0");
                            fileData.setImagepath(file.getAbsolutePath());
                            allFileData.add(fileData);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // For example, three successful copies show 3 followed by the label. A count of
                // zero clears the text instead.
                text_count_file.setText(allFileData.size() + " αρχεία επιλεγμένα");

                if (allFileData.size() == 0) {
                    text_count_file.setText("");
                }
            }
        }
    }

    /**
     * Loads the edited announcement's stored attachments. On a true status it replaces
     * allFileDataList and redraws the rows. A false status or missing body leaves the list
     * unchanged and shows no message.
     */
    public void serverCall() {
        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<FileResponse> call = apiInterface.getFileData("0", mNewsData.getId());
        call.enqueue(new Callback<FileResponse>() {
            @Override
            public void onResponse(Call<FileResponse> call, Response<FileResponse> response) {
                progressLoader.dismiss();
                FileResponse fileResponse = response.body();
                if (fileResponse != null && fileResponse.getStatus()) {
                    allFileDataList.clear();
                    allFileDataList.addAll(fileResponse.getData());
                    MessageFile();
                }
            }

            @Override
            public void onFailure(Call<FileResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void MessageFile() {
        // The rows are rebuilt from scratch on each call, so they match the list after every fetch
        // or deletion.
        layout_message_file.removeAllViews();
        for (int i = 0; i < allFileDataList.size(); i++) {
            FileData fileData = allFileDataList.get(i);
            final View view = getLayoutInflater().inflate(R.layout.details_item_delete, null);
            TextView text_fullname = view.findViewById(R.id.text_fullname);
            ImageView check_player = view.findViewById(R.id.check_player);

            // Shows the stored path, passed through Logger.EmptyString, with its ./upload/ prefix
            // stripped.
            text_fullname.setText(Logger.EmptyString(fileData.getFile_path()).replace("./upload/", ""));
            // The row's list index travels in the tag and is parsed back on click. Because each
            // removal triggers a full redraw, the tags are renumbered to match the shorter list.
            check_player.setTag("" + i);
            check_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int PostionRemove = Integer.parseInt(v.getTag().toString());
                    serverforRemove(PostionRemove);
                }
            });
            layout_message_file.addView(view);
        }
    }

    /**
     * Deletes one stored attachment by its server id. The entry is dropped locally and the rows
     * redrawn only after the server confirms. A false status, missing body or failure keeps the
     * row.
     */
    public void serverforRemove(final int postion) {
        FileData fileData = allFileDataList.get(postion);
        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<FileResponse> call = apiInterface.deleteFileData("0", fileData.getId());
        call.enqueue(new Callback<FileResponse>() {
            @Override
            public void onResponse(Call<FileResponse> call, Response<FileResponse> response) {
                progressLoader.dismiss();
                FileResponse fileResponse = response.body();
                if (fileResponse != null && fileResponse.getStatus()) {
                    allFileDataList.remove(postion);
                    MessageFile();
                }
            }

            @Override
            public void onFailure(Call<FileResponse> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // call for file upload
    public void ValidationPermsion() {

        // On API 23 and later, this collects every listed permission not yet granted and requests
        // them all in one call. The picker opens at once only when none is missing. Earlier
        // versions skip the check and open the picker straight away.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int Camera = checkSelfPermission(Manifest.permission.CAMERA);
            int WriteStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int location = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int ReadStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            if (Camera != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (WriteStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (location != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ReadStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_ASK_PERMISSIONS_AGENT);
            } else {
                CheckEventStart();
            }

        } else {
            CheckEventStart();
        }
    }

    private void CheckEventStart() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*", "audio/*", "application/pdf"});
        startActivityForResult(intent, REQUEST_CODE_OPEN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_AGENT:
                // The picker hands back content that FileUtil copies, which needs none of these
                // permissions, so it opens whatever the answer.
                CheckEventStart();
                break;

            // For request code 2296 on Android R and later, the picker opens only if all-files
            // access is granted; otherwise a toast asks for it. Below R, only the superclass call
            // runs.
            case 2296:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Perform action when allow permission success
                    if (Environment.isExternalStorageManager()) {
                        CheckEventStart();
                    } else {
                        Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                    }
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Fetches a banner for the stored user id and user type. A failure only shows a toast, and the
     * banner view is left as it is.
     */
    public void bannerimages() {
        Call<BannerImageResponse> call = ApiClient.getClient()
                .create(ApiInterface.class).bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                BannerImageResponse bannerImageResponse = response.body();
                handleRes(bannerImageResponse);
            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The banner is shown only for a non-null body with status true and data present; in every
     * other case the method returns without touching rl_banner.
     */
    private void handleRes(final BannerImageResponse bannerImageResponse) {
        if (bannerImageResponse == null) {
            return;
        }
        if (!bannerImageResponse.getStatus().equals(true) || bannerImageResponse.getData() == null) {
            return;
        }
        rl_banner.setVisibility(View.VISIBLE);
        rl_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerImageResponse.getData().getWeb_link() != null) {
                    String webLink = bannerImageResponse.getData().getWeb_link();
                    if (!webLink.startsWith("https") && !webLink.startsWith("http")) {
                        webLink = "https://" + webLink;
                    }
                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse(webLink));
                    startActivity(webIntent);
                }
            }
        });
        // The image path is relative to the API base URL. Picasso shows the app logo if loading
        // fails.
        Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage()).error(R.drawable.ic_logo).into(iv_banner);
    }
}
