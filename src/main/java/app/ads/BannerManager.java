package app.ads;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.concurrent.atomic.AtomicBoolean;

import app.controls.SudokuGame;

/**
 * Three banner slots, from the normal unit (low) to the highest eCPM one (high). Loading starts at
 * the high slot and falls to the next lower one when a load fails; one slot is shown at a time.
 */
public class BannerManager {

    public SudokuGame game;
    public NetworkMonitor network;
    public BannerSlot lowSlot, mediumSlot, highSlot;
    public BannerSlot shownSlot = null;

    public class BannerSlot {
        public AdView view;
        /**
         * Set only by the load listener: true on success, false on failure. show refuses the slot
         * while it is false.
         */
        public AtomicBoolean loaded = new AtomicBoolean(false);

        /**
         * Creates a view and adds it to game.activity, so it has to run on the UI thread with the
         * activity ready.
         */
        public BannerSlot(int adUnitIdRes) {
            view = new AdView(game.activity);
            view.setAdUnitId(game.activity.getString(adUnitIdRes));
            view.setVisibility(View.GONE);
            // Over the game at the top right, away from the panels that show a banner: they open
            // beside the menu bar, at the bottom in portrait and at the left in landscape.
            game.activity.addContentView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }

        public boolean isLoaded() {
            return loaded.get();
        }

        public void pause() {
            view.pause();
        }

        public void resume() {
            view.resume();
        }
    }

    public BannerManager(SudokuGame game, int lowIdRes, int mediumIdRes, int highIdRes) {
        this.game = game;
        network = new NetworkMonitor(game);
        // Views are added in this order, so in the content frame later slots draw above earlier
        // ones.
        lowSlot = new BannerSlot(lowIdRes);
        mediumSlot = new BannerSlot(mediumIdRes);
        highSlot = new BannerSlot(highIdRes);
    }

    /**
     * Each call replaces the slot's listener. Loading the high slot runs the whole fallback from
     * high to medium to low.
     */
    public void load(final BannerSlot slot) {
        slot.view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                slot.loaded.set(true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                slot.loaded.set(false);
                // The next lower slot is tried; a failure of the low slot ends the chain.
                if (slot == highSlot)
                    load(mediumSlot);
                else if (slot == mediumSlot)
                    load(lowSlot);
            }
        });
        slot.view.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the slot in place of the one shown before; returns false, showing nothing, when the
     * slot holds no ad.
     */
    public boolean show(BannerSlot slot) {
        if (!slot.isLoaded())
            return false;
        // Hiding the previous slot first keeps at most one banner visible.
        if (shownSlot != null && shownSlot != slot)
            shownSlot.view.setVisibility(View.GONE);
        shownSlot = slot;
        slot.view.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Touches only the shown slot. If nothing has been shown yet, this does nothing.
     */
    public void setHidden(boolean hidden) {
        if (shownSlot != null)
            shownSlot.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Destroys all three views, shown or not. None of the slots should be loaded or shown
     * afterwards.
     */
    public void destroy() {
        lowSlot.view.destroy();
        mediumSlot.view.destroy();
        highSlot.view.destroy();
    }
}
