/*
 * Central controller for an Android Sudoku screen, kept as a lazily created singleton. It connects
 * the board view, the top and bottom control bars, the keypad popup and the dialogs to the shared
 * puzzle model. It generates puzzles, applies placed values with undo and candidate pruning,
 * detects a finished grid, and records best and average times per level. State is saved to and
 * restored from the SharedPreferences files "matriz_sudoku", "records_sudoku" and
 * "settings_sudoku". initGame must run once activity is set, because it builds screenMetrics and
 * the layout that supplies boardView, controlsTop and controlsBottom, which most other methods
 * dereference.
 */
package app.controls;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.AdManager;
import app.ads.AdSettings;
import app.ads.BannerManager;
import app.ads.InterstitialManager;
import app.localization.ColorPalette;
import app.localization.LocalizedStrings;
import app.localization.PieceRegistry;
import app.localization.SoundManager;
import app.localization.TimeParser;
import app.localization.UiUtils;
import app.sudoku.model.Move;
import app.consent.integration.ui.ActionButtonsPanel;
import app.consent.integration.ui.BoardCellButton;
import app.consent.integration.ui.ControlPanel;
import app.consent.integration.ui.GamePanel;
import app.consent.integration.ui.MainMenuPanel;
import app.consent.integration.ui.MenuBar;
import app.consent.integration.ui.ResetPanel;
import app.consent.integration.ui.ScreenLayout;
import app.consent.integration.ui.SudokuBoard;
import app.ui.controls.ClockTextView;
import app.ui.controls.StateImageButton;
import app.dialog.BaseDialog;
import app.dialog.CallbackRunnable;
import app.dialog.ConfigDialog;
import app.dialog.GamesDialog;
import app.dialog.InfoDialog;
import app.dialog.LanguageDialog;
import app.dialog.MainMenuView;
import app.dialog.OkDialog;
import app.dialog.StatsDialog;
import app.dialog.SymbolDialog;
import app.keypad.BasePopup;
import app.keypad.CandidatePopup;
import app.keypad.KeypadView;

public class SudokuGame {

   /**
    * Set on the first getInstance call; every later call returns the same object.
    */
   public static SudokuGame instance;

   public Toast                          toast;
   public PieceRegistry                  symbolCache;
   public AdManager                      adManager;
   public AdSettings                     remoteConfig     = new AdSettings();
   public GamePanel                      gameLayout;
   public SudokuBoard                    boardView;
   public ControlPanel                   controlsTop;
   public MenuBar                        controlsBottom;
   /**
    * After initGame this is the same object as app.sudoku.model.SudokuBoard.instance, so changes
    * made here are visible wherever that static is used.
    */
   public app.sudoku.model.SudokuBoard   model;
   public ActionButtonsPanel             exitPanel;
   public MainMenuPanel                  homePanel;
   public ResetPanel                     newGamePanel;
   public ActionButtonsPanel             loadPanel;
   public ActionButtonsPanel             savePanel;
   /**
    * True while setShowSolution(true) has the solution painted on the board; newPuzzle and
    * loadGame reset it to false.
    */
   public boolean                        solutionMode;
   public SoundManager                   soundPlayer      = null;
   public ConfigDialog                   settingsPanel    = null;
   public InfoDialog                     messagePanel     = null;
   public LanguageDialog                 languageDialog   = null;
   public SymbolDialog                   symbolDialog     = null;
   public StatsDialog                    recordsPanel     = null;
   public GamesDialog                    gamesDialog      = null;
   public BoardCellButton                selectedCell     = null;
   /**
    * Keeps the "solution shown" toast to one showing per puzzle; newPuzzle clears it together with
    * solutionRevealed.
    */
   public boolean                        solutionWarned   = false;
   /**
    * Number of cells newPuzzle leaves visible, the records key used in commitValue, and the input
    * to getLevelIndex; loadGame overwrites it with the loaded puzzle's given count.
    */
   public int                            level            = 39;
   public boolean                        smallScreen      = false;
   /**
    * Indexed by getModeIndex (0 portrait, 1 small screen, 2 landscape); a true entry makes
    * rebuildKeypad use CandidatePopup for that mode. Saved as TV, TC and TL.
    */
   public boolean[]                      modeEnabled      = {true, false, false};
   public ScreenLayout.LayoutInfo        screenMetrics    = null;
   public boolean                        firstRun         = true;
   public MainMenuView                   loadingOverlay   = null;
   public Typeface                       typeface         = null;
   public boolean                        adShown          = false;
   /**
    * When true, newPuzzle builds a fresh grid; when false it only redraws and restores savedTime.
    * refreshCells reads it to decide whether to auto-select the first open cell.
    */
   public boolean                        needsNewPuzzle   = true;
   public boolean                        dirty            = false;
   public boolean                        soundEnabled     = true;
   public boolean                        menuOpen         = false;
   public boolean                        puzzleComplete   = false;
   /**
    * 0 turns peer highlighting off, and 2 adds a validity check before coloring; saved as VI.
    */
   public short                          visorType        = 0;
   public AppCompatActivity              activity         = null;
   /**
    * Clock text captured by saveTimer and restored by newPuzzle when no new grid is generated; ""
    * means there is nothing to restore.
    */
   public String                         savedTime        = "";
   /**
    * Fill and border colour pair picked by updateColors for the current level.
    */
   public int[]                          cellColors       = ColorPalette.greyGradient;
   public String                         language         = "en";
   public int                            moveCount        = 0;
   public boolean                        solutionRevealed = false;
   public boolean                        gameStarted      = false;
   public BasePopup                      keypad           = null;

   public SudokuGame() {
      smallScreen = false;
   }

   public static SudokuGame getInstance() {
      if (instance == null)
         instance = new SudokuGame();
      return instance;
   }

   /**
    * Dismisses the current keypad under its own lock, then builds a new one for the current screen
    * mode. CandidatePopup is used when that mode's modeEnabled entry is true; otherwise KeypadView
    * is used. Example: landscape with modeEnabled[2] false gives index 2 and keypad style 1.
    */
   public final void rebuildKeypad() {
      int modeIndex = getModeIndex();
      BasePopup layer = keypad;
      if (layer != null)
         synchronized (layer) {
            keypad.dismiss();
            keypad = null;
         }
      if (modeEnabled[modeIndex])
         keypad = new CandidatePopup(this);
      else {
         // Modes 0 and 2 give style 1 and mode 1 gives 0, which the next check turns into 2, so
         // KeypadView is only ever built with style 1 or 2.
         int keypadStyle = (modeIndex == 2 || modeIndex == 0) ? 1 : 0;
         if (keypadStyle == 0)
            keypadStyle = 2;
         keypad = new KeypadView(this, keypadStyle);
      }
   }

   /**
    * The old highlight is cleared with the old cell's coordinates before selectedCell is replaced;
    * after the swap those coordinates are lost and the stale peer colors would stay.
    */
   public void moveSelection(int col, int row) {
      BoardCellButton prev = selectedCell;
      if (prev != null) {
         highlightPeers(prev.getXi(), selectedCell.getYi(), false);
         selectedCell.setSelectedState(false);
      }
      selectedCell = boardView.cells[col][row];
      selectedCell.setSelectedState(true);
      highlightPeers(col, row, true);
   }

