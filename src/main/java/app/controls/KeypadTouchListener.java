package app.controls;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.sudoku.model.SudokuBoard;
import app.keypad.BasePopup;
import app.keypad.KeyButton;

import java.util.ArrayList;

/**
 * <p>Clase para controlar las pulsaciones sobre los botones del teclado del tablero.</p>
 * <ul>
 * <li>Botón de arrastre: mueve el panel del teclado; con una pulsación corta lo oculta.</li>
 * <li>Modo principal: cada pulsación sobre un botón pone el correspondiente
 * valor en la celda activa; una pulsación larga resalta las celdas con el mismo valor.</li>
 * <li>Modo secundario (<code>noteMode=true</code>): cada pulsación pone o quita la
 * anotación del valor en la celda activa.</li>
 * </ul>
 */
public class KeypadTouchListener implements View.OnTouchListener {
    public static KeypadTouchListener instance = null;

    public BasePopup keypad;
    public int rawX, rawY;
    public int offsetX, offsetY;
    public long downTime;
    public boolean moved;
    public Handler handler;
    public Runnable longPressTask;
    public boolean longPressed = false;
    /**
     * Null when nothing is highlighted. Holds a list only while a long press has dimmed the board.
     */
    public ArrayList<int[]> highlightedCells = null;
    public SudokuGame controller;


    /**
     * Constructor.
     */
    public KeypadTouchListener(){
        // The controller is fetched once here and reused for every touch.
        controller = SudokuGame.getInstance();
        moved = false;
    }


