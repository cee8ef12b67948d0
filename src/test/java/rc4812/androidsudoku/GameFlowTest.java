/*
 * Robolectric tests of the game's flow from launch: the title overlay and its timeout, the
 * new-game, reset, exit and home panels, board resizing, settings that survive a restart and the
 * rules of a new puzzle. Unlike the board tests, these close the title by letting 15.1 s of looper
 * time pass. shown requires both the dialog's own flag and the platform dialog to be showing,
 * while copy and count snapshot a 9 by 9 grid and count its non-zero cells.
 */
package rc4812.androidsudoku;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.dialog.BaseDialog;
import app.dialog.ConfigDialog;
import app.dialog.MainMenuView;
import app.sudoku.model.SudokuBoard;
import app.ui.controls.StateImageButton;

public class GameFlowTest extends AppTestBase {

	private void closeTitle() {
		// The title is still up at 14 s and gone by 15.1 s, as the first test checks.
		idle(15100);
	}

	private static boolean shown(BaseDialog dialog) {
		return dialog != null && dialog.isShowing && dialog.getDialog() != null && dialog.getDialog().isShowing();
	}

	private static int[][] copy(int[][] a) {
		int[][] b = new int[9][];
		for (int i = 0; i < 9; i++) b[i] = a[i].clone();
		return b;
	}

	private static int count(int[][] a) {
		int n = 0;
		for (int[] row : a) for (int v : row) if (v != 0) n++;
		return n;
	}

