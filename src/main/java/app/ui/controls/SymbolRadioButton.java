/*
 * Radio button for picking a symbol set. The type string becomes the tag and, parsed as an
 * integer, picks a drawable for types 0 to 3. Type 4 takes its text from the game's symbol at
 * index 5 and gets a custom Drawable that paints that text centred. Any other number leaves the
 * drawable id at 0, so it also gets the custom background but with empty text.
 */
package app.ui.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import app.controls.SudokuGame;
import rc4812.androidsudoku.R;

public class SymbolRadioButton extends AppCompatRadioButton {

	public String labelSimbolo;
	public String symbolText;

	public SymbolRadioButton(String tipoSimbolo) {
		super(SudokuGame.getInstance().activity);
		labelSimbolo = "";
		symbolText = "";
		this.setTag(tipoSimbolo);

		int drawable = 0;
		// A non-numeric type makes parseInt throw NumberFormatException out of the constructor.
		int tipo = Integer.parseInt(tipoSimbolo);
		switch (tipo) {
			case 0:
				drawable = R.drawable.simbolo_numeros;
				break;
			case 1:
				drawable = R.drawable.simbolo_colores;
				break;
			case 2:
				drawable = R.drawable.simbolo_frutas;
				break;
			case 3:
				drawable = R.drawable.simbolo_figuras;
				break;
			case 4:
				symbolText = SudokuGame.getInstance().getSymbol(5).name;
				break;
		}
		if (drawable != 0)
			setBackgroundResource(drawable);
		else
			setBackground(new Drawable() {

				private Paint paint;

				{
					// setTypeface and getTypeface here are the button's own methods, so the paint
					// copies the bold sans-serif typeface set on the button.
					setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
					this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					this.paint.setColor(Color.BLACK);
					this.paint.setTypeface(getTypeface());
				}

				@Override
				public void draw(@NonNull Canvas canvas) {
					int h = getBounds().height();
					int w = getBounds().width();
					// The target size is the shorter side of the bounds, for example 80 for an
					// 80x120 area.
					float desiredSize = h;
					if (h > w)
						desiredSize = w;
					paint.setTextSize(desiredSize);
					Rect bound = new Rect();
					// shrink the text until it fits the square
					float textSize = desiredSize;
					// The text size drops by one per pass until the text bounds fit inside that
					// square.
					do {
						paint.getTextBounds(symbolText, 0, symbolText.length(), bound);
						boolean fits = bound.width() <= desiredSize && bound.height() <= desiredSize;
						if (!fits) {
							textSize -= 1;
							paint.setTextSize(textSize);
						} else {
							break;
						}
					} while (true);

					paint.measureText(symbolText);
					// x centres the measured width. y centres the bound box vertically and
					// subtracts its bottom, so h 80, bound height 50 and bottom 2 give y = 65 - 2
					// = 63.
					float x = (w - paint.measureText(symbolText)) / 2.0f;
					float y = (h + bound.height()) / 2 - bound.bottom;
					canvas.drawText(symbolText, x, y, paint);
				}

				@Override
				public void setAlpha(int alpha) {

				}

				@Override
				public void setColorFilter(@Nullable ColorFilter colorFilter) {

				}

				@Override
				public int getOpacity() {
					return PixelFormat.TRANSPARENT;
				}
			});
	}

	public String getLabelSimbolo() {
		return labelSimbolo;
	}

	public void setLabelSimbolo(String labelSimbolo) {
		this.labelSimbolo = labelSimbolo;
	}
}
