/*
 * Loads a consent form and shows it over the activity when the consent status equals 2, then loads
 * again after each dismissal. loadForm hands a success and a failure listener to the loader. The
 * success listener stores the form in consentForm and, if the activity is not finishing, shows it
 * with a FormDismissHandler whose callback calls loadForm again, so load and show repeat while
 * loads succeed and the status stays 2. consentInformation is read but not assigned here, so it
 * must be set before a load succeeds.
 */
package app.consent.integration;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.internal.consent_sdk.zzc;

import app.consent.sdk.ConsentForm;
import app.consent.sdk.ConsentFormLoadFailureListener;
import app.consent.sdk.ConsentFormLoadSuccessListener;
import app.consent.sdk.ConsentInformation;
import app.consent.sdk.FormError;

public class ConsentFormManager {
    public final AppCompatActivity activity;
    public ConsentForm consentForm;

    public ConsentInformation consentInformation;

    public void loadForm() {
        ConsentFormLoadSuccessListener loadSuccessListener =
                new ConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // Overwritten on every successful load, so the field always refers to the
                        // most recently loaded form.
                        ConsentFormManager.this.consentForm = consentForm;
                        if (ConsentFormManager.this.consentForm != null) {
                            if (consentInformation.getConsentStatus() == 2) {
                                if (ConsentFormManager.this.consentForm != null && !activity.isFinishing()) {
                                    ConsentFormManager.this.consentForm.show(
                                            activity,
                                            new FormDismissHandler(ConsentFormManager.this));
                                }
                            }
                        }
                    }
                };

        ConsentFormLoadFailureListener loadFailureListener =
                new ConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                };

        // Loads a consent form.
        zzc.zza(activity).zzb().zza(loadSuccessListener, loadFailureListener);
    }

    public ConsentFormManager(final AppCompatActivity activity) {
        this.activity = activity;
    }
}
