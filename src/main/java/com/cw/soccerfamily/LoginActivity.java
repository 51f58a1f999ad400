/*
 * Logs a user in by mobile number. On creation it starts a token registration service and asks
 * Firebase for the instance id token, storing it under "token"; the login call later sends that
 * stored value with the number, so whatever token is saved when the button is tapped is the one
 * sent. A true status saves the returned profile and session fields to preferences, marks the user
 * logged in and moves to MainActivity; any other outcome stays here with a toast.
 */
package com.cw.soccerfamily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cw.soccerfamily.model.CommonRes.CommonRes;
import com.cw.soccerfamily.notification.FcmTokenRegistrationService;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.DialogUtility;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.cw.soccerfamily.util.ValidationUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_enter;
    EditText et_mob;
    Context context;
    Intent intent;
    String mobile;

    ProgressLoader progressLoader;
    SharedPreference sharedPreference;
    CountryCodePicker ccp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sendFcmRegistrationToken();

        init();
    }

    public void init() {
        context = LoginActivity.this;
        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(context);
        btn_enter = findViewById(R.id.btn_enter);
        et_mob = findViewById(R.id.et_mob);
        ccp = findViewById(R.id.ccp);
        btn_enter.setOnClickListener(this);

        addRereshToekn();

    }

    @Override
    public void onClick(View view) {
        // Nothing more happens when DialogUtility reports no network; otherwise the number must
        // pass isValid before the request goes out.
        if (view.getId() == R.id.btn_enter) {
            if (DialogUtility.CheckNetwork(context)) {
                if (isValid()) {
                    loginService();
                }
            }
        }
    }

    /**
     * Also stores the trimmed number in mobile, which loginService reads, so it must run before
     * each call. Errors appear on the field itself rather than as toasts.
     */
    private boolean isValid() {
        mobile = et_mob.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            et_mob.setError("Enter mobile number");
            return false;
        } else if (!ValidationUtils.isValidMobile(mobile)) {
            et_mob.setError("Enter valid mobile number");
            return false;
        }
        return true;
    }

    public void loginService() {
        // The loader is dismissed in handleRes or in onFailure, whichever runs.
        progressLoader.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<CommonRes> call = apiInterface.login(mobile, sharedPreference.getString("token"));
        call.enqueue(new Callback<CommonRes>() {
            @Override
            public void onResponse(Call<CommonRes> call, Response<CommonRes> response) {
                CommonRes res = response.body();
                handleRes(res);

            }

            @Override
            public void onFailure(Call<CommonRes> call, Throwable t) {
                progressLoader.dismiss();
                Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void handleRes(CommonRes res) {
        progressLoader.dismiss();
        // An error status gives no body: nothing is known of the number, so it is not called
        // unregistered.
        if (res == null) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }

        // The user_id and user_type saved here are what CoachMessagesubmitActivity reads back for
        // its banner request and message upload.
        if (res.getStatus().equals(true)) {
            Gson gson = new Gson();
            String mobileNo = et_mob.getText().toString().trim();
            sharedPreference.putString("user_mobile", mobileNo);
            // Concatenating with "" stores each value in its string form.
            sharedPreference.putString("acadamic_type", "" + res.getAcademy_type());
            sharedPreference.putString("academy_id", "" + res.getData().getAcademyId());
            // The whole data object is also kept as JSON so it can be parsed again later.
            sharedPreference.putString("login_data", gson.toJson(res.getData()));
            sharedPreference.putString("user_id", res.getData().getId());
            sharedPreference.putString("user_type", res.getData().getUserType());
            sharedPreference.putString("academy_image", res.getData().getAcademylogo());
            sharedPreference.putBoolean("is_login", true);
            // Only the country name is kept; the picker's value is not added to the number sent in
            // loginService.
            SharedPreference.getInstance(this).putString( "country", ccp.getSelectedCountryName());

            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(context, "You Are Not Registered", Toast.LENGTH_SHORT).show();
        }
    }


    private void sendFcmRegistrationToken() {
        Intent registration = new Intent(this, FcmTokenRegistrationService.class);
        startService(registration);
    }

    /**
     * On failure it logs and returns, so any token stored earlier stays; on success the current
     * token overwrites "token".
     */
    public void addRereshToekn() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e("FirebaseIdFailed ", "" + task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();

                        SharedPreference sharedPrefrance = SharedPreference.getInstance
                                (getApplicationContext());
                        sharedPrefrance.putString("token", token);
                    }
                });
    }
}
