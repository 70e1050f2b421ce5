/*
 * Stand-in for Firebase Authentication phone sign-in (not served here). No SMS leaves the device:
 * verifyPhoneNumber makes a six-digit code, keeps it with a new verification id and reports
 * onCodeSent on the main thread. The last code "sent" stays in lastSentCode (with
 * lastVerificationId and lastPhoneNumber) where a test can read it, as a phone would receive it.
 * FirebaseAuth.signInWithCredential accepts only that code for that id, once.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    public static volatile String lastSentCode;
    public static volatile String lastVerificationId;
    public static volatile String lastPhoneNumber;

    /** verification id -> {phone number, code} of every code sent and not yet used. */
    private static final Map<String, String[]> sentCodes = new HashMap<>();
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{7,15}")) {
            handler.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        final String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        final String verificationId = UUID.randomUUID().toString();
        synchronized (sentCodes) {
            sentCodes.put(verificationId, new String[]{phoneNumber, code});
        }
        lastPhoneNumber = phoneNumber;
        lastVerificationId = verificationId;
        lastSentCode = code;
        handler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        handler.postDelayed(() -> callbacks.onCodeAutoRetrievalTimeOut(verificationId), unit.toMillis(timeout));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || verificationId.isEmpty() || smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("A verification id and a code are needed");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The phone number the credential's code was sent to, or null when the code is wrong. */
    static String useCode(PhoneAuthCredential credential) {
        synchronized (sentCodes) {
            String[] sent = sentCodes.get(credential.verificationId);
            if (sent == null || !sent[1].equals(credential.smsCode)) {
                return null;
            }
            sentCodes.remove(credential.verificationId);
            return sent[0];
        }
    }

    public static abstract class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
