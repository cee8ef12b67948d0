/*
 * Turns a long press on a board cell into a revealed clue. handleTouch schedules a delayed action
 * when the finger goes down and cancels it on release. If the delay elapses first, revealClue
 * fills the selected cell with the solution value and rejects it if a second read disagrees.
 * Otherwise it highlights the cell and posts a DelayedReveal to clear the highlight a second
 * later. The shared running flag tells the release branch whether the reveal happened.
 */
package app.board;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import app.controls.SudokuGame;
import app.localization.LocalizedStrings;
import app.sudoku.model.SudokuBoard;
import app.consent.integration.ui.BoardCellButton;

public class BoardController {

    /**
     * Cleared on each press and set when revealClue starts, so one press reveals at most one clue.
     */
    public boolean running;
    public SudokuGame game;
    public SudokuBoard model;
    /**
     * Null when no press is pending, so a repeated ACTION_DOWN queues no second callback.
     */
    public Runnable pendingAction;

    public BoardController() {
        game = SudokuGame.getInstance();
        // The board is a process-wide singleton, created here if nothing has made it yet.
        if (SudokuBoard.instance == null) {
            SudokuBoard.instance = new SudokuBoard();
        }
        model = SudokuBoard.instance;
        pendingAction = null;
    }

    // Long press: places the solution value in the selected cell
    public static void revealClue(BoardController controller) {
        if (!controller.running) {
            controller.running = true;
            controller.game.playSound(7);

            BoardCellButton boton = controller.game.selectedCell;
            int col = boton.getXi();
            int row = boton.getYi();

            controller.model.createPuzzle();
            int v_seleccionado = controller.model.getValue(col, row);
            int v_soluc = controller.model.getPuzzleValue(col, row);

            // 1. Colocar la pista
            controller.game.placeValue(v_soluc);
            if (!controller.game.puzzleComplete) controller.model.createPuzzle();
            else {
                controller.game.highlightPeers(col, row, false);
                controller.game.selectedCell.setSelectedState(false);
            }

            // 2. Comprobar si la pista es fiable
            boolean pista_fiable = (v_soluc == controller.model.getPuzzleValue(boton.getXi(), boton.getYi()));

            // The check rereads the value after placing it and, for an unfinished puzzle, after a
            // second createPuzzle call; on a mismatch the cell gets back the value it held before
            // the clue.
            if (!pista_fiable) {
                controller.game.placeValue(v_seleccionado);
                controller.game.showToast(LocalizedStrings.MENSAJE_PISTA_NOFIABLE, Toast.LENGTH_LONG, Gravity.CENTER, false);
            } else {

                boton.setModoAnotacion(false);

                controller.game.solutionRevealed = true;

                // A finished puzzle already lost its highlights above, so only an unfinished one
                // lights the cell.
                if (!controller.game.puzzleComplete) {
                    controller.game.setCellHighlight(col, row, true, false);

                    // 4. Retardo para apagado
                    Handler handler_apagado = new Handler(Looper.getMainLooper());
                    handler_apagado.postDelayed(new DelayedReveal(controller, col, row), 1000L);
                }
            }
        }
    }

    public void handleTouch(View v, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                running = false;

                if (pendingAction == null) {
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                game.cancelToast();
                                revealClue(BoardController.this);
                                game.startTimer();
                            } catch (Exception e) { }
                        }
                    };
                    // Fires after 850 ms unless the release branch removes it first; exceptions
                    // thrown by the reveal are swallowed.
                    v.postDelayed(pendingAction, 850L);
                }
                game.cancelToast();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pendingAction != null) {
                    v.removeCallbacks(pendingAction);
                    pendingAction = null;
                }
                // Lifting the finger before 850 ms leaves running false and shows the hint
                // message; after a reveal, the used-solution warning shows instead.
                if (!running) {
                    game.showToast(LocalizedStrings.MENSAJE_PISTA, Toast.LENGTH_SHORT, Gravity.CENTER, false);
                } else {
                    game.warnSolutionUsed();
                }
                break;
        }
    }
}
