/*
 * Handles presses on the menu and panel buttons, which are told apart by their view tag. Buttons
 * whose message equals "megaButtonOP" act as confirm buttons inside panels and do their work on
 * release. Other buttons mostly open or close dialogs and panels on press. The info button works
 * on timing: a press held for 850 ms reveals the solution until release, while a shorter tap shows
 * a status toast and lights conflicting cells for 3 s. Those two delayed actions share the
 * pendingTask field with the conflicts list, and a new press cancels and cleans up the previous
 * one. All of them act on the shared SudokuGame.
 */
package app.controls;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import app.board.BoardController;
import app.consent.integration.ui.ActionButtonsPanel;
import app.consent.integration.ui.ResetPanel;
import app.dialog.GamesDialog;
import app.localization.LocalizedStrings;
import app.ui.controls.ClockTextView;
import app.ui.controls.TaggedMessage;

public class MenuTouchListener implements View.OnTouchListener {

    public static MenuTouchListener instancia = null;
    /**
     * Set when a press shows the pushed look, so the matching release unpushes it; presses ignored
     * while the menu is open leave it unchanged.
     */
    public boolean pressed;
    /**
     * True once the delayed reveal has shown the solution, which tells the info release to hide it
     * instead of reporting status.
     */
    public boolean solutionShown;
    /**
     * Coordinate pairs, as passed to setCellHighlight, of the cells lit by the last info tap. Null
     * when none are lit.
     */
    public ArrayList<int[]> conflicts = null;
    public final SudokuGame game;
    /**
     * Holds either the delayed solution reveal or the delayed conflict clear, never both, because
     * each assignment replaces the other.
     */
    public Runnable pendingTask = null;
    /**
     * Exists only between a solution-button press and its release, carrying that press to the
     * matching release.
     */
    public BoardController boardController = null;

    public static MenuTouchListener getInstance() {
        if (instancia == null) {
            instancia = new MenuTouchListener();
        }
        return instancia;
    }

    public MenuTouchListener() {
        game = SudokuGame.getInstance();
    }