   /**
    * Recolors the row, column and 3x3 box peers of (col,row), not the cell itself; on=false undoes
    * the highlight. With visorType 2, valid becomes false when either model check fails or the box
    * holds a repeated non-zero value, and every peer is then drawn as invalid. Example: col=4,
    * row=7 scans box columns 3 to 5 and rows 6 to 8.
    */
   public void highlightPeers(int col, int row, boolean on) {
      if (visorType == 0)
         return;
      boolean valid = true;
      if (visorType == 2) {
         if (model.isColumnValid(row) && model.isRowValid(col)) {
            int bc = (col / 3) * 3, br = (row / 3) * 3;
            HashSet<Integer> h = new HashSet<Integer>(9);
            boolean ok = true;
            // Empty cells (0) are skipped; HashSet.add returns false on a value already seen,
            // which ends both loops through ok.
            for (int c = bc; c <= bc + 2 && ok; c++)
               for (int r = br; r <= br + 2 && ok; r++) {
                  if (model.grid[c][r] == 0)
                     continue;
                  if (!h.add(model.grid[c][r]))
                     ok = false;
               }
            valid = ok;
         } else
            valid = false;
      }
      for (int lc = 0; lc < 9; lc++)
         if (lc != col)
            boardView.getCell(lc, row).updateFillColor(on, valid);
      for (int lr = 0; lr < 9; lr++)
         if (lr != row)
            boardView.cells[col][lr].updateFillColor(on, valid);
      // Box cells that share the row or column were already colored by the two loops above, so the
      // condition updates each peer only once.
      int r0 = (row / 3) * 3, c0 = (col / 3) * 3;
      for (int c = c0; c <= c0 + 2; c++)
         for (int r = r0; r <= r0 + 2; r++)
            if (r != row && c != col)
               boardView.getCell(c, r).updateFillColor(on, valid);
   }

   /**
    * The on flag chooses which cell field is written: hinted when on, locked otherwise. In both
    * cases a true highlight gives white text; otherwise the text is blue, except that in the
    * locked branch dark-theme cells get black.
    */
   public void setCellHighlight(int col, int row, boolean highlight, boolean on) {
      if (on) {
         BoardCellButton c = boardView.cells[col][row];
         c.hinted = highlight;
         c.textColor = highlight ? Color.WHITE : Color.BLUE;
         c.invalidate();
      }
      else {
         BoardCellButton c = boardView.cells[col][row];
         c.locked = highlight;
         c.textColor = highlight ? Color.WHITE : (c.darkTheme ? Color.BLACK : Color.BLUE);
         c.invalidate();
      }
   }

   /**
    * The symbolSet codes tested by these three methods (1, 4 and 0) are the same ones
    * resizeCellImages treats as not needing reloaded large images.
    */
   public boolean isColorSet() {
      return model.symbolSet == 1;
   }

   public boolean isLetterSet() {
      return model.symbolSet == 4;
   }

   public boolean isNumberSet() {
      return model.symbolSet == 0;
   }

   /**
    * Returns the SoundPool stream id, or 0 when sound is off, the player or entry is missing, the
    * sample is played from its resource, or SoundPool.play throws. Locks both this object and the
    * player, so concurrent calls play one at a time.
    */
   public synchronized int playSound(int resId) {
      int r = 0;
      if (soundEnabled) {
         SoundManager player = soundPlayer;
         if (player != null) {
            ConcurrentHashMap<Integer, SoundManager.SoundEntry> sounds = player.sounds;
            if (sounds != null) {
               SoundManager.SoundEntry se = sounds.get(resId);
               synchronized (player) {
                  if (se != null) {
                     SoundPool pool = player.soundPool;
                     int id;
                     // A loaded pool sample with a non-zero sound id plays directly; otherwise
                     // the entry is played from its resource.
                     if (pool != null && (id = se.soundId) != 0) {
                        try {
                           r = pool.play(id, 1.0f, 1.0f, 1, 0, 1.0f);
                        }
                        catch (Exception ignored) {
                        }
                     } else
                        player.playResource(se.resId, 1.0f);
                  }
               }
            }
         }
      }
      return r;
   }

   /**
    * Runs under this object's lock. It computes screen metrics, makes sure the model singleton
    * exists, and then either rebuilds the existing GamePanel or creates a new one and attaches it
    * to the activity. It then fetches the sub-panels, rescales the symbol images, and starts a
    * puzzle unless the first-run overlay is up.
    */
   public void initGame() {
      synchronized (this) {
         screenMetrics = new ScreenLayout(activity, smallScreen).computeLayout();
         if (app.sudoku.model.SudokuBoard.instance == null)
            app.sudoku.model.SudokuBoard.instance = new app.sudoku.model.SudokuBoard();
         model = app.sudoku.model.SudokuBoard.instance;
         boolean overlayShown = false;
         if (gameLayout != null)
            synchronized (gameLayout) {
               gameLayout.rebuild();
            }
         else {
            // The saved symbol set is applied only when the panel is first created; a rebuild
            // keeps whatever model.symbolSet already holds.
            int symbolSet =
                  UiUtils.getPreferences(activity, "matriz_sudoku")
                        .getInt("TIPOSIMBOLOS", 0);
            if (model != null)
               model.symbolSet = symbolSet;
            GamePanel layout = gameLayout = new GamePanel(this);
            if (firstRun) {
               firstRun = false;
               // The board stays hidden behind the overlay, and newPuzzle is skipped until the
               // overlay is done.
               layout.container.setVisibility(View.INVISIBLE);
               MainMenuView overlay = new MainMenuView(this);
               loadingOverlay = overlay;
               // schedule the overlay's delayed task once
               if (overlay.hideTask == null) {
                  overlay.handler = new Handler(Looper.getMainLooper());
                  overlay.hideTask = new CallbackRunnable(overlay);
                  // The task runs on the main thread after 15 000 ms; the null check on hideTask
                  // stops a second post if this path runs again for the same overlay.
                  overlay.handler.postDelayed(overlay.hideTask, 15000L);
               }
               overlay.owner.gameLayout.addView(overlay);
               overlayShown = true;
            }
            // setContentView runs only on the creation path; a rebuilt panel is already the
            // activity's content.
            activity.setContentView(gameLayout);
         }
         boardView = gameLayout.getPanelMatriz();
         controlsTop = gameLayout.getPanelControlesUp();
         controlsBottom = gameLayout.getPanelControlesDown();
         // resizeCellImages reads screenMetrics and model, so it must follow their assignment
         // above.
         resizeCellImages();
         if (!overlayShown)
            newPuzzle();
      }
   }

   /**
    * Marks are {col,row} int arrays. Arrays compare by identity, so the search matches on contents
    * and then removes that exact array instance. Needs a non-null selectedCell.
    */
   public void toggleMark() {
      app.sudoku.model.SudokuBoard m = model;
      int xi = selectedCell.getXi();
      int yi = selectedCell.getYi();
      int[] found = null;
      for (int[] mark : m.marks)
         if (mark[0] == xi && mark[1] == yi) {
            found = mark;
            break;
         }
      if (found != null)
         m.marks.remove(found);
      else
         m.marks.add(new int[]{xi, yi});
      selectedCell.invalidate();
   }

   /**
    * Linear scan of model.marks; returns false for an empty list.
    */
   public boolean isMarked(int xi, int row) {
      boolean r = false;
      for (int[] match : model.marks)
         if (match[0] == xi && match[1] == row) {
            r = true;
            break;
         }
      return r;
   }

   /**
    * Switching transparency on is skipped in modes 1 and 2 when that mode's candidate keypad is
    * off; switching it off always reaches the keypad. keypad must be non-null.
    */
   public void setBoardTransparent(boolean transparent) {
      if (transparent) {
         int m = getModeIndex();
         if (m == 2 || m == 1)
            if (!modeEnabled[m])
               return;
      }
      keypad.setTransparencia(transparent);
   }

