/*
 * Exercises the game's tool buttons: viewfinder, sound, timer, info, clue, save and load, help
 * mode, the games dialog and the clock. Each test first taps the loading overlay's title button to
 * start play and caches the model. Helpers find empty cells, cells whose row already holds a
 * digit, and enter digits through the keypad. Save data lives in the "matriz_sudoku" preferences
 * as rows FILA1 to FILA9, which some tests write directly to feed the load path. Toast text is
 * read from Robolectric's shadow.
 */
package rc4812.androidsudoku;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import app.consent.integration.ui.BoardCellButton;
import app.consent.integration.ui.MenuBar;
import app.controls.MarketLinkTouchListener;
import app.localization.ColorPalette;
import app.localization.LocalizedStrings;
import app.sudoku.model.SudokuBoard;
import app.ui.controls.ClockTextView;

public class ToolsTest extends AppTestBase {
	/**
	 * The model of the game started in setup. Its arrays are indexed [column][row].
	 */
	private SudokuBoard m;

	@Before
	public void play() {
		tap(game.loadingOverlay.titleButton);
		m = game.model;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static int[][] copy(int[][] a) {
		int[][] b = new int[9][];
		// Each row is cloned, so later board changes leave the snapshot unchanged.
		for (int i = 0; i < 9; i++) b[i] = a[i].clone();
		return b;
	}

	/**
	 * Returns the empty cell at zero-based position skip in row-major order, or null when there
	 * are fewer. The post-decrement compares before counting down, so skip 0 gives the first empty
	 * cell.
	 */
	private BoardCellButton empty(int skip) {
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++)
				if (m.grid[c][r] == 0 && skip-- == 0) return game.boardView.cells[c][r];
		return null;
	}

	private void enter(BoardCellButton cell, int value) {
		tap(cell);
		// If the first tap leaves the keypad hidden, a second tap on the cell brings it up. Key
		// value-1 then enters value.
		if (!game.keypad.isShown()) tap(cell);
		tap(game.keypad.cells[value - 1]);
	}

	/** A digit already in the cell's row, so entering it doubles a value. */
	private int doubled(BoardCellButton cell) {
		// Scans the cell's row, taking the first filled column. It returns 0 only when the whole
		// row is empty.
		for (int c = 0; c < 9; c++)
			if (m.grid[c][cell.getYi()] != 0) return m.grid[c][cell.getYi()];
		return 0;
	}

	private BoardCellButton clash() {
		// Tries empty cells in order until one has a filled row, so entering doubled() there
		// creates a duplicate.
		for (int k = 0; ; k++)
			if (doubled(empty(k)) != 0) return empty(k);
	}

	private SharedPreferences savePrefs() {
		return activity.getSharedPreferences("matriz_sudoku", Context.MODE_PRIVATE);
	}

	private void load() {
		tap(game.controlsBottom.loadButton);
		tap(game.loadPanel.buttonGroup.button);
	}

	@Test
	public void viewfinderCyclesOnErrorWarningAndOffTintingThePeersOfTheSelectedCell() {
		BoardCellButton cell = clash();
		tap(cell);
		// A cell in the same row, four columns on and wrapping. For x = 6 this is column 1.
		BoardCellButton peer = game.boardView.cells[(cell.getXi() + 4) % 9][cell.getYi()];
		int plain = peer.fillColor;
		assertEquals(0, game.visorType);
		// Each tap steps the viewfinder through 0, 1 and 2 and back to 0. Modes 1 and 2 tint the
		// selected cell's peers light blue.
		tap(game.controlsTop.visor);
		assertEquals(1, game.visorType);
		assertEquals(LocalizedStrings.MENSAJE_VISOR_ON, toast());
		assertEquals(ColorPalette.lightBlue, peer.fillColor);
		tap(game.controlsTop.visor);
		assertEquals(2, game.visorType);
		assertEquals(LocalizedStrings.MENSAJE_VISOR_WARNING, toast());
		assertEquals(ColorPalette.lightBlue, peer.fillColor);
		// In warning mode a duplicate digit turns the peers pink. Turning the viewfinder off
		// restores the original fill.
		enter(cell, doubled(cell));
		assertEquals(ColorPalette.pink, peer.fillColor);
		tap(game.controlsTop.visor);
		assertEquals(0, game.visorType);
		assertEquals(LocalizedStrings.MENSAJE_VISOR_OFF, toast());
		assertEquals(plain, peer.fillColor);
	}

