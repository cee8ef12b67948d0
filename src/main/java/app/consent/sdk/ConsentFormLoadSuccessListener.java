/*
 * Callback that receives the loaded ConsentForm when loading succeeds.
 */
package app.consent.sdk;

public interface ConsentFormLoadSuccessListener {
    void onConsentFormLoadSuccess(ConsentForm consentForm);
}
