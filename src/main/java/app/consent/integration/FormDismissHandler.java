/*
 * Dismissal listener that calls ConsentFormManager.loadForm whenever a shown consent form closes,
 * with or without a FormError, so the form can be loaded and shown again.
 */
package app.consent.integration;

import androidx.annotation.Nullable;

import app.consent.sdk.ConsentForm;
import app.consent.sdk.FormError;

public class FormDismissHandler implements ConsentForm.ConsentFormDismissListener {
    public final ConsentFormManager manager;

    public FormDismissHandler(ConsentFormManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        manager.loadForm();
    }
}