	@Test
	public void soundButtonSilencesTheGameAndTurnsSoundBackOn() {
		ShadowSoundPool pool = shadowOf(game.soundPlayer.soundPool);
		tap(game.controlsTop.soundButton);
		assertFalse(game.soundEnabled);
		assertFalse(game.controlsTop.soundButton.on);
		assertEquals(LocalizedStrings.MENSAJE_SONIDOS_OFF, toast());
		// Played sounds are cleared here so that only taps made while muted are checked. Turning
		// sound back on plays the button beep.
		pool.clearPlayed();
		tap(game.controlsTop.visor);
		tap(game.selectedCell);
		assertFalse(pool.wasResourcePlayed(R.raw.beep_button));
		assertFalse(pool.wasResourcePlayed(R.raw.beep_matriz));
		tap(game.controlsTop.soundButton);
		assertTrue(game.soundEnabled);
		assertTrue(game.controlsTop.soundButton.on);
		assertEquals(LocalizedStrings.MENSAJE_SONIDOS_ON, toast());
		assertTrue(pool.wasResourcePlayed(R.raw.beep_button));
	}

	@Test
	public void timerCountsOncePlayStartsAndATapOnItStopsAndRestartsIt() {
		ClockTextView timer = game.controlsTop.timer;
		// The clock does not start until a board cell is tapped.
		idle(3000);
		assertEquals("0:00:00", timer.timeText);
		tap(game.selectedCell);
		idle(3000);
		assertEquals("0:00:03", timer.timeText);
		assertEquals("0:00:03", game.getTimeText());
		// A tap on the timer stops it and the next tap restarts it, so the five seconds in between
		// are not counted.
		tap(timer);
		idle(5000);
		assertEquals("0:00:03", timer.timeText);
		tap(timer);
		idle(2000);
		assertEquals("0:00:05", timer.timeText);
	}

	@Test
	public void infoTapGivesTheStatusAndLightsConflictsForThreeSecondsAndHoldShowsTheSolution() {
		MenuBar bar = game.controlsBottom;
		// Statuses that point to a solution end with two newlines and the solution hint.
		String hint = "\n\n" + LocalizedStrings.MENSAJE_SOLUCION;
		tap(bar.infoButton);
		assertEquals(LocalizedStrings.MENSAJE_SUDOKU_CON_SOLUCION + hint, toast());
		BoardCellButton cell = clash();
		enter(cell, doubled(cell));
		tap(bar.infoButton);
		assertEquals(LocalizedStrings.MENSAJE_SUDOKU_CON_ERRORES + hint, toast());
		assertTrue(cell.hinted);
		// The conflict stays lit at 2.8 seconds and is cleared by 3 seconds.
		idle(2800);
		assertTrue(cell.hinted);
		idle(200);
		assertFalse(cell.hinted);
		// Holding the info button for 0.9 seconds shows the solution, with the wrong cell in red.
		// Releasing it leaves solution mode and marks the solution as revealed.
		touch(bar.infoButton, MotionEvent.ACTION_DOWN);
		idle(900);
		assertTrue(game.solutionMode);
		assertTrue(game.solutionRevealed);
		assertEquals(ColorPalette.red, cell.fillColor);
		touch(bar.infoButton, MotionEvent.ACTION_UP);
		idle(100);
		assertFalse(game.solutionMode);
		assertEquals(LocalizedStrings.MENSAJE_SOLUCION_MOSTRADA, toast());
		tap(bar.infoButton);
		assertTrue(cell.hinted);
		// Once the cell holds its solution digit, no cell is lit on the next info tap.
		enter(cell, m.solution[cell.getXi()][cell.getYi()]);
		tap(bar.infoButton);
		for (BoardCellButton[] column : game.boardView.cells)
			for (BoardCellButton c : column) assertFalse(c.hinted);
	}

	@Test
	public void clueHoldPlacesTheSolvedValueAndLeavesTheRecordsWhileATapOnlyHints() {
		BoardCellButton cell = game.selectedCell;
		int x = cell.getXi(), y = cell.getYi();
		// The model solves a copy, which gives the expected digit without touching the board.
		int[][] solved = copy(m.grid);
		assertTrue(m.solveGrid(solved));
		// A short tap only gives a hint toast and leaves the cell empty.
		tap(game.controlsBottom.solutionButton);
		assertEquals(LocalizedStrings.MENSAJE_PISTA, toast());
		assertEquals(0, m.grid[x][y]);
		assertFalse(game.solutionRevealed);
		// A 0.9-second hold places the solved digit in the selected cell.
		hold(game.controlsBottom.solutionButton, 900);
		assertEquals(solved[x][y], m.grid[x][y]);
		assertTrue(game.solutionRevealed);
		assertEquals(LocalizedStrings.MENSAJE_SOLUCION_MOSTRADA, toast());
	}