    /**
     * Genera las salidas de los botones: pulsación larga, animación visual, etc.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        boolean eventDone = false;

        // A null view or event is ignored without reaching the arbiter.
        if((view == null) || (event == null)) return false;
        // Runs on every event of the gesture, not only on release, and before the arbiter check.
        view.performClick();
        // Every event of a gesture, including ACTION_UP, must pass through claim so the arbiter
        // can release ownership; returning early before this would leave the arbiter locked.
        if(!TouchArbiter.getInstance().claim(view, event))
            return false;
        // Read fresh on each event. With no keypad, the event is not handled.
        keypad = controller.keypad;
        if(keypad == null)
            return false;
        // Every view given this listener must be a KeyButton, or the cast throws.
        final KeyButton key = (KeyButton) view;
        // Negative values are control keys: -2 drag handle, -1 note toggle, -3 mark. 0 clears the
        // cell, and the other values are symbols.
        final int value = key.getValor();

        // Botón de arrastre: mueve el panel o lo oculta con una pulsación corta
        if(value == -2) {
            // Raw coordinates are relative to the screen, so they stay valid while the panel
            // itself moves.
            rawX = (int)event.getRawX();
            rawY = (int)event.getRawY();
            switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // nanoTime is monotonic, so clock changes cannot distort the press duration.
                downTime = System.nanoTime();
                moved = false;
                keypad.setModoMove(true);
                int[] loc = keypad.getLocationOnScreen();
                // The offset is the touch point relative to the panel's top-left corner, so moveTo
                // keeps the panel fixed under the finger instead of jumping its corner to it.
                offsetX = rawX - loc[0];
                offsetY = rawY - loc[1];
                break;
            case MotionEvent.ACTION_UP:
                keypad.setModoMove(false);
                // Releases under a quarter second (250000000 ns) hide the panel even after a drag;
                // slower releases hide it only if no ACTION_MOVE arrived since ACTION_DOWN.
                if(((System.nanoTime()- downTime) < 250000000L) || !moved) {
                    controller.playSound(6);
                    keypad.hide();
                }
                eventDone=true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Muevo el panel
                moved = true;
                // Worked: panel at (100,200) and touch down at (130,210) give offset (30,10).
                // Moving to (180,260) puts the corner at (150,250).
                keypad.moveTo(rawX - offsetX, rawY - offsetY);
            }


        // Alterna el modo de anotación
        } else if(value == -1) {
            // Sólo si la celda seleccionada está vacía
            if(controller.isCellEmpty()) {
                switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    controller.playSound(6);
                    key.pressed = true;
                    key.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    key.pressed = false;
                    key.invalidate();
                    // The new mode is read from the popup and copied to the selected cell so both
                    // stay in step.
                    boolean mode = !keypad.noteMode;
                    keypad.setModoAnotacion(mode);
                    controller.selectedCell.setModoAnotacion(mode);
                    eventDone=true;
                }
            }


        } else if(value == -3) {
            // Sólo si la celda seleccionada no está vacía
            if(!controller.isCellEmpty()) {
                switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Marco el botón como pulsado
                    controller.playSound(6);
                    key.pressed = true;
                    key.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    key.pressed = false;
                    key.invalidate();
                    // The mark toggles only on release, and the keypad then closes.
                    controller.toggleMark();
                    controller.keypad.hide();
                    eventDone = true;
                }
            }

        // Modo principal: inscribe el símbolo mostrado sobre la celda seleccionada
        } else if(!keypad.noteMode) {
            switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Planifica la pulsación larga, salvo en el botón 0
                if(value != 0) {
                    // Acción que se disparará con pulsación larga
                    handler = new Handler(Looper.getMainLooper());
                    longPressTask = new Runnable() {
                        @Override
                        public void run() {
                            // Marca pulsación larga
                            longPressed = true;
                            // Busco las celdas con el mismo valor
                            SudokuBoard board = controller.model;
                            ArrayList<int[]> cells = new ArrayList<>();
                            for(int row = 0; row < 9; row++) {
                                for(int col = 0; col < 9; col++) {
                                    // The scan assumes a 9 by 9 board and matches the raw cell
                                    // value, so value 0 is never scheduled.
                                    if(board.grid[row][col] == value) {
                                        cells.add(new int[]{row, col});
                                    }
                                }
                            }
                            // Null rather than an empty list marks "nothing highlighted", which
                            // the release branches test before undoing the dimming.
                            highlightedCells = cells.isEmpty() ? null : cells;
                            // Si hay algo que resaltar ...
                            if(highlightedCells != null) {
                                controller.playSound(7);
                                // Atenúo el tablero ...
                                controller.setBoardTransparent(true);
                                // ... y destaco los símbolos coincidentes
                                for(int[] t : highlightedCells) {
                                    controller.setCellHighlight(t[0], t[1], true, false);
                                }
                            }
                        }
                    };
                    // 750 ms is the hold time before the long press fires on the main looper.
                    handler.postDelayed(longPressTask, 750L);
                }
                controller.cancelToast();
                key.pressed = true;
                key.invalidate();
                controller.playSound(value == 0 ? 8 : 6);
                break;

            case MotionEvent.ACTION_UP:
                // Cancelo la planificación de la acción larga
                if(handler != null) {
                    // The task and this release both run on the main looper. Once it is removed,
                    // longPressed tells whether it already ran.
                    if(longPressTask != null)
                        handler.removeCallbacks(longPressTask);
                    longPressTask = null;
                    handler = null;
                }
                key.pressed = false;
                key.invalidate();

                // A long press consumes the release: the value is not placed, only the
                // highlighting is undone.
                if(longPressed) {
                    // Acabo con salidas de pulsación larga
                    longPressed = false;
                    if(highlightedCells != null) {
                        controller.setBoardTransparent(false);
                        for(int[] t : highlightedCells) {
                            controller.setCellHighlight(t[0], t[1], false, false);
                        }
                        highlightedCells = null;
                    }
                } else {
                    // A short press places the value and clears the selection mark.
                    controller.placeValue(value);
                    controller.unmarkSelected();
                    // Placing 0 clears the cell and keeps the keypad open, redrawing the two
                    // toggle keys whose enabled state depends on whether the cell is empty.
                    if(value != 0) {
                        controller.keypad.hide();
                    } else {
                        keypad.cellMinusOne.invalidate();
                        keypad.cellMinusThree.invalidate();
                    }
                }
                eventDone = true;
                break;

            // Cancel undoes the same long-press state as UP but never places a value.
            case MotionEvent.ACTION_CANCEL:
                // Cancelo la planificación de la acción larga y salidas de pulsación larga
                if(handler != null) {
                    if(longPressTask != null)
                        handler.removeCallbacks(longPressTask);
                    longPressTask = null;
                    handler = null;
                }
                key.pressed = false;
                key.invalidate();
                if(longPressed) {
                    longPressed = false;
                    if(highlightedCells != null) {
                        controller.setBoardTransparent(false);
                        for(int[] t : highlightedCells) {
                            controller.setCellHighlight(t[0], t[1], false, false);
                        }
                        highlightedCells = null;
                    }
                }
                eventDone = true;
            }

        // Modo secundario: pone o quita anotaciones en la celda activa; el 0 las borra
        } else {
            switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                key.pressed = true;
                key.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                key.pressed = false;
                key.invalidate();
                // Same value as read at the top of the method.
                int symbol = key.getValor();
                int xi = controller.selectedCell.getXi();
                int yi = controller.selectedCell.getYi();
                SudokuBoard board = controller.model;
                // Key 0 clears every note of the cell and then places 0; other keys flip a single
                // note for that symbol in the per-symbol note list.
                if(symbol == 0) {
                    board.removeCandidateEverywhere(xi, yi);
                    controller.placeValue(symbol);
                } else {
                    // board.candidates must hold a list for every non-zero key value, or the
                    // lookup below fails.
                    ArrayList<SudokuBoard.Cell> notes = board.candidates.get(symbol);
                    // Notes are Cell entries per position in each symbol's list. Toggling keeps at
                    // most one entry per cell.
                    SudokuBoard.Cell note = board.findCell(xi, yi, notes);
                    if(note == null) {
                        notes.add(board.new Cell(xi, yi));
                    } else {
                        notes.remove(note);
                    }
                }
                // The cell is redrawn whichever branch ran.
                controller.selectedCell.invalidate();
                if(key.getValor() == 0) {
                    controller.playSound(8);
                    // After clearing with 0 the popup is forced back into note mode.
                    keypad.setModoAnotacion(true);
                } else {
                    controller.playSound(6);
                }
                eventDone = true;
            }
        }
        return eventDone;
    }

}
