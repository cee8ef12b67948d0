package app.controls;

/**
 * Holds the one pending callback of the app; pausing or resuming the game clears it.
 */
public class CallbackRegistry {
    // Singleton instance
    public static CallbackRegistry instance = null;

    // Pending callback, if exists
    public Runnable callback = null;


    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CallbackRegistry getInstance() {
        if(instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }
}
