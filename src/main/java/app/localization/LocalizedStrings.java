/*
 * Holds every user-facing text of the game as public static String fields that start out in
 * English, and can replace them with the texts of another language. A caller passes a language
 * name to loadProperties, which opens the matching raw resource through openLanguageResource and
 * parses it into a Properties object. The caller then hands that object to applyProperties, which
 * overwrites each static field from the key of the same name or falls back to an English default.
 * Because the fields are static, one applyProperties call changes the texts seen by every class
 * that reads them, whichever instance made the call. The activity given to the constructor is used
 * only to reach the app's resources and package name.
 */
package app.localization;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**Clase que maneja los idiomas*/
public class LocalizedStrings {
	/**
	 * Only openLanguageResource reads this field, to get the app's Resources and package name. The
	 * text fields below are static and do not depend on it, so any instance built on a live
	 * activity can switch the language for the whole process.
	 */
	public AppCompatActivity activity;
	/**
	 * This initial English value is what callers read until applyProperties runs. applyProperties
	 * also passes an English default for this key, so a language file that omits the key leaves
	 * the field in English rather than null.
	 */
	public static String MENSAJE_VISOR_ON = "Viewfinder ON";
	public static String MENSAJE_VISOR_OFF = "OFF Viewfinder";
	public static String MENSAJE_VISOR_WARNING = "Error warning viewfinder ON";
	/**
	 * The \n inside the value makes the message show on two lines, and a translated value needs
	 * its own \n to keep that layout.
	 */
	public static String MENSAJE_SUDOKU_CORRECTO = "CORRECT\nSudoku";
	public static String MENSAJE_SUDOKU_INCORRECTO = "Incorrect\nSudoku";
	public static String MENSAJE_SUDOKU_CON_ERRORES = "Sudoku with ERRORS";
	public static String MENSAJE_SUDOKU_INCOMPLETO = "Sudoku INCOMPLETE";
	/**
	 * Only the initial value is fixed here; after a language is applied, this field holds whatever
	 * text the language file gives for MENSAJE_SUDOKU_CON_SOLUCION.
	 */
	public static String MENSAJE_SUDOKU_CON_SOLUCION = "With the current values is solvable Sudoku";
	public static String MENSAJE_SUDOKU_SIN_SOLUCION = "At current values Sudoku has NO SOLUTION";
	public static String MENSAJE_SOLUCION = "Hold to see the solution.";
	public static String MENSAJE_SONIDOS_ON = "Sounds ON";
	public static String MENSAJE_SONIDOS_OFF = "Sounds OFF";
	public static String LABEL_NUEVOSUDOKU = "New";
	public static String LABEL_NIVEL = "Level";
	public static String LABEL_VALORES_INICIALES = "Initial Numbers";
	public static String LABEL_AYUDASUDOKU = "Help";
	public static String AYUDA_LINEA1 = "Press the button on which you want help.";
	public static String AYUDA_LINEAESTADO = "To continue playing closure aid.";
	/**
	 * The + pieces are joined into one string when the class loads, with no separator except the
	 * spaces and \n written inside the literals. Dropping the leading space of a piece runs two
	 * sentences together.
	 */
	public static String AYUDA_VISOR = "VIEWER.\n" +
			"Highlight the background color of the row, column and 3 by 3 groups selected item." +
			" If the error message viewer is active and there is some element doubled in the row, " +
			"column, or 3 by 3 groups selected item, highlight the background to another color.";
	public static String AYUDA_SONIDO = "SOUND.\nEnable or disable sounds.";
	public static String AYUDA_UNDO = "UNDO.\nUndo the entered values.";
	public static String AYUDA_REDO = "REDO.\nRedo values.";
	public static String AYUDA_SALIR = "EXIT sudoku.";
	public static String AYUDA_NEW = "NEW SUDOKU.\n" +
			"Open the window to generate new sudokus.\n" +
			"Select the level and the number of initial fixed values (clues) by sliding your finger on the control.\n" +
			"Press the green confirm button to generate new sudoku.";
	public static String AYUDA_INFO = "INFORMATION.\n" +
			"It displays the status of the sudoku is.\n" +
			"If there are duplicate values appear in red.";
	public static String AYUDA_SOLUCION = "SOLUTION.\n" +
			"A long press will show the solution.\n" +
			"The values you enter match the solution appear in blue, those that do not match in red, and the gaps and initial appear in black.\n" +
			"If you see the solution, the game will not be considered for the records.";
	public static String AYUDA_RESET = "It will show the buttons for:\n" +
			"Restart the current sudoku.\n" +
			"Generate a new sudoku.";
	/**
	 * Before applyProperties runs, this value lacks the board-resize paragraph that
	 * applyProperties appends to it. The general help read before any language is applied is
	 * therefore shorter than the help read afterwards, even for English.
	 */
	public static String AYUDA_GENERAL = "ENTER VALUES.\n" +
			"Press the desired cell and the keyboard appears," +
			"it disappears when you enter a value, when you press a cell board or press to close the keyboard (it is the same as moving key).\n\n" +
			"DELETE VALUES.\n" +
			"Use the eraser keyboard.";
	/**
	 * The save and load messages below are separate fields from the save and load help texts, so
	 * translating one leaves the other unchanged.
	 */
	public static String MENSAJE_GUARDADO = "Sudoku SAVED";
	public static String MENSAJE_NO_HAY_GUARDADO = "You have saved any Sudoku";
	public static String MENSAJE_NO_CARGADO = "Failed to load the sudoku. Defective file.";
	public static String AYUDA_GUARDAR = "SAVE.\nYou can save your sudoku to continue it later.";
	public static String AYUDA_CARGAR = "LOAD.\nLoad saved sudoku.";
	public static String MENSAJE_SUDOKU_FINALIZADO = "Sudoku COMPLETED and CORRECT.\nRestart or create a new one.";
	public static String AYUDA_HOME = "Displays the menu buttons for:\n" +
			"New Sudoku.\n" +
			"View Statistics.\n" +
			"Select language.";
	public static String AYUDA_IDIOMAS = "Opens the window to select the desired language.";
	public static String LABEL_IDIOMAS = "Language";
	public static String LABEL_IDIOMA_ESPANOL = "Spanish";
	public static String LABEL_IDIOMA_ALEMAN = "German";
	public static String LABEL_IDIOMA_FRANCES = "French";
	public static String LABEL_IDIOMA_INGLES = "English";
	public static String LABEL_IDIOMA_INDONESIO = "Indonesian";
	public static String LABEL_IDIOMA_ITALIANO = "Italian";
	public static String LABEL_IDIOMA_JAPONES = "Japanese";
	public static String LABEL_IDIOMA_COREANO = "Korean";
	public static String LABEL_IDIOMA_PORTUGUES = "Portuguese";
	public static String LABEL_IDIOMA_RUSO = "Russian";
	public static String LABEL_IDIOMA_SUECO = "Swedish";
	public static String LABEL_IDIOMA_CHINO_TRADICIONAL = "Chinese Traditional";
	public static String LABEL_IDIOMA_CHINO_SIMPLIFICADO = "Simplified Chinese";
	public static String LABEL_IDIOMA_POLACO = "Polish";
	public static String LABEL_IDIOMA_HINDI = "Hindi";
	public static String LABEL_IDIOMA_CATALAN = "Catalan";
	/**
	 * The value is a bare lower-case word with no number in it, so any count that goes with it has
	 * to be joined on by the code that shows it.
	 */
	public static String MENSAJE_MOVIMIENTOS = "movements";
	public static String AYUDA_TIMER = "STOPWATCH.\n" +
			"Stopwatch to control the time resolution of sudoku.\n" +
			"If needed, you can stop or start it by clicking on it.";
	public static String LABEL_SUDOKU_FINALIZADO = "Sudoku finalized";
	public static String LABEL_RECORD = "Record";
	public static String LABEL_RECORD_ANTERIOR = "Previous record";
	public static String LABEL_NO_RECORD_ANTERIOR = "No previous record";
	public static String LABEL_NUEVO_RECORD = "New Record";
	public static String MENSAJE_SOLUCION_MOSTRADA = "Solution or clue consulted. The game will not be taken into account for the records.";
	public static String MENSAJE_SUDOKU_CARGADO = "Sudoku loaded";
	public static String LABEL_CARGAR = "Load";
	public static String LABEL_ESTADISTICAS = "Statistics";
	public static String LABEL_MEDIA = "Average";
	public static String LABEL_PISTAS = "Clues";
	/**
	 * The " | " separator is part of the text itself, so a translation must write it too if the
	 * label should keep the two parts apart.
	 */
	public static String LABEL_TIEMPO_MOVIMIENTOS = "Timer | Movements";
	public static String MENSAJE_NO_RECORDS = "List of empty records.";
	public static String MENSAJE_PARA_JUGAR = "To play press the confirmation button";
	public static String MENSAJE_PARA_ELIMINAR = "To complete the deletion press the top button confirmation";
	/**
	 * A long help text written as one logical paragraph with a single \n. A translation keeps
	 * whatever line breaks its own value contains, not these.
	 */
	public static String AYUDA_ESTADISTICAS = "STATISTICS.\n" +
			"Separate statistics organized by level and initial numbers (clues)." +
			" You can check the records, delete them if you wish or start a new game.\n" +
			"To delete or play, you press the buttons on the right of the row to select the level," +
			" and then to execute the action, press the button to confirm the title bar of the window";

