// Stand-in for firebase-auth's FirebaseAuth (firebase-auth is not served): phone sign-in only,
// checked against the codes PhoneAuthProvider has written to the log.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (PhoneAuthProvider.isCodeSent(credential.verificationId, credential.smsCode)) {
            source.setResult(new AuthResult() {
            });
        } else {
            source.setException(new FirebaseException("The verification code is invalid"));
        }
        return source.getTask();
    }
}
