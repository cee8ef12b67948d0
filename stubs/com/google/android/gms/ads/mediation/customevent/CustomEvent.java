// Stand-in for the custom event type of Google's mobile ads library (play-services-ads), which is not served here.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
}
