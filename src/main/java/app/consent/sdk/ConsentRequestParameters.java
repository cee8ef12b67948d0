package app.consent.sdk;

import androidx.annotation.Nullable;

/**
 * Collection of parameters to be used for a {@link ConsentInformation#requestConsentInfoUpdate}
 * request.
 */
public class ConsentRequestParameters {
    /**
     * Optional debug settings.
     */
    @Nullable
    public final ConsentDebugSettings debugSettings;

    /**
     * Copied from the builder, so it is false unless the builder field was set.
     */
    public final boolean isTestDevice;

    /**
     * The options argument is never read; both fields come from the builder.
     */
    public ConsentRequestParameters(Builder builder, ConsentRequestOptions options) {
        isTestDevice = builder.isTestDevice;
        debugSettings = builder.debugSettings;
    }

    /** Builder class for {@link ConsentRequestParameters}. */
    public static final class Builder {
        public boolean isTestDevice;

        /**
         * Left null when no debug settings are given.
         */
        @Nullable
        public ConsentDebugSettings debugSettings;
    }
}
