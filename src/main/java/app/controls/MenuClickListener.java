package app.controls;

import android.view.View;

/**
 * <p>Clase para controlar las operaciones sobre los botones grandes del menú principal:
 * <code>Nueva partida</code>, <code>Seguir jugando</code>, ayuda y estadísticas.</p>
 * <p>El gestor de clics acepta los siguientes parámetros de entrada:</p><ul>
 * <li><code>view</code>: una referencia al objeto <code>View</code> sobre el
 * que se ha hecho clic.</li>
 * </ul>
 */
public class MenuClickListener implements View.OnClickListener {

	public SudokuGame controller;

	/**
	 * Constructor.
	 */
	public MenuClickListener(){
		controller = SudokuGame.getInstance();
	}
	
    @Override
    public void onClick(View view) {
    	if(view == null) return;
		controller.playSound(4);
		controller.closeLoadingOverlay();
		// Buttons are told apart by their tag, so each must carry a non-null tag matching one of
		// these strings.
		String buttonTag = view.getTag().toString();

		if(buttonTag.equals("button_new")) {
			controller.showSettingsPanel();

		} else if(buttonTag.equals("button_load")) {
    		controller.loadGame();

		} else if(buttonTag.equals("button_ayuda")) {
    		// The help button toggles the menu rather than opening a separate help screen.
    		controller.toggleMenu();

		} else if(buttonTag.equals("button_statistic")) {
			controller.loadRecords();
		}
    }
    
}
