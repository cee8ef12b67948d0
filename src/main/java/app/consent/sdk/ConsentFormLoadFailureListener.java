/*
 * Callback that receives the FormError when a consent form fails to load.
 */
package app.consent.sdk;

public interface ConsentFormLoadFailureListener {
    void onConsentFormLoadFailure(FormError error);
}
