package app.consent.sdk;

import android.app.Activity;

/**
 * Access to the stored consent state and to requests that refresh it.
 */
public interface ConsentInformation {

    /**
     * Updates the consent information for the current user.
     */
    void requestConsentInfoUpdate(
            Activity activity,
            ConsentRequestParameters consentRequestOptions,
            ConsentInformation.UpdateSuccessListener successListener,
            ConsentInformation.UpdateFailureListener failureListener);

    /**
     * Returns the consent status of the user.
     */
    int getConsentStatus();

    /** Returns whether a consent form is available. */
    boolean isConsentFormAvailable();

    /** Called when updating a user's consent status is successful. */
    interface UpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /** Called when updating a user's consent status fails. */
    interface UpdateFailureListener {}
}
