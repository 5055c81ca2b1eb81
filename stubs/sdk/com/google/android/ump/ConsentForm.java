// Stand-in for Google's User Messaging Platform (UMP consent SDK, not served here): ConsentForm's dismissed listener.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
