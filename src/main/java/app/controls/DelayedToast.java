package app.controls;

import android.os.Handler;
import android.widget.Toast;

import app.localization.UiUtils;

/**
 * Runnable that shows a toast only on its second run; the first run clears the delay and reposts
 * itself, so the toast appears about 500 ms after the second post.
 */
public class DelayedToast implements Runnable {

    public final SudokuGame game;
    public final CharSequence message;
    public float delay;
    public final int positionY;
    public final int positionX;
    public final Handler handler;

    public DelayedToast(SudokuGame sudokuGame,
                        CharSequence message, int positionY, int positionX, Handler handler) {
        game = sudokuGame;
        this.message = message;
        this.positionY = positionY;
        this.positionX = positionX;
        this.handler = handler;
        // Any nonzero value makes the next run defer once; run sets it to zero before reposting.
        delay = 1f;
    }

    @Override
    public void run() {
        float current = delay;
        if (current == 0f) {
            SudokuGame sudokuGame = game;
            sudokuGame.toast = UiUtils.makeToast(sudokuGame.activity, message, positionY, positionX);
            Toast toast = game.toast;
            if (toast != null) {
                toast.show();
            }
        } else {
            // Wait one more interval before showing the toast
            delay = 0f;
            // Reposts this same instance, so the next run sees delay zero and shows the toast.
            handler.postDelayed(this, 500);
        }
    }
}