	@Test
	public void savePanelStoresTheBoardAndLoadPanelRestoresItAfterChanges() {
		BoardCellButton cell = empty(0);
		enter(cell, m.solution[cell.getXi()][cell.getYi()]);
		tap(game.controlsBottom.saveButton);
		// The save panel is added to the game layout and set back to null once the save is done.
		assertSame(game.gameLayout, game.savePanel.getParent());
		tap(game.savePanel.buttonGroup.button);
		assertNull(game.savePanel);
		assertEquals(LocalizedStrings.MENSAJE_GUARDADO, toast());
		int[][] saved = copy(m.grid);
		// After the first entry this picks the next empty cell, so the board differs from the save
		// when it is loaded.
		BoardCellButton other = empty(0);
		enter(other, m.solution[other.getXi()][other.getYi()]);
		load();
		assertNull(game.loadPanel);
		assertEquals(LocalizedStrings.MENSAJE_SUDOKU_CARGADO, toast());
		assertArrayEquals(saved, m.grid);
	}

	@Test
	public void loadPanelReportsAMissingOrBrokenSaveAndKeepsTheBoard() {
		int[][] board = copy(m.grid);
		load();
		assertEquals(LocalizedStrings.MENSAJE_NO_HAY_GUARDADO, toast());
		assertArrayEquals(board, m.grid);
		// A save row is nine values, each followed by 's'.
		String row = "1s2s3s4s5s6s7s8s9s";
		for (String broken : new String[] {"1s2s3sXs5s6s7s8s9s", "1s2s3"}) {
			SharedPreferences.Editor e = savePrefs().edit();
			// Only row 5 is broken, first with a non-digit and then by being cut short.
			for (int i = 1; i <= 9; i++) e.putString("FILA" + i, i == 5 ? broken : row);
			e.commit();
			load();
			assertEquals(LocalizedStrings.MENSAJE_NO_CARGADO, toast());
			assertArrayEquals(board, m.grid);
			// A failed load removes the stored rows, and the board stays as it was.
			assertFalse(savePrefs().contains("FILA1"));
		}
	}

	@Test
	public void helpModeShowsEachButtonsHelpInsteadOfActingUntilLeft() {
		tap(game.controlsTop.helpButton);
		assertTrue(game.menuOpen);
		assertTrue(game.messagePanel.isShowing);
		assertNotNull(game.homePanel);
		// In help mode a tool tap shows that tool's help text in the message panel instead of
		// acting. The viewfinder stays at 0 and no save panel opens.
		tap(game.controlsTop.visor);
		assertEquals(LocalizedStrings.AYUDA_VISOR, game.messagePanel.bodyView.getText().toString());
		assertEquals(0, game.visorType);
		tap(game.controlsBottom.saveButton);
		assertEquals(LocalizedStrings.AYUDA_GUARDAR, game.messagePanel.bodyView.getText().toString());
		assertNull(game.savePanel);
		tap(game.controlsTop.timer);
		assertEquals(LocalizedStrings.AYUDA_TIMER, game.messagePanel.bodyView.getText().toString());
		// A second tap on help leaves help mode, and the viewfinder then works again.
		tap(game.controlsTop.helpButton);
		assertFalse(game.menuOpen);
		assertFalse(game.messagePanel.isShowing);
		assertNull(game.homePanel);
		tap(game.controlsTop.visor);
		assertEquals(1, game.visorType);
	}

	@Test
	public void gamesDialogCardWithoutNetworkWarnsAndWithoutTheStoreOpensTheWebPage() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The flag is static, so it is reset here in case an earlier test already showed the
		// warning.
		MarketLinkTouchListener.warnedNoNetwork = false;
		tap(game.controlsBottom.homeButton);
		tap(game.homePanel.gamesButton);
		assertTrue(game.gamesDialog.isShowing);
		assertEquals(8, game.gamesDialog.iconButtons.size());
		// Offline, the card only shows the no-internet toast and starts nothing.
		tap(game.gamesDialog.iconButtons.get(2));
		assertEquals(LocalizedStrings.MENSAJE_NO_INTERNET, toast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(online);
		// A browser that handles https VIEW intents is registered and no store app is installed,
		// so the card falls back to opening a web page.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
		tap(game.gamesDialog.iconButtons.get(2));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("https", started.getData().getScheme());
	}

