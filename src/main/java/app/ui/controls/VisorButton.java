/*
 * Square image button whose drawable is imageName plus a suffix. The suffix follows the game's
 * visorType. A press shows the _push image, and a release shows the image one step past visorType
 * in the cycle 0, 1, 2.
 */
package app.ui.controls;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import app.controls.SudokuGame;
import util.text.Strings;

public class VisorButton extends AppCompatImageButton implements TaggedMessage {

	public AppCompatActivity activity;
	public String imageName;
	public String message;

	public VisorButton(int width, String imageName) {
		super(SudokuGame.getInstance().activity);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, width);
		params1.gravity = Gravity.CENTER;

		this.setLayoutParams(params1);
		this.activity = SudokuGame.getInstance().activity;
		this.imageName = imageName;
		this.message = "";
		this.setTag(imageName);
		setBackgroundColor(Color.TRANSPARENT);
		setAdjustViewBounds(true);
		setPadding(0, 0, 0, 0);
	}

	@Override
	public Object getTag() {
		return super.getTag();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public void setPushed(boolean value) {
		String resourceName;
		setImageDrawable(null);
		if (value) {
			resourceName = imageName + "_push";
			setImageResource(activity.getResources().getIdentifier(resourceName, "drawable", activity.getPackageName()));
		} else {
			// image state: 0 = off, 1 = on, 2 = full
			switch (SudokuGame.getInstance().visorType) {
				case 1:
					setVisor((short) 2);
					break;
				case 2:
					setVisor((short) 0);
					break;
				default:
					setVisor((short) 1);
					break;
			}

		}
	}

	public void setVisor(short value) {
		String suffix;
		// Any value other than 0 or 1 falls through to _full.
		if (value == 0) {
			suffix = "_off";
		} else if (value == 1) {
			suffix = "_on";
		} else {
			suffix = "_full";
		}

		String resourceName = Strings.builder(imageName).append(suffix).toString();
		setImageResource(activity.getResources().getIdentifier(resourceName, "drawable", activity.getPackageName()));
	}

	@Override
	public String getMensaje() {
		return message;
	}

	public void setMensaje(String mensaje) {
		message = mensaje;
	}

}
