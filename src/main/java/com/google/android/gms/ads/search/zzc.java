/*
 * Collects a query string and forwards network, adapter and custom-event extras into one zzacp
 * instance; each setter returns this so calls can be chained, and the static zze and zzf read back
 * the query and zzacp.
 */
package com.google.android.gms.ads.search;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;
import com.google.android.gms.internal.ads.zzacp;

public final class zzc {
    private String zzb;
    /**
     * Created once in the constructor, so all forwarded extras accumulate in the same instance.
     */
    private final zzacp zza;

    public static String zze(zzc builder) {
        return builder.zzb;
    }

    public static zzacp zzf(zzc builder) {
        return builder.zza;
    }

    public final zzc zza(NetworkExtras networkExtras) {
        this.zza.zzb(networkExtras);
        return this;
    }

    public final zzc zzb(Class<? extends MediationAdapter> adapterClass, Bundle networkExtras) {
        this.zza.zzc(adapterClass, networkExtras);
        return this;
    }

    public final zzc zzc(Class<? extends CustomEvent> customEventClass, Bundle customEventExtras) {
        this.zza.zzd(customEventClass, customEventExtras);
        return this;
    }

    public final zzc zzd(String query) {
        this.zzb = query;
        return this;
    }

    public zzc() {
        this.zza = new zzacp();
    }
}
