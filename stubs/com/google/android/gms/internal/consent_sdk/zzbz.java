// Stand-in for the device checks of Google's user-messaging-platform library, which is not served here.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class zzbz {

    /** No device counts as a debug device by itself. */
    public static boolean zza() {
        return false;
    }

    /** This device's hash: the MD5 of its Android id, as 32 upper-case hex digits. */
    public static String zza(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