	private void pressBack() {
		// Both down and up are sent, so the activity sees a complete back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	@Test
	public void startShowsTitleWithFourCardsThenClosesAfterFifteenSecondsOnAPuzzle() {
		MainMenuView title = game.loadingOverlay;
		assertNotNull(title);
		assertSame(game.gameLayout, title.getParent());
		List<Object> tags = new ArrayList<>();
		for (StateImageButton card : title.cards) tags.add(card.getTag());
		assertEquals(List.of("button_new", "button_load", "button_statistic", "button_ayuda"), tags);
		assertEquals(View.INVISIBLE, game.gameLayout.container.getVisibility());
		// The overlay survives 14 s and is gone after 1.1 s more, which also shows the board's
		// container.
		idle(14000);
		assertSame(title, game.loadingOverlay);
		idle(1100);
		assertNull(game.loadingOverlay);
		assertNull(title.getParent());
		assertEquals(View.VISIBLE, game.gameLayout.container.getVisibility());
		SudokuBoard model = game.model;
		// The opening puzzle has 39 givens, the minimum of the third level, which is the default.
		assertEquals(39, model.givenCount());
		for (int c = 0; c < 9; c++)
			for (int r = 0; r < 9; r++)
				assertEquals(model.isGiven(c, r), game.boardView.cells[c][r].darkTheme);
	}

	@Test
	public void newGameDialogLimitsGivensByLevelAndPlayMakesThatManyGivens() {
		tap(game.loadingOverlay.cards.get(0));
		assertNull(game.loadingOverlay);
		ConfigDialog dialog = game.settingsPanel;
		assertTrue(shown(dialog));
		assertTrue(dialog.radioThird.isChecked());
		assertEquals(39, dialog.picker.getMinValue());
		assertEquals(48, dialog.picker.getMaxValue());
		View[] radios = {dialog.radioFirst, dialog.radioSecond, dialog.radioThird, dialog.radioFourth, dialog.radioFifth};
		// The ranges for radios one to five: each range must end the radio's text as [min-max] and
		// set both the picker's bounds and its value to min.
		int[][] expected = {{60, 71}, {49, 59}, {39, 48}, {29, 38}, {17, 28}};
		for (int i = 0; i < 5; i++) {
			tap(radios[i]);
			assertTrue(((TextView) radios[i]).getText().toString().endsWith("[" + expected[i][0] + "-" + expected[i][1] + "]"));
			assertEquals(expected[i][0], dialog.picker.getMinValue());
			assertEquals(expected[i][1], dialog.picker.getMaxValue());
			assertEquals(expected[i][0], dialog.picker.getValue());
		}
		// 23 lies in the fifth range, 17 to 28, so playing must make level 23 with exactly 23
		// givens.
		dialog.picker.setValue(23);
		tap(dialog.playButton);
		assertEquals(23, game.level);
		assertEquals(23, game.model.givenCount());
		assertFalse(shown(dialog));
	}

	@Test
	public void resetPanelRestartsThePuzzleOrStartsANewOneWithAsManyGivens() {
		closeTitle();
		SudokuBoard model = game.model;
		int[][] givens = copy(model.givens);
		// Holding the solution button for 1 s fills one cell beyond the 39 givens, giving 40
		// filled cells.
		hold(game.controlsBottom.solutionButton, 1000);
		assertEquals(40, count(model.grid));
		tap(game.controlsBottom.resetButton);
		assertNotNull(game.newGamePanel);
		assertSame(game.gameLayout, game.newGamePanel.getParent());
		tap(game.newGamePanel.resetButton.button);
		assertNull(game.newGamePanel);
		// The restart clears every entry, so the grid equals the kept givens again and the givens
		// stay the same.
		assertArrayEquals(givens, model.grid);
		assertArrayEquals(givens, model.givens);
		tap(game.controlsBottom.resetButton);
		tap(game.newGamePanel.newGameButton.button);
		assertNull(game.newGamePanel);
		assertEquals(39, model.givenCount());
		// A new game keeps the count of 39 givens but must produce a different puzzle.
		assertFalse(java.util.Arrays.deepEquals(givens, model.givens));
	}

	@Test
	public void backButtonTogglesExitPanelAndExitSavesAndFinishes() {
		SecurityManager before = System.getSecurityManager();
		// checkExit throws, so an exit call inside the app cannot end the test's JVM;
		// checkPermission allows everything else, and the previous manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new SecurityException(); }
		});
		try {
			closeTitle();
			pressBack();
			assertNotNull(game.exitPanel);
			assertSame(game.gameLayout, game.exitPanel.getParent());
			// A second back press closes the exit panel, and a third opens it again so its button
			// can be tapped.
			pressBack();
			assertNull(game.exitPanel);
			pressBack();
			tap(game.exitPanel.buttonGroup.button);
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(activity.isFinishing());
		// After exit the PRIMERA_VEZ flag is stored as false and FILA1 holds the first of the
		// model's grid strings.
		assertFalse(activity.getSharedPreferences("settings_sudoku", 0).getBoolean("PRIMERA_VEZ", true));
		assertEquals(game.model.gridStrings()[0], activity.getSharedPreferences("matriz_sudoku", 0).getString("FILA1", null));
	}

	@Test
	public void homePanelButtonsOpenTheirDialogs() {
		closeTitle();
		// Each home button must open its own dialog in turn.
		tap(game.controlsBottom.homeButton);
		assertNotNull(game.homePanel);
		assertSame(game.gameLayout, game.homePanel.getParent());
		tap(game.homePanel.newButton);
		assertTrue(shown(game.settingsPanel));
		tap(game.homePanel.valueButton);
		assertTrue(shown(game.symbolDialog));
		tap(game.homePanel.statisticButton);
		assertTrue(shown(game.recordsPanel));
		tap(game.homePanel.languageButton);
		assertTrue(shown(game.languageDialog));
		tap(game.homePanel.gamesButton);
		assertTrue(shown(game.gamesDialog));
	}