   /**
    * true paints the solution and sets solutionRevealed, which stops commitValue from saving
    * records for this game. false warns once and returns to play through newPuzzle. solutionMode
    * is still true during that call, so when needsNewPuzzle is false the saved clock is not
    * restored and only the cells are redrawn.
    */
   public void setShowSolution(boolean render) {
      if (render) {
         startTimer();
         solutionMode = true;
         solutionRevealed = true;
         releaseDialogs(null);
         model.createPuzzle();
         for (int col = 0; col < 9; col++)
            for (int row = 0; row < 9; row++) {
               // gold is true when the model's puzzle value and the current grid value look up the
               // same piece from the symbol registry.
               boolean gold = getSymbol(model.getPuzzleValue(col, row)) == getSymbolAt(col, row);
               BoardCellButton cell = boardView.cells[col][row];
               final boolean darkTheme = cell.darkTheme;
               cell.fillColor = darkTheme ? cell.darkColor : cell.normalColor;
               // Light theme only: matching cells get blue text and mismatched entries get white
               // text on red. Empty cells (piece id 0) always end up with black text.
               if (!darkTheme) {
                  cell.textColor = gold ? Color.BLUE : Color.WHITE;
                  if (cell.game.getSymbolAt(cell.column, cell.row).id == 0)
                     cell.textColor = Color.BLACK;
                  if (!gold && cell.game.getSymbolAt(cell.column, cell.row).id != 0)
                     cell.fillColor = ColorPalette.red;
               }
               cell.selected = false;
               cell.invalidate();
            }
         playSound(7);
      }
      else {
         warnSolutionUsed();
         newPuzzle();
         solutionMode = false;
      }
   }

   public void selectCellView(BoardCellButton cell) {
      if (cell == null)
         return;
      moveSelection(cell.getXi(), cell.getYi());
   }

   /**
    * Each toggle button is redrawn only when its on state actually changes; checked is cleared at
    * the same time.
    */
   public void refreshControls() {
      controlsTop.setUndoEnabled(canUndo());
      controlsTop.setRedoEnabled(canRedo());
      controlsTop.visor.setVisor(visorType);
      boolean soundOn = soundEnabled;
      StateImageButton btn = controlsTop.soundButton;
      if (btn.on != soundOn) {
         btn.on = soundOn;
         btn.checked = false;
         btn.refreshImage();
      }
      boolean modeOn = !isModeDisabled();
      btn = controlsTop.keyboardButton;
      if (btn.on != modeOn) {
         btn.on = modeOn;
         btn.checked = false;
         btn.refreshImage();
      }
   }

   public boolean canRedo() {
      return !model.redoStack.isEmpty();
   }

   public boolean canUndo() {
      return !model.undoStack.isEmpty();
   }

   /**
    * Levels mapped to index 0 or 1 ignore the palette and cycle through three pastel pairs using
    * the static gradientIndex, shared across calls. Example: gradientIndex 2 keeps yellow, becomes
    * 3 and wraps to 0, so the next call picks pink.
    */
   public void updateColors() {
      ColorPalette palette = new ColorPalette();
      int idx = getLevelIndex();
      int[] c;
      c = new int[2];
      c[0] = palette.fillColors[idx];
      c[1] = palette.borderColors[idx];
      if (idx == 0 || idx == 1) {
         int[] pink = new int[2];
         pink[0] = Color.rgb(0xFE, 0xF2, 0xF6);
         pink[1] = Color.rgb(0xFF, 0xE4, 0xE1);
         int[] blue = new int[2];
         blue[0] = Color.rgb(0xEA, 0xFF, 0xFF);
         blue[1] = Color.rgb(0x99, 0xFF, 0xFF);
         int[] yel = new int[2];
         yel[0] = Color.rgb(255, 255, 220);
         yel[1] = Color.rgb(255, 255, 153);
         c = yel;
         // easy levels cycle through three pastel palettes
         int gradient = ColorPalette.gradientIndex;
         if (gradient == 0)
            c = pink;
         else if (gradient == 1)
            c = blue;
         ColorPalette.gradientIndex = gradient + 1;
         if (ColorPalette.gradientIndex > 2)
            ColorPalette.gradientIndex = 0;
      }
      cellColors = c;
   }

   /**
    * Does nothing before the controls exist; otherwise it zeroes the clock fields, redraws
    * "0:00:00" and leaves the clock stopped.
    */
   public void resetTimer() {
      if (controlsTop != null) {
         ClockTextView timer = controlsTop.getTimer();
         timer.hours = 0;
         timer.minutes = 0;
         timer.seconds = 0;
         timer.timeText = "0:00:00";
         timer.invalidate();
         timer.setRunning(false);
      }
   }

   /**
    * Landscape outranks smallScreen, so a small landscape screen reports 2. Needs screenMetrics
    * from initGame.
    */
   public final int getModeIndex() {
      return screenMetrics.landscape ? 2 : smallScreen ? 1 : 0;
   }

   /**
    * Only updates a message dialog that already exists, replacing its text and scrolling back to
    * the top.
    */
   public void showMessage(String msg) {
      InfoDialog panel = messagePanel;
      if (panel != null && msg != null) {
         TextView view = panel.bodyView;
         if (view != null && panel.scrollView != null) {
            view.setText(msg);
            panel.scrollView.scrollTo(0, 0);
         }
      }
   }

   /**
    * With onUI true the toast is posted through runOnUiThread instead of being shown directly.
    */
   public void showWinMessage(boolean onUI) {
      showToast(LocalizedStrings.MENSAJE_SUDOKU_FINALIZADO, Toast.LENGTH_SHORT, Gravity.CENTER, onUI);
   }

   public void warnSolutionUsed() {
      if (solutionRevealed && !solutionWarned) {
         showToast(LocalizedStrings.MENSAJE_SOLUCION_MOSTRADA, Toast.LENGTH_LONG, Gravity.CENTER, false);
         solutionWarned = true;
      }
   }

   /**
    * Creates the panel once, closing the other overlays first, and stops the clock on every call.
    * Landscape places the panel right of the menu bar button, vertically centered on it; portrait
    * places it above the bar, horizontally centered. Example: portrait, bar at x=200, y=1000,
    * button width 100, panel 400x300 gives x=(100-400)/2+200=50 and y=700.
    */
   public final void showHomePanel() {
      if (homePanel == null) {
         closeOverlaysExcept("panel_home");
         homePanel = new MainMenuPanel(this);
      }
      stopTimer();
      MainMenuPanel h = homePanel;
      if (h.panel != null) {
         SudokuGame main = h.host;
         LinearLayout.LayoutParams lp = h.layoutParams;
         int w = lp.width, hh = lp.height;
         int[] xy = new int[2];
         main.controlsBottom.getLocationOnScreen(xy);
         int[] b = main.screenMetrics.getSmallButtonSize();
         // center the panel on the menu button
         if (main.screenMetrics.landscape) {
            xy[0] += b[0];
            xy[1] = (b[1] - hh) / 2 + xy[1];
         }
         else {
            xy[1] -= hh;
            xy[0] = (b[0] - w) / 2 + xy[0];
         }
         h.show(xy[0], xy[1], h.panel);
      }
   }

   /**
    * Returns whether tryShowAd displayed an interstitial.
    */
   public final boolean startNewGame(int difficulty) {
      playSound(3);
      level = difficulty;
      needsNewPuzzle = true;
      releaseDialogs(null);
      closeAllOverlays();
      newPuzzle();
      return tryShowAd();
   }

