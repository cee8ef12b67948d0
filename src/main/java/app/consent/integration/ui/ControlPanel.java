package app.consent.integration.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.controls.ActionTouchListener;
import app.localization.LocalizedStrings;
import app.ui.controls.ClockTextView;
import app.ui.controls.StateImageButton;
import app.ui.controls.VisorButton;

/**
 * This panel contains the main action buttons and timer that are
 * rendered either at the top or on the side of the game screen depending
 * on orientation. It provides access to the timer, visor, undo/redo, sound,
 * help and keyboard toggle controls.
 */
public class ControlPanel extends LinearLayout {
    // true in landscape, where the panel itself is laid out vertically
    public boolean landscape;
    public VisorButton visor;
    public StateImageButton undoButton;
    public StateImageButton redoButton;
    public StateImageButton soundButton;
    public StateImageButton helpButton;
    public StateImageButton keyboardButton;
    public int cellWidth, cellHeight;
    public ClockTextView timer;

    public ControlPanel(AppCompatActivity activity, final int[] buttonSize, boolean landscape) {
        super(activity);
        // Store orientation for creating layout parameters later. The
        // control panel can either be horizontal (for portrait mode)
        // or vertical (for landscape mode).
        this.landscape = landscape;
        this.setBackgroundColor(Color.TRANSPARENT);

        // Divisor for the portrait layout: seven cells hold six buttons plus a timer three cells
        // wide wouldn't fit, so nine slots are used (six buttons and a three-cell timer).
        int portraitSlots = 9;
        int clockWidth, clockHeight;
        if (landscape) {
            // Landscape splits the height into nine parts: one for the timer and six for the
            // buttons, leaving two parts unused by this panel.
            int vDiv = 9;
            // Calculate sizes for the vertical panel used in landscape.
            // The timer uses a ninth of the height, the six buttons
            // share the rest and are a third of the width wide.
            int vOffset = buttonSize[1] / vDiv;
            clockWidth = buttonSize[0];
            clockHeight = vOffset;
            int vHeight = buttonSize[1] - vOffset;
            // Six button rows, one per control besides the timer; changing the number of buttons
            // means changing this.
            int vButtons = vDiv - 3;
            cellHeight = vHeight / vButtons;
            cellWidth = buttonSize[0] / 3;
            this.setOrientation(LinearLayout.VERTICAL);
        } else {
            // Calculate sizes for the horizontal panel. Each cell gets the
            // full height and width is proportional to the number of
            // controls. The timer width is three cells.
            cellHeight = buttonSize[1];
            // Example: a width of 720 gives 80-pixel cells and a 240-pixel timer, so 6 buttons
            // plus the timer fill all 720.
            cellWidth = buttonSize[0] / portraitSlots;
            clockWidth = cellWidth * 3;
            clockHeight = cellHeight;
            this.setOrientation(LinearLayout.HORIZONTAL);
        }

        LinearLayout.LayoutParams lp = createLayoutParams(buttonSize[0],
                buttonSize[1]);
        this.setLayoutParams(lp);
        // The visor is square on the smaller cell side so it never overflows its cell in either
        // orientation.
        visor = new VisorButton(cellHeight <= cellWidth ? cellHeight :
                cellWidth, "button_visor");
        visor.setVisor((short) 0);
        visor.setOnTouchListener(ActionTouchListener.getInstance());
        soundButton = createButton("button_sound");
        keyboardButton = createButton("button_teclado");
        timer = new ClockTextView(clockWidth, clockHeight, "txtTimer",
                LocalizedStrings.AYUDA_TIMER);
        timer.setBackgroundColor(Color.TRANSPARENT);
        timer.setOnClickListener(ActionTouchListener.getInstance());
        redoButton = createButton("button_redo");
        undoButton = createButton("button_undo");
        helpButton = createButton("button_ayuda");

        // Child order is the visual order, so moving an addView call moves the control on screen.
        if (landscape) {
            // In landscape the timer comes first and the visor last.
            addView(timer,
                    createLayoutParams(clockWidth,
                            clockHeight));
            addView(helpButton,
                    createLayoutParams(cellWidth, cellHeight));
            addView(undoButton,
                    createLayoutParams(cellWidth, cellHeight));
            addView(redoButton,
                    createLayoutParams(cellWidth, cellHeight));
            addView(keyboardButton,
                    createLayoutParams(cellWidth, cellHeight));
            addView(soundButton,
                    createLayoutParams(cellWidth, cellHeight));
            addView(visor,
                    createLayoutParams(cellWidth, cellHeight));
        } else {
            // In portrait, layout left-to-right so the visor
            // leads and the help button is last.
            addView(visor,
                    createLayoutParams(cellWidth, cellHeight));
            addView(soundButton,
                    createLayoutParams(cellWidth, cellHeight));
            addView(keyboardButton,
                    createLayoutParams(cellWidth, cellHeight));
            addView(timer,
                    createLayoutParams(clockWidth,
                            clockHeight));
            addView(redoButton,
                    createLayoutParams(cellWidth, cellHeight));
            addView(undoButton,
                    createLayoutParams(cellWidth, cellHeight));
            addView(helpButton,
                    createLayoutParams(cellWidth, cellHeight));
        }
        // Must run after every control exists; applyMessages dereferences all of them.
        applyMessages();
    }

