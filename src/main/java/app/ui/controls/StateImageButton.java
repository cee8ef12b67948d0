/*
 * Image button whose picture is the drawable resource named imageName plus a state suffix. Callers
 * set pushed, checked or on, and refreshImage looks up the resource by name each time. hide blanks
 * the button and makes it invisible.
 */
package app.ui.controls;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import app.controls.SudokuGame;
import util.text.Strings;

public class StateImageButton extends AppCompatImageButton implements TaggedMessage {

	public AppCompatActivity activity;
	public String imageName;
	public String message;
	public boolean pushed = false;
	public boolean checked = false;
	public boolean on;

	public StateImageButton(int width, int height, String imageName) {
		super(SudokuGame.getInstance().activity);

		this.imageName = imageName;

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
		params1.gravity = Gravity.CENTER;

		this.setLayoutParams(params1);
		this.activity = SudokuGame.getInstance().activity;
		this.message = "";
		this.on = false;
		this.setTag(imageName);
		setBackgroundColor(Color.TRANSPARENT);
		setAdjustViewBounds(true);
		setPadding(0, 0, 0, 0);
	}

	/**
	 * Clears the drawable as well as hiding the button, so no image shows again until refreshImage
	 * or setPushed sets one.
	 */
	public void hide() {
		setVisibility(INVISIBLE);
		setImageDrawable(null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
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
		pushed = value;
		refreshImage();
	}

	/**
	 * Redraws only when the checked state actually changes.
	 */
	public void setChecked(boolean value) {
		if (checked != value) {
			checked = value;
			refreshImage();
		}
	}

	public final void refreshImage() {
		// Pushed takes priority, then checked, then on/off. For "button_exit" with nothing pushed
		// or checked and on true, the resource is button_exit_on.
		String suffix;
		if (pushed)
			suffix = "_push";
		else if (checked)
			suffix = "_checked";
		else
			suffix = on ? "_on" : "_off";
		String resourceName = Strings.builder(imageName).append(suffix).toString();
		setImageDrawable(null);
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
