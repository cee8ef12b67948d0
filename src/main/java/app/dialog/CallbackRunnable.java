/*
 * Adapts a MainMenuView to Runnable: running it closes the view given at construction.
 */
package app.dialog;

public class CallbackRunnable implements Runnable {
    public final MainMenuView target;

    public CallbackRunnable(MainMenuView target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.close();
    }
}
