/*
 * Reports whether the activity's connectivity service has a connected active network; any
 * exception thrown while asking counts as offline.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.controls.SudokuGame;

/**
 * Tells whether the device has an active connection, so no ad is requested while offline.
 */
public class NetworkMonitor {

    public SudokuGame game;

    public NetworkMonitor(SudokuGame game) {
        this.game = game;
    }

    public boolean isOnline() {
        boolean online = false;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo gives null when no network is active, so both null and a
            // network that is not connected leave online false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                online = true;
        } catch (Exception ignored) {
        }
        return online;
    }
}
