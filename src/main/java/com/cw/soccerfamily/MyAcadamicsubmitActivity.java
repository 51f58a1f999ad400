/*
 * Lets the user enter a title and description, attach files from the system file picker and post
 * them as one multipart form. When the start intent carries an existing item, its fields are
 * prefilled and its files on the server are listed, each one deletable through its own server
 * call. onCreate reads the optional item, then initUi binds views, wires the attach and submit
 * buttons, draws the existing files and asks for a banner. Attaching runs ValidationPermsion, then
 * CheckEventStart, and onActivityResult fills allFileData. Submitting runs validation, which
 * uploads only allFileData; allFileDataList holds the server-side files, which are shown and
 * deleted but never uploaded.
 */
package com.cw.soccerfamily;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cw.soccerfamily.model.CommonRes.CommonRes;
import com.cw.soccerfamily.model.ImageFileData;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.model.file.FileData;
import com.cw.soccerfamily.model.file.FileResponse;
import com.cw.soccerfamily.model.myacadamic.MyAcadamic;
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAcadamicsubmitActivity extends AppCompatActivity {

    /**
     * Newly picked files, stored as absolute paths of the local copies made by FileUtil; each
     * successful picker result replaces the whole list, and validation sends every entry as a
     * "file[]" part.
     */
    ArrayList<ImageFileData> allFileData = new ArrayList<>();
    private ImageView iv_banner;
    private RelativeLayout rl_banner;

    SharedPreference sharedPreference;

    /**
     * Files already on the server for the prefilled item; MessageFile draws them and
     * serverforRemove shrinks the list by index after a successful delete.
     */
    ArrayList<FileData> allFileDataList = new ArrayList<>();

    /**
     * Both the permission request and the picker use 100, but their results arrive in different
     * callbacks, so the two never meet.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_AGENT = 100;

    private LinearLayout layout_message_file, layout_message_attached;
    private EditText et_title, et_description;
    private Button btn_submit;

    Context context;
    ProgressLoader progressLoader;

    private TextView text_count_file;

    /**
     * Null when the activity opens without the "extra" bundle; then the fields start empty and no
     * existing files are drawn.
     */
    private MyAcadamic mMyAcadamic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_myacadamic_send);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        context = this;

        // Both branches set the same title, so the extra only decides whether mMyAcadamic is
        // filled.
        if (getIntent().hasExtra("extra")) {
            Bundle bundle = getIntent().getBundleExtra("extra");
            mMyAcadamic = (MyAcadamic) bundle.getSerializable("objects");
            getSupportActionBar().setTitle("Η Ακαδημία μου");
        } else {
            getSupportActionBar().setTitle("Η Ακαδημία μου");
        }

        // initUi must run after mMyAcadamic is read, because it prefills the form from it.
        initUi();
    }

    private void initUi() {
        iv_banner = findViewById(R.id.iv_banner);
        rl_banner = findViewById(R.id.rl_banner);
        et_title = findViewById(R.id.et_title);
        et_description = findViewById(R.id.et_description);
        btn_submit = findViewById(R.id.btn_submit);
        layout_message_file = findViewById(R.id.layout_message_file);
        // The loader and preferences are created before the listeners and network calls below can
        // use them.
        progressLoader = new ProgressLoader(context);
        sharedPreference = SharedPreference.getInstance(context);


        layout_message_attached = findViewById(R.id.layout_message_attached);
        text_count_file = findViewById(R.id.text_count_file);


        layout_message_attached.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidationPermsion();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validation();
            }
        });

        if (mMyAcadamic != null) {
            et_title.setText(mMyAcadamic.getTitle());
            et_description.setText(mMyAcadamic.getDescription());
            // Clearing before adding keeps rows from doubling if this runs again; a null file list
            // leaves the list empty, and MessageFile still clears the layout.
            allFileDataList.clear();
            if (mMyAcadamic.getmFileData() != null) {
                allFileDataList.addAll(mMyAcadamic.getmFileData());
            }
            MessageFile();
        }
        // The banner is requested whether or not an item was passed in.
        bannerimages();

    }


    /**
     * Stops at the first empty field, checking the title and then the description, both trimmed,
     * so input of only spaces counts as empty. Otherwise it builds a form with user_id from
     * preferences, the trimmed texts and one "file[]" part per entry of allFileData (none if
     * nothing was picked), and posts it through Addmyacadamic.
     */
    public void validation() {
        if (et_title.getText().toString().trim().length() == 0) {
            Toast.makeText(MyAcadamicsubmitActivity.this, "Please enter title", Toast.LENGTH_LONG).show();
        } else if (et_description.getText().toString().trim().length() == 0) {
            Toast.makeText(MyAcadamicsubmitActivity.this, "Please enter description", Toast.LENGTH_LONG).show();
        } else {
            // The loader is dismissed in both callbacks, so it closes whether the call succeeds or
            // fails.
            progressLoader.show();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            builder.addFormDataPart("user_id", sharedPreference.getString("user_id"));
            builder.addFormDataPart("title", et_title.getText().toString().trim());
            builder.addFormDataPart("description", et_description.getText().toString().trim());
            for (int i = 0; i < allFileData.size(); i++) {
                File file = new File(allFileData.get(i).getImagepath());
                // Each part uses the generic multipart/form-data media type whatever the real file
                // type is, and takes the local copy's file name.
                builder.addFormDataPart("file[]", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }
            MultipartBody body = builder.build();

            Call<CommonRes> call = ApiClient.getClient().create(ApiInterface.class).Addmyacadamic(body);
            call.enqueue(new Callback<CommonRes>() {
                @Override
                public void onResponse(Call<CommonRes> call, Response<CommonRes> response) {
                    progressLoader.dismiss();
                    // The activity returns RESULT_OK and closes only when the status is true.
                    // Otherwise, or with no body, it stays open and says so.
                    try {
                        if (response.body() != null && response.body().getStatus()) {
                            // The incoming intent is handed back as the result data, so the caller
                            // receives its own extras again.
                            Intent resultIntent = getIntent();
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } else {
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {

                        // Exceptions raised while handling the response are only logged; the
                        // loader has already been dismissed at this point.
                        Log.e("Exception", ex.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<CommonRes> call, Throwable t) {
                    progressLoader.dismiss();
                    Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Rebuilds every row from allFileDataList, removing the old rows first. Each row's delete icon
     * stores its list index as a string tag, and the whole list is redrawn after each removal, so
     * the tags stay equal to positions. For example, after index 1 of three rows is deleted, the
     * two rows left are tagged "0" and "1".
     */
    public void MessageFile() {
        layout_message_file.removeAllViews();

        for (int i = 0; i < allFileDataList.size(); i++) {
            FileData fileData = allFileDataList.get(i);
            View view = getLayoutInflater().inflate(R.layout.details_item_delete, null);

            TextView text_fullname = view.findViewById(R.id.text_fullname);
            ImageView check_player = view.findViewById(R.id.check_player);


            // The "./upload/" prefix is removed from the stored path so that only the rest is
            // shown.
            text_fullname.setText(Logger.EmptyString(fileData.getFile_path()).replace("./upload/", ""));

            check_player.setTag("" + i);
            check_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int postion = Integer.parseInt(view.getTag().toString());
                    serverforRemove(postion);
                }
            });


            layout_message_file.addView(view);
        }
    }

    /**
     * Reads the id at the tapped position before calling, then deletes that file on the server
     * with "2" as the first argument. The local row is removed only when the body reports success;
     * otherwise the loader closes and the list stays as it was.
     */
    public void serverforRemove(int postion) {

        String id = allFileDataList.get(postion).getId();
        progressLoader.show();
        Call<FileResponse> call = ApiClient.getClient().create(ApiInterface.class).deleteFileData("2", id);
        call.enqueue(new Callback<FileResponse>() {
            @Override
            public void onResponse(Call<FileResponse> call, Response<FileResponse> response) {
                progressLoader.dismiss();

                if (response.body() != null && response.body().getStatus()) {
                    // The removal uses the index captured at tap time, so it depends on the list
                    // not changing while the call is pending.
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

    /**
     * On API 23 and above (newer than LOLLIPOP_MR1), it asks for whichever of the four permissions
     * are not yet granted and opens the picker from onRequestPermissionsResult. If all are
     * granted, or on older versions, it opens the picker at once.
     */
    public void ValidationPermsion() {
        // validating permissions
        List<String> permissionsNeeded = new ArrayList<>();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int camerapermissionCheck = checkSelfPermission(Manifest.permission.CAMERA);
            int writeStoragePermissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int locationpermissionCheck = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int STORAGEpermissionCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);


            if (camerapermissionCheck != PackageManager.PERMISSION_GRANTED)
                permissionsNeeded.add(Manifest.permission.CAMERA);

            if (writeStoragePermissionCheck != PackageManager.PERMISSION_GRANTED)
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (locationpermissionCheck != PackageManager.PERMISSION_GRANTED)
                permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);

            if (STORAGEpermissionCheck != PackageManager.PERMISSION_GRANTED)
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

            if (!permissionsNeeded.isEmpty()) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS_AGENT);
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

        // If you want to constraint it to a few file types, list them here.
        String[] extraMimeTypes = {"image/*", "video/*", "audio/*", "application/pdf"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, extraMimeTypes);

        startActivityForResult(intent, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_AGENT:
                // The picker hands back content that FileUtil copies, which needs none of these
                // permissions, so it opens whatever the answer.
                CheckEventStart();
                break;
            case 2296:
                // The picker opens here only on Android 11 and above, and only when all-files
                // access is granted; on older versions this case just passes the result to super.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        CheckEventStart();
                    } else
                        Toast.makeText(MyAcadamicsubmitActivity.this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier selection as it was, because clearing happens only
        // on RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // A new pick replaces the earlier selection rather than adding to it.
            allFileData.clear();

            if (data != null) {
                // Several picked items arrive as ClipData, while a single item arrives through
                // getData.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();

                        try {
                            // An IOException skips only this item; the other picked items are
                            // still kept.
                            File file = FileUtil.from(this, imageUri);

                            ImageFileData mImageFileData = new ImageFileData();
                            mImageFileData.setType("0");
                            mImageFileData.setImagepath(file.getAbsolutePath());

                            allFileData.add(mImageFileData);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Uri imageUri = data.getData();

                    try {
                        File file = FileUtil.from(this, imageUri);

                        ImageFileData mImageFileData = new ImageFileData();
                        mImageFileData.setType("0");
                        mImageFileData.setImagepath(file.getAbsolutePath());

                        allFileData.add(mImageFileData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Three usable picks show "3 αρχεία επιλεγμένα"; if none could be read, the text is
            // cleared instead.
            text_count_file.setText(allFileData.size() + " αρχεία επιλεγμένα");
            if (allFileData.size() == 0) {
                text_count_file.setText("");
            }
        }
    }

    /**
     * Asks for a banner using the user id and type stored in preferences. A null body goes to
     * handleRes, which ignores it, and a failure shows a toast.
     */
    public void bannerimages() {
        Call<BannerImageResponse> call = ApiClient.getClient().create(ApiInterface.class).bannerimages(
                sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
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

    private void handleRes(final BannerImageResponse bannerImageResponse) {
        if (bannerImageResponse == null) {
            return;
        }
        if (bannerImageResponse.getStatus().equals(true)) {
            if (bannerImageResponse.getData() != null) {
                rl_banner.setVisibility(View.VISIBLE);
                rl_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bannerImageResponse.getData().getWeb_link() != null) {
                            String url = bannerImageResponse.getData().getWeb_link();
                            if (!url.startsWith("https") && !url.startsWith("http")) {
                                url = "https://" + url;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                });

                // The image path is appended to BASE_URL, and the app logo is shown if loading
                // fails.
                Picasso.get()
                        .load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage())
                        .error(R.drawable.ic_logo)
                        .into(iv_banner);
            }
        }
    }

}
