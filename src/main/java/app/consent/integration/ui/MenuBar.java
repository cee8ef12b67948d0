/*
 * Draws the seven-button menu bar (exit, home, info, solution, save, load, reset) as a transparent
 * LinearLayout. The given size is split into seven equal slots along the bar's axis. The
 * constructor creates the buttons, adds them in an order that depends on orientation and sets
 * their help texts. Other code reads the slot width and the on-screen positions of buttons to
 * place popups, and releaseButtons() hides them all.
 */
package app.consent.integration.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.controls.MenuTouchListener;
import app.localization.LocalizedStrings;
import app.ui.controls.StateImageButton;

public class MenuBar extends LinearLayout {
	// Buttons
	public StateImageButton exitButton;
	public StateImageButton homeButton;
	public StateImageButton infoButton;
	public StateImageButton solutionButton;
	public StateImageButton saveButton;
	public StateImageButton loadButton;
	public StateImageButton resetButton;

	public int buttonHeight;
	public int buttonWidth;

    /**
     * Gives each child its own centered LayoutParams, so no two views share a params object.
     */
    public final LayoutParams createLayoutParams(int w, int h) {
        LayoutParams params = new LayoutParams(w, h);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * The button image is square, with a side equal to the smaller slot dimension. For a
     * horizontal bar of {700, 80}, slots are 100x80 and each image is 80x80.
     */
    public final StateImageButton createButton(String type) {
        StateImageButton button = new StateImageButton(Math.min(buttonHeight, buttonWidth), Math.min(buttonHeight, buttonWidth), type);
        button.on = true;
        button.refreshImage();
        button.setOnTouchListener(MenuTouchListener.getInstance());
        return button;
    }

	public MenuBar(AppCompatActivity context, int[] size, boolean vertical) {
		super(context);

		if (vertical) {
			// The vertical split divides the height by seven and gives each slot the full bar
			// width.
			buttonHeight = size[1] / 7;
			buttonWidth = size[0];
			setOrientation(LinearLayout.VERTICAL);
		}
		else {
			buttonHeight = size[1];
			buttonWidth = size[0] / 7;
			setOrientation(LinearLayout.HORIZONTAL);
		}

		// Reads size[0] and size[1], so size needs at least two entries.
		this.setLayoutParams(createLayoutParams(size[0], size[1]));
		this.setBackgroundColor(Color.TRANSPARENT);

		exitButton = createButton("button_exit");
		homeButton = createButton("button_home");
		infoButton = createButton("button_info");
		solutionButton = createButton("button_solucion");
		saveButton = createButton("button_save");
		loadButton = createButton("button_load");
		resetButton = createButton("button_reset");

        // Move buttons into the layout; custom order depending on orientation
		if (vertical) {
			// Vertical order is the reverse of horizontal, so reset is at the top and exit at the
			// bottom. In a horizontal bar exit is leftmost.
			this.addView(resetButton, createLayoutParams(buttonWidth, buttonHeight));
			this.addView(loadButton, createLayoutParams(buttonWidth, buttonHeight));
			this.addView(saveButton, createLayoutParams(buttonWidth, buttonHeight));
			this.addView(solutionButton, createLayoutParams(buttonWidth, buttonHeight));
			this.addView(infoButton, createLayoutParams(buttonWidth, buttonHeight));
			this.addView(homeButton, createLayoutParams(buttonWidth, buttonHeight));
			this.addView(exitButton, createLayoutParams(buttonWidth, buttonHeight));
		}
		else {
			this.addView(exitButton, createLayoutParams(buttonWidth, buttonHeight));
			this.addView(homeButton, createLayoutParams(buttonWidth, buttonHeight));
			this.addView(infoButton, createLayoutParams(buttonWidth, buttonHeight));
			this.addView(solutionButton, createLayoutParams(buttonWidth, buttonHeight));
			this.addView(saveButton, createLayoutParams(buttonWidth, buttonHeight));
			this.addView(loadButton, createLayoutParams(buttonWidth, buttonHeight));
            this.addView(resetButton, createLayoutParams(buttonWidth, buttonHeight));
		}

        // Init messages
        updateMessages();
    }

	public void updateMessages() {
		// Any exception, for example from a button that is still null, stops the remaining
		// assignments and is swallowed. The buttons before it keep their new text.
		try {
			homeButton.setMensaje(LocalizedStrings.AYUDA_HOME);
			// The info button shows two help texts joined by a blank line.
			infoButton.setMensaje(LocalizedStrings.AYUDA_INFO + "\n\n" + LocalizedStrings.AYUDA_SOLUCION);
			solutionButton.setMensaje(LocalizedStrings.AYUDA_PISTA);
			saveButton.setMensaje(LocalizedStrings.AYUDA_GUARDAR);
			loadButton.setMensaje(LocalizedStrings.AYUDA_CARGAR);
			exitButton.setMensaje(LocalizedStrings.AYUDA_SALIR);
			resetButton.setMensaje(LocalizedStrings.AYUDA_RESET);
		}
		catch (Exception e) {}
	}

	public void releaseButtons() {
		// Each button is hidden under its own monitor, and null buttons are skipped. Unlike the
		// popups, nothing else is released here.
		if (homeButton != null) {
			synchronized (homeButton) {
				homeButton.hide();
			}
		}
		if (infoButton != null) {
			synchronized (infoButton) {
				infoButton.hide();
			}
		}
		if (solutionButton != null) {
			synchronized (solutionButton) {
				solutionButton.hide();
			}
		}
		if (saveButton != null) {
			synchronized (saveButton) {
				saveButton.hide();
			}
		}
		if (loadButton != null) {
			synchronized (loadButton) {
				loadButton.hide();
			}
		}
		if (exitButton != null) {
			synchronized (exitButton) {
				exitButton.hide();
			}
		}
		if (resetButton != null) {
			synchronized (resetButton) {
				resetButton.hide();
			}
		}
	}

	/**
	 * Returns the per-slot width. In a vertical bar this is the whole bar width (size[0]).
	 * ActionButtonsPanel uses it to center popups on save and load.
	 */
	public int getAnchoBoton() {
		return buttonWidth;
	}

	public int[] getLocationButtonExitOnScreen() {
		// Returns a fresh array on each call, filled by View.getLocationOnScreen, so the caller
		// may change it.
		int[] onScreenXY = new int[2];
		exitButton.getLocationOnScreen(onScreenXY);
		return onScreenXY;
	}

	public int[] getLocationButtonHomeOnScreen() {
		int[] onScreenXY = new int[2];
		homeButton.getLocationOnScreen(onScreenXY);
		return onScreenXY;
	}

	public int[] getLocationButtonLoadOnScreen() {
		int[] onScreenXY = new int[2];
		loadButton.getLocationOnScreen(onScreenXY);
		return onScreenXY;
	}

	public int[] getLocationButtonSaveOnScreen() {
		int[] onScreenXY = new int[2];
		saveButton.getLocationOnScreen(onScreenXY);
		return onScreenXY;
	}
}