	public static String LABEL_SUDOKU = "Sudoku";
	public static String LABEL_NIVEL_INICIACION = "Initiation";
	public static String LABEL_NIVEL_BASICO = "Basic";
	public static String LABEL_NIVEL_INTERMEDIO = "Intermediate";
	public static String LABEL_NIVEL_AVANZADO = "Advanced";
	public static String LABEL_NIVEL_EXPERTO = "Expert";
	public static String MENSAJE_TECLADO_FLOTANTE = "Floating keyboard activated";
	public static String MENSAJE_TECLADO_DESLIZANTE = "Sliding keyboard activated";
	public static String AYUDA_ANOTACIONES = "NOTES.\nPush the pen and the keyboard will annotations mode, to close press it again.\nWhen a key is pressed, if the entry does not exist, it is created, but is deleted.";
	public static String AYUDA_TECLADO = "KEYBOARD.\nTo select floating keyboard or sliding keyboard.";
	public static String AYUDA_MARCAS = "MARKS.\nThey may put in cells that are not empty. Press the red button on the keyboard, if there is no mark, is created, otherwise it will be removed.\nEntering a new value or deleted, the mark of the cell is removed.";
	public static String LABEL_IDIOMA_BIELORUSO = "Belarusian";
	public static String LABEL_IDIOMA_THAI = "Thai";
	public static String LABEL_IDIOMA_TURCO = "Turkish";
	public static String LABEL_IDIOMA_UCRANIANO = "Ukrainian";
	public static String AYUDA_RESIZE = "Changes board expanded to square board.";
	public static String AYUDA_RESALTAR = "HIGHLIGHT EQUAL VALUES.\nIf long press on a keypad number is performed, all cells of the board to match that number will be highlighted.";
	public static String AYUDA_GAMES = "Displays the window with my app.";
	public static String LABEL_GAMES = "More games";
	public static String LABEL_GAME_LINES = "Bubble Lines 98";
	public static String LABEL_GAME_MINES = "Minesweeper";
	public static String LABEL_GAME_RUBIK = "Magic puzzle";
	public static String LABEL_GAME_SOLITARIO = "Solitaire";
	public static String LABEL_GAME_MASTERMIND = "Mastermind";
	/**
	 * Same wording as the opening of AYUDA_PISTA, but the two are independent fields with their
	 * own keys, so a language file has to translate both.
	 */
	public static String MENSAJE_PISTA = "Hold down to get a clue.";
	public static String AYUDA_PISTA = "CLUE.\nHold down to get a clue.\n" +
			"If you get a clue, the game will not be considered for the records.";
	public static String MENSAJE_PISTA_NOFIABLE = "Could not generate a reliable clue.\nEnter more values and try again.";
	public static String LABEL_GAME_CLASSIC_SUDOKU = "Classic Sudoku";
	public static String LABEL_GAME_SENKU = "Peg Solitaire";
	public static String MENSAJE_NO_INTERNET = "Could not connect to Google Play.";
	public static String AYUDA_VALORES = "Change the symbols of the game.\nYou can play with numbers, colors, shapes and fruits.";
	public static String LABEL_VALOR_NUMEROS = "Numbers";
	public static String LABEL_VALOR_COLORES = "Colors";
	public static String LABEL_VALOR_FIGURAS = "Shapes";
	public static String LABEL_VALOR_FRUTAS = "Fruits";
	public static String LABEL_VALOR_LETRAS = "Letters";
	public static String LABEL_VALORES = "Game Symbols";
	/**
	 * The nine letter labels, LABEL_LETRA_A to LABEL_LETRA_I, each default to the matching
	 * lower-case letter. applyProperties reads a key for each one separately, so a language file
	 * can replace any subset of them.
	 */
	public static String LABEL_LETRA_A = "a";
	public static String LABEL_LETRA_B = "b";
	public static String LABEL_LETRA_C = "c";
	public static String LABEL_LETRA_D = "d";
	public static String LABEL_LETRA_E = "e";
	public static String LABEL_LETRA_F = "f";
	public static String LABEL_LETRA_G = "g";
	public static String LABEL_LETRA_H = "h";
	public static String LABEL_LETRA_I = "i";

