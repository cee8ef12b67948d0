/*
 * Popup that holds two shape buttons, new game and reset, side by side in portrait and stacked in
 * landscape. The constructor derives the panel's long and short sides from the host's button
 * width, swapping them in landscape. createButton() then sizes each button to fit the short side.
 * release() hides both buttons, and getSize() reports the panel size.
 */
package app.consent.integration.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.controls.MenuTouchListener;
import app.controls.SudokuGame;
import app.ui.controls.ShapeButtonLayout;

/**
 * Panel showing the buttons reset and new game
 *
 */
public class ResetPanel extends Popup {
	public LinearLayout panel;
	public LinearLayout.LayoutParams layoutParams;

	public int largeSize;
	public int smallSize;
	public int buttonSize;
	public ShapeButtonLayout resetButton;
	public ShapeButtonLayout newGameButton;

	public final ShapeButtonLayout createButton(String type) {
        // The local variable shadows the buttonSize field. The side used is the smaller of
        // smallSize and the field, which is the host width w in both orientations.
        int buttonSize = Math.min(smallSize, this.buttonSize);
        ShapeButtonLayout buttonLayout = new ShapeButtonLayout(host.activity, buttonSize, type, landscape);
		// The on-state and image refresh are applied only when the layout created an inner button.
		// The touch listener is set on the layout either way.
		if (buttonLayout.button != null) {
	        buttonLayout.button.on = true;
	        buttonLayout.button.refreshImage();
		}
        buttonLayout.setOnTouchListener(MenuTouchListener.getInstance());
		return buttonLayout;
	}

	/**
	 * Main constructor
	 */
	public ResetPanel(SudokuGame host) {
		super(host, "panel_reset_new");

    int width = host.getButtonWidth();
    smallSize = width;
    // With w=90 this gives smallSize 90, largeSize 180 and buttonSize 90. In portrait the panel is
    // then 180x90 and holds two 90-pixel buttons.
    largeSize = smallSize * 2;
    buttonSize = largeSize / 2;

    if (landscape) {
      // In landscape the sides swap, so the panel built below is w wide and 2w high, matching the
      // vertical orientation.
      smallSize = largeSize;
      largeSize = width;
      panel  = new LinearLayout(host.activity);
      panel.setOrientation(LinearLayout.VERTICAL);
    }
		else {
	  	panel = new LinearLayout(host.activity);
	    panel.setOrientation(LinearLayout.HORIZONTAL);
		}
		
		panel.setBackgroundColor(Color.TRANSPARENT);
		panel.setFocusableInTouchMode(true);

		layoutParams = new LinearLayout.LayoutParams(largeSize, smallSize);
		layoutParams.gravity = Gravity.CENTER;
		panel.setLayoutParams(layoutParams);

		newGameButton = createButton("button_newgame");
		// Both buttons get the same message string.
		newGameButton.setMensaje("megaButtonOP");

		resetButton = createButton("button_reset");
		resetButton.setMensaje("megaButtonOP");

		if (landscape) {
			// In landscape reset sits above new game. In portrait new game is on the left.
			panel.addView(resetButton);
			panel.addView(newGameButton);
		}
		else {
			panel.addView(newGameButton);
			panel.addView(resetButton);
		}
	}

	@Override
	public void release() {
		super.release();

		// Release buttons
		if (newGameButton != null) {
			synchronized (newGameButton) {
				newGameButton.hideButton();
			}
		}
		if (resetButton != null) {
			synchronized (resetButton) {
				resetButton.hideButton();
			}
		}
	}

	public int[] getSize() {
		int[] size = new int[2];
		size[0] = layoutParams.width;
		size[1] = layoutParams.height;
		return size;
	}
}
