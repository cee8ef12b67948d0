// Stand-in for the request-extras holder of Google's mobile ads library (play-services-ads), which is not served here.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

/** Takes the extras given for a request; no ad network is there to send them to. */
public final class zzacp {

    public final void zzb(NetworkExtras extras) {
    }

    public final void zzc(Class<? extends MediationAdapter> adapterClass, Bundle extras) {
    }

    public final void zzd(Class<? extends CustomEvent> customEventClass, Bundle extras) {
    }
}
