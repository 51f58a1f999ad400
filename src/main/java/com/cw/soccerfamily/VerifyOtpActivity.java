/*
 * Verifies a phone number with a six-digit code sent through Firebase phone auth, then logs in to
 * the app server and stores the session. onCreate reads the "mob" extra, used for Firebase and the
 * on-screen prompt, and the "mobileno" extra, sent to the login API. It also starts the FCM token
 * service, and init wires the digit boxes and callbacks and asks Firebase for a code right away.
 * onCodeSent saves the verification id and resend token that the submit and resend buttons later
 * use. Submit joins the six digits, signs in to Firebase and, on success, calls the login API. A
 * true status stores the login data and opens HomeActivity.
 */
package com.cw.soccerfamily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cw.soccerfamily.model.CommonRes.CommonRes;
import com.cw.soccerfamily.notification.FcmTokenRegistrationService;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.util.ProgressLoader;
import com.cw.soccerfamily.util.SharedPreference;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyOtpActivity extends AppCompatActivity implements View.OnClickListener {
    EditText edt1, edt2, edt3, edt4, edt5, edt6;
    Button btSubmit;
    Context context;
    SharedPreference sharedPreference;
    ProgressLoader progressLoader;
    TextView tv_resend, tvSendTo;
    ImageView ivBack;
    Intent intent;
    String phoneNo, mobile;
    /**
     * Filled by isValid and read by verifyPhoneNumberWithCode, so isValid must run first on each
     * submit.
     */
    String code;
    private FirebaseAuth mAuth;
    /**
     * Null until onCodeSent has run.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Null until onCodeSent has run; verifyPhoneNumberWithCode refuses to build a credential while
     * it is null.
     */
    String mVerificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        // Firebase is initialised before FirebaseAuth.getInstance so the default app exists.
        FirebaseApp.initializeApp(this);
        mAuth = FirebaseAuth.getInstance();
        progressLoader = new ProgressLoader(this);
        phoneNo = getIntent().getStringExtra("mob");
        mobile = getIntent().getStringExtra("mobileno");

        sendFcmRegistrationToken();

        init();
    }

    private void init() {
        context = this;
        sharedPreference = SharedPreference.getInstance(context);
        progressLoader = new ProgressLoader(context);
        edt1 = findViewById(R.id.et_1);
        edt2 = findViewById(R.id.et_2);
        edt3 = findViewById(R.id.et_3);
        edt4 = findViewById(R.id.et_4);
        edt5 = findViewById(R.id.et_5);
        edt6 = findViewById(R.id.et_6);
        tv_resend = findViewById(R.id.tv_resend);
        ivBack = findViewById(R.id.iv_back);
        tvSendTo = findViewById(R.id.tv_sent_to);
        btSubmit = findViewById(R.id.bt_submit);
        tvSendTo.setText("Enter the OTP send to " + phoneNo);
        // Chains the boxes so a character typed in box n moves focus to box n+1; the sixth box has
        // no forward link.
        switchText(edt1, edt2);
        switchText(edt2, edt3);
        switchText(edt3, edt4);
        switchText(edt4, edt5);
        switchText(edt5, edt6);
        btSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tv_resend.setOnClickListener(this);
        // The callbacks must be assigned before startPhoneNumberVerification below, since both the
        // first request and any resend pass this object.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Only logs; no sign-in happens here, so the user still has to submit the code.
                Log.e("VerificationCompleted:", "" + credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.e("onVerificationFailed", "" + e);
                Toast.makeText(VerifyOtpActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Toast.makeText(VerifyOtpActivity.this, "SoccerFamily Code", Toast.LENGTH_SHORT).show();
                Log.e("onCodeSent:", "" + verificationId);
                // Saved for both code checking and resending; a later onCodeSent replaces both
                // values.
                mVerificationId = verificationId;
                mResendToken = token;
            }
        };
        startPhoneNumberVerification(phoneNo);
    }


    /**
     * Requests a code for the number with a 60-second timeout, and binds the callbacks to this
     * activity.
     */
    private void startPhoneNumberVerification(String phone) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                VerifyOtpActivity.this,               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks
    }

    /**
     * Same request as startPhoneNumberVerification plus the resend token from the last onCodeSent.
     * The toast appears as soon as the request is issued, before any callback reports the outcome.
     */
    private void resendVerificationCode(String phone,
                                        PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                VerifyOtpActivity.this,               // Activity (for callback binding)
                mCallbacks,         // OnVerificationStateChangedCallbacks
                token);             // ForceResendingToken from callbacks
        Toast.makeText(VerifyOtpActivity.this, "Resent SoccerFamily Code", Toast.LENGTH_SHORT).show();

    }

    /**
     * The parameter edt1 shadows the field of the same name, so inside this method it means the
     * next box, not the first one.
     */
    private void switchText(EditText edt, EditText edt1) {
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change that leaves the box non-empty, including a paste, moves focus
                // forward.
                if (edt.getText().length() >= 1) {
                    edt1.requestFocus();
                } else {
                    edt.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            return false;
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Empty boxes add nothing to the joined string, so one blank box makes it too short. Example:
     * boxes 1,2,3,4,5 and an empty sixth give "12345", length 5, so the toast is shown and false
     * is returned.
     */
    private boolean isValid() {
        code = edt1.getText().toString() + edt2.getText()
                .toString() + edt3.getText().toString() + edt4.getText()
                .toString() + edt5.getText().toString() + edt6.getText().toString();
        if (!TextUtils.isEmpty(code) && code.length() == 6) {

            return true;
        } else {
            Toast.makeText(VerifyOtpActivity.this, "Invalid OTP code.", Toast.LENGTH_SHORT).show();
            return false;
        }


    }

    @Override
    public void onClick(View view) {
        // Back closes this screen without verifying; resend reuses the phone number from the "mob"
        // extra.
        switch (view.getId()) {
            case R.id.bt_submit:
                if (isValid()) {
                    verifyPhoneNumberWithCode();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_resend:
                resendVerificationCode(phoneNo, mResendToken);

        }
    }

    private void verifyPhoneNumberWithCode() {
        // No code has been sent yet, so none can match.
        if (mVerificationId == null) {
            Toast.makeText(VerifyOtpActivity.this, "Invalid OTP code.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loader stays up through Firebase sign-in and the login call; it is dismissed on
        // sign-in failure or in the login callbacks.
        progressLoader.show();

        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        signInWithPhoneAuthCredential(credential,code);
    }

    /**
     * Every unsuccessful sign-in, whatever the cause, is reported to the user as an invalid code.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential,String code) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            // The Firebase sign-in alone does not finish login; the app server
                            // must also accept the number.
                            loginService();

                        } else {
                            progressLoader.dismiss();
                            Log.e("signInWithCredential:", "failure" + task.getException());
                            Toast.makeText(VerifyOtpActivity.this, "Invalid OTP code.", Toast.LENGTH_SHORT).show();

                            task.getException();
                        }
                    }
                });
    }

    /**
     * Sends the "mobileno" extra and the stored "token" preference; the loader may already be
     * showing from verifyPhoneNumberWithCode.
     */
    public void loginService() {
        progressLoader.show();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<CommonRes> call = apiService.login(mobile,
                sharedPreference.getString("token"));
        call.enqueue(new Callback<CommonRes>() {
            @Override
            public void onResponse(Call<CommonRes> call, Response<CommonRes> response) {
                // The body is null when the response cannot be parsed or is an HTTP error;
                // handleRes treats that as a failure.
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
        // The loader is dismissed first so that every outcome below leaves it closed.
        progressLoader.dismiss();
        if (res == null) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        if (res.getStatus().equals(true)) {

            Gson gson = new Gson();
            // These keys are the ones SupportActivity reads for its request, and "is_login" marks
            // the session as active.
            sharedPreference.putString("login_data", gson.toJson(res.getData()));
            sharedPreference.putString("user_id", res.getData().getId());
            sharedPreference.putString("user_type", res.getData().getUserType());
            sharedPreference.putString("academy_image", res.getData().getAcademylogo());
            sharedPreference.putBoolean("is_login", true);
            intent = new Intent(VerifyOtpActivity.this, HomeActivity.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so back from HomeActivity does
            // not return here.
            finish();

        } else {
            // A false status leaves the user on this screen so another number or code can be
            // tried.
            Toast.makeText(context, "You Are Not Registered", Toast.LENGTH_SHORT).show();

        }
    }

    private void sendFcmRegistrationToken() {
        Intent intent1 = new Intent(this, FcmTokenRegistrationService.class);
        startService(intent1);

    }

}