	/**
	 * Only stores the activity; nothing is loaded or applied here. The static texts stay at the
	 * values they already hold: English on first use, or those of the last applied language.
	 */
	public LocalizedStrings(AppCompatActivity activity){
		this.activity = activity;
	}

	/** Cargar el fichero correspondiente al idioma especificado
	 * @param 'lenguaje' nombre de lenguaje a cargar
	 */
	public final Properties loadProperties (String lenguaje, String encoding) throws IOException{
		// This method only parses and returns the result. It changes no field, so the caller must
		// pass the result to applyProperties for the texts to change.
		Properties properties = new Properties();
		// Both variables start as null so the finally block can tell which of them was actually
		// opened before a failure.
		InputStream inputStream = null;
		Reader reader = null;
		try {
			// Si no se puede leer con la codificación indicada, se carga directamente del stream
			try {
				// If no raw resource has this name, the call throws an unchecked exception before
				// inputStream is set. That exception escapes both the catch and the throws
				// IOException contract, and the finally block closes nothing.
				inputStream = openLanguageResource(lenguaje);
				// If the platform does not know the encoding name, this constructor throws
				// UnsupportedEncodingException. That is an IOException the NoSuchMethodError catch
				// does not handle, so it leaves the method after the finally block closes the
				// stream. Passing "UTF-8", for example, lets a file hold Cyrillic or Thai text
				// directly.
				reader = new InputStreamReader(inputStream, encoding);
				properties.load(reader);
			} catch (NoSuchMethodError noSuchMethodError) {
				// If the error came from openLanguageResource itself, inputStream is still null at
				// this point.
				properties.load(inputStream);
			}
		} finally {
			// Runs whether loading succeeded or threw, and the null checks skip whatever was never
			// created. Closing an InputStreamReader also closes the stream it wraps, so the stream
			// receives a second close call here.
			if(inputStream != null) inputStream.close();
			if(reader != null) reader.close();
		}
		// The result holds only the keys the file defines; missing keys are simply absent, and
		// applyProperties supplies English defaults for them.
		return properties;
	}