    /** Unlights the cells that the last info press lit for their conflicts. */
    public void clearConflicts() {
        // Unlights each cell that was lit and always resets the list to null, so calling it twice
        // is harmless.
        if (conflicts != null) {
            for (int[] c : conflicts) {
                game.setCellHighlight(c[0], c[1], false, true);
            }
        }
        conflicts = null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        view.performClick();
        if (!TouchArbiter.getInstance().claim(view, event)) {
            return false;
        }
        TaggedMessage boton = (TaggedMessage) view;
        String tag = boton.getTag().toString();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                game.cancelToast();
                // Every press hides the keypad and cancels any toast before the tag is examined,
                // even when the menu is open.
                game.keypad.hide();
                game.playSound(4);
                if (tag.equals("button_close")) {
                    boton.setPushed(true);
                    return false;
                }
                // While the menu is open, presses do nothing beyond the sound; the release shows
                // the button's help text.
                if (game.menuOpen) {
                    return false;
                }
                boton.setPushed(true);
                pressed = true;
                if (tag.equals("button_info")) {
                    game.closeAllOverlays();
                    solutionShown = false;
                    if (game.puzzleComplete) {
                        game.showWinMessage(false);
                    } else {
                        // A still-pending task from an earlier press is cancelled first, so only
                        // one delayed reveal can exist.
                        if (pendingTask != null) {
                            view.removeCallbacks(pendingTask);
                        }
                        // The cancelled task may be the last press's unhighlight: its cells are
                        // cleared here.
                        clearConflicts();
                        pendingTask = new Runnable() {
                            @Override
                            public void run() {
                                game.setShowSolution(true);
                                solutionShown = true;
                                game.cancelToast();
                            }
                        };
                        // If the finger is still down after 850 ms, the solution is shown; a
                        // release before then removes this task and gives the status toast
                        // instead.
                        view.postDelayed(pendingTask, 850);
                    }
                } else if (tag.equals("button_new")) {
                    game.showSettingsPanel();
                } else if (tag.equals("button_idioma")) {
                    game.showLanguageDialog();
                } else if (tag.equals("button_valor")) {
                    game.showSymbolDialog();
                } else if (tag.equals("button_statistic")) {
                    game.loadRecords();
                } else if (tag.equals("button_games")) {
                    // The games button toggles: a showing dialog is dismissed, and otherwise a new
                    // one is created and shown.
                    if (!game.dismissIfShowing(game.gamesDialog)) {
                        game.gamesDialog = new GamesDialog();
                        game.gamesDialog.showDialog();
                    }
                } else if (tag.equals("button_solucion")) {
                    game.closeAllOverlays();
                    if (game.puzzleComplete) {
                        game.showWinMessage(false);
                    } else {
                        // A new controller is made for each press and receives the same DOWN
                        // action; the release passes it UP and then drops it. If the puzzle is
                        // complete, no controller is made and the release does nothing.
                        boardController = new BoardController();
                        boardController.handleTouch(view, event.getAction());
                    }
                } else if (!boton.getMensaje().equals("megaButtonOP")) {
                    if (tag.equals("button_reset")) {
                        // The reset button toggles its panel: it opens the panel if none exists
                        // and otherwise closes it.
                        if (game.newGamePanel == null) {
                            game.closeOverlaysExcept("panel_reset_new");
                            game.activateBanner();
                            game.newGamePanel = new ResetPanel(game);
                            if (game.newGamePanel.panel != null) {
                                LinearLayout.LayoutParams lp = game.newGamePanel.layoutParams;
                                int w = lp.width;
                                int h = lp.height;
                                int[] location = new int[2];
                                game.newGamePanel.host.controlsBottom.getLocationOnScreen(location);
                                int[] buttonSize = game.newGamePanel.host.screenMetrics.getSmallButtonSize();
                                // In landscape the panel sits one small-button width to the right
                                // of the bottom bar. In portrait it sits above the bar, with its
                                // right edge at the first button's right edge. For example, a bar
                                // at (300, 1500), 120-px buttons and a 400×300 panel give (20,
                                // 1200) in portrait and (420, 1500) in landscape.
                                if (game.newGamePanel.host.screenMetrics.landscape) {
                                    location[0] = location[0] + buttonSize[0];
                                } else {
                                    location[1] = location[1] - h;
                                    location[0] = (location[0] + buttonSize[0]) - w;
                                }
                                game.newGamePanel.show(location[0], location[1], game.newGamePanel.panel);
                            }
                        } else {
                            game.closeNewGamePanel();
                        }
                    } else if (tag.equals("button_exit")) {
                        game.onExitPressed();
                    } else if (tag.equals("button_save")) {
                        // Save and load panels toggle the same way, and opening one stops the
                        // timer.
                        if (game.savePanel == null) {
                            game.stopTimer();
                            game.closeOverlaysExcept("button_save");
                            game.activateBanner();
                            game.savePanel = new ActionButtonsPanel(game, "button_save");
                            game.savePanel.positionButtons();
                        } else {
                            game.closeSavePanel();
                        }
                    } else if (tag.equals("button_load")) {
                        if (game.loadPanel == null) {
                            game.stopTimer();
                            game.closeOverlaysExcept("button_load");
                            game.activateBanner();
                            game.loadPanel = new ActionButtonsPanel(game, "button_load");
                            game.loadPanel.positionButtons();
                        } else {
                            game.closeLoadPanel();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing close opens the settings panel, even while the menu is open.
                if (tag.equals("button_close")) {
                    boton.setPushed(false);
                    game.showSettingsPanel();
                    return true;
                }
                if (game.menuOpen) {
                    game.showMessage(boton.getMensaje());
                } else {
                    if (pressed) {
                        boton.setPushed(false);
                        pressed = false;
                    }
                    if (boton.getMensaje().equals("megaButtonOP")) {
                        // Settings are saved and the editor committed before dialogs are released
                        // and the clock's tick callback removed, and only then does the app exit.
                        // Any exception from building or committing the editor is swallowed, so it
                        // cannot stop the exit.
                        if (tag.equals("button_exit")) {
                            game.saveSettings(1);
                            try {
                                SharedPreferences.Editor editor = game.buildSaveEditor();
                                if (editor != null) {
                                    editor.commit();
                                }
                            } catch (Exception ignored) {
                            }
                            game.releaseDialogs(null);
                            ClockTextView timer = game.controlsTop.getTimer();
                            if (timer.handler != null) {
                                timer.handler.removeCallbacks(timer.tickRunnable);
                            }
                            game.exitApp();
                        } else if (tag.equals("button_reset")) {
                            game.playSound(7);
                            // needsNewPuzzle is true only while this reset runs. The model, the
                            // state flags, the selection, the views, the timer and the move count
                            // are all reset before an ad is tried.
                            game.needsNewPuzzle = true;
                            game.releaseDialogs(null);
                            game.closeNewGamePanel();
                            game.model.reset();
                            game.solutionMode = false;
                            game.solutionRevealed = false;
                            game.menuOpen = false;
                            game.puzzleComplete = false;
                            game.selectedCell = null;
                            game.refreshCells();
                            game.refreshControls();
                            game.resetTimer();
                            game.moveCount = 0;
                            game.needsNewPuzzle = false;
                            game.solutionWarned = false;
                            game.solutionRevealed = false;
                            // Ads
                            game.tryShowAd();
                        } else if (tag.equals("button_newgame")) {
                            game.closeNewGamePanel();
                            // The current puzzle's count of given cells is passed on as the
                            // difficulty, so the new game matches it.
                            int dificultad = game.model.givenCount();
                            game.startNewGame(dificultad);
                        } else if (tag.equals("button_save")) {
                            game.releaseDialogs(null);
                            game.closeSavePanel();
                            // gameStarted is set before saveProgress runs. The saved toast is
                            // given whether an ad was shown.
                            game.gameStarted = true;
                            game.saveProgress();
                            game.playSound(7);
                            // Ads
                            boolean adShown = game.tryShowAd();
                            game.showToast(LocalizedStrings.MENSAJE_GUARDADO, Toast.LENGTH_SHORT, Gravity.CENTER, adShown);
                        } else if (tag.equals("button_load")) {
                            game.loadGame();
                        }
                    } else if (tag.equals("button_solucion")) {
                        // The controller is null when the press found the puzzle complete, and
                        // then the release does nothing.
                        if (boardController != null) {
                            boardController.handleTouch(view, event.getAction());
                            boardController = null;
                        }
                    } else if (tag.equals("button_home")) {
                        game.releaseDialogs(null);
                        if (game.homePanel == null) {
                            // Both orders show the banner and the home panel, but in landscape the
                            // banner is activated first.
                            if (game.screenMetrics.landscape) {
                                game.activateBanner();
                                game.showHomePanel();
                            } else {
                                game.showHomePanel();
                                game.activateBanner();
                            }
                        } else {
                            game.closeHomePanel();
                        }
                    } else if (tag.equals("button_play")) {
                        // The difficulty is read from the settings panel's picker, so nothing
                        // starts unless that panel exists.
                        if (game.settingsPanel != null) {
                            int dificultad = game.settingsPanel.picker.getValue();
                            game.startNewGame(dificultad);
                        }
                    } else if (tag.equals("button_info")) {
                        // A non-null task here means this release ends an info press. If the
                        // reveal already ran, the release hides the solution; otherwise the toast
                        // path below runs.
                        if (pendingTask != null) {
                            view.removeCallbacks(pendingTask);
                            pendingTask = null;
                            if (solutionShown) {
                                game.setShowSolution(false);
                                solutionShown = false;
                            } else {
                                // Resume timer
                                game.startTimer();

                                String infoText;
                                // A full board reports whether it is solved. A partial board that
                                // breaks no rule is sent to the solver only if at least 20 cells
                                // are filled. For example, 19 filled cells report incomplete
                                // without solving, and so does a solver exception.
                                if (game.model.isFull()) {
                                    infoText = game.model.isSolved() ? LocalizedStrings.MENSAJE_SUDOKU_CORRECTO : LocalizedStrings.MENSAJE_SUDOKU_INCORRECTO;
                                } else {
                                    if (game.model.isValid()) {
                                        // The solver works on this array, freshly filled from
                                        // getValue, rather than on the model's own grid.
                                        int[][] matriz = new int[9][9];
                                        for (int i = 0; i < 9; i++) {
                                            for (int j = 0; j < 9; j++) {
                                                matriz[i][j] = game.model.getValue(i, j);
                                            }
                                        }
                                        int givens = 0;
                                        for (int i = 0; i < 9; i++) {
                                            for (int j = 0; j < 9; j++) {
                                                if (matriz[i][j] != 0) {
                                                    givens++;
                                                }
                                            }
                                        }
                                        if (givens >= 20) {
                                            try {
                                                boolean ok = game.model.solveGrid(matriz);
                                                infoText = ok ? LocalizedStrings.MENSAJE_SUDOKU_CON_SOLUCION : LocalizedStrings.MENSAJE_SUDOKU_SIN_SOLUCION;
                                            } catch (Exception e) {
                                                infoText = LocalizedStrings.MENSAJE_SUDOKU_INCOMPLETO;
                                            }
                                        } else {
                                            infoText = LocalizedStrings.MENSAJE_SUDOKU_INCOMPLETO;
                                        }
                                    } else {
                                        infoText = LocalizedStrings.MENSAJE_SUDOKU_CON_ERRORES;
                                    }
                                }
                                infoText += ("\n\n" + LocalizedStrings.MENSAJE_SOLUCION);
                                game.showToast(infoText, Toast.LENGTH_SHORT, Gravity.CENTER, false);

                                // Highlight cells that generate conflicts
                                ArrayList<int[]> conflictos = game.model.isValid() ? null : game.model.findConflicts();
                                if (conflictos == null || conflictos.isEmpty()) {
                                    conflicts = null;
                                } else {
                                    conflicts = conflictos;
                                    for (int[] c : conflictos) {
                                        game.setCellHighlight(c[0], c[1], true, true);
                                    }
                                    // Reuses pendingTask; a new press on info cancels it and
                                    // clears these cells itself.
                                    pendingTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            clearConflicts();
                                        }
                                    };
                                    // After 3 s the lit cells go dark. An info press before then
                                    // removes this task and clears them itself.
                                    view.postDelayed(pendingTask, 3000);
                                }
                            }
                        }
                    }
                }
                return true;
        }
        // Presses and any other action end here with false.
        return false;
    }
}
