package app.consent.integration;

import app.consent.sdk.ConsentInformation;

public class UpdateSuccessHandler implements ConsentInformation.UpdateSuccessListener {
    /**
     * The manager argument is not stored.
     */
    public UpdateSuccessHandler(ConsentFormManager formManager) {
    }
}
