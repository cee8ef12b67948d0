/*
 * Square container that holds one StateImageButton and paints a framed backdrop behind it. The
 * constructor precomputes white outline segments and wires the child button to the shared menu
 * touch listener, in its on state, with the message megaButtonOP. For the exit, reset and new-game
 * names, onDraw draws a black circle with a white rim, then a black rectangle over half of it with
 * the outline segments on top. Every other name gets a plain black square with a white border.
 */
package app.ui.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.controls.MenuTouchListener;

public class ShapeButtonLayout extends LinearLayout {

	public StateImageButton button;
	public String buttonName;
	public boolean pointsDown;
	public float[] shape;
	public Paint paint;

	public ShapeButtonLayout(AppCompatActivity activity, int size, String buttonName, boolean pointsDown) {
		super(activity);

		this.buttonName = buttonName;
		this.pointsDown = pointsDown;

		// line segments outlining the squared-off half of a round button
		if (pointsDown) {
			// Each group of four numbers is one drawLines segment. For size 100 these are
			// (0,0)-(0,100), (0,100)-(50,100) and (0,0)-(50,0), which edge the left half.
			this.shape = new float[]{0, 0, 0, size, 0, size, size / 2f, size, 0, 0, size / 2f, 0};
		} else {
			// For size 100 these segments are (0,50)-(0,100), (0,100)-(100,100) and
			// (100,50)-(100,100), which edge the bottom half.
			this.shape = new float[]{0, size / 2f, 0, size, 0, size, size, size, size, size / 2f, size, size};
		}

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.gravity = Gravity.CENTER;

		setBackgroundColor(Color.TRANSPARENT);
		setLayoutParams(params);

		params = new LinearLayout.LayoutParams(size, size);
		params.gravity = Gravity.CENTER;
		button = new StateImageButton(size, size, buttonName);
		button.setPadding(3, 3, 3, 3);
		button.on = true;
		button.refreshImage();
		button.setMensaje("megaButtonOP");
		button.setOnTouchListener(MenuTouchListener.getInstance());
		addView(button, params);
	}

	public void hideButton() {
		if (button != null) {
			synchronized (button) {
				button.hide();
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (buttonName.equals("button_exit") || buttonName.equals("button_reset") || buttonName.equals("button_newgame")) {
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			float halfWidth = width / 2f;
			float halfHeight = height / 2f;
			canvas.drawCircle(halfWidth, halfHeight, halfWidth, paint);

			paint.setStrokeWidth(2);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(halfWidth, halfHeight, halfWidth, paint);

			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			// With pointsDown the black rectangle fills the left half, otherwise the bottom half.
			// This squares off that part of the circle before the outline segments are drawn over
			// it.
			canvas.drawRect(0, pointsDown ? 0 : halfHeight, pointsDown ? halfWidth : width, height, paint);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			canvas.drawLines(shape, paint);
		} else {
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, width, height, paint);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(0, 0, width, height, paint);
		}

	}

	public void setMensaje(String message) {
		if (button != null) {
			button.setMensaje(message);
		}
	}
}
