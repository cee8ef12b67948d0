package app.consent.integration.ui;

import app.controls.ActionTouchListener;
import app.ui.controls.StateImageButton;

/**
 * A square StateImageButton used for the action buttons of the control
 * panel. It starts active and forwards touches to the shared action
 * listener.
 */
public class ControlButton extends StateImageButton {

    public ControlButton(ControlPanel parent, int size, String imagePrefix) {
        // Width and height are both the given size, so the button is always square.
        super(size, size, imagePrefix);
        setPadding(0, 0, 0, 0);
        // Set before refreshImage so the first image drawn is the active state.
        on = true;
        refreshImage();
        setOnTouchListener(ActionTouchListener.getInstance());
    }
}
