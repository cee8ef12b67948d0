// Stand-in for the request-extras holder of Google's mobile ads library (play-services-ads), which is not served here.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Collects the extras given for a request; nothing sends them anywhere. */
public final class zzacp {
    private final List<NetworkExtras> networkExtras = new ArrayList<>();
    private final Map<String, Bundle> adapterExtras = new HashMap<>();
    private final Map<String, Bundle> customEventExtras = new HashMap<>();

    public final void zzb(NetworkExtras extras) {
        networkExtras.add(extras);
    }

    public final void zzc(Class<? extends MediationAdapter> adapterClass, Bundle extras) {
        adapterExtras.put(adapterClass.getName(), extras);
    }

    public final void zzd(Class<? extends CustomEvent> customEventClass, Bundle extras) {
        customEventExtras.put(customEventClass.getName(), extras);
    }
}