   /**
    * With needsNewPuzzle set, builds a full solution and then hides all but level cells. Otherwise
    * it only restores the saved clock.
    */
   public void newPuzzle() {
      if (needsNewPuzzle) {
         app.sudoku.model.SudokuBoard m = model;
         int count = level;
         // seed three boxes with random digits until the grid can be solved
         do {
            for (int c = 0; c < 9; c++)
               for (int r = 0; r < 9; r++) {
                  m.grid[c][r] = 0;
                  m.solution[c][r] = 0;
                  m.givens[c][r] = 0;
               }
            m.undoStack.clear();
            m.redoStack.clear();
            m.puzzle = null;
            int thirdBox = 6;
            int pick = m.randomBetween(1, 6);
            int secondBox = 5;
            int firstBox = 2;
            // pick 1 seeds boxes 0,4,8; 2 seeds 0,5,7; 3 seeds 1,3,8; 4 seeds 1,5,6; 5 seeds
            // 2,4,6; any other value seeds 2,3,7.
            if (pick != 1) {
               if (pick == 2) {
                  thirdBox = 7;
                  firstBox = 0;
               }
               else if (pick == 3) {
                  thirdBox = 8;
                  firstBox = 1;
                  secondBox = 3;
               }
               else if (pick == 4)
                  firstBox = 1;
               else if (pick == 5)
                  secondBox = 4;
               else {
                  thirdBox = 7;
                  secondBox = 3;
               }
            }
            else {
               thirdBox = 8;
               firstBox = 0;
               secondBox = 4;
            }
            m.fillBox(firstBox);
            m.fillBox(secondBox);
            m.fillBox(thirdBox);
         } while (!m.solveGrid(m.grid));
         // The solved grid is copied to solution before cells are blanked, so checks later compare
         // against it.
         for (int c = 0; c < 9; c++)
            for (int r = 0; r < 9; r++)
               m.solution[c][r] = m.grid[c][r];
         // pick `count` distinct cells that stay visible
         app.sudoku.model.SudokuBoard.Cell[] kept = new app.sudoku.model.SudokuBoard.Cell[count];
         for (int i = 0; i < count; i++)
            kept[i] = null;
         // Draws random coordinates until all count slots are filled; a draw equal to an earlier
         // entry is discarded. level must be at least 1, or kept[count-1] is out of range.
         while (kept[count - 1] == null) {
            int x = m.randomBetween(0, 8);
            int y = m.randomBetween(0, 8);
            int i = 0;
            boolean duplicate = false;
            for (; i < count && kept[i] != null; i++)
               if (x == kept[i].col && y == kept[i].row)
                  duplicate = true;
            if (!duplicate)
               kept[i] = m.new Cell(y, x);
         }
         // Every cell not chosen above is cleared, and what remains becomes the givens.
         for (int c = 0; c < 9; c++)
            for (int r = 0; r < 9; r++) {
               boolean keep = false;
               for (int i = 0; i < count; i++)
                  if (kept[i].col == c && kept[i].row == r)
                     keep = true;
               if (!keep)
                  m.grid[c][r] = 0;
            }
         for (int c = 0; c < 9; c++)
            for (int r = 0; r < 9; r++)
               m.givens[c][r] = m.grid[c][r];
         model.reset();
         resetTimer();
         puzzleComplete = false;
         updateColors();
         moveCount = 0;
         solutionRevealed = false;
         solutionWarned = false;
         gameStarted = false;
         selectedCell = null;
      }
      else if (!solutionMode && controlsTop != null) {
         // Returning from a pause: the clock text captured by saveTimer is put back and the clock
         // is left stopped.
         if (savedTime != "")
            controlsTop.getTimer().setTime(savedTime);
         controlsTop.getTimer().setRunning(false);
         savedTime = "";
      }
      // Both paths end here. refreshCells reads needsNewPuzzle before it is cleared, so a fresh
      // puzzle auto-selects its first open cell.
      solutionMode = false;
      refreshCells();
      refreshControls();
      rebuildKeypad();
      needsNewPuzzle = false;
   }

   /**
    * Reads the "matriz_sudoku" save and replaces the model with it. Any parse failure of the grid
    * rows wipes the whole file and shows an error toast.
    */
   public void loadGame() {
      boolean ok = true;
      closeLoadPanel();
      SharedPreferences p = UiUtils.getPreferences(activity, "matriz_sudoku");
      String[] rows = new String[9], solutionCols = new String[9], anotFilas = new String[9];
      // A missing FILA1 means nothing was saved; the model is left untouched.
      if (p == null || (rows[0] = p.getString("FILA1", null)) == null) {
         showToast(LocalizedStrings.MENSAJE_NO_HAY_GUARDADO, Toast.LENGTH_SHORT, Gravity.CENTER, false);
         return;
      }
      if ((solutionCols[0] = p.getString("FILA_SOL1", null)) == null)
         solutionCols = null;
      if ((anotFilas[0] = p.getString("FILA_ANOT1", null)) == null)
         anotFilas = null;
      // Rows 2 to 9 default to "", which fails parsing below and marks the save invalid.
      for (int i = 1; i < 9; i++) {
         rows[i] = p.getString("FILA" + (i + 1), "");
         if (solutionCols != null)
            solutionCols[i] = p.getString("FILA_SOL" + (i + 1), "");
         if (anotFilas != null)
            anotFilas[i] = p.getString("FILA_ANOT" + (i + 1), "");
      }
      String marks = p.getString("MARCAS", "");
      // The symbol set is applied and the images rescaled before parsing, so this happens even
      // when the grid later proves invalid.
      model.symbolSet = p.getInt("TIPOSIMBOLOS", 0);
      resizeCellImages();
      app.sudoku.model.SudokuBoard sm = model;
      int digit = 0, solDigit = 0;
      int[][] newGrid = new int[9][9], newPuzzle = new int[9][9], newSol = new int[9][9];
      try {
         for (int i = 0; i < 9; i++) {
            if (rows[i] != null) {
               for (int j = 0; j < 9; j++) {
                  // Each FILA string holds 18 characters: a digit and a flag for each column, with
                  // 's' marking a given. String i is row i and position j is column j, so values
                  // land in newGrid[j][i]. Example: "5s0x…" gives (0,0)=5 as a given and (1,0)=0
                  // as open.
                  digit = Integer.parseInt(String.valueOf(rows[i].charAt(2 * j)));
                  if (solutionCols != null)
                     solDigit = Integer.parseInt(String.valueOf(solutionCols[i].charAt(j)));
                  newGrid[j][i] = digit;
                  char s = rows[i].charAt(2 * j + 1);
                  if (s == 's')
                     newPuzzle[j][i] = digit;
                  else
                     newPuzzle[j][i] = 0;
                  if (solutionCols != null)
                     newSol[j][i] = solDigit;
                  else
                     newSol[j][i] = newPuzzle[j][i];
               }
            }
            else {
               ok = false;
               break;
            }
         }
      }
      catch (NumberFormatException | IndexOutOfBoundsException ignored) {
         ok = false;
      }
      if (ok) {
         sm.grid = newGrid;
         sm.givens = newPuzzle;
         if (solutionCols == null)
            sm.backtrack(newSol, 0, 0);
         sm.solution = newSol;
         sm.clearCandidates();
         // FILA_ANOT string n lists column and row digit pairs where n is a candidate. An empty or
         // odd-length string stores an empty list for that value, and a pair containing a
         // non-digit is skipped.
         if (anotFilas != null) {
            for (int i = 1; i <= 9; i++) {
               String fila = anotFilas[i - 1];
               ArrayList<app.sudoku.model.SudokuBoard.Cell> list = new ArrayList<app.sudoku.model.SudokuBoard.Cell>();
               if (!fila.equals("") && fila.length() % 2 == 0) {
                  list = sm.candidates.get(i);
                  int j = 0;
                  do {
                     try {
                        int col = Integer.parseInt(String.valueOf(fila.charAt(j)));
                        j++;
                        int row = Integer.parseInt(String.valueOf(fila.charAt(j)));
                        list.add(sm.new Cell(col, row));
                     }
                     catch (NumberFormatException | NullPointerException ignored) {
                     }
                     j++;
                  } while (j < fila.length());
               }
               sm.candidates.put(i, list);
            }
         }
         sm.marks.clear();
         // MARCAS uses the same column and row digit pairs; an odd length discards all marks.
         if (marks != null && !marks.equals("") && marks.length() % 2 == 0) {
            int i = 0;
            do {
               try {
                  int col = Integer.parseInt(String.valueOf(marks.charAt(i)));
                  i++;
                  sm.marks.add(new int[]{col, Integer.parseInt(String.valueOf(marks.charAt(i)))});
               }
               catch (NumberFormatException ignored) {
               }
               i++;
            } while (i < marks.length());
         }
         sm.undoStack.clear();
         sm.redoStack.clear();
         sm.puzzle = null;
      }
      // needsNewPuzzle is set to true around refreshCells so the first open cell is auto-selected,
      // then cleared. level comes from the loaded givens, so colors and records follow the loaded
      // puzzle.
      if (ok) {
         showToast(LocalizedStrings.MENSAJE_SUDOKU_CARGADO, Toast.LENGTH_LONG, Gravity.CENTER, false);
         moveCount = p.getInt("CONTADOR", 0);
         controlsTop.getTimer().setTime(p.getString("TIMER", ""));
         solutionRevealed = p.getBoolean("SOLUCION", false);
         needsNewPuzzle = true;
         releaseDialogs(null);
         solutionMode = false;
         menuOpen = false;
         level = model.givenCount();
         updateColors();
         refreshCells();
         refreshControls();
         needsNewPuzzle = false;
         solutionMode = false;
         gameStarted = true;
         // A loaded grid that is already solved shows the win toast; one that is full but wrong
         // shows the error toast.
         puzzleComplete = model.isSolved();
         if (puzzleComplete)
            showWinMessage(false);
         else if (model.isFull()) {
            toast = UiUtils.makeErrorToast(activity, LocalizedStrings.MENSAJE_SUDOKU_INCORRECTO);
            if (toast != null)
               toast.show();
         }
         playSound(7);
      }
      else {
         // The whole "matriz_sudoku" file is cleared, including TIPOSIMBOLOS.
         SharedPreferences.Editor editor = p.edit();
         editor.clear();
         editor.apply();
         showToast(LocalizedStrings.MENSAJE_NO_CARGADO, Toast.LENGTH_LONG, Gravity.CENTER, false);
      }
   }

