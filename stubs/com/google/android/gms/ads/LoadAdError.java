// Stand-in for the load error of Google's mobile ads library (play-services-ads), which is not served here.
package com.google.android.gms.ads;

public class LoadAdError {
    public final int code;
    public final String message;

    /**
     * Public fields stand in for the real getCode and getMessage.
     */
    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
