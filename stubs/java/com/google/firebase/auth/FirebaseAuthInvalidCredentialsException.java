/*
 * Stand-in for Firebase Authentication (not served here): thrown for a wrong verification code,
 * an unknown verification id, a malformed phone number or bad email/password credentials.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    final String errorCode;

    FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }
}
