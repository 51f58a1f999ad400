// Stand-in for firebase-auth's PhoneAuthProvider (firebase-auth is not served). No SMS can be
// sent: verifyPhoneNumber makes a six-digit code, writes it to the log (tag "PhoneAuthStandIn")
// and reports it sent; FirebaseAuth accepts only that code for that verification id.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthStandIn";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static synchronized boolean isCodeSent(String verificationId, String smsCode) {
        return verificationId != null && smsCode != null && smsCode.equals(CODES.get(verificationId));
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * The timeout, unit and token are ignored here, and onVerificationCompleted is never called;
     * in firebase-auth the timeout bounds SMS auto-retrieval, the token forces a resend, and
     * instant verification or auto-retrieval calls onVerificationCompleted.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, final Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken token) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(phoneNumber)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException("No phone number given"));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            CODES.put(verificationId, code);
        }
        Log.i(TAG, "code for " + phoneNumber + ": " + code);
        main.post(new Runnable() {
            @Override
            public void run() {
                // callbacks are bound to the activity: none once it is finishing
                if (!activity.isFinishing()) {
                    callbacks.onCodeSent(verificationId, new ForceResendingToken());
                }
            }
        });
    }

    /**
     * Unlike firebase-auth's callbacks class, this one has no onCodeAutoRetrievalTimeOut.
     */
    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
