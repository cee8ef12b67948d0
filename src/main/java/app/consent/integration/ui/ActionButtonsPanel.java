/*
 * Shows one shape button as a popup beside the bottom menu bar. The popup's type string picks
 * which menu-bar button it lines up with. The constructor builds the button group once.
 * positionButtons() reads the live screen positions of the bar and its buttons, works out a corner
 * point and shows the group there. release() hides the button again.
 */
package app.consent.integration.ui;

import app.controls.SudokuGame;
import app.ui.controls.ShapeButtonLayout;
import lib.util.layout.align.Strings;

/**
 * Popup showing a single shape button placed next to the menu bar
 *
 */
public class ActionButtonsPanel extends Popup {

	public ShapeButtonLayout buttonGroup;

	/**
	 * Field initializers run after super(host, type) returns, so this reads host as it was left by
	 * the Popup constructor.
	 */
	public int buttonSize = host.getButtonWidth();

	/**
	 * Main constructor
	 */
	public ActionButtonsPanel(SudokuGame host, String type) {
		super(host, type);

		buttonGroup = new ShapeButtonLayout(host.activity, buttonSize, type, landscape);
	}

	public void positionButtons() {
		if (buttonGroup != null) {
			// In landscape the bar is a vertical strip, so the popup goes to its right (x plus the
			// small-button width) and only y varies by type. In portrait the popup sits
			// buttonWidth above the bar and only x varies by type. A type not matched here keeps
			// only that shift.
			int buttonWidth = buttonSize;
			String type = (String)getTag();
			int[] loc = new int[2];
			host.controlsBottom.getLocationOnScreen(loc);

            int ow, oh, sw, sh;
            int[] smallButtonSize = host.screenMetrics.getSmallButtonSize();
            sw = smallButtonSize[0];
            sh = smallButtonSize[1];
            int toolbarHeight = host.controlsBottom.getAnchoBoton();
            if (host.screenMetrics.landscape) {
                ow = sw;
                oh = sh;

                loc[0] += ow;

                if (type.equals("button_exit")) {
                    // Puts the popup's bottom edge at the bar's top plus oh, where oh is the
                    // small-button height (the full layout height in landscape).
                    loc[1] = loc[1] + oh - buttonWidth;
                }
                else if (type.equals("button_save")) {
                    int saveButtonLocation[] = host.controlsBottom.getLocationButtonSaveOnScreen();
                    loc[1] = Strings.alignOffset(toolbarHeight, buttonWidth, 2, saveButtonLocation[1]);
                }
                else if (type.equals("button_load")) {
                    int loadButtonLocation[] = host.controlsBottom.getLocationButtonLoadOnScreen();
                    loc[1] = Strings.alignOffset(toolbarHeight, buttonWidth, 2, loadButtonLocation[1]);
                }
            }
            else {
                loc[1] -= buttonWidth;

                if (type.equals("button_reset")) {
                    loc[0] = loc[0] + sw - buttonWidth;
                }
                else if (type.equals("button_save")) {
                    // Centers the popup on the save button. With the button at x=300, a bar button
                    // width of 80 and a popup size of 60, x is 300+40-30=310.
                    loc[0] = host.controlsBottom.getLocationButtonSaveOnScreen()[0] + toolbarHeight / 2 - buttonWidth / 2;
                }
                else if (type.equals("button_load")) {
                    loc[0] = host.controlsBottom.getLocationButtonLoadOnScreen()[0] + toolbarHeight / 2 - buttonWidth / 2;
                }
            }

			// Open the popup
			show(loc[0], loc[1], buttonGroup);
		}
	}

	@Override
	public void release() {
		super.release();
		if (buttonGroup != null) {
			// The button is hidden while holding the group's monitor, so it is serialized with any
			// other code that locks the same object.
			synchronized (buttonGroup) {
				buttonGroup.hideButton();
			}
		}
	}
}
