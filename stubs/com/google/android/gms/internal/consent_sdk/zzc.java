// Stand-in for the consent service of Google's user-messaging-platform library, which is not served here.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;

import app.consent.sdk.ConsentForm;
import app.consent.sdk.ConsentFormLoadFailureListener;
import app.consent.sdk.ConsentFormLoadSuccessListener;
import app.consent.sdk.ConsentInformation;
import app.consent.sdk.ConsentRequestParameters;

/**
 * One service per process. The update always succeeds; the status is 2 (required) until a form
 * has been shown and dismissed, then 3 (obtained). A shown form is dismissed at once.
 */
public final class zzc {
    private static zzc instance;

    private int consentStatus = 2;

    public static zzc zza(Context context) {
        if (instance == null) {
            instance = new zzc();
        }
        return instance;
    }

    public ConsentInformation zza() {
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                    UpdateSuccessListener successListener, UpdateFailureListener failureListener) {
                // Succeeds at once, inside the call, whereas the real update asks a server and
                // answers later.
                successListener.onConsentInfoUpdateSuccess();
            }

            @Override
            public int getConsentStatus() {
                return consentStatus;
            }

            @Override
            public boolean isConsentFormAvailable() {
                return true;
            }
        };
    }

    public FormLoader zzb() {
        return new FormLoader();
    }

    public final class FormLoader {
        public void zza(ConsentFormLoadSuccessListener successListener,
                ConsentFormLoadFailureListener failureListener) {
            successListener.onConsentFormLoadSuccess(new ConsentForm() {
                @Override
                public void show(Activity activity, ConsentFormDismissListener listener) {
                    consentStatus = 3;
                    listener.onConsentFormDismissed(null);
                }
            });
        }
    }
}
