package app.ads;

import java.util.concurrent.atomic.AtomicBoolean;

import app.controls.SudokuGame;

/**
 * Holds the banner and interstitial managers of the game; clearing enabled stops SudokuGame from
 * showing interstitials.
 */
public class AdManager {

    public SudokuGame game;
    /**
     * Starts true. It is atomic so it can be read and cleared from any thread.
     */
    public AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Null until setupBanners runs.
     */
    public BannerManager banners = null;
    public InterstitialManager interstitialManager = null;

    public AdManager(SudokuGame game) {
        this.game = game;
    }

    /**
     * Creates the three banner slots, from the normal unit to the highest eCPM one. The ad request
     * takes no floor, so floor is not passed on.
     */
    public void setupBanners(int lowIdRes, int mediumIdRes, int highIdRes, float floor) {
        // Each call builds three new slots and replaces the manager held before.
        banners = new BannerManager(game, lowIdRes, mediumIdRes, highIdRes);
    }

    /** The stand-in plays no ad sound, so there is nothing to mute. */
    public void setSoundEnabled(boolean enabled) {
    }
}
