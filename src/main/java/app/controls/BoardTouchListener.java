package app.controls;

import android.view.MotionEvent;
import android.view.View;

import app.consent.integration.ui.BoardCellButton;
import app.localization.LocalizedStrings;

/**
 * Handler for the board cells, locked while the solution, a dialog, the menu or a finished game is
 * showing.
 */
public class BoardTouchListener implements View.OnTouchListener {

	public SudokuGame app;
	public BoardCellButton activeCell;
	public static BoardTouchListener instance;

	public BoardTouchListener() {
        app = SudokuGame.getInstance();
	}

	@Override
    public boolean onTouch(View view, MotionEvent event) {
		if (view == null || event == null) {
		    return false;
        }
        view.performClick();
        // performClick happens before the arbiter check, like in the other listeners.
        if (!TouchArbiter.getInstance().claim(view, event)) {
		    return false;
        }
        if (app.solutionMode) {
		    // Touch events are blocked while the solution overlay is visible
		    return false;
		}
		// True if any dialog is visible. This blocks the sudoku board when a control is being used.
		boolean is_dialog_showing = (app.settingsPanel != null && app.settingsPanel.isShowing)
			|| (app.languageDialog != null && app.languageDialog.isShowing)
			|| (app.symbolDialog != null && app.symbolDialog.isShowing)
			|| (app.recordsPanel != null && app.recordsPanel.isShowing)
			|| (app.gamesDialog != null && app.gamesDialog.isShowing);
        // Returns true to consume the touch so the board does not react under a dialog.
        if (is_dialog_showing) {
		    // Touch events are blocked while the configuration dialogs are visible
		    return true;
		}
        activeCell = (BoardCellButton) view;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                app.cancelToast();
                app.playSound(5);
                if (app.menuOpen) {
                    // If the menu is open, the board is locked
                    return true;
                }
                if (app.puzzleComplete) {
                    // If the sudoku is finished, the board is locked
                    return true;
                }
                // Close menu/dialogs
                app.closeAllOverlays();
                // Resume the timer
                app.startTimer();
                activeCell.setPressedState(true);
                // Returning false on press means later events are only delivered when the view
                // itself consumes the gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                return false;
            case MotionEvent.ACTION_UP:
                if (app.menuOpen) {
                    app.showMessage(LocalizedStrings.AYUDA_GENERAL + "\n\n" + LocalizedStrings.AYUDA_ANOTACIONES + "\n\n" + LocalizedStrings.AYUDA_MARCAS + "\n\n" + LocalizedStrings.AYUDA_RESALTAR);
                } else if (app.puzzleComplete) {
                    app.showWinMessage(false);
                } else {
                    activeCell.setPressedState(false);
                    if (activeCell.equals(app.selectedCell)) {
                        activeCell.setSelectedState(true);
                    } else {
                        app.selectCellView(activeCell);
                    }
                    if (!app.keypad.isShown()) {
                        // Show the keypad for the selected cell
                        if (app.selectedCell != null) {
                            app.keypad.buildLayout();
                        }
                    } else {
                        boolean is_mode_disabled = app.isModeDisabled();
                        int mode = app.getModeIndex();
                        // Hides the keypad unless the mode is disabled and the mode index is not 0,
                        // in which case annotation mode follows whether the cell has marks.
                        if (!is_mode_disabled || (is_mode_disabled && mode == 0)) {
                            app.keypad.hide();
                        } else {
                            // selectedCell was just set by the branch above, so it is not null
                            // here.
                            boolean shouldHighlight = !app.model.markedDigits(app.selectedCell.getXi(), app.selectedCell.getYi()).isEmpty();
                            app.keypad.setModoAnotacion(shouldHighlight);
                            // Apply the annotation state to the selected cell
                            app.selectedCell.setModoAnotacion(shouldHighlight);
                        }
                    }
                }
                break;
            default:
                // Cancel event
                return false;
        }
        return true;
    }

    
}
