/*
 * Lets a coach compose a message (title, date, description and optional attached files) and post
 * it as one multipart form for the player ids handed in by the launching intent. initUi wires
 * three paths: the attach row runs a permission check and then the system picker, whose result
 * fills allFileData; the tick icon opens a date picker that writes into announce_date; the submit
 * button validates and uploads. These fields are read only at submit time, so a later pick or date
 * replaces the earlier one. A banner is also fetched on start and shown only when the server
 * returns one.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cw.soccerfamily.model.CommonRes.CommonRes;
import com.cw.soccerfamily.model.ImageFileData;
import com.cw.soccerfamily.model.bannerRes.BannerImageResponse;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.FileUtil;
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

public class CoachMessagesubmitActivity extends AppCompatActivity {
    /**
     * Holds the chosen date as yyyy-MM-dd text; validation reads it back from this view, so the
     * view is both the display and the only store of the date.
     */
    private TextView announce_date;
    private Button btn_submit;
    private EditText et_description;
    private EditText et_title;
    private ImageView image_checked, iv_banner;
    private LinearLayout layout_message_attached;
    private RelativeLayout rl_banner;
    private TextView text_count_file;
    ProgressLoader progressLoader;
    Context context;
    SharedPreference sharedPreference;

    /**
     * Files from the last successful pick, each holding the absolute path of a local copy; submit
     * sends each one as a "file[]" part.
     */
    ArrayList<ImageFileData> allFileData = new ArrayList<>();

    /**
     * The permission request and the picker both use code 100, but their answers arrive in
     * different callbacks (onRequestPermissionsResult and onActivityResult), so the two values
     * never meet.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS_AGENT = 100;
    private static final int REQUEST_CODE_OPEN = 100;
    private int uploadLimitPicture = 5;
    /**
     * Filled from the "playerIds" intent extra in onCreate and sent unchanged as one form field.
     */
    private String playerIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_message_send);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // show the up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Αποστολή Νέου Μηνύματος");
        context = CoachMessagesubmitActivity.this;
        playerIds = getIntent().getStringExtra("playerIds");
        Log.e("playerId", "are" + playerIds);

        // initUi builds the loader and preferences from context, so it must run after context is
        // assigned above.
        initUi();
    }

    private void initUi() {
        progressLoader = new ProgressLoader(context);
        sharedPreference = SharedPreference.getInstance(context);
        layout_message_attached = findViewById(R.id.layout_message_attached);
        text_count_file = findViewById(R.id.text_count_file);
        et_title = findViewById(R.id.et_title);
        et_description = findViewById(R.id.et_description);
        announce_date = findViewById(R.id.announce_date);
        iv_banner = findViewById(R.id.iv_banner);
        rl_banner = findViewById(R.id.rl_banner);
        image_checked = findViewById(R.id.image_checked);
        layout_message_attached.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ValidationPermsion();
            }
        });

        image_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog opens on today's date.
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker;
                mDatePicker = new DatePickerDialog(CoachMessagesubmitActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear,
                                          int selectedmonth, int selectedday) {
                        // Pads day and month to two digits; DatePicker months start at 0, so month
                        // index 2 and day 7 become "03" and "07".
                        String days = "" + selectedday;
                        String mnth = selectedmonth + 1 + "";
                        if (10 > selectedday) {
                            days = "0" + selectedday;
                        }
                        if (10 > (selectedmonth + 1)) {
                            mnth = "0" + (selectedmonth + 1);
                        }
                        String selectedDate = selectedyear + "-" + (mnth) + "-" + (days);

                        announce_date.setText(selectedDate);

                    }
                }, mYear, mMonth, mDay);
                mDatePicker.show();
            }
        });

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                validation();
            }
        });

        bannerimages();
    }

    /**
     * Checks title, date and description in that order and stops with a toast at the first blank
     * one; only when all three hold text is the request built and sent.
     */
    public void validation() {
        if (et_title.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachMessagesubmitActivity.this, "Please enter title", Toast.LENGTH_LONG).show();
        } else if (announce_date.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachMessagesubmitActivity.this, "Please enter date", Toast.LENGTH_LONG).show();
        } else if (et_description.getText().toString().trim().length() == 0) {
            Toast.makeText(CoachMessagesubmitActivity.this, "Please enter description", Toast.LENGTH_LONG).show();
        } else {
            // The loader stays up until one of the two callbacks dismisses it.
            progressLoader.show();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // user_id is the value LoginActivity stored after a successful login.
            builder.addFormDataPart("user_id", sharedPreference.getString("user_id"));
            builder.addFormDataPart("title", et_title.getText().toString().trim());
            builder.addFormDataPart("announce_date", announce_date.getText().toString().trim());
            builder.addFormDataPart("description", et_description.getText().toString().trim());
            builder.addFormDataPart("playerIds", playerIds);


            // An empty selection adds no file parts, so a message without attachments is still
            // sent.
            for (int i = 0; i < allFileData.size(); i++) {
                File file = new File(allFileData.get(i).getImagepath());
                builder.addFormDataPart("file[]", file.getName(), RequestBody.create(MediaType
                        .parse("multipart/form-data"), file));
            }

            MultipartBody requestBody = builder.build();

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<CommonRes> call = apiInterface.addMessage(requestBody);
            call.enqueue(new Callback<CommonRes>() {
                @Override
                public void onResponse(Call<CommonRes> call, Response<CommonRes> response) {

                    progressLoader.dismiss();
                    try {
                        // Success needs both a parsed body and a true status; an HTTP error leaves
                        // the body null and falls to the toast. On success the caller gets
                        // RESULT_OK and the screen closes.
                        if (response.body() != null && response.body().getStatus()) {
                            Intent returnIntent = getIntent();
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        } else {
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // An exception thrown while reading the body is only logged, so the screen
                        // stays open with no message to the user.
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
    }


    /**
     * Makes the toolbar up arrow act as the back key; no result is set, so the caller sees a
     * cancelled result.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_OPEN) {
            allFileData.clear();
            if (data != null) {
                // clip data is set when several files were picked
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        Uri uri = data.getClipData().getItemAt(i).getUri();

                        //  Create a File from this Uri
                        try {
                            // FileUtil.from turns the picked content into a local File; an item
                            // whose conversion throws IOException is skipped and the remaining
                            // items are still added.
                            File file = FileUtil.from(this, uri);
                            ImageFileData imageFileData = new ImageFileData();
                            imageFileData.setType("0");
                            imageFileData.setImagepath(file.getAbsolutePath());
                            allFileData.add(imageFileData);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    // else, the user only selected one file
                    Uri uri = data.getData();

                    //   Create a File from this Uri
                    try {
                        File file = FileUtil.from(this, uri);
                        ImageFileData imageFileData = new ImageFileData();
                        imageFileData.setType("0");
                        imageFileData.setImagepath(file.getAbsolutePath());
                        allFileData.add(imageFileData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }

            // The label shows the number of files kept, e.g. three usable picks give "3 …", and is
            // blanked when none could be added.
            text_count_file.setText(allFileData.size() + " αρχεία επιλεγμένα");
            if (allFileData.size() == 0) {
                text_count_file.setText("");
            }


        }
    }


    /**
     * Runtime permissions exist only from API 23, hence the test against LOLLIPOP_MR1 (22); older
     * devices go straight to the picker.
     */
    public void ValidationPermsion() {
        List<String> permissionsNeeded = new ArrayList<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int agentCamera = checkSelfPermission(Manifest.permission.CAMERA);
            int agentWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int locationPermissionCheck = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int rStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);


            if (agentCamera != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.CAMERA);
            }

            if (agentWritePermission != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (locationPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (rStorage != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Requests only the permissions still missing; when all four are already held the
            // picker opens at once, otherwise it opens from onRequestPermissionsResult.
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
        String[] mimeTypes = {"image/*", "video/*", "audio/*","application/pdf"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, REQUEST_CODE_OPEN);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS_AGENT:
                // The picker hands back content that FileUtil copies, which needs none of these
                // permissions, so it opens whatever the answer.
                CheckEventStart();
                break;
            // From Android R on, the picker opens only if all-files access is granted, otherwise a
            // toast asks for it; below R the result is only passed on to super.
            case 2296:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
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
     * Asks the server for a banner for this user id and type; a network failure shows the error as
     * a toast and this code never makes the banner visible.
     */
    public void bannerimages() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BannerImageResponse> call = apiInterface.bannerimages(sharedPreference.getString("user_id"), sharedPreference.getString("user_type"));
        call.enqueue(new Callback<BannerImageResponse>() {
            @Override
            public void onResponse(Call<BannerImageResponse> call, Response<BannerImageResponse> response) {
                BannerImageResponse res = response.body();
                handleRes(res);

            }

            @Override
            public void onFailure(Call<BannerImageResponse> call, Throwable t) {
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * A null body, which an error status produces, ends here with no visible effect.
     */
    private void handleRes(final BannerImageResponse bannerImageResponse) {
        if (bannerImageResponse == null) {
            return;
        }
        // Only a true status with non-null data makes the banner visible and clickable.
        if (bannerImageResponse.getStatus().equals(true) && bannerImageResponse.getData() != null) {
            rl_banner.setVisibility(View.VISIBLE);
            rl_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A banner without a web link ignores clicks.
                    if (bannerImageResponse.getData().getWeb_link() != null) {
                        String weblink = bannerImageResponse.getData().getWeb_link();

                        if (!weblink.startsWith("https") && !weblink.startsWith("http")) {
                            weblink = "https://" + weblink;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(weblink));
                        startActivity(intent);

                    }
                }
            });

            // The image path from the server is joined to ApiClient.BASE_URL; if loading fails the
            // app logo is shown instead.
            Picasso.get().load(ApiClient.BASE_URL + bannerImageResponse.getData().getImage())
                    .error(R.drawable.ic_logo)
                    .into(iv_banner);
        }

    }


}