	@Test
	public void resizeButtonSwitchesBetweenExpandedAndSquareBoard() {
		closeTitle();
		int[][] grid = copy(game.model.grid);
		boolean small = game.smallScreen;
		int[] size = game.screenMetrics.getContentSize().clone();
		View oldBoard = game.boardView;
		// Resizing builds a new board view and changes the content size while the grid stays the
		// same; a second tap restores the original size.
		tap(game.gameLayout.resizeButton);
		assertEquals(!small, game.smallScreen);
		assertNotSame(oldBoard, game.boardView);
		assertFalse(java.util.Arrays.equals(size, game.screenMetrics.getContentSize()));
		assertArrayEquals(grid, game.model.grid);
		tap(game.gameLayout.resizeButton);
		assertEquals(small, game.smallScreen);
		assertArrayEquals(size, game.screenMetrics.getContentSize());
	}

	@Test
	public void settingsAreKeptAcrossARestart() {
		closeTitle();
		// These two taps switch soundEnabled and modeEnabled[0] off.
		tap(game.controlsTop.soundButton);
		tap(game.controlsTop.keyboardButton);
		assertFalse(game.soundEnabled);
		assertFalse(game.modeEnabled[0]);
		tap(game.controlsBottom.homeButton);
		tap(game.homePanel.valueButton);
		tap(game.symbolDialog.symbolButtons[2]);
		assertEquals(2, game.model.symbolSet);
		tap(game.homePanel.newButton);
		tap(game.settingsPanel.radioFifth);
		tap(game.settingsPanel.playButton);
		// The fifth radio sets the picker to its minimum, so play starts level 17.
		assertEquals(17, game.level);
		// Destroying the activity stores the state, and launch builds a fresh game that must read
		// it back.
		controller.pause().stop().destroy();
		launch();
		assertFalse(game.soundEnabled);
		assertFalse(game.modeEnabled[0]);
		assertEquals(2, game.model.symbolSet);
		assertEquals(17, game.level);
		closeTitle();
		assertFalse(game.controlsTop.soundButton.on);
		// Once the title closes, the new puzzle uses the kept level: 17 givens.
		assertEquals(17, game.model.givenCount());
	}

	@Test
	public void newGameRulesGivensMatchSolutionAndLevelPicksItsRangeAndStoredLevelIsBounded() {
		closeTitle();
		SudokuBoard model = game.model;
		int[] levels = {17, 38, 50, 71};
		// Each level is paired with the index of the radio whose range holds it: 17 in the fifth
		// (4), 38 in the fourth (3), 50 in the second (1) and 71 in the first (0).
		int[] radios = {4, 3, 1, 0};
		for (int i = 0; i < levels.length; i++) {
			game.startNewGame(levels[i]);
			assertEquals(levels[i], model.givenCount());
			for (int c = 0; c < 9; c++)
				for (int r = 0; r < 9; r++) {
					assertEquals(model.givens[c][r], model.grid[c][r]);
					if (model.isGiven(c, r)) assertEquals(model.solution[c][r], model.givens[c][r]);
				}
			int[][] grid = model.grid;
			// Putting the solution in as the grid checks that it is a full valid grid; the entered
			// grid is then put back.
			model.grid = model.solution;
			assertTrue(model.isSolved());
			model.grid = grid;
			game.showSettingsPanel();
			idle(100);
			ConfigDialog dialog = game.settingsPanel;
			// The checked radio's index within modeGroup must be the one whose range holds the
			// level.
			assertEquals(radios[i], dialog.modeGroup.indexOfChild(dialog.modeGroup.findViewById(dialog.modeGroup.getCheckedRadioButtonId())));
			assertEquals(levels[i], dialog.picker.getValue());
		}
		SharedPreferences prefs = activity.getSharedPreferences("settings_sudoku", 0);
		// Each pair is a stored EI and the level expected after launch: 16 and 72 lie outside 17
		// to 71 and fall back to 39, while 71 is kept.
		for (int[] stored : new int[][]{{16, 39}, {72, 39}, {71, 71}}) {
			prefs.edit().putInt("EI", stored[0]).commit();
			launch();
			assertEquals(stored[1], game.level);
		}
	}
}
