package app.consent.sdk;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * A loaded consent form that can be shown on top of an activity.
 */
public interface ConsentForm {

    /**
     * Presents the consent form to the user.
     *
     * @param activity The parent activity.
     * @param listener The listener to run when the consent form is dismissed.
     */
    void show(Activity activity, ConsentFormDismissListener listener);

    /**
     * Callback invoked when the consent form dismisses.
     */
    interface ConsentFormDismissListener {

        /**
         * Called after a consent form has been dismissed.
         */
        void onConsentFormDismissed(@Nullable FormError formError);
    }
}
