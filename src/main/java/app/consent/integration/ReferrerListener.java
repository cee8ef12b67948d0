/*
 * Install-referrer connection listener that, on a successful setup, records in the private
 * "ReferrerClient" preferences that the first run is over and then closes the connection held in
 * the shared ReferrerState. Other response codes and disconnection leave both the flag and the
 * connection untouched.
 */
package app.consent.integration;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerStateListener;

public class ReferrerListener implements InstallReferrerStateListener {

    public final ReferrerState referrerState;

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // 0 is the library's OK response code.
        if (responseCode == 0) {
            final SharedPreferences VG_PREFERENCES = referrerState.activity.getSharedPreferences("ReferrerClient", Context.MODE_PRIVATE);

            if (VG_PREFERENCES != null) {
                VG_PREFERENCES.edit().putBoolean("isFirstRun", false).apply();
            }

            // MainActivity sets referrerState.referrerClient before it starts the connection.
            referrerState.referrerClient.endConnection();
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    public ReferrerListener(ReferrerState referrerState) {
        this.referrerState = referrerState;
    }
}
