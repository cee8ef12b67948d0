/*
 * Keeps a ConsentFormManager reference but defines no callback, since UpdateFailureListener
 * declares no methods.
 */
package app.consent.integration;

import app.consent.sdk.ConsentInformation;

public class UpdateFailureHandler implements ConsentInformation.UpdateFailureListener {
    public final ConsentFormManager formManager;

    public UpdateFailureHandler(ConsentFormManager formManager) {
        this.formManager = formManager;
    }

}
