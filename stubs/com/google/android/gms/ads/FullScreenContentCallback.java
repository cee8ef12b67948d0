// Stand-in for the full-screen callback of Google's mobile ads library (play-services-ads), which is not served here.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }
}
