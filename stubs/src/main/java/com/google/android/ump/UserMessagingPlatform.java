// Stand-in for Google's User Messaging Platform (com.google.android.ump), which is not available
// to this build. It keeps one app-wide consent status; no network, no real form.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static volatile int consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {}

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /** Loads a form only while consent is REQUIRED; otherwise fails as no form is available. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        if (consentInformation.isConsentFormAvailable()) {
            post(() -> onSuccess.onConsentFormLoadSuccess(new ConsentForm()));
        } else {
            post(() -> onFailure.onConsentFormLoadFailure(
                    new FormError(FormError.INVALID_OPERATION, "No available form can be built.")));
        }
    }

    /** Test hook: the consent status (a ConsentInformation.ConsentStatus value) from now on. */
    public static void setConsentStatus(int status) {
        consentStatus = status;
    }

    static int consentStatus() {
        return consentStatus;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