   /**
    * Requires a selected cell; 0 marks an empty value.
    */
   public boolean isCellEmpty() {
      return model.getValue(selectedCell.getXi(), selectedCell.getYi()) == 0;
   }

   /**
    * Acts as a toggle: if the records dialog reports being dismissed, nothing else happens.
    * Otherwise each stored "records_sudoku" value is parsed under its level key, and a descending
    * map is built from smallSizes[0] through largeSizes[1]. Each row holds best time, best moves,
    * average time and average moves, or null where no record exists.
    */
   public void loadRecords() {
      if (!dismissIfShowing(recordsPanel)) {
         TimeParser parser = TimeParser.getInstance();
         SharedPreferences prefs = UiUtils.getPreferences(activity, "records_sudoku");
         TreeMap<Integer, TimeParser.ParsedEntry> stored = null;
         if (prefs != null) {
            Map<String, ?> all;
            try {
               all = prefs.getAll();
            }
            catch (NullPointerException ignored) {
               all = null;
            }
            if (all != null && !all.isEmpty()) {
               stored = new TreeMap<Integer, TimeParser.ParsedEntry>();
               for (String key : all.keySet()) {
                  TimeParser.ParsedEntry entry = parser.parse((String) all.get(key));
                  if (entry != null)
                     stored.put(Integer.valueOf(key), entry);
               }
            }
         }
         Comparator<Integer> order = Collections.reverseOrder();
         TreeMap<Integer, String[]> records = new TreeMap<Integer, String[]>(order);
         for (int lvl = UiUtils.smallSizes[0]; lvl <= UiUtils.largeSizes[1]; lvl++) {
            TimeParser.ParsedEntry entry;
            String[] row;
            if (stored != null && (entry = stored.get(lvl)) != null)
               row = new String[]{entry.bestTime, Integer.toString(entry.bestMoves),
                     entry.averageTime, Integer.toString(entry.averageMoves)};
            else
               row = null;
            records.put(lvl, row);
         }
         recordsPanel = new StatsDialog(records);
         recordsPanel.showDialog();
      }
   }

   /**
    * Same toggle as the other dialogs: a dismiss that succeeds ends the call, otherwise the dialog
    * is created once and shown again.
    */
   public void showSettingsPanel() {
      if (!dismissIfShowing(settingsPanel)) {
         if (settingsPanel == null)
            settingsPanel = new ConfigDialog();
         settingsPanel.showDialog();
      }
   }

   /**
    * Unlike the other toggles, closing this dialog also closes every overlay panel.
    */
   public void showSymbolDialog() {
      if (!dismissIfShowing(symbolDialog)) {
         if (symbolDialog == null)
            symbolDialog = new SymbolDialog();
         symbolDialog.showDialog();
      } else
         closeAllOverlays();
   }

   public void showLanguageDialog() {
      if (!dismissIfShowing(languageDialog)) {
         if (languageDialog == null)
            languageDialog = new LanguageDialog();
         languageDialog.showDialog();
      }
   }

   /**
    * Records the old value on the undo stack and clears redo, since a new move invalidates it.
    * Button enables change only when their state flips. The cell's own candidates are cleared, and
    * a non-zero value is also removed from every row, column and box peer. Then the value is
    * committed and the highlight redrawn. A value of 0 erases the cell and prunes nothing else.
    */
   public void placeValue(int value) {
      if (selectedCell != null) {
         final int col = selectedCell.getXi();
         final int row = selectedCell.getYi();
         if (canRedo()) {
            model.redoStack.clear();
            controlsTop.setRedoEnabled(false);
         }
         if (!canUndo())
            controlsTop.setUndoEnabled(true);
         model.undoStack.push(new Move(col, row, model.grid[col][row]));
         model.removeCandidateEverywhere(col, row);
         // a placed digit is no longer a candidate in its row, column and box
         if (value != 0) {
            for (int c = 0; c < 9; c++)
               if (c != col) {
                  model.removeCandidate(c, row, value);
                  boardView.getCell(c, row).invalidate();
               }
            for (int r = 0; r < 9; r++)
               if (r != row) {
                  model.removeCandidate(col, r, value);
                  boardView.cells[col][r].invalidate();
               }
            int r0 = (row / 3) * 3, c0 = (col / 3) * 3;
            for (int c = c0; c <= c0 + 2; c++)
               for (int r = r0; r <= r0 + 2; r++)
                  if (r != row && c != col) {
                     model.removeCandidate(c, r, value);
                     boardView.getCell(c, r).invalidate();
                  }
         }
         commitValue(col, row, value);
         boardView.cells[col][row].updateColors();
         highlightPeers(selectedCell.getXi(), selectedCell.getYi(), true);
      }
   }

