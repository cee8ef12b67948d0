/*
 * Shows a toast on the game's activity after a two-step wait. The first run only marks the wait as
 * done and reposts itself through handler 500 ms later; the next run builds the toast, stores it
 * in game.toast and shows it.
 */
package app.controls;

import android.os.Handler;
import android.widget.Toast;

import app.localization.UiUtils;

public class DelayedToast implements Runnable {

    public final SudokuGame game;
    public final CharSequence message;
    public float delay;
    public final int duration;
    public final int gravity;
    public final Handler handler;

    public DelayedToast(SudokuGame sudokuGame,
                        CharSequence message, int duration, int gravity, Handler handler) {
        game = sudokuGame;
        this.message = message;
        this.duration = duration;
        this.gravity = gravity;
        this.handler = handler;
        // delay works as a flag: 1 means the extra wait is still pending, and 0 means the next run
        // shows.
        delay = 1f;
    }

    @Override
    public void run() {
        if (delay == 0f) {
            game.toast = UiUtils.makeToast(game.activity, message, duration, gravity);
            Toast toast = game.toast;
            if (toast != null) {
                toast.show();
            }
        } else {
            // Wait one more interval before showing the toast
            delay = 0f;
            handler.postDelayed(this, 500);
        }
    }
}
