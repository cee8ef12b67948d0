// Stand-in for the network extras type of Google's mobile ads library (play-services-ads), which is not served here.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