   /**
    * Every call counts as a move, erasing included. The completion check runs only when a non-zero
    * value fills the last empty cell.
    */
   public final void commitValue(int col, int row, int value) {
      app.sudoku.model.SudokuBoard m = model;
      m.grid[col][row] = value;
      moveCount++;
      if (value != 0 && m.isFull()) {
         if (model.isSolved()) {
            TimeParser parser = TimeParser.getInstance();
            int lvl = level;
            SharedPreferences prefs = UiUtils.getPreferences(activity, "records_sudoku");
            // The stored record for this level is read first and kept in current as the previous
            // best time and moves, so OkDialog shows the old record. Later changes reassign entry
            // fields and do not touch this array.
            parser.current = null;
            String stored;
            TimeParser.ParsedEntry previous;
            if (prefs != null && (stored = prefs.getString(Integer.toString(lvl), null)) != null) {
               previous = parser.parse(stored);
               parser.current = previous;
            }
            else
               previous = null;
            boolean newRecord = false;
            String[] current = previous != null
                  ? new String[]{previous.bestTime, Integer.toString(previous.bestMoves)} : null;
            int recordLevel = level;
            String timeStr = getTimeText();
            int mv = moveCount;
            // Records are skipped once the solution has been revealed. A new best needs a strictly
            // shorter time, and it replaces best time and best moves together.
            if (!solutionRevealed) {
               TimeParser recorder = TimeParser.getInstance();
               SharedPreferences records = UiUtils.getPreferences(activity, "records_sudoku");
               if (recorder.current != null) {
                  if (recorder.toSeconds(timeStr) < recorder.toSeconds(recorder.current.bestTime)) {
                     TimeParser.ParsedEntry best = recorder.current;
                     best.bestMoves = mv;
                     best.bestTime = timeStr;
                     newRecord = true;
                  }
                  TimeParser.ParsedEntry entry = recorder.current;
                  // Averages are a pairwise mean with the previous average, so the latest solve
                  // always weighs half. Example: average 600 s and time 300 s give 450 s, which is
                  // formatted as "0:07:30"; moves 40 and 51 give 45 by integer division.
                  entry.averageMoves = (entry.averageMoves + mv) / 2;
                  String average = entry.averageTime;
                  double seconds = recorder.toSeconds(timeStr);
                  double mean = (recorder.toSeconds(average) + seconds) / 2.0;
                  // A zero mean keeps the previous average string unchanged.
                  if (mean != 0.0) {
                     int hours = (int) (mean / 3600.0);
                     double rest = mean % 3600.0;
                     int minutes = (int) (rest / 60.0);
                     int secs = (int) (rest % 60.0);
                     String mm = (minutes < 10 ? "0" : "") + Integer.toString(minutes) + ":";
                     String ss = (secs < 10 ? mm + "0" : mm) + Integer.toString(secs);
                     average = Integer.toString(hours) + ":" + ss;
                  }
                  entry.averageTime = average;
               }
               else {
                  recorder.current = recorder.new ParsedEntry(timeStr, mv, timeStr, mv);
                  newRecord = true;
               }
               SharedPreferences.Editor editor = records.edit();
               // Stored as "best-average-bestMoves-averageMoves-" under the level number. commit()
               // writes synchronously before the dialog appears.
               String line = recorder.current.bestTime + "-" + recorder.current.averageTime + "-"
                     + Integer.toString(recorder.current.bestMoves) + "-" + recorder.current.averageMoves + "-";
               editor.putString(Integer.toString(recordLevel), line);
               editor.commit();
               recorder.current = null;
            }
            // The game is saved only when gameStarted is true; loadGame sets it and newPuzzle
            // clears it.
            if (gameStarted)
               saveProgress();
            if (soundEnabled && soundPlayer != null)
               soundPlayer.pauseAll();
            playSound(1);
            new OkDialog(current, newRecord).showDialog();
            puzzleComplete = true;
            stopTimer();
         }
         else {
            playSound(2);
            toast = UiUtils.makeErrorToast(activity, LocalizedStrings.MENSAJE_SUDOKU_INCORRECTO);
            if (toast != null)
               toast.show();
         }
      }
   }

   /**
    * Resets each cell from its given flag, then attaches one shared touch listener to the
    * non-given cells only. When needsNewPuzzle is true, the first open cell in row-major order is
    * selected; otherwise the existing selection is restored, and a null selection is ignored by
    * selectCellView.
    */
   public final void refreshCells() {
      boolean first = !needsNewPuzzle;
      int c, r;
      for (c = 0; c < 9; c++)
         for (r = 0; r < 9; r++) {
            boardView.cells[c][r].reset(model.isGiven(c, r));
            boardView.cells[c][r].updateColors();
         }
      for (r = 0; r < 9; r++)
         for (c = 0; c < 9; c++)
            if (!model.isGiven(c, r)) {
               final BoardCellButton cell = boardView.getCell(c, r);
               if (BoardTouchListener.instance == null)
                  BoardTouchListener.instance = new BoardTouchListener();
               cell.setListener(BoardTouchListener.instance);
               if (!first) {
                  selectCellView(cell);
                  first = true;
               }
            }
      if (!needsNewPuzzle)
         selectCellView(selectedCell);
   }

   /**
    * Removes the selected cell's mark only when it has one, so unlike toggleMark this never adds a
    * mark.
    */
   public void unmarkSelected() {
      if (isMarked(selectedCell.getXi(), selectedCell.getYi()))
         toggleMark();
   }

   /**
    * Each shutdown step has its own try so a failure in one does not skip the rest; System.exit
    * ends the process after the activity finishes.
    */
   public final void exitApp() {
      try {
         SoundManager player = soundPlayer;
         if (player != null)
            synchronized (player) {
               soundPlayer.release();
               soundPlayer = null;
            }
      }
      catch (Exception ignored) {
      }
      try {
         activity.finish();
      }
      catch (Exception ignored) {
      }
      try {
         System.exit(0);
      }
      catch (SecurityException ignored) {
      }
   }

   /**
    * Captures the clock text only once the controls exist.
    */
   public void saveTimer() {
      if (controlsTop != null)
         savedTime = getTimeText();
   }

   /**
    * Banner slots and sounds are paused and the overlay closed. The clock is stopped before its
    * text is captured, so the saved time matches the frozen display. Then settings
    * (asynchronously) and game progress are written.
    */
   public void pauseGame() {
      AdManager ads = adManager;
      if (ads != null) {
         BannerManager banners = ads.banners;
         if (banners != null) {
            if (banners.lowSlot != null)
               banners.lowSlot.pause();
            if (banners.mediumSlot != null)
               banners.mediumSlot.pause();
            if (banners.highSlot != null)
               banners.highSlot.pause();
         }
      }
      closeLoadingOverlay();
      if (soundEnabled && soundPlayer != null)
         soundPlayer.pauseAll();
      cancelToast();
      stopTimer();
      saveTimer();
      CallbackRegistry.getInstance().callback = null;
      saveSettings(0);
      saveProgress();
   }

   /**
    * An i of 0 writes asynchronously with apply(); any other value blocks on commit(). PRIMERA_VEZ
    * is always written as false.
    */
   public final void saveSettings(int i) {
      boolean[] mosModos = modeEnabled;
      SharedPreferences.Editor editor = UiUtils.getPreferences(activity, "settings_sudoku").edit();
      editor.putBoolean("PRIMERA_VEZ", false);
      editor.putInt("VI", visorType);
      editor.putBoolean("SC", smallScreen);
      editor.putInt("EI", level);
      editor.putBoolean("TV", mosModos[0]);
      editor.putBoolean("TC", mosModos[1]);
      editor.putBoolean("TL", mosModos[2]);
      editor.putBoolean("SND", soundEnabled);
      try {
         if (i == 0) editor.apply();
         else editor.commit();
      }
      catch (Exception ignore) {
      }
   }

   /**
    * Ads are disabled first, so activateBanner and tryShowAd stop acting during teardown.
    * Interstitial references are cleared, the clock text is kept, the keypad, overlays and layout
    * are released, and each cached piece is recycled under the registry lock.
    */
   public void onDestroy() {
      AdManager ads = adManager;
      if (ads != null) {
         ads.enabled.set(false);
         if (ads.banners != null)
            ads.banners.destroy();
         InterstitialManager im = ads.interstitialManager;
         if (im != null) {
            try {
               if (im.lowSlot != null)
                  im.lowSlot.adRef.set(null);
               if (im.mediumSlot != null)
                  im.mediumSlot.adRef.set(null);
               if (im.highSlot != null)
                  im.highSlot.adRef.set(null);
            }
            catch (Exception ignored) {
            }
         }
         adManager = null;
      }
      saveTimer();
      if (keypad != null)
         keypad.dismiss();
      closeAllOverlays();
      GamePanel layout = gameLayout;
      if (layout != null)
         synchronized (layout) {
            gameLayout.release();
            gameLayout = null;
         }
      PieceRegistry cache = symbolCache;
      if (cache != null) {
         synchronized (cache) {
            for (Map.Entry<Integer, PieceRegistry.Piece> entry : cache.pieces.entrySet())
               cache.recyclePiece(entry.getValue());
         }
         symbolCache = null;
      }
   }

   public void toggleMenu() {
      // The assignment flips menuOpen and branches on its new value. Closing relies on
      // messagePanel, which the opening branch creates.
      if (menuOpen = !menuOpen) {
         keypad.hide();
         releaseDialogs(null);
         closeAllOverlays();
         showHomePanel();
         if (messagePanel == null)
            messagePanel = new InfoDialog();
         messagePanel.showDialog();
      } else {
         messagePanel.dismissDialog();
         closeHomePanel();
      }
   }