    public final StateImageButton createButton(String imagePrefix) {
        // Create a square control button sized to one panel cell
        int size = landscape ? cellHeight : cellWidth;
        ControlButton button = new ControlButton(this, size, imagePrefix);
        return button;
    }

    public final LinearLayout.LayoutParams createLayoutParams(
            int width, int height) {
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(width, height);
        // Buttons in the landscape column hug the bottom-start corner; in portrait they are
        // centred in their cell.
        params.gravity = landscape ? Gravity.START | Gravity.BOTTOM :
                Gravity.CENTER;
        return params;
    }

    /**
     * Apply localized tooltip messages to all controls.
     */
    public void applyMessages() {
        // Any exception stops the remaining assignments, so controls after a failing one keep
        // their old message.
        try {
            helpButton.setMensaje("");
            undoButton.setMensaje(LocalizedStrings.AYUDA_UNDO);
            redoButton.setMensaje(LocalizedStrings.AYUDA_REDO);
            soundButton.setMensaje(LocalizedStrings.AYUDA_SONIDO);
            visor.setMensaje(LocalizedStrings.AYUDA_VISOR);
            timer.setMensaje(LocalizedStrings.AYUDA_TIMER);
            keyboardButton.setMensaje(LocalizedStrings.AYUDA_TECLADO);
        } catch (Exception ex) {
            // Ignore any errors applying messages
        }
    }

    /**
     * Enable or disable the redo button.
     *
     * @param enabled true to make the button active
     */
    public void setRedoEnabled(boolean enabled) {
        // Changes only on a real state transition, which also clears a stale pressed state and
        // avoids redundant image reloads.
        if (redoButton.on != enabled) {
            redoButton.on = enabled;
            redoButton.pushed = false;
            redoButton.refreshImage();
        }
    }

    /**
     * Enable or disable the undo button.
     *
     * @param enabled true to make the button active
     */
    public void setUndoEnabled(boolean enabled) {
        if (undoButton.on != enabled) {
            undoButton.on = enabled;
            undoButton.pushed = false;
            undoButton.refreshImage();
        }
    }

    /**
     * Access the timer view.
     *
     * @return the ClockTextView instance
     */
    public ClockTextView getTimer() {
        return timer;
    }

    /**
     * Clean up timers and resources associated with the control panel.
     * This stops the clock callbacks and hides the buttons.
     */
    public void destroy() {
        // Removing pending ticks first keeps the clock from firing on a torn-down panel.
        if (timer != null &&
                timer.handler != null)
            timer.handler.removeCallbacks(timer.tickRunnable);
        if (undoButton != null)
            synchronized (undoButton) {
                undoButton.hide();
            }
        if (redoButton != null)
            synchronized (redoButton) {
                redoButton.hide();
            }
        if (helpButton != null)
            synchronized (helpButton) {
                helpButton.hide();
            }
        if (soundButton != null)
            synchronized (soundButton) {
                soundButton.hide();
            }
        if (keyboardButton != null)
            synchronized (keyboardButton) {
                keyboardButton.hide();
            }
        // The visor is not a StateImageButton here, so it is hidden and its drawable dropped
        // directly instead of calling hide.
        if (visor != null)
            synchronized (visor) {
                visor.setVisibility(INVISIBLE);
                visor.setImageDrawable(null);
            }
    }
}
