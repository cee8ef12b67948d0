/*
 * Runs the statistics dialog's two columns of level buttons and its close and confirm buttons. The
 * listener keeps at most one level chosen to play in selectedValue, where 0 means none, and any
 * number of levels marked for record deletion in selectedSet. A level that is chosen to play
 * cannot be marked for deletion, and a marked level cannot be chosen to play. Confirm first
 * removes the saved record of each marked level, then starts a game at the chosen level if there
 * is one, and then dismisses the dialog.
 */
package app.controls;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.localization.LocalizedStrings;
import app.localization.TimeParser;
import app.localization.UiUtils;
import app.ui.controls.StateImageButton;
import app.dialog.StatsDialog;

import java.util.HashSet;

/**
 * <p>Clase para controlar las operaciones sobre las dos secciones del panel de selección.</p>
 * <p>El gestor de clics acepta los siguientes parámetros de entrada:</p><ul>
 * <li><code>view</code>: una referencia al objeto <code>View</code> sobre el que se
 * ha hecho clic.</li>
 * </ul>
 */
public class ChoiceClickListener implements View.OnClickListener {

	/**
	 * Taken from SudokuGame.getInstance() in the constructor; used for sounds, toasts, the
	 * activity and starting a game.
	 */
	public SudokuGame controller;
    public StatsDialog panel;
    /**
     * Levels marked for record deletion; close clears the set, and confirm deletes one preference
     * key for each entry.
     */
    public HashSet<Integer> selectedSet;
    /**
     * Level chosen to play, or 0 when no level is chosen.
     */
    public int selectedValue;
    public StateImageButton selectedView;
    /**
     * Each hint flag lets its toast appear only once for each instance of this listener.
     */
    public boolean deleteHintShown;
    public boolean playHintShown;

	/**
	 * Constructor.
	 *
	 * @param dialog Referencia al controlador del panel.
	 */
    public ChoiceClickListener(StatsDialog dialog){
		controller = SudokuGame.getInstance();
        selectedSet = new HashSet<Integer>();
        panel = dialog;
        selectedValue = 0;
        selectedView = null;
        deleteHintShown = false;
        playHintShown = false;
    }


    /**
     * Selecciona para jugar o para borrar los records de cada dificultad.
     */
	@Override
    public void onClick(View view) {
        if(view == null) return;
        StateImageButton button = (StateImageButton) view;
        String viewTag = button.getTag().toString();

        if(viewTag.equals("radiobutton_play")) {
        	// Selecciono la dificultad con que empezaré a jugar
            int listValue = Integer.valueOf(button.getMensaje().toString());
            // Ignores a level that is already marked for deletion, so the two selections stay
            // apart.
            if(selectedSet.contains(listValue)) return;
        	controller.playSound(6);
        	int prevValue = selectedValue;
        	boolean alreadyChosen = (prevValue == listValue);

        	if(alreadyChosen) {
        		// El elemento ya estaba señalado: lo deselecciono
        		selectedValue = 0;
        		selectedView = null;
        	} else {
        		// Borro selección previa en el menú
        		if(selectedView != null) {
        			// The previous level's button is unchecked first, so only one play level stays
        			// checked.
        			panel.setLevelChecked(false, prevValue);
        			selectedView.setChecked(false);
        		}
        		// Destaco el elemento seleccionado
        		selectedValue = listValue;
        		selectedView = button;
            	if(!playHintShown) {
            		controller.showToast(LocalizedStrings.MENSAJE_PARA_JUGAR, Toast.LENGTH_SHORT,Gravity.CENTER,false);
            		playHintShown = true;
            	}
        	}
			// This checks a newly chosen button, or unchecks one that was tapped again.
			button.setChecked(!alreadyChosen);
			panel.setLevelChecked(!alreadyChosen, listValue);
        	// Confirm is enabled or disabled here only while nothing is marked for deletion. For
        	// example, tapping level 2 gives selectedValue 2 and enables confirm. Tapping level 2
        	// again resets it to 0 and disables confirm.
        	if(selectedSet.isEmpty() && selectedValue == 0) {
        		panel.setConfirmEnabled(false);
        	} else if(selectedSet.isEmpty() && selectedValue == listValue) {
        		panel.setConfirmEnabled(true);
        	}

        } else if(viewTag.equals("radiobutton_delete")) {
        	// Señalo si borraré uno o algunos records
            int listValue = Integer.valueOf(button.getMensaje());
        	// Does nothing for a level that has no records, or for the level already chosen to
        	// play.
        	if(panel.hasNoStats(listValue) || (listValue == selectedValue)) return;
            controller.playSound(6);
        	boolean alreadyMarked = selectedSet.contains(listValue);

        	if(alreadyMarked) {
        		selectedSet.remove(listValue);
        	} else {
        		selectedSet.add(listValue);
        		if(!deleteHintShown) {
        			controller.showToast(LocalizedStrings.MENSAJE_PARA_ELIMINAR, Toast.LENGTH_SHORT,Gravity.CENTER,false);
        			deleteHintShown = true;
        		}
        	}
			button.setChecked(!alreadyMarked);
			boolean marked = !alreadyMarked;
			// Each level has three cell views. Marking a level sets checked on the first and
			// clears its correct flag, and sets wrong on the other two. Unmarking clears these
			// flags again.
			StatsDialog.ToggleCellView first = panel.cellViews.get(listValue)[0];
			first.checked = marked;
			first.correct = false;
			first.invalidate();
			StatsDialog.ToggleCellView second = panel.cellViews.get(listValue)[1];
			second.wrong = marked;
			second.invalidate();
			StatsDialog.ToggleCellView third = panel.cellViews.get(listValue)[2];
			third.wrong = marked;
			third.invalidate();
        	// Confirm is enabled on the first mark while no play level is chosen, and disabled
        	// when the last mark is removed. If a play level is chosen, confirm keeps the state
        	// the play column gave it.
        	if(selectedSet.isEmpty() && selectedValue == 0) {
        		panel.setConfirmEnabled(false);
        	} else if(selectedSet.size() == 1 && selectedValue == 0) {
        		panel.setConfirmEnabled(true);
        	}

        } else if(viewTag.equals("button_close")) {
        	controller.playSound(4);
        	selectedSet.clear();
        	panel.dismissDialog();
        } else if(viewTag.equals("button_confirm")) {
        	controller.playSound(4);
        	int value = selectedValue;
        	HashSet<Integer> toDelete = selectedSet;
        	// Borro los records señalados
        	if(toDelete != null) {
        		TimeParser.getInstance();
        		// Records live in the "records_sudoku" preferences, keyed by the level number as
        		// text; for example, level 3 is stored under "3".
        		SharedPreferences preferences = UiUtils.getPreferences(controller.activity, "records_sudoku");
        		SharedPreferences.Editor editor = preferences.edit();
        		for(Integer level : toDelete) {
        			editor.remove(Integer.toString(level.intValue()));
        		}
        		// commit() writes synchronously, so the deletions are stored before a new game
        		// starts.
        		editor.commit();
        	}
        	// With no play level chosen, confirm only deletes the marked records.
        	if(value != 0) {
    			controller.startNewGame(value);
        	}
        	panel.dismissDialog();
        }
    }

}