	/**
	 * Writes g to the save rows, transposed so that row i holds g[j][i], and loads it. It then
	 * returns the toast from an info tap. The shadow toasts are reset first so the load toast
	 * cannot be mistaken for it.
	 */
	private String infoOn(int[][] g) {
		SharedPreferences.Editor e = savePrefs().edit();
		for (int i = 0; i < 9; i++) {
			StringBuilder row = new StringBuilder();
			for (int j = 0; j < 9; j++) row.append(g[j][i]).append('s');
			e.putString("FILA" + (i + 1), row.toString());
		}
		e.commit();
		load();
		ShadowToast.reset();
		tap(game.controlsBottom.infoButton);
		return toast();
	}

	@Test
	public void infoStatusFollowsFinishedWrongUnsolvableIncompleteAndSolvableBoards() {
		String hint = "\n\n" + LocalizedStrings.MENSAJE_SOLUCION;
		int[][] g = new int[9][9];
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++) g[x][y] = (y * 3 + y / 3 + x) % 9 + 1;
		assertEquals(LocalizedStrings.MENSAJE_SUDOKU_FINALIZADO, infoOn(g));
		// Two 2s in row 0 make the board incorrect.
		g[0][0] = 2;
		assertEquals(LocalizedStrings.MENSAJE_SUDOKU_INCORRECTO + hint, infoOn(g));
		// There is no duplicate here, but cell (0,0) can only be 1 to finish row 0, while column 0
		// already holds 1 at row 5, so no solution exists.
		g[0][0] = 0;
		g[2][5] = 0;
		g[0][5] = 1;
		assertEquals(LocalizedStrings.MENSAJE_SUDOKU_SIN_SOLUCION + hint, infoOn(g));
		// The first given cells in row-major order are filled from the pattern. 19 cells give the
		// incomplete status and 20 give the solvable one.
		for (int given : new int[] {19, 20}) {
			for (int x = 0; x < 9; x++)
				for (int y = 0; y < 9; y++) g[x][y] = y * 9 + x < given ? (y * 3 + y / 3 + x) % 9 + 1 : 0;
			String status = given < 20 ? LocalizedStrings.MENSAJE_SUDOKU_INCOMPLETO : LocalizedStrings.MENSAJE_SUDOKU_CON_SOLUCION;
			assertEquals(status + hint, infoOn(g));
		}
	}

	@Test
	public void saveFormatRoundTripsBoardGivensSolutionNotesMarksClockAndMovesThroughThePrefs() {
		// One cell gets a correct digit plus a mark from a keypad key, and another gets two notes,
		// digits 3 and 7. Together they cover marks and notes in the save.
		BoardCellButton noted = empty(0), marked = empty(1);
		enter(marked, m.solution[marked.getXi()][marked.getYi()]);
		tap(marked);
		tap(game.keypad.cellMinusThree);
		tap(noted);
		tap(game.keypad.cellMinusOne);
		tap(game.keypad.cells[2]);
		tap(game.keypad.cells[6]);
		// Two idle seconds make the saved clock non-zero, so restoring it is visible.
		idle(2000);
		tap(game.controlsBottom.saveButton);
		tap(game.savePanel.buttonGroup.button);
		int[][] grid = copy(m.grid), givens = copy(m.givens), solution = copy(m.solution);
		String[] notes = m.candidateStrings();
		String marks = m.marksToString(), clock = game.getTimeText();
		int moves = game.moveCount;
		assertEquals(1, m.marks.size());
		assertTrue(notes[2].length() == 2 && notes[6].length() == 2);
		// Starting a new game resets the clock to 0:00:00, so the load must restore every saved
		// part.
		game.startNewGame(39);
		assertEquals("0:00:00", game.getTimeText());
		load();
		assertArrayEquals(grid, m.grid);
		assertArrayEquals(givens, m.givens);
		assertArrayEquals(solution, m.solution);
		assertArrayEquals(notes, m.candidateStrings());
		assertEquals(marks, m.marksToString());
		assertEquals(clock, game.getTimeText());
		assertNotEquals("0:00:00", clock);
		assertEquals(moves, game.moveCount);
	}

	@Test
	public void clockRollsSecondsIntoMinutesAndHoursAndReadsBadTextAsZero() {
		ClockTextView timer = game.controlsTop.timer;
		// With play not started, this tap on the timer starts the clock. Each second rolls over:
		// 0:09:59 becomes 0:10:00 and 1:59:59 becomes 2:00:00.
		timer.setTime("0:09:59");
		tap(timer);
		idle(1000);
		assertEquals("0:10:00", timer.timeText);
		timer.setTime("1:59:59");
		idle(1000);
		assertEquals("2:00:00", game.getTimeText());
		// Text that cannot be read as a time counts as zero, so one second later the clock shows
		// 0:00:01.
		timer.setTime("bad");
		idle(1000);
		assertEquals("0:00:01", timer.timeText);
	}
}
