/*
 * Text view that, after its normal text drawing, draws its fixed label in black bold-italic sans
 * text, centred and fitted by UiUtils.drawFittedText. The paint size is three quarters of the base
 * size given at construction.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

import app.localization.UiUtils;

public class ScaledLabelView extends AppCompatTextView {
    public final String label;
    public final int baseSize;
    public Paint paint= new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScaledLabelView(GamesDialog gd, Context context, int baseTextSize, String text) {
        super(context);
        baseSize= baseTextSize;
        label= text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD_ITALIC));
        // A baseSize of 40 gives a 30-pixel text size before fitting.
        paint.setTextSize(0.75f*baseSize);
        UiUtils.drawFittedText(canvas, paint, label, Paint.Align.CENTER, false);
    }

}
