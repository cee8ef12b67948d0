package app.consent.integration;

import android.content.Context;
import android.content.SharedPreferences;

import app.task.c_2;

public class ReferrerListener implements c_2 {

    public final ReferrerState referrerState;

    @Override
    public void a(int responseCode) {
        // Only response code 0 clears the flag and calls the client; every other code does
        // nothing.
        if (responseCode == 0) {
            // Stored in private preferences so later starts can see that the first run is over.
            final SharedPreferences VG_PREFERENCES = referrerState.activity.getSharedPreferences("ReferrerClient", Context.MODE_PRIVATE);

            if (VG_PREFERENCES != null) {
                VG_PREFERENCES.edit().putBoolean("isFirstRun", false).apply();
            }

            // referrerState.referrerClient starts as null in ReferrerState and has to be set
            // before a response arrives.
            referrerState.referrerClient.a();
        }
    }

    public ReferrerListener(ReferrerState referrerState) {
        this.referrerState = referrerState;
    }
}
