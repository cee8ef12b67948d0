/*
 * Handles presses on the top control bar buttons (close, help, undo, redo, peer-highlight
 * viewfinder, sound and keyboard mode) and tells them apart by their view tag. A press shows the
 * button as pushed, and the release carries out the action on the shared SudokuGame. The game's
 * solutionMode, menuOpen and puzzleComplete flags decide whether a tap acts, shows the button's
 * help text or is ignored. Undo and redo move Move records between the model's two stacks, and
 * each time they push the cell's current value onto the opposite stack so the step can be
 * reversed. getInstance lazily creates one shared instance, whose pressed flag carries state from
 * a press to its release.
 */
package app.controls;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import app.ads.AdManager;
import app.consent.integration.ui.ControlPanel;
import app.localization.LocalizedStrings;
import app.sudoku.model.Move;
import app.ui.controls.ClockTextView;
import app.ui.controls.StateImageButton;
import app.ui.controls.TaggedMessage;
import app.ui.controls.VisorButton;

public class ActionTouchListener implements View.OnTouchListener, View.OnClickListener {

    public SudokuGame app;
    public static ActionTouchListener instance = null;
    /**
     * True from a press that showed the pushed look until its release. An undo or redo press with
     * an empty stack leaves it false, so the release does not unpush a button that was never
     * pushed. The flag is a single field, so it reflects whichever press came last.
     */
    public boolean pressed;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ActionTouchListener getInstance() {
        if (instance == null) {
            instance = new ActionTouchListener();
        }
        return instance;
    }

