/*
 * Starts a consent form load through ConsentFormManager.loadForm each time the consent information
 * update succeeds.
 */
package app.consent.integration;

import app.consent.sdk.ConsentInformation;

public class UpdateSuccessHandler implements ConsentInformation.UpdateSuccessListener {
    public final ConsentFormManager formManager;

    public UpdateSuccessHandler(ConsentFormManager formManager) {
        this.formManager = formManager;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        formManager.loadForm();
    }
}