   public boolean isModeDisabled() {
      return !modeEnabled[getModeIndex()];
   }

   /**
    * level is checked against the ranges in order (mediumLarge, medium, mediumSmall, small),
    * giving 1 to 4; the first match wins, and any level outside all of them maps to 0.
    */
   public int getLevelIndex() {
      int lvl = level;
      if (lvl >= UiUtils.mediumLargeSizes[0] && lvl <= UiUtils.mediumLargeSizes[1])
         lvl = 1;
      else if (lvl >= UiUtils.mediumSizes[0] && lvl <= UiUtils.mediumSizes[1])
         lvl = 2;
      else if (lvl >= UiUtils.mediumSmallSizes[0] && lvl <= UiUtils.mediumSmallSizes[1])
         lvl = 3;
      else if (lvl >= UiUtils.smallSizes[0] && lvl <= UiUtils.smallSizes[1])
         lvl = 4;
      else
         lvl = 0;
      return lvl;
   }

   /**
    * Sizes are based on the smaller cell dimension. Example: a 100x90 cell gives 90, so large=108,
    * medium=58.5 and small=19.8 pixels. Nothing happens when the registry has no pieces.
    */
   public void resizeCellImages() {
      if (symbolCache == null)
         symbolCache = new PieceRegistry(this);
      int[] csize = screenMetrics.getCellSize();
      int min =
            (csize[1] > csize[0]) ? csize[0] : csize[1];
      PieceRegistry c = symbolCache;
      int type = model.symbolSet;
      float size = min;
      ConcurrentHashMap<Integer, PieceRegistry.Piece> pieces = c.pieces;
      if (pieces != null && !pieces.isEmpty()) {
         AppCompatActivity ctx = c.game.activity;
         float large = 1.2f * size;
         // The symbol sets 0, 1 and 4 do not use large images, so in that case image pieces (id >
         // 0) are only recycled; the other types reload the images for piece ids above 0, using
         // the primary resource for type 2 and the secondary one otherwise.
         if (type != 1 && type != 0 && type != 4) {
            float medium = 0.65f * size;
            float small = size * 0.22f;
            for (Map.Entry<Integer, PieceRegistry.Piece> entry : c.pieces.entrySet()) {
               PieceRegistry.Piece piece = entry.getValue();
               c.recyclePiece(piece);
               if (piece.id > 0) {
                  piece.scaledBitmap = UiUtils.loadBitmap(ctx,
                        type == 2 ? piece.iconOff : piece.iconOn, large, large, true);
                  piece.mediumBitmap = UiUtils.scaleBitmap(piece.scaledBitmap, medium, medium, false);
                  piece.smallBitmap = UiUtils.scaleBitmap(piece.scaledBitmap, small, small, false);
                  continue;
               }
               c.scaleIcons(piece, ctx, large);
            }
         }
         else {
            for (Map.Entry<Integer, PieceRegistry.Piece> entry : c.pieces.entrySet()) {
               PieceRegistry.Piece piece = entry.getValue();
               if (piece.id > 0) {
                  c.recyclePiece(piece);
                  continue;
               }
               c.scaleIcons(piece, ctx, large);
            }
         }
      }
   }

   /**
    * Unhides the banner area and, when online with the activity still alive, loads the high slot
    * if no slot is loaded. Otherwise it tries the high slot; if that fails, it reloads high and
    * falls back to medium, then low, then high again.
    */
   public void activateBanner() {
      AdManager ads = adManager;
      if (ads != null && ads.banners != null && ads.enabled.get()) {
         BannerManager banners = ads.banners;
         banners.setHidden(false);
         if (banners.network.isOnline() && !banners.game.activity.isFinishing()) {
            if (!banners.lowSlot.isLoaded() && !banners.mediumSlot.isLoaded() && !banners.highSlot.isLoaded())
               banners.load(banners.highSlot);
            else if (!banners.show(banners.highSlot)) {
               banners.load(banners.highSlot);
               if (!banners.show(banners.mediumSlot) && !banners.show(banners.lowSlot))
                  banners.show(banners.highSlot);
            }
         }
      }
   }

   /**
    * Returns whether an interstitial was shown and stores the same value in adShown; with no
    * AdManager it returns false.
    */
   public boolean tryShowAd() {
      boolean shown = false;
      adShown = false;
      AdManager ads = adManager;
      if (ads != null) {
         if (ads.interstitialManager != null && ads.enabled.get()) {
            InterstitialManager im = ads.interstitialManager;
            // ready turns on again once interval milliseconds have passed since lastShown, and the
            // attempt count restarts.
            if (!im.ready.get() && System.currentTimeMillis() - im.lastShown.get() >= im.interval) {
               im.ready.set(true);
               im.attempts.set(0);
            }
            if (im.network.isOnline() && !im.game.activity.isFinishing()) {
               // When no slot holds an ad, only the high slot is requested and nothing is shown.
               if (im.mediumSlot.getAd() == null && im.lowSlot.getAd() == null && im.highSlot.getAd() == null)
                  im.load(im.highSlot);
               else {
                  im.attempts.incrementAndGet();
                  showing:
                  {
                     failed:
                     {
                        // When ready, the first loaded ad among high, medium and low is shown, and
                        // shown stays true even if show throws. When not ready, or the first
                        // lookup throws, the high slot is reloaded and shown becomes false.
                        if (im.ready.get()) {
                           try {
                              shown = im.highSlot.getAd() != null;
                           }
                           catch (Exception | OutOfMemoryError ignored) {
                              break failed;
                           }
                           try {
                              InterstitialAd ad;
                              if (shown)
                                 ad = im.highSlot.getAd();
                              else {
                                 shown = im.mediumSlot.getAd() != null;
                                 if (shown)
                                    ad = im.mediumSlot.getAd();
                                 else {
                                    shown = im.lowSlot.getAd() != null;
                                    if (!shown)
                                       break showing;
                                    ad = im.lowSlot.getAd();
                                 }
                              }
                              ad.show(im.game.activity);
                           }
                           catch (Exception | OutOfMemoryError ignored) {
                           }
                           break showing;
                        }
                        im.load(im.highSlot);
                     }
                     shown = false;
                  }
                  // More than maxAttempts calls force ready back on, so the next call may show an
                  // ad before the interval ends.
                  if (im.attempts.get() > im.maxAttempts) {
                     im.ready.set(true);
                     im.attempts.set(0);
                  }
               }
            }
         }
         adShown = shown;
      }
      return adShown;
   }

   /**
    * Closes every overlay panel except the one named, comparing by reference against the same
    * literals; "" closes them all.
    */
   public final void closeOverlaysExcept(String inicio) {
      if (inicio == "")
         closeAllOverlays();
      else
         try {
            if (inicio != "button_exit")
               closeExitPanel();
            if (inicio != "button_save")
               closeSavePanel();
            if (inicio != "button_load")
               closeLoadPanel();
            if (inicio != "panel_home")
               closeHomePanel();
            if (inicio != "panel_reset_new")
               closeNewGamePanel();
         }
         catch (Exception ignored) {
         }
   }

   public void closeAllOverlays() {
      closeExitPanel();
      closeSavePanel();
      closeLoadPanel();
      closeHomePanel();
      closeNewGamePanel();
   }

   /**
    * Dismisses the dialog and returns what dismissDialog reports.
    */
   public final boolean dismissIfShowing(BaseDialog dialog) {
      // A null dialog gives false; the dismiss runs under the dialog's own lock.
      boolean r = false;
      if (dialog != null)
         synchronized (dialog) {
            r = dialog.dismissDialog();
         }
      return r;
   }

