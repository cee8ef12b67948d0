/*
 * Shows an elapsed-time clock in H:MM:SS form, painted with its own Paint and typeface in onDraw
 * rather than through the view's text. A main-looper Handler runs one Runnable every second. While
 * running is true, that Runnable advances the counters, rebuilds timeText and invalidates, and
 * onDraw paints white when running and dark red when stopped. setRunning and setPushed start and
 * stop the ticking, and setTime loads a saved string back into the counters.
 */
package app.ui.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.controls.SudokuGame;
import app.localization.ColorPalette;
import app.localization.UiUtils;

public class ClockTextView extends AppCompatTextView implements TaggedMessage {

	public SudokuGame app;
	public String tag;
	public int seconds;
	public int minutes;
	public int hours;
	public boolean running;
	public Handler handler;
	public Runnable tickRunnable;
	public String timeText;

	public Paint paint;
	public String message;

	public ClockTextView(int width, int height, String tag, String mensaje) {
		super(SudokuGame.getInstance().activity);
		app = SudokuGame.getInstance();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Text size is 82% of the smaller side, so a 200x60 view gets a size of 49.2.
		int min = width > height ? height : width;
		paint.setTextSize(min * 0.82f);
		// The clock typeface is loaded once and cached on the shared game instance, so later
		// clocks reuse it.
		if (app.typeface == null) {
			app.typeface = Typeface.createFromAsset(app.activity.getAssets(), "clock.ttf");
		}
		paint.setTypeface(app.typeface);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.CENTER;
		this.setLayoutParams(params);
		this.tag = tag;
		this.message = mensaje;

		seconds = 0;
		minutes = 0;
		hours = 0;
		invalidate();
		timeText = "0:00:00";
		invalidate();
		setClickable(true);
		handler = new Handler(Looper.getMainLooper());
		tickRunnable = new Runnable() {
			@Override
			public void run() {
				if (running) {
					// The post-increment compares the old value, so at 59 seconds the counter
					// rolls to 0 and a minute is added: 0:00:59 becomes 0:01:00.
					if (seconds++ >= 59) {
						seconds = 0;
						minutes++;
					}
					if (minutes > 59) {
						minutes = 0;
						hours++;
					}
					// Hours are capped at 9 to keep the single hour character that getTime writes
					// and setTime reads; after 9:59:59 the clock shows 9:00:00.
					if (hours > 9)
						hours = 9;
					timeText = getTime();
					invalidate();
				}

				// The Runnable reposts itself whether or not the clock is running, so the loop
				// lives on until setRunning(false) removes it.
				handler.postDelayed(this, 1000);
			}
		};
		running = false;
	}

	public void setRunning(boolean value) {
		// Returning on an unchanged value keeps a second postDelayed from starting two tick loops
		// at once.
		if (running == value)
			return;
		running = value;
		if (!value) {
			handler.removeCallbacks(tickRunnable);
		} else {
			handler.postDelayed(tickRunnable, 1000);
		}
		invalidate();
	}

	/**
	 * Expects the getTime layout: the hour at index 0, minutes at 2-3 and seconds at 5-6, so
	 * "3:07:42" gives 3, 7 and 42. Unparsable or short text zeroes all counters, yet the string is
	 * still stored as timeText.
	 */
	public void setTime(String time) {
		if (time == null || time.equals("")) {
			seconds = 0;
			minutes = 0;
			hours = 0;
		} else {
			try {
				hours = Integer.parseInt(String.valueOf(time.charAt(0)));
				minutes = Integer.parseInt(String.valueOf(time.subSequence(2, 4)));
				seconds = Integer.parseInt(String.valueOf(time.subSequence(5, 7)));
			} catch (NumberFormatException | IndexOutOfBoundsException nfe) {
				seconds = 0;
				minutes = 0;
				hours = 0;
			}
		}
		timeText = time;
		invalidate();
	}

	@Override
	public void setPushed(boolean pushed) {
		// Each push toggles the clock and ignores the pushed argument.
		setRunning(!running);
	}

	@Override
	public String getMensaje() {
		return message;
	}

	@Override
	public String getTag() {
		return tag;
	}

	public String getTime() {
		// Minutes and seconds are zero-padded to two digits but the hour is not, so 1 h 5 min 3 s
		// gives "1:05:03".
		String text = "";
		text += Integer.toString(hours);
		text += ":";
		if (minutes < 10)
			text += "0";
		text += Integer.toString(minutes);
		text += ":";
		if (seconds < 10)
			text += "0";
		text += Integer.toString(seconds);
		return text;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(running ? Color.WHITE : ColorPalette.darkRed);
		UiUtils.drawFittedText(canvas, paint, timeText, Paint.Align.CENTER, false);
	}

	public void setMensaje(String message) {
		this.message = message;
	}
}