	/** Asignar valores de la cadenas pertenecientes al fichero cargado
	 * @param 'properties' - atributos obtenidos tras cargar un fichero
	 */
	public final void applyProperties(Properties properties){
		// Each assignment reads the key named exactly like its field and falls back to an English
		// text when that key is absent. An empty Properties therefore resets the fields to English
		// rather than leaving them null, and keys in the file with no line here are ignored. The
		// method only writes static fields, so it must run before screens read them for the new
		// language to show.
		MENSAJE_VISOR_ON = properties.getProperty("MENSAJE_VISOR_ON", "Viewfinder ON");
		MENSAJE_VISOR_OFF=properties.getProperty("MENSAJE_VISOR_OFF","OFF Viewfinder");
		MENSAJE_VISOR_WARNING=properties.getProperty("MENSAJE_VISOR_WARNING","Error warning viewfinder ON");
		MENSAJE_SUDOKU_CORRECTO =properties.getProperty("MENSAJE_SUDOKU_CORRECTO","CORRECT\nSudoku");
		MENSAJE_SUDOKU_INCORRECTO =properties.getProperty("MENSAJE_SUDOKU_INCORRECTO","Incorrect\nSudoku");
		MENSAJE_SUDOKU_CON_ERRORES =properties.getProperty("MENSAJE_SUDOKU_CON_ERRORES","Sudoku with ERRORS");
		MENSAJE_SUDOKU_INCOMPLETO =properties.getProperty("MENSAJE_SUDOKU_INCOMPLETO","Sudoku INCOMPLETE");
		MENSAJE_SUDOKU_CON_SOLUCION =properties.getProperty("MENSAJE_SUDOKU_CON_SOLUCION","With the current values is solvable Sudoku");
		MENSAJE_SUDOKU_SIN_SOLUCION=properties.getProperty("MENSAJE_SUDOKU_SIN_SOLUCION","At current values Sudoku has NO SOLUTION");
		MENSAJE_SOLUCION=properties.getProperty("MENSAJE_SOLUCION","Hold to see the solution.");
		MENSAJE_SONIDOS_ON=properties.getProperty("MENSAJE_SONIDOS_ON","Sounds ON");
		MENSAJE_SONIDOS_OFF=properties.getProperty("MENSAJE_SONIDOS_OFF","Sounds OFF");
		LABEL_NUEVOSUDOKU=properties.getProperty("LABEL_NUEVOSUDOKU","New");
		LABEL_NIVEL=properties.getProperty("LABEL_NIVEL","Level");
		LABEL_VALORES_INICIALES= properties.getProperty("LABEL_VALORES_INICIALES","Initial Numbers");
		LABEL_AYUDASUDOKU=properties.getProperty("LABEL_AYUDASUDOKU","Help");
		AYUDA_LINEA1=properties.getProperty("AYUDA_LINEA1","Press the button on which you want help.");
		AYUDA_LINEAESTADO=properties.getProperty("AYUDA_LINEAESTADO","To continue playing closure aid.");
        // The multi-line defaults in this method are separate literals from the field initializers
        // above. A wording change made in one place has to be copied to the other, or the English
        // seen before and after applying a language will differ.
        AYUDA_VISOR=properties.getProperty("AYUDA_VISOR","VIEWER.\n" +
                "Highlight the background color of the row, column and 3 by 3 groups selected item." +
                " If the error message viewer is active and there is some element doubled in the row, " +
                "column, or 3 by 3 groups selected item, highlight the background to another color.");
		AYUDA_SONIDO=properties.getProperty("AYUDA_SONIDO","SOUND.\nEnable or disable sounds.");
		AYUDA_UNDO=properties.getProperty("AYUDA_UNDO","UNDO.\nUndo the entered values.");
		AYUDA_REDO=properties.getProperty("AYUDA_REDO","REDO.\nRedo values.");
		AYUDA_SALIR=properties.getProperty("AYUDA_SALIR","EXIT sudoku.");
		AYUDA_NEW=properties.getProperty("AYUDA_NEW","NEW SUDOKU.\n" +
				"Open the window to generate new sudokus.\n" +
				"Select the level and the number of initial fixed values (clues) by sliding your finger on the control.\n" +
				"Press the green confirm button to generate new sudoku.");
		AYUDA_INFO=properties.getProperty("AYUDA_INFO","INFORMATION.\n" +
                "It displays the status of the sudoku is.\n" +
                "If there are duplicate values appear in red.");
		AYUDA_SOLUCION=properties.getProperty("AYUDA_SOLUCION","SOLUTION.\n" +
                "A long press will show the solution.\n" +
                "The values you enter match the solution appear in blue, those that do not match in red, and the gaps and initial appear in black.\n" +
                "If you see the solution, the game will not be considered for the records.");
		AYUDA_RESET=properties.getProperty("AYUDA_RESET","It will show the buttons for:\n" +
                "Restart the current sudoku.\n" +
                "Generate a new sudoku.");
		AYUDA_GENERAL=properties.getProperty("AYUDA_GENERAL","ENTER VALUES.\n" +
                "Press the desired cell and the keyboard appears," +
                "it disappears when you enter a value, when you press a cell board or press to close the keyboard (it is the same as moving key).\n\n" +
                "DELETE VALUES.\n" +
                "Use the eraser keyboard.");
		// Appends the resize paragraph after a blank line, taking it from its own key or from the
		// English default. This relies on the previous line having just reassigned AYUDA_GENERAL:
		// each call rebuilds the text from scratch, so calling applyProperties twice does not add
		// the paragraph twice. With neither key in the file, the result is the English general
		// help, then "\n\n", then "EXPANDED BOARD OR SQUARE BOARD." and its following line.
		AYUDA_GENERAL+="\n\n"+properties.getProperty("AYUDA_GENERAL_RESIZE","EXPANDED BOARD OR SQUARE BOARD.\n" +
				"Press the bottom gray button to change the size of the board.");
		MENSAJE_GUARDADO=properties.getProperty("MENSAJE_GUARDADO","Sudoku SAVED");
		MENSAJE_NO_HAY_GUARDADO =properties.getProperty("MENSAJE_NO_HAY_GUARDADO","You have saved any Sudoku");
		MENSAJE_NO_CARGADO=properties.getProperty("MENSAJE_NO_CARGADO","Failed to load the sudoku. Defective file.");
		AYUDA_GUARDAR=properties.getProperty("AYUDA_GUARDAR","SAVE.\nYou can save your sudoku to continue it later.");
		AYUDA_CARGAR=properties.getProperty("AYUDA_CARGAR","LOAD.\nLoad saved sudoku.");
		properties.getProperty("MENSAJE_TIMER_ON","Stopwatch START");
		properties.getProperty("MENSAJE_TIMER_OFF","Stopwatch STOPPED");
		AYUDA_TIMER=properties.getProperty("AYUDA_TIMER","STOPWATCH.\n" +
                "Stopwatch to control the time resolution of sudoku.\n" +
                "If needed, you can stop or start it by clicking on it.");
		MENSAJE_SUDOKU_FINALIZADO=properties.getProperty("MENSAJE_SUDOKU_FINALIZADO","Sudoku COMPLETED and CORRECT.\nRestart or create a new one.");
		AYUDA_HOME=properties.getProperty("AYUDA_HOME","Displays the menu buttons for:\n" +
                "New Sudoku.\n" +
                "View Statistics.\n" +
                "Select language.");
		AYUDA_IDIOMAS=properties.getProperty("AYUDA_IDIOMAS","Opens the window to select the desired language.");
		LABEL_IDIOMAS=properties.getProperty("LABEL_IDIOMAS","Language");
		// The language names are translated too, so a language list built from these fields shows
		// every option in the currently applied language rather than in each language's own name.
		LABEL_IDIOMA_ESPANOL=properties.getProperty("LABEL_IDIOMA_ESPANOL","Spanish");
		LABEL_IDIOMA_ALEMAN=properties.getProperty("LABEL_IDIOMA_ALEMAN","German");
		LABEL_IDIOMA_INGLES=properties.getProperty("LABEL_IDIOMA_INGLES","English");
		LABEL_IDIOMA_FRANCES=properties.getProperty("LABEL_IDIOMA_FRANCES","French");
		LABEL_IDIOMA_INDONESIO=properties.getProperty("LABEL_IDIOMA_INDONESIO","Indonesian");
		LABEL_IDIOMA_ITALIANO=properties.getProperty("LABEL_IDIOMA_ITALIANO","Italian");
		LABEL_IDIOMA_JAPONES=properties.getProperty("LABEL_IDIOMA_JAPONES","Japanese");
		LABEL_IDIOMA_COREANO=properties.getProperty("LABEL_IDIOMA_COREANO","Korean");
		LABEL_IDIOMA_PORTUGUES=properties.getProperty("LABEL_IDIOMA_PORTUGUES","Portuguese");
		LABEL_IDIOMA_RUSO=properties.getProperty("LABEL_IDIOMA_RUSO","Russian");
		LABEL_IDIOMA_SUECO=properties.getProperty("LABEL_IDIOMA_SUECO","Swedish");
		LABEL_IDIOMA_CHINO_TRADICIONAL=properties.getProperty("LABEL_IDIOMA_CHINO_TRADICIONAL","Chinese Traditional");
		LABEL_IDIOMA_CHINO_SIMPLIFICADO=properties.getProperty("LABEL_IDIOMA_CHINO_SIMPLIFICADO","Simplified Chinese");
		// Keys need not follow the declaration order of the fields. Each line is independent, so
		// the order of assignments here has no effect on the result.
		MENSAJE_MOVIMIENTOS=properties.getProperty("MENSAJE_MOVIMIENTOS","movements");
		LABEL_IDIOMA_POLACO=properties.getProperty("LABEL_IDIOMA_POLACO","Polish");
		LABEL_IDIOMA_HINDI=properties.getProperty("LABEL_IDIOMA_HINDI","Hindi");
		LABEL_IDIOMA_CATALAN=properties.getProperty("LABEL_IDIOMA_CATALAN","Catalan");
		LABEL_SUDOKU_FINALIZADO=properties.getProperty("LABEL_SUDOKU_FINALIZADO","Sudoku finalized");
		LABEL_RECORD=properties.getProperty("LABEL_RECORD","Record");
		LABEL_RECORD_ANTERIOR=properties.getProperty("LABEL_RECORD_ANTERIOR","Previous record");
		LABEL_NO_RECORD_ANTERIOR=properties.getProperty("LABEL_NO_RECORD_ANTERIOR","No previous record");
		LABEL_NUEVO_RECORD=properties.getProperty("LABEL_NUEVO_RECORD","New Record");
		MENSAJE_SOLUCION_MOSTRADA=properties.getProperty("MENSAJE_SOLUCION_MOSTRADA","Solution or clue consulted. The game will not be taken into account for the records.");
		MENSAJE_SUDOKU_CARGADO=properties.getProperty("MENSAJE_SUDOKU_CARGADO","Sudoku loaded");
		LABEL_CARGAR=properties.getProperty("LABEL_CARGAR","Load");
		LABEL_ESTADISTICAS=properties.getProperty("LABEL_ESTADISTICAS","Statistics");
		LABEL_MEDIA=properties.getProperty("LABEL_MEDIA","Average");
		LABEL_PISTAS=properties.getProperty("LABEL_PISTAS","Clues");
		LABEL_TIEMPO_MOVIMIENTOS=properties.getProperty("LABEL_TIEMPO_MOVIMIENTOS","Timer | Movements");
		MENSAJE_NO_RECORDS=properties.getProperty("MENSAJE_NO_RECORDS","List of empty records.");
		MENSAJE_PARA_JUGAR=properties.getProperty("MENSAJE_PARA_JUGAR","To play press the confirmation button");
		MENSAJE_PARA_ELIMINAR=properties.getProperty("MENSAJE_PARA_ELIMINAR","To complete the deletion press the top button confirmation");
		AYUDA_ESTADISTICAS=properties.getProperty("AYUDA_ESTADISTICAS","STATISTICS.\n" +
                "Separate statistics organized by level and initial numbers (clues)." +
                " You can check the records, delete them if you wish or start a new game.\n" +
                "To delete or play, you press the buttons on the right of the row to select the level," +
                " and then to execute the action, press the button to confirm the title bar of the window");
		LABEL_SUDOKU=properties.getProperty("LABEL_SUDOKU","Sudoku");
		// The five difficulty names, from initiation to expert, are read from their own keys. A
		// language file may rename any of them without touching the others.
		LABEL_NIVEL_INICIACION=properties.getProperty("LABEL_NIVEL_INICIACION", "Initiation");
		LABEL_NIVEL_BASICO=properties.getProperty("LABEL_NIVEL_BASICO", "Basic");
		LABEL_NIVEL_INTERMEDIO=properties.getProperty("LABEL_NIVEL_INTERMEDIO", "Intermediate");
		LABEL_NIVEL_AVANZADO=properties.getProperty("LABEL_NIVEL_AVANZADO", "Advanced");
		LABEL_NIVEL_EXPERTO=properties.getProperty("LABEL_NIVEL_EXPERTO", "Expert");
		MENSAJE_TECLADO_FLOTANTE=properties.getProperty("MENSAJE_TECLADO_FLOTANTE", "Floating keyboard activated");
		MENSAJE_TECLADO_DESLIZANTE=properties.getProperty("MENSAJE_TECLADO_DESLIZANTE", "Sliding keyboard activated");
		AYUDA_ANOTACIONES=properties.getProperty("AYUDA_ANOTACIONES", "NOTES.\nPush the pen and the keyboard will annotations mode, to close press it again.\nWhen a key is pressed, if the entry does not exist, it is created, but is deleted.");
		AYUDA_TECLADO=properties.getProperty("AYUDA_TECLADO", "KEYBOARD.\nTo select floating keyboard or sliding keyboard.");
		AYUDA_MARCAS=properties.getProperty("AYUDA_MARCAS", "MARKS.\nThey may put in cells that are not empty. Press the red button on the keyboard, if there is no mark, is created, otherwise it will be removed.\nEntering a new value or deleted, the mark of the cell is removed.");
		LABEL_IDIOMA_BIELORUSO=properties.getProperty("LABEL_IDIOMA_BIELORUSO","Belarusian");
		LABEL_IDIOMA_THAI=properties.getProperty("LABEL_IDIOMA_THAI","Thai");
		LABEL_IDIOMA_TURCO=properties.getProperty("LABEL_IDIOMA_TURCO","Turkish");
		LABEL_IDIOMA_UCRANIANO=properties.getProperty("LABEL_IDIOMA_UCRANIANO","Ukrainian");
		AYUDA_RESIZE=properties.getProperty("AYUDA_RESIZE","Changes board expanded to square board.");
		AYUDA_RESALTAR=properties.getProperty("AYUDA_RESALTAR", "HIGHLIGHT EQUAL VALUES.\nIf long press on a keypad number is performed, all cells of the board to match that number will be highlighted.");
		properties.getProperty("MENSAJE_SUDOKU_RESETEADO", "Sudoku Reset");
		properties.getProperty("MENSAJE_SUDOKU_NUEVO", "New sudoku generated");
		AYUDA_GAMES=properties.getProperty("AYUDA_GAMES", "Displays the window with my app.");
		LABEL_GAMES=properties.getProperty("LABEL_GAMES", "More games");
		// The defaults for the other game titles are names rather than sentences, so a language
		// file may repeat them unchanged or give local titles.
		LABEL_GAME_LINES=properties.getProperty("LABEL_GAME_LINES", "Bubble Lines 98");
		LABEL_GAME_MINES=properties.getProperty("LABEL_GAME_MINES", "Minesweeper");
		LABEL_GAME_RUBIK=properties.getProperty("LABEL_GAME_RUBIK", "Magic puzzle");
		LABEL_GAME_SOLITARIO=properties.getProperty("LABEL_GAME_SOLITARIO", "Solitaire");
		LABEL_GAME_MASTERMIND=properties.getProperty("LABEL_GAME_MASTERMIND", "Mastermind");
		MENSAJE_PISTA=properties.getProperty("MENSAJE_PISTA", "Hold down to get a clue.");
		AYUDA_PISTA=properties.getProperty("AYUDA_PISTA", "CLUE.\nHold down to get a clue.\n" +
				"If you get a clue, the game will not be considered for the records.");
		MENSAJE_PISTA_NOFIABLE=properties.getProperty("MENSAJE_PISTA_NOFIABLE", "Could not generate a reliable clue.\nEnter more values and try again.");
		LABEL_GAME_CLASSIC_SUDOKU=properties.getProperty("LABEL_GAME_CLASSIC_SUDOKU", "Classic Sudoku");
		LABEL_GAME_SENKU=properties.getProperty("LABEL_GAME_SENKU", "Peg Solitaire");
		// The English default names Google Play, and a language file provides its own wording
		// under the same key.
		MENSAJE_NO_INTERNET=properties.getProperty("MENSAJE_NO_INTERNET", "Could not connect to Google Play.");
		AYUDA_VALORES=properties.getProperty("AYUDA_VALORES", "Change the symbols of the game.\nYou can play with numbers, colors, shapes and fruits.");
		LABEL_VALOR_NUMEROS=properties.getProperty("LABEL_VALOR_NUMEROS", "Numbers");
		LABEL_VALOR_COLORES=properties.getProperty("LABEL_VALOR_COLORES", "Colors");
		LABEL_VALOR_FIGURAS=properties.getProperty("LABEL_VALOR_FIGURAS", "Shapes");
		LABEL_VALOR_FRUTAS=properties.getProperty("LABEL_VALOR_FRUTAS", "Fruits");
		LABEL_VALOR_LETRAS=properties.getProperty("LABEL_VALOR_LETRAS", "Letters");
		LABEL_VALORES=properties.getProperty("LABEL_VALORES", "Game Symbols");
		LABEL_LETRA_A=properties.getProperty("LABEL_LETRA_A", "a");
		LABEL_LETRA_B=properties.getProperty("LABEL_LETRA_B", "b");
		LABEL_LETRA_C=properties.getProperty("LABEL_LETRA_C", "c");
		LABEL_LETRA_D=properties.getProperty("LABEL_LETRA_D", "d");
		LABEL_LETRA_E=properties.getProperty("LABEL_LETRA_E", "e");
		LABEL_LETRA_F=properties.getProperty("LABEL_LETRA_F", "f");
		LABEL_LETRA_G=properties.getProperty("LABEL_LETRA_G", "g");
		LABEL_LETRA_H=properties.getProperty("LABEL_LETRA_H", "h");
		// This is the last assignment. A text field added to the class needs its own line in this
		// method, otherwise changing language leaves that field at whatever value it already held.
		LABEL_LETRA_I=properties.getProperty("LABEL_LETRA_I", "i");
	}

	/**
	 * Turns a language name into an open stream for the raw resource of that name in this app's
	 * package. The caller owns the returned stream and must close it; loadProperties does this in
	 * its finally block.
	 */
	public final InputStream openLanguageResource(String lenguaje){
		// getIdentifier looks the name up at run time and returns 0 when no raw resource matches.
		// openRawResource(0) then throws Resources.NotFoundException, which is unchecked. The name
		// must match the resource file name without its extension, using the lower-case letters,
		// digits and underscores Android allows in resource names.
		int idIdioma = activity.getResources().getIdentifier(lenguaje, "raw", activity.getPackageName());
		return activity.getResources().openRawResource(idIdioma);
	}
}
