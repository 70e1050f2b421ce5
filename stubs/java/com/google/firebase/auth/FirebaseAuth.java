/*
 * Stand-in for Firebase Authentication (not served here). A phone credential signs in when its code
 * is the one PhoneAuthProvider sent for its verification id. An email/password account is created
 * by its first sign-in (as an account made in the console) and afterwards needs the same password.
 * Each phone number or email keeps one uid. Answers are real completed gms Tasks.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.useCode(credential);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The SMS verification code is invalid."));
        }
        return Tasks.forResult(signIn("phone:" + phoneNumber));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                    "The email address is badly formatted."));
        }
        String key = email.trim().toLowerCase();
        synchronized (this) {
            if (password == null || password.isEmpty()
                    || (passwords.containsKey(key) && !passwords.get(key).equals(password))) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                        "The password is invalid."));
            }
            passwords.put(key, password);
        }
        return Tasks.forResult(signIn("email:" + key));
    }

    private synchronized AuthResult signIn(String account) {
        String uid = uids.get(account);
        if (uid == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                sb.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
            }
            uid = sb.toString();
            uids.put(account, uid);
        }
        currentUser = new FirebaseUser(uid);
        return new AuthResult() {
        };
    }
}
