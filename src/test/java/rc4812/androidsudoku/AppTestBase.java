/*
 * Robolectric test base: before each test it clears the app's static singletons, builds
 * MainActivity through setup, keeps the activity and its SudokuGame, and runs pending posted work.
 * Its helpers send centred MotionEvents to a view and advance the paused main looper, so delays in
 * the app pass without real waiting.
 */
package rc4812.androidsudoku;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.controls.ActionTouchListener;
import app.controls.BoardTouchListener;
import app.controls.KeypadTouchListener;
import app.controls.CallbackRegistry;
import app.controls.SudokuGame;
import app.controls.TouchArbiter;
import app.localization.TimeParser;

/** Starts MainActivity as a device would and touches its views as a player does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected SudokuGame game;

	@Before
	public void launch() {
		// Cleared before the build, so the new activity makes fresh singletons.
		resetSingletons();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		game = activity.sudokuGame;
		idle(100);
	}

	/** The app keeps its singletons in static fields, which outlive one test in the same sandbox. */
	protected static void resetSingletons() {
		SudokuGame.instance = null;
		app.sudoku.model.SudokuBoard.instance = null;
		TouchArbiter.instance = null;
		BoardTouchListener.instance = null;
		KeypadTouchListener.instance = null;
		ActionTouchListener.instance = null;
		app.controls.MenuTouchListener.instancia = null;
		CallbackRegistry.instance = null;
		TimeParser.instance = null;
	}

	protected static void idle(long millis) {
		// Advances the main looper's clock by millis and runs each task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	protected static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// The event lands at the view's centre, in the view's own coordinates.
		MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN);
		idle(50);
		touch(view, MotionEvent.ACTION_UP);
		idle(100);
	}

	protected static void hold(View view, long millis) {
		// Unlike tap's 50 ms press, this press lasts millis, so handlers timed on a held touch can
		// fire before the up.
		touch(view, MotionEvent.ACTION_DOWN);
		idle(millis);
		touch(view, MotionEvent.ACTION_UP);
		idle(100);
	}
}
