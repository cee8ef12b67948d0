/*
 * Mutable holder that shares the activity and install-referrer client with ReferrerListener; the
 * client starts null and must be assigned before a successful setup callback arrives.
 */
package app.consent.integration;

import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;

public class ReferrerState {

    public AppCompatActivity activity;
    public InstallReferrerClient referrerClient;

    public ReferrerState(AppCompatActivity activity) {
        this.activity = activity;
        this.referrerClient = null;
    }
}