    public ActionTouchListener() {
        app = SudokuGame.getInstance();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        app.playSound(4);
        if (app.solutionMode) {
            // Click blocked while the solution overlay is visible
        } else if (app.menuOpen) {
            app.showMessage(((TaggedMessage) view).getMensaje());
        } else if (app.puzzleComplete) {
            // Click blocked if the current sudoku is finished
        } else {
            ((ClockTextView) view).setPushed(true);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        else if (!TouchArbiter.getInstance().claim(view, event)) {
            return false;
        }
        view.performClick();
        TaggedMessage boton = (TaggedMessage) view;
        // The tag string alone selects the action, so each button's view needs a non-null tag
        // matching one of the literals below.
        String tag = boton.getTag().toString();
        switch (event.getAction()) {
            // Activated when the action button is pressed
            case MotionEvent.ACTION_DOWN:
                app.cancelToast();
                app.playSound(4);
                // The close button shows as pushed even while the menu is open; its work happens
                // on release.
                if (tag.equals("button_close")) {
                    boton.setPushed(true);
                    return true;
                }
                // While the menu is open only the help button shows as pushed. Every other button
                // does nothing on press and shows its help text on release.
                if (app.menuOpen) {
                    // Highlight the menu opening button
                    if (tag.equals("button_ayuda")) {
                        boton.setPushed(true);
                    }
                    return true;
                }
                // Reset the flag; it is only set when the undo/redo stack contains elements.
                pressed = false;
                // For example, an undo press with an empty history returns before setPushed, so
                // the button stays flat and pressed stays false.
                if (tag.equals("button_undo")) {
                    if (!app.canUndo()) {
                        return true;
                    }
                } else if (tag.equals("button_redo")) {
                    if (!app.canRedo()) {
                        return true;
                    }
                }
                boton.setPushed(true);
                pressed = true;
                // The break reaches the final return false.
                break;
            // Activated when the action button is released
            case MotionEvent.ACTION_UP:
                if (tag.equals("button_close")) {
                    boton.setPushed(false);
                    // On release the close button always toggles the menu, whatever the menu
                    // state.
                    app.toggleMenu();
                    return true;
                }
                if (app.menuOpen) {
                    // With the menu open, releasing help closes the menu, and releasing any other
                    // button only shows its message.
                    if (tag.equals("button_ayuda")) {
                        boton.setPushed(false);
                        app.toggleMenu();
                    } else {
                        app.showMessage(boton.getMensaje());
                    }
                    return true;
                }
                if (pressed) {
                    boton.setPushed(false);
                }
                // Reset the flag
                pressed = false;
                if (tag.equals("button_undo")) {
                    // A finished puzzle blocks the undo itself, although the button was already
                    // unpushed above.
                    if (!app.puzzleComplete) {
                        // The isEmpty check makes an empty stack give null instead of an
                        // EmptyStackException from pop.
                        Move paso = app.model.undoStack.isEmpty() ? null : app.model.undoStack.pop();
                        if (paso != null) {
                            // Resume the timer
                            app.startTimer();
                            app.keypad.hide();
                            // Activate the redo button if it was inactive
                            if (!app.canRedo()) {
                                app.controlsTop.setRedoEnabled(true);
                            }
                            int cellRow = paso.row;
                            int cellCol = paso.col;
                            // Also save the current value before overwriting it
                            app.model.redoStack.push(new Move(cellRow, cellCol, app.model.grid[cellRow][cellCol]));
                            // Restore the previous value
                            app.commitValue(cellRow, cellCol, paso.value);
                            // Refresh the cell
                            app.boardView.cells[cellRow][cellCol].updateColors();
                            // Select following movement
                            Move sig = app.model.undoStack.isEmpty() ? null : app.model.undoStack.lastElement();
                            // When the undone move had stored an empty cell (value 0) and history
                            // remains, selection jumps to the cell of the next move to undo. For
                            // example, undoing an entry at (2,3) whose stored value is 0, with
                            // (5,1) on top of the stack, selects (5,1).
                            if (sig != null && paso.value == 0) {
                                cellRow = sig.row;
                                cellCol = sig.col;
                            }
                            // Move the selection
                            app.moveSelection(cellRow, cellCol);
                            app.unmarkSelected();
                        }
                        // Disables undo once this step has used the last entry. It also runs when
                        // the pop found nothing.
                        if (!app.canUndo()) {
                            app.controlsTop.setUndoEnabled(false);
                        }
                    }
                } else if (tag.equals("button_redo")) {
                    if (!app.puzzleComplete) {
                        // Mirrors undo with the stacks swapped. Selection always stays on the
                        // redone cell.
                        Move paso = app.model.redoStack.isEmpty() ? null : app.model.redoStack.pop();
                        if (paso != null) {
                            // Resume the timer
                            app.startTimer();
                            app.keypad.hide();
                            // Activate the undo button if it was inactive
                            if (!app.canUndo()) {
                                app.controlsTop.setUndoEnabled(true);
                            }
                            int cellRow = paso.row;
                            int cellCol = paso.col;
                            // Also save the current value before overwriting it
                            app.model.undoStack.push(new Move(cellRow, cellCol, app.model.grid[cellRow][cellCol]));
                            // Restore the redone value
                            app.commitValue(cellRow, cellCol, paso.value);
                            // Refresh the cell
                            app.boardView.cells[cellRow][cellCol].updateColors();
                            // Select the restored cell
                            app.moveSelection(paso.row, paso.col);
                            app.unmarkSelected();
                        }
                        if (!app.canRedo()) {
                            app.controlsTop.setRedoEnabled(false);
                        }
                    }
                } else if (tag.equals("button_visor")) {
                    String case_info = "";
                    int viewfinder;
                    // The viewfinder cycles 0 → 1 → 2 → 0, and any other stored value restarts at
                    // 1. For example, from 2 the next value is 0, which turns peer highlighting
                    // off.
                    switch (app.visorType) {
                        case 0:
                            viewfinder = 1;
                            break;
                        case 1:
                            viewfinder = 2;
                            break;
                        case 2:
                            viewfinder = 0;
                            break;
                        default:
                            viewfinder = 1;
                            break;
                    }
                    // Only a non-zero result is stored here; the case-0 branch below writes 0
                    // itself.
                    if (viewfinder != 0) {
                        app.visorType = (short) viewfinder;
                    }
                    switch (viewfinder) {
                        case 0:
                            // Every branch reads selectedCell, so a cell must be selected before
                            // this button is released.
                            app.highlightPeers(app.selectedCell.getXi(), app.selectedCell.getYi(), false);
                            app.visorType = 0;
                            case_info = LocalizedStrings.MENSAJE_VISOR_OFF;
                            break;
                        case 1:
                            app.highlightPeers(app.selectedCell.getXi(), app.selectedCell.getYi(), true);
                            case_info = LocalizedStrings.MENSAJE_VISOR_ON;
                            break;
                        case 2:
                            app.highlightPeers(app.selectedCell.getXi(), app.selectedCell.getYi(), true);
                            case_info = LocalizedStrings.MENSAJE_VISOR_WARNING;
                            break;
                    }
                    // Each viewfinder change reports its new state through a short toast at the
                    // top centre.
                    app.showToast(case_info, Toast.LENGTH_SHORT, Gravity.CENTER | Gravity.TOP, false);
                } else if (tag.equals("button_sound")) {
                    String case_info;
                    app.soundEnabled = !app.soundEnabled;
                    if (app.soundEnabled) {
                        case_info = LocalizedStrings.MENSAJE_SONIDOS_ON;
                    } else {
                        case_info = LocalizedStrings.MENSAJE_SONIDOS_OFF;
                    }
                    app.showToast(case_info, Toast.LENGTH_SHORT, Gravity.CENTER | Gravity.TOP, false);
                    app.playSound(4);
                    ControlPanel controlsTop = app.controlsTop;
                    boolean soundOn = app.soundEnabled;
                    StateImageButton soundButton = controlsTop.soundButton;
                    // The button is redrawn only when its on state differs from the new sound
                    // setting, and checked is cleared on each change.
                    if (soundButton.on != soundOn) {
                        soundButton.on = soundOn;
                        soundButton.checked = false;
                        soundButton.refreshImage();
                    }
                    boolean sound = app.soundEnabled;
                    // AdManager
                    AdManager adManager = app.adManager;
                    // The ad manager may be absent; when present it receives the new sound
                    // setting.
                    if (adManager != null) {
                        adManager.setSoundEnabled(sound);
                    }
                } else if (tag.equals("button_ayuda")) {
                    app.toggleMenu();
                } else if (tag.equals("button_teclado")) {
                    app.keypad.hide();
                    // Index of the current mode
                    int mode = app.getModeIndex();
                    // Enable/disable the chosen keyboard
                    app.modeEnabled[mode] = !app.modeEnabled[mode];
                    app.rebuildKeypad();
                    boolean top_mode = app.isModeDisabled();
                    // The message is chosen from isModeDisabled after the toggle and the keypad
                    // rebuild, so it describes the new state.
                    app.showToast(top_mode ? LocalizedStrings.MENSAJE_TECLADO_DESLIZANTE : LocalizedStrings.MENSAJE_TECLADO_FLOTANTE, Toast.LENGTH_SHORT, Gravity.CENTER | Gravity.TOP, false);
                    // Update the button state
                    ControlPanel controlsTop = app.controlsTop;
                    boolean modeOn = app.modeEnabled[mode];
                    StateImageButton keyboardButton = controlsTop.keyboardButton;
                    if (keyboardButton.on != modeOn) {
                        keyboardButton.on = modeOn;
                        keyboardButton.checked = false;
                        keyboardButton.refreshImage();
                    }
                }
                return true;
            // A cancelled press does not run its action. The viewfinder button is reset to the
            // stored visorType, and other buttons are simply unpushed.
            case MotionEvent.ACTION_CANCEL:
                // The viewfinder keeps its current state; its setPushed(false) shows the next one.
                if (view instanceof VisorButton) {
                    ((VisorButton) view).setVisor(app.visorType);
                } else {
                    boton.setPushed(false);
                }
                // Cleared so a later release does not unpush on behalf of this cancelled press.
                pressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return false;
    }

}
