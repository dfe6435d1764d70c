// Stand-in for Google UMP's ConsentForm, which is not available to this build: showing it counts
// as the user giving consent.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    ConsentForm() {}

    /** Dismisses on the main looper with no error, the status then being OBTAINED. */
    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        UserMessagingPlatform.post(() -> {
            UserMessagingPlatform.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
            onDismissed.onConsentFormDismissed(null);
        });
    }
}
