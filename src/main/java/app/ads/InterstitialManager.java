package app.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import app.controls.SudokuGame;

/**
 * Interstitials from three units of tier 1 (normal) to 3 (highest eCPM). Once one is shown, the
 * next waits interval, or until more than maxAttempts show attempts have been made.
 */
public class InterstitialManager {

    public SudokuGame game;
    public NetworkMonitor network;
    public AtomicBoolean ready = new AtomicBoolean(true);
    /**
     * Milliseconds since the epoch of the last show. 0 means nothing has been shown.
     */
    public AtomicLong lastShown = new AtomicLong(0L);
    public AtomicInteger attempts = new AtomicInteger(0);
    public long interval;
    public int maxAttempts;
    /**
     * Null until assigned. The fallback chain and the reload after a show both need all three set.
     */
    public AdUnit lowSlot, mediumSlot, highSlot;

    public class AdUnit {
        public int adUnitIdRes;
        public int tier;
        public AtomicReference<InterstitialAd> adRef = new AtomicReference<InterstitialAd>(null);

        public AdUnit(int adUnitIdRes, int tier) {
            this.adUnitIdRes = adUnitIdRes;
            this.tier = tier;
        }

        public InterstitialAd getAd() {
            return adRef.get();
        }
    }

    /**
     * adManager is not kept.
     */
    public InterstitialManager(SudokuGame game, AdManager adManager) {
        this.game = game;
        network = new NetworkMonitor(game);
    }

    public void load(final AdUnit unit) {
        // Each call starts a fresh request. Fallback is chosen by tier number, not by which slot
        // object the unit is.
        InterstitialAd.load(game.activity, game.activity.getString(unit.adUnitIdRes),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The callback is attached before the ad is stored, so any ad read from
                        // adRef already restarts loading when it shows.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // An ad shows only once: the interval starts and the units
                                // load again from the highest tier.
                                lastShown.set(System.currentTimeMillis());
                                ready.set(false);
                                // Clearing the reference before loading again means a shown ad is
                                // never handed out twice.
                                unit.adRef.set(null);
                                // Loading restarts at tier 3 even when the shown ad came from a
                                // lower tier.
                                load(highSlot);
                            }
                        });
                        unit.adRef.set(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failed unit holds no ad, so getAd returns null for it.
                        unit.adRef.set(null);
                        // The next lower tier is tried; a failure of tier 1 ends the chain.
                        if (unit.tier == 3)
                            load(mediumSlot);
                        else if (unit.tier == 2)
                            load(lowSlot);
                    }
                });
    }
}
