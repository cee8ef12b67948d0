/*
 * Handles touches on the screen for choosing how numbers are shown. A SymbolRadioButton selects a
 * representation, and the other views act as pushable buttons that go through TouchArbiter. On
 * ACTION_UP a radio tap moves the checked selection and, while holding the controller's lock,
 * stores the new symbol set on the board model. Only a real change to the symbol set triggers
 * resizing the cell images and refreshing the board and keypad views. ACTION_CANCEL releases a
 * pushed button.
 */
package app.controls;

import android.view.MotionEvent;
import android.view.View;

import app.sudoku.model.SudokuBoard;
import app.ui.controls.SymbolRadioButton;
import app.ui.controls.TaggedMessage;
import app.dialog.SymbolDialog;
import app.keypad.BasePopup;

/**
 * Gestor de eventos táctiles sobre la pantalla de selección de representaciones de números
 * en el juego.
 *
 */
public class SymbolTouchListener implements View.OnTouchListener {

    public SudokuGame controller;

    /**
     * Guarda una instancia del controlador principal.
     */
    public SymbolTouchListener(){
        controller = SudokuGame.getInstance();
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if((view == null) || (event == null)) return false;
        boolean isSymbolRadioButton = (view instanceof SymbolRadioButton);
        // Radio buttons bypass TouchArbiter and never hold the shared touch owner.
        if(!isSymbolRadioButton && !TouchArbiter.getInstance().claim(view, event))
            return false;
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            controller.playSound(isSymbolRadioButton ? 6 : 4);
            if(!isSymbolRadioButton) {
                ((TaggedMessage)view).setPushed(true);
            }
            return false;
        case MotionEvent.ACTION_UP:
        	// performClick is called only when the finger lifts, unlike the other listeners, which
        	// call it on every event.
        	view.performClick();
            if(isSymbolRadioButton) {
                //Selección de representación
                SymbolRadioButton button = (SymbolRadioButton) view;
                // This block runs in mutual exclusion with any other code that synchronizes on the
                // same controller object.
                synchronized (controller) {
                    SymbolDialog dialog = controller.symbolDialog;
                    if(dialog != null) {
                        SymbolRadioButton previous = dialog.selectedButton;
                        if(previous != null && !previous.equals(button)) {
                            dialog.selectedButton.setChecked(false);
                        }
                        button.setChecked(true);
                        dialog.selectedButton = button;
                        dialog.symbolLabel.setText(button.getLabelSimbolo());
                    }
                    // The radio button's tag must parse as an integer; for example, a tag of "2"
                    // selects symbol set 2. The model is updated even when no symbol dialog is
                    // open.
                    int symbolSet = Integer.parseInt(button.getTag().toString());
                    SudokuBoard board = controller.model;
                    // Sólo redibujo si cambia la representación
                    if(symbolSet != board.symbolSet) {
                        board.symbolSet = symbolSet;
                        // Cell images are resized before the board and keypad refresh, so the
                        // refreshed views draw with the new representation.
                        controller.resizeCellImages();
                        app.consent.integration.ui.SudokuBoard boardPanel = controller.boardView;
                        if(boardPanel != null) {
                            boardPanel.refresh();
                        }
                        BasePopup keypad = controller.keypad;
                        if(keypad != null) {
                            keypad.refresh();
                        }
                    }
                }
            } else {
                ((TaggedMessage)view).setPushed(false);
                // Closing the symbol screen dismisses the symbols dialog.
                if(((String)view.getTag()).equals("button_close")) {
                    // Cierro la pantalla de representaciones
                    controller.showSymbolDialog();
                }
            }
            return true;
        // Without this reset, a cancelled gesture would leave the button drawn as pushed. Passing
        // through claim() on ACTION_CANCEL also releases the arbiter's owner.
        case MotionEvent.ACTION_CANCEL:
            if(!isSymbolRadioButton) {
                ((TaggedMessage)view).setPushed(false);
            }
        }
        return false;
    }
    
}