   /**
    * Dismisses all six dialog fields but keeps the objects, so the show methods reuse them.
    */
   public final void releaseDialogs(BaseDialog except) {
      dismissIfShowing(settingsPanel);
      dismissIfShowing(languageDialog);
      dismissIfShowing(symbolDialog);
      dismissIfShowing(recordsPanel);
      dismissIfShowing(messagePanel);
      dismissIfShowing(gamesDialog);
   }

   public void hideBanner() {
      AdManager ads = adManager;
      if (ads != null && ads.banners != null)
         ads.banners.setHidden(true);
   }

   public void closeLoadingOverlay() {
      MainMenuView overlay = loadingOverlay;
      if (overlay != null)
         synchronized (overlay) {
            loadingOverlay.close();
         }
   }

   /**
    * A finished puzzle keeps the clock stopped.
    */
   public void startTimer() {
      if (controlsTop != null)
         controlsTop.getTimer().setRunning(!puzzleComplete);
   }

   public void stopTimer() {
      if (controlsTop != null)
         controlsTop.getTimer().setRunning(false);
   }

   /**
    * Clears the registry callback, then resumes each banner slot that exists.
    */
   public void resumeAds() {
      CallbackRegistry.getInstance().callback = null;
      AdManager ads = adManager;
      if (ads != null) {
         BannerManager banners = ads.banners;
         if (banners != null) {
            if (banners.lowSlot != null)
               banners.lowSlot.resume();
            if (banners.mediumSlot != null)
               banners.mediumSlot.resume();
            if (banners.highSlot != null)
               banners.highSlot.resume();
         }
      }
   }

   public int getButtonWidth() {
      // Example: a bottom-bar button 50 px wide gives 70.
      return (int) (controlsBottom.getAnchoBoton() * 1.4f);
   }

   /**
    * y is moved down 3 px and x is centered using the usable width. Example: usable 1080, content
    * 1000, left 10 gives (1080-1000-3)/2+10=48.
    */
   public int[] getBoardPosition() {
      int[] xy = new int[2];
      boardView.getLocationOnScreen(xy);
      xy[1] += 3;
      int left = xy[0];
      xy[0] = (screenMetrics.getUsableSize()[0] - screenMetrics.contentWidth - 3) / 2 + left;
      return xy;
   }

   public void showToast(CharSequence text, int duration, int gravity, boolean onUiThread) {
      // The previous toast is cancelled first so messages replace each other instead of queuing.
      cancelToast();
      if (onUiThread) {
         Handler handler = new Handler(Looper.getMainLooper());
         DelayedToast task = new DelayedToast(this, text, duration, gravity, handler);
         activity.runOnUiThread(task);
      }
      else {
         toast = UiUtils.makeToast(activity, text, duration, gravity);
         if (toast != null)
            toast.show();
      }
   }

   public void cancelToast() {
      Toast t = toast;
      if (t != null)
         t.cancel();
   }

   /**
    * Returns fallback when the resource is missing or resolves to an empty string.
    */
   public String getString(int id, String fallback) {
      String string;
      try {
         string = activity.getResources().getString(id);
      }
      catch (Resources.NotFoundException ignored) {
         return fallback;
      }
      if (!string.equals(""))
         fallback = string;
      return fallback;
   }

   /**
    * Creates the registry lazily. An id missing from the map returns null. If the map itself is
    * null, the resulting NullPointerException yields a new placeholder piece (label is the id
    * text, iconOn -1) that is not stored.
    */
   public PieceRegistry.Piece getSymbol(int id) {
      if (symbolCache == null)
         symbolCache = new PieceRegistry(this);
      PieceRegistry registry = symbolCache;
      PieceRegistry.Piece piece;
      try {
         piece = registry.pieces.get(id);
      }
      catch (NullPointerException ignored) {
         piece = registry.new Piece();
         piece.id = id;
         piece.label = Integer.toString(id);
         piece.iconOn = -1;
      }
      return piece;
   }

   public PieceRegistry.Piece getSymbolAt(int col, int row) {
      return getSymbol(model.grid[col][row]);
   }

   /**
    * Gives "" before the controls exist.
    */
   public String getTimeText() {
      ControlPanel top = controlsTop;
      return top != null ? top.getTimer().getTime() : "";
   }

   /**
    * Clears the save file and writes every key loadGame reads, so both must keep the same key
    * names and formats. Nothing is stored until the caller applies the editor, and any exception
    * returns null.
    */
   public final SharedPreferences.Editor buildSaveEditor() {
      SharedPreferences.Editor editor;
      try {
         editor = UiUtils.getPreferences(activity, "matriz_sudoku").edit();
         editor.clear();
         String[] rows = model.gridStrings();
         String[] solutionRows = model.solutionColumns();
         String[] noteRows = model.candidateStrings();
         String marks = model.marksToString();
         editor.putString("TIMER", getTimeText());
         editor.putInt("CONTADOR", moveCount);
         editor.putBoolean("SOLUCION", solutionRevealed);
         editor.putInt("TIPOSIMBOLOS", model.symbolSet);
         for (int i = 0; i < 9; i++) {
            editor.putString("FILA" + (i + 1), rows[i]);
            editor.putString("FILA_SOL" + (i + 1), solutionRows[i]);
            editor.putString("FILA_ANOT" + (i + 1), noteRows[i]);
         }
         editor.putString("MARCAS", marks);
      }
      catch (Exception ignored) {
         editor = null;
      }
      return editor;
   }

   /**
    * Writes asynchronously; a null editor skips the write.
    */
   public final void saveProgress() {
      try {
         SharedPreferences.Editor editor = buildSaveEditor();
         if (editor != null)
            editor.apply();
      }
      catch (Exception ignore) {
      }
   }

   /**
    * Removes the view under the layout's lock; a null view or a missing layout does nothing.
    */
   public void removeView(View view) {
      try {
         GamePanel layout = gameLayout;
         if (layout != null && view != null)
            synchronized (layout) {
               gameLayout.removeView(view);
            }
      }
      catch (Exception ignored) {
      }
   }

   /**
    * While the first-run overlay is up, the app exits immediately. Otherwise each press toggles
    * the exit panel, opening it with the clock stopped and a banner shown.
    */
   public void onExitPressed() {
      if (loadingOverlay != null)
         exitApp();
      else if (exitPanel == null) {
         stopTimer();
         closeOverlaysExcept("button_exit");
         activateBanner();
         exitPanel = new ActionButtonsPanel(this, "button_exit");
         exitPanel.positionButtons();
      }
      else
         closeExitPanel();
   }

   /**
    * Hides the banner, then hides and releases the panel under its lock before dropping the field.
    * Returns true only if a panel was open; the four close methods below follow the same steps.
    */
   public final boolean closeExitPanel() {
      final ActionButtonsPanel ep = exitPanel;
      if (ep != null) {
         hideBanner();
         synchronized (ep) {
            ep.hide();
            ep.release();
            exitPanel = null;
         }
      }
      return ep != null;
   }

   public final boolean closeLoadPanel() {
      final ActionButtonsPanel lp = loadPanel;
      if (lp != null) {
         hideBanner();
         synchronized (lp) {
            lp.hide();
            lp.release();
            loadPanel = null;
         }
      }
      return lp != null;
   }

   public final boolean closeSavePanel() {
      final ActionButtonsPanel sp = savePanel;
      if (sp != null) {
         hideBanner();
         synchronized (sp) {
            sp.hide();
            sp.release();
            savePanel = null;
         }
      }
      return sp != null;
   }

   public boolean closeHomePanel() {
      final MainMenuPanel hp = homePanel;
      if (hp != null) {
         hideBanner();
         synchronized (hp) {
            hp.hide();
            hp.release();
            homePanel = null;
         }
      }
      return hp != null;
   }

   public boolean closeNewGamePanel() {
      final ResetPanel np = newGamePanel;
      if (np != null) {
         hideBanner();
         synchronized (np) {
            np.hide();
            np.release();
            newGamePanel = null;
         }
      }
      return np != null;
   }
}
