package app.consent.sdk;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.zzbz;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Debug settings for {@link ConsentInformation}. */
public class ConsentDebugSettings {

    /** Whether this device will be treated as a test device. */
    public final boolean isDebugDevice;

    /**
     * Only the value copied from the builder's field, which defaults to 0 unless the caller
     * assigns it.
     */
    public final int debugGeography;

    /**
     * The options argument is never read; the builder supplies everything except the debug-device
     * flag.
     */
    public ConsentDebugSettings(boolean isDebugDevice, Builder builder, ConsentAdapterOptions options) {
        this.isDebugDevice = isDebugDevice;
        debugGeography = builder.debugGeography;
    }

    /**
     * Builder class for {@link ConsentDebugSettings}.
     */
    public static class Builder {
        public final Context context;

        public final List<String> testDeviceHashes = new ArrayList<>();

        public int debugGeography = 0;

        /**
         * Constructs a Builder to construct {@link ConsentDebugSettings}.
         */
        public Builder(Context context) {

            // Keeps the application context rather than the passed one, so the builder does not
            // hold on to an activity.
            this.context = context.getApplicationContext();
        }

        /**
         * Constructs {@link ConsentDebugSettings}.
         *
         * @return {@link ConsentDebugSettings} fully initialized.
         */
        public ConsentDebugSettings build() {

            // True when either zzbz.zza() reports it or this device's hash is among the added test
            // hashes; an empty hash list leaves only the first check.
            boolean isDebugDevice =
                    zzbz.zza()
                            || testDeviceHashes.contains(zzbz.zza(context));

            // Passes null for the options, which the constructor ignores.
            return new ConsentDebugSettings(isDebugDevice, this, null);
        }
    }
}
