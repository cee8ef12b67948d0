/*
 * Robolectric tests of entering values on the board, each started with the title overlay closed by
 * a tap. They drive the real views through AppTestBase's tap and touch and read the model's grid,
 * solution and notes through small helpers that take a cell as a pair {c, r}, the way grid[c][r]
 * is indexed. The tests cover the floating and sliding keypads, notes and marks, conflict checks,
 * undo and redo, the symbol dialog and the record written when a puzzle is finished.
 */
package rc4812.androidsudoku;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.consent.integration.ui.BoardCellButton;
import app.dialog.OkDialog;
import app.dialog.SymbolDialog;
import app.keypad.BasePopup;
import app.keypad.CandidatePopup;
import app.keypad.KeyButton;
import app.keypad.KeypadView;
import app.localization.LocalizedStrings;
import app.sudoku.model.SudokuBoard;

/**
 * Native graphics mode renders real pixels, so the symbol test can compare bitmaps of a drawn
 * cell.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardEntryTest extends AppTestBase {

	/** A tap on the title closes the opening overlay, which starts the puzzle. */
	@Before
	public void closeTitle() {
		tap(game.loadingOverlay.titleButton);
	}

	@Test
	public void floatingKeypadEntersDigitAndRemovesItFromNotesOfRowColumnAndBox() {
		assertTrue(game.keypad instanceof CandidatePopup);
		// cells[0] is an empty cell; entries 1 to 3 are empty cells that share only its second
		// index, only its first index, or only its box, and entry 4 shares none of these, so only
		// entry 4 must keep the note.
		int[][] cells = peersOfSomeEmptyCell();
		int v = solution(cells[0]);
		for (int i = 1; i < 5; i++)
			note(cells[i], v);
		enter(cells[0], v);
		assertEquals(v, value(cells[0]));
		assertFalse(game.keypad.isShown());
		for (int i = 1; i < 4; i++)
			assertFalse(Arrays.toString(cells[i]), notes(cells[i]).contains(v));
		assertTrue(notes(cells[4]).contains(v));
	}

	@Test
	public void floatingKeypadOpensLevelWithAMiddleCellItFitsNeitherBelowNorAboveAndOnBoardViewAlwaysInOnePlace() {
		int[] mid = {4, 4};
		// Clearing both givens and grid makes the centre cell empty and editable; refreshCells
		// redraws the board for it.
		game.model.givens[4][4] = game.model.grid[4][4] = 0;
		game.refreshCells();
		open(mid);
		int[] at = new int[2];
		cell(mid).getLocationOnScreen(at);
		// The keypad's top equals the cell's top, so for this middle cell it opens level with the
		// cell.
		assertEquals(at[1], game.keypad.getLocationOnScreen()[1]);
		// After the visor tap the keypad's left edge, recorded for the centre cell, must come back
		// unchanged after another empty cell with c below 3 has been opened in between.
		tap(game.controlsTop.visor);
		open(mid);
		int left = game.keypad.getLocationOnScreen()[0];
		for (int[] e : empties())
			if (e[0] < 3) {
				open(e);
				break;
			}
		open(mid);
		assertEquals(left, game.keypad.getLocationOnScreen()[0]);
	}

	@Test
	public void keysButtonSwitchesToSlidingKeypadWhichEntersDigitsAndBack() {
		tap(game.controlsTop.keyboardButton);
		assertTrue(game.keypad instanceof KeypadView);
		assertEquals(LocalizedStrings.MENSAJE_TECLADO_DESLIZANTE, ShadowToast.getTextOfLatestToast());
		int[] e = empties().get(0);
		enter(e, solution(e));
		assertEquals(solution(e), value(e));
		tap(game.controlsTop.keyboardButton);
		assertTrue(game.keypad instanceof CandidatePopup);
		assertEquals(LocalizedStrings.MENSAJE_TECLADO_FLOTANTE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullWrongGridSaysSoAndFullValidGridEndsGameAndWritesRecord() {
		List<int[]> empty = empties();
		// The last empty cell is held back so the grid can first be completed with a wrong digit.
		int[] last = empty.remove(empty.size() - 1);
		for (int[] e : empty)
			enter(e, solution(e));
		// solution % 9 + 1 is always a different digit from 1 to 9: 9 becomes 1 and 4 becomes 5.
		enter(last, solution(last) % 9 + 1);
		assertEquals(LocalizedStrings.MENSAJE_SUDOKU_INCORRECTO, ShadowToast.getTextOfLatestToast());
		assertFalse(game.puzzleComplete);
		enter(last, solution(last));
		assertTrue(game.puzzleComplete);
		OkDialog done = (OkDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogOK");
		assertTrue(done != null && done.isShowing);
		String record = activity.getSharedPreferences("records_sudoku", 0).getString("" + game.level, null);
		assertNotNull(record);
		// The record is stored under the level and ends with the move count twice, each followed
		// by a dash: with 45 moves it ends in -45-45-.
		assertTrue(record, record.endsWith("-" + game.moveCount + "-" + game.moveCount + "-"));
	}

	@Test
	public void pencilKeyTogglesNoteModeDigitsToggleNotesAndEraserClearsThem() {
		int[] e = empties().get(0);
		open(e);
		tap(key(-1));
		assertTrue(game.keypad.noteMode);
		assertTrue(cell(e).annotationMode);
		tap(key(3));
		tap(key(5));
		assertEquals(set(3, 5), notes(e));
		tap(key(3));
		assertEquals(set(5), notes(e));
		// The eraser key clears every note and leaves the value at 0.
		tap(key(0));
		assertTrue(notes(e).isEmpty());
		assertEquals(0, value(e));
		tap(key(-1));
		assertFalse(game.keypad.noteMode);
	}

	@Test
	public void markKeyTogglesMarkOnFilledCellAndNewValueRemovesIt() {
		int[] e = empties().get(0);
		open(e);
		// Marking an empty cell has no effect; the mark only takes once the cell holds a value.
		tap(key(-3));
		assertFalse(game.isMarked(e[0], e[1]));
		tap(key(solution(e)));
		open(e);
		tap(key(-3));
		assertTrue(game.isMarked(e[0], e[1]));
		open(e);
		// Entering a different value into the marked cell removes the mark.
		tap(key(solution(e) % 9 + 1));
		assertFalse(game.isMarked(e[0], e[1]));
		assertEquals(solution(e) % 9 + 1, value(e));
	}

	@Test
	public void longPressOnKeypadDigitLightsCellsHoldingIt() {
		int[] e = empties().get(0);
		int d = firstGiven();
		open(e);
		KeyButton k = key(d);
		touch(k, MotionEvent.ACTION_DOWN);
		// Held 800 ms with no up yet: every cell holding d is locked and the key fades to 0.15
		// alpha.
		idle(800);
		for (int c = 0; c < 9; c++)
			for (int r = 0; r < 9; r++)
				assertEquals(c + "," + r, game.model.grid[c][r] == d, game.boardView.cells[c][r].locked);
		assertEquals(0.15f, k.getAlpha(), 0.001f);
		touch(k, MotionEvent.ACTION_UP);
		// After the release no cell stays locked, and the long press has not entered d into the
		// selected empty cell.
		idle(100);
		for (int c = 0; c < 9; c++)
			for (int r = 0; r < 9; r++)
				assertFalse(game.boardView.cells[c][r].locked);
		assertEquals(0, value(e));
	}

	@Test
	public void undoAndRedoButtonsStepThroughEnteredValues() {
		List<int[]> empty = empties();
		int[] a = empty.get(0), b = empty.get(1);
		enter(a, solution(a));
		enter(b, solution(b));
		tap(game.controlsTop.undoButton);
		assertEquals(0, value(b));
		assertEquals(solution(a), value(a));
		// One undo enables redo for the undone move.
		assertTrue(game.controlsTop.redoButton.on);
		tap(game.controlsTop.undoButton);
		assertEquals(0, value(a));
		assertFalse(game.controlsTop.undoButton.on);
		tap(game.controlsTop.redoButton);
		assertEquals(solution(a), value(a));
		// Redo selects the cell of the move it replays.
		assertSame(cell(a), game.selectedCell);
		tap(game.controlsTop.redoButton);
		assertEquals(solution(b), value(b));
		assertFalse(game.controlsTop.redoButton.on);
		assertTrue(game.controlsTop.undoButton.on);
	}

	@Test
	public void symbolsDialogSwitchesSymbolSetRedrawsBoardAndPersistsChoice() {
		tap(game.controlsBottom.homeButton);
		tap(game.homePanel.valueButton);
		SymbolDialog dialog = game.symbolDialog;
		assertTrue(dialog != null && dialog.isShowing);
		BoardCellButton given = cell(firstGivenCell());
		List<Bitmap> drawn = new ArrayList<>();
		// Each of the five sets must draw the same given cell differently from every set tried
		// before it.
		for (int set = 0; set < 5; set++) {
			tap(dialog.symbolButtons[set]);
			assertEquals(set, game.model.symbolSet);
			assertEquals(dialog.symbolButtons[set].getLabelSimbolo(), dialog.symbolLabel.getText().toString());
			Bitmap bitmap = Bitmap.createBitmap(given.getWidth(), given.getHeight(), Bitmap.Config.ARGB_8888);
			given.draw(new Canvas(bitmap));
			for (Bitmap other : drawn)
				assertFalse("set " + set, other.sameAs(bitmap));
			drawn.add(bitmap);
		}
		tap(dialog.symbolButtons[2]);
		// The full pause, stop and destroy sequence must leave set 2 in the preferences, and the
		// relaunched game must read it back.
		controller.pause().stop().destroy();
		assertEquals(2, activity.getSharedPreferences("matriz_sudoku", 0).getInt("TIPOSIMBOLOS", -1));
		launch();
		assertEquals(2, game.model.symbolSet);
	}

	@Test
	public void placingDigitDropsOnlyThatDigitFromPeerNotesAndClearingDropsOnlyOwnNotes() {
		int[] a = empties().get(0), peer = {(a[0] + 4) % 9, a[1]};
		SudokuBoard m = game.model;
		for (int v : new int[]{4, 7}) {
			// Notes 4 and 7 go straight into the model's candidate lists for a and for a peer that
			// shares its second index and whose first index is 4 more, wrapping at 9: a = {6, 2}
			// gives peer {1, 2}.
			m.candidates.get(v).add(m.new Cell(a[0], a[1]));
			m.candidates.get(v).add(m.new Cell(peer[0], peer[1]));
		}
		game.selectCellView(cell(a));
		// placeValue(0) clears a: its own notes go while the peer keeps both of its notes.
		game.placeValue(0);
		assertTrue(notes(a).isEmpty());
		assertEquals(set(4, 7), notes(peer));
		// Placing 4 in a drops 4 from the peer's notes and leaves 7.
		game.placeValue(4);
		assertEquals(set(7), notes(peer));
		// Removing a note that is already gone leaves the other note untouched.
		m.removeCandidate(peer[0], peer[1], 4);
		assertEquals(set(7), notes(peer));
	}

	@Test
	public void modelFindsConflictsOfEnteredCellsInRowColumnAndBoxButNeverGivens() {
		SudokuBoard m = new SudokuBoard();
		// The given 5 at [0][0] clashes with the entered 5 at [0][4], yet only [0][4] may be
		// reported.
		m.givens[0][0] = m.grid[0][0] = 5;
		m.grid[0][4] = 5;
		m.grid[4][1] = 7;
		m.grid[5][2] = 7;
		m.grid[8][8] = 3;
		m.grid[2][8] = 3;
		// The 2 at [6][8] clashes with nothing and must not be reported.
		m.grid[6][8] = 2;
		HashSet<String> found = new HashSet<>();
		for (int[] c : m.findConflicts())
			found.add(c[0] + "," + c[1]);
		assertEquals(new HashSet<>(Arrays.asList("0,4", "4,1", "5,2", "8,8", "2,8")), found);
		assertFalse(m.isValid());
		// Clearing one cell of each pair leaves no conflict, but the grid is far from full, so
		// isSolved stays false.
		m.grid[0][4] = m.grid[5][2] = m.grid[2][8] = 0;
		assertTrue(m.isValid());
		assertTrue(m.findConflicts().isEmpty());
		assertFalse(m.isSolved());
	}

	@Test
	public void undoRestoresOverwrittenValuesSelectsNextMoveAndNewMoveDropsRedoHistory() {
		// Undo on a fresh game does nothing, and both histories stay empty.
		tap(game.controlsTop.undoButton);
		assertFalse(game.canUndo() || game.canRedo());
		List<int[]> empty = empties();
		int[] a = empty.get(0), b = empty.get(1);
		int va = solution(a), wrong = va % 9 + 1;
		enter(a, wrong);
		enter(a, va);
		enter(b, solution(b));
		tap(game.controlsTop.undoButton);
		assertEquals(0, value(b));
		assertSame("undoing an entry into an empty cell selects the next move's cell", cell(a), game.selectedCell);
		tap(game.controlsTop.undoButton);
		assertEquals(wrong, value(a));
		assertSame(cell(a), game.selectedCell);
		// Entering b again after two undos is a new move, which drops the redo history.
		enter(b, solution(b));
		assertFalse("a new move drops the redo history", game.canRedo());
		assertFalse(game.controlsTop.redoButton.on);
		// Only two moves remain, wrong into a and then b, so two undos empty both cells.
		tap(game.controlsTop.undoButton);
		tap(game.controlsTop.undoButton);
		assertEquals(0, value(a));
		assertEquals(0, value(b));
	}

	/**
	 * Searches for an empty cell a that has four other empty cells: one sharing only its second
	 * index outside its box, one sharing only its first index outside its box, one inside its box
	 * sharing neither index, and one sharing neither index outside its box; for each kind the last
	 * match found is kept.
	 */
	private int[][] peersOfSomeEmptyCell() {
		List<int[]> empty = empties();
		for (int[] a : empty) {
			int[] row = null, col = null, box = null, far = null;
			for (int[] o : empty) {
				boolean sameBox = o[0] / 3 == a[0] / 3 && o[1] / 3 == a[1] / 3;
				if (o[1] == a[1] && o[0] != a[0] && !sameBox)
					row = o;
				else if (o[0] == a[0] && o[1] != a[1] && !sameBox)
					col = o;
				else if (sameBox && o[0] != a[0] && o[1] != a[1])
					box = o;
				else if (!sameBox && o[0] != a[0] && o[1] != a[1])
					far = o;
			}
			if (row != null && col != null && box != null && far != null)
				return new int[][]{a, row, col, box, far};
		}
		// Fails the test when no empty cell has all four kinds.
		throw new AssertionError("no empty cell with empty peers");
	}

	private static HashSet<Integer> set(Integer... values) {
		return new HashSet<>(Arrays.asList(values));
	}

	private List<int[]> empties() {
		List<int[]> list = new ArrayList<>();
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 9; c++)
				if (game.model.grid[c][r] == 0)
					list.add(new int[]{c, r});
		return list;
	}

	/**
	 * Walks n upward as the cell {n % 9, n / 9} and returns only when it finds a given, so the
	 * board must hold at least one given.
	 */
	private int[] firstGivenCell() {
		for (int c = 0; ; c++)
			if (game.model.isGiven(c % 9, c / 9))
				return new int[]{c % 9, c / 9};
	}

	private int firstGiven() {
		return value(firstGivenCell());
	}

	private BoardCellButton cell(int[] e) {
		return game.boardView.cells[e[0]][e[1]];
	}

	private int value(int[] e) {
		return game.model.grid[e[0]][e[1]];
	}

	private int solution(int[] e) {
		return game.model.solution[e[0]][e[1]];
	}

	private HashSet<Integer> notes(int[] e) {
		return game.model.markedDigits(e[0], e[1]);
	}

	/**
	 * Maps v to a key: 1 to 9 are the digit keys, 0 is cellZero, -1 is cellMinusOne and any other
	 * value is cellMinusThree; the tests use 0 to erase, -1 for the pencil and -3 to mark.
	 */
	private KeyButton key(int v) {
		BasePopup k = game.keypad;
		return v > 0 ? k.cells[v - 1] : v == 0 ? k.cellZero : v == -1 ? k.cellMinusOne : k.cellMinusThree;
	}

	/** Touches the cell until its keypad shows: a touch on another cell first hides an open keypad. */
	private void open(int[] e) {
		tap(cell(e));
		if (!game.keypad.isShown())
			tap(cell(e));
		assertTrue(game.keypad.isShown());
	}

	private void enter(int[] e, int v) {
		open(e);
		tap(key(v));
	}

	private void note(int[] e, int v) {
		open(e);
		// The pencil key toggles note mode, so it is tapped only when note mode is off.
		if (!game.keypad.noteMode)
			tap(key(-1));
		tap(key(v));
	}
}
