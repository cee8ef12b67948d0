/*
 * Radio button for choosing a language. The language code passed in becomes the view tag and picks
 * a drawable named "flag_" plus that code as the background. The language field starts empty and
 * changes only through setIdioma, apart from the tag.
 */
package app.ui.controls;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import app.controls.SudokuGame;
import util.text.Strings;

public class LanguageRadioButton extends AppCompatRadioButton {

	public AppCompatActivity activity;
	public String language;

	public LanguageRadioButton(String language) {
		super(SudokuGame.getInstance().activity);
		this.language = "";
		this.activity = SudokuGame.getInstance().activity;
		this.setTag(language);
		setBackgroundResource(activity.getResources().getIdentifier(Strings.concat("flag_", language), "drawable", activity.getPackageName()));
	}

	@Override
	public Object getTag() {
		return super.getTag();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public String getIdioma() {
		return language;
	}

	public void setIdioma(String value) {
		language = value;
	}
}
