package app.ads;

/**
 * Ad settings of the game. eCPM units are off by default; when on, the banner floor is read from
 * index 1 of the floors.
 */
public class AdSettings {

    public boolean ecpmEnabled = false;
    /**
     * Three entries, all starting at zero. The banner floor is the one at index 1.
     */
    public float[] ecpmFloors = {0.0F, 0.0F, 0.0F};

    public float[] getEcpmFloors() {
        // Returns the array itself, so writes through it change these settings.
        return ecpmFloors;
    }
}
