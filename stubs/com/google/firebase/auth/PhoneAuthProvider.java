/*
 * Plain stand-in for firebase-auth's PhoneAuthProvider (a sign-in service, client not served; see
 * FirebaseAuth). verifyPhoneNumber "sends" a random 6-digit code to a number in international form
 * (+ and 7 to 15 digits; any other is refused through onVerificationFailed) and calls onCodeSent on
 * the main thread; no SMS goes out, so the run reads the code with getLastSentCode(). Nothing reads
 * an SMS by itself, so onVerificationCompleted is never called.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    private static final SecureRandom random = new SecureRandom();
    /** verification id to {phone number, code} */
    private static final Map<String, String[]> sent = new HashMap<>();
    private static String lastSentCode;

    private PhoneAuthProvider() {}

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        String phoneNumber = options.phoneNumber;
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            mainThread.post(() -> options.callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect: " + phoneNumber)));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        synchronized (sent) {
            // Sent codes are never removed after use and never time out, so a credential keeps
            // working until reset(); firebase-auth's codes expire.
            sent.put(verificationId, new String[] {phoneNumber, code});
            lastSentCode = code;
        }
        mainThread.post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** The code the last verification "sent" by SMS, for the run to type in (null before any). */
    public static String getLastSentCode() {
        synchronized (sent) {
            return lastSentCode;
        }
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The number the credential proves; a wrong code or unknown verification id is refused. */
    static String verifiedPhoneNumber(PhoneAuthCredential credential) throws FirebaseException {
        synchronized (sent) {
            String[] numberAndCode = sent.get(credential.verificationId);
            if (numberAndCode == null || !numberAndCode[1].equals(credential.smsCode)) {
                throw new FirebaseException("The sms verification code used to create the phone auth credential is invalid.");
            }
            return numberAndCode[0];
        }
    }

    static void forgetCodes() {
        synchronized (sent) {
            sent.clear();
            lastSentCode = null;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {}
    }

    /** Lets a later verifyPhoneNumber resend; here every call sends a fresh code anyway. */
    public static class ForceResendingToken implements Parcelable {
        ForceResendingToken() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {}

        public static final Creator<ForceResendingToken> CREATOR = new Creator<ForceResendingToken>() {
            @Override
            public ForceResendingToken createFromParcel(Parcel source) {
                return new ForceResendingToken();
            }

            @Override
            public ForceResendingToken[] newArray(int size) {
                return new ForceResendingToken[size];
            }
        };
    }
}
