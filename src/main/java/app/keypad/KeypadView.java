package app.keypad;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.controls.SudokuGame;
import app.consent.integration.ui.ScreenLayout;
import common.util.text.helpers.Strings;

public class KeypadView extends BasePopup
{
    /**
     * mode
     *      1 keypad left-right
     *      otherwise keypad at bottom
     */
    public int mode;
    public int keypadWidth, rowHeight;

    // Constructor
    public KeypadView(SudokuGame game, int modo)
    {
        super(game);
        this.mode = modo;
    }

    @Override
    public void buildLayout()
    {
        LinearLayout layout;

        // Si ya habia un layout colocado para esta popup
        if (this.panelLayout != null)
        {
            synchronized (this)
            {
                // Ocultamos el popup
                hide();
            }
        }

        // Obtenemos la configuración actual para el layout de esta popup
        if (this.mode == 1)
        {
            // Side mode uses the two-column seven-row layout when compact, otherwise the nine-row
            // layout whose columns swap by cell position.
            layout = (compact ? getTecladoRight() : getTecladoLR());
        }
        else
        {
            layout = getTecladoBottom();
        }

        // Guarda el nuevo layout como layout actual
        this.panelLayout = layout;

        // Cambia el layout raíz (o padre) de esta vista a éste
        this.addView(layout);

        // Calcula la posición del teclado a partir del origen y el tamaño del área de pantalla
        int[] posStart = {0, 0};
        ScreenLayout.LayoutInfo screen = game.screenMetrics;
        int[] origin = new int[2];
        origin[0] = screen.origin[0];
        origin[1] = screen.origin[1];
        int[] size = screen.getLayoutSize();

        if (this.mode == 1) {
            if (game.screenMetrics.alignRight) {
                posStart[0] = origin[0] + size[0] - this.keypadWidth;
                posStart[1] = Strings.centerIn(size[1], this.rowHeight, 2, origin[1]);
            } else {
                posStart[1] = Strings.centerIn(size[1], this.rowHeight, 2, origin[1]);
                posStart[0] = origin[0];
                // With the screen not right-aligned, a selected cell in columns 0..4 puts the
                // keypad at the right edge so it does not cover that cell; otherwise it stays at
                // the left origin.
                if (game.selectedCell.getXi() <= 4) {
                    posStart[0] = size[0] - this.keypadWidth + posStart[0];
                }
            }
        } else {
            // Bottom mode anchors the panel's bottom edge to the bottom of the screen area and
            // centres it horizontally.
            posStart[1] = origin[1] + size[1] - this.rowHeight;
            posStart[0] = Strings.centerIn(size[0], this.keypadWidth, 2, origin[0]);
        }

        // Show key pad
        this.show(posStart[0], posStart[1]);
    }

    private LinearLayout getTecladoBottom() {
        // Tamaño de la tecla dependiendo del widht
        this.keypadWidth = offsets[0];

        // Obtenemos el tamaño de la tecla dividiendo el ancho entre 7
        int wKey = this.keypadWidth / 7;
        int hKey = wKey;

        // alocar espacio para dos filas
        this.rowHeight = wKey * 2;

        // Calculate numberKeypadSize
        int w1 = this.keypadWidth;
        int w2 = this.keypadWidth;

        // Create layout params for keypad layout
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w1, this.rowHeight);

        // Set centered
        layoutParams.gravity = Gravity.CENTER;

        // Create a new linearLayout
        LinearLayout panel = new LinearLayout(this.getActivity());
        panel.setLayoutParams(layoutParams);
        panel.setBackgroundColor(Color.TRANSPARENT);
        panel.setPadding(0, 1, 0, 0);
        panel.setOrientation(LinearLayout.VERTICAL);

        // cells[i] holds symbol i+1, so cells[0..8] are symbols 1..9.
        for (int i = 0; i < 9; i++) {
            this.cells[i] = new KeyButton(game.getSymbol(i + 1), wKey, hKey);
        }

        // Create group 1 params for linearLayout1
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(w1, hKey);
        groupParams.gravity = Gravity.CENTER;

        // Create linear layout to contain buttons node 1 - 7
        LinearLayout group1 = new LinearLayout(this.getActivity());
        group1.setLayoutParams(groupParams);
        group1.setBackgroundColor(Color.TRANSPARENT);
        group1.setOrientation(LinearLayout.HORIZONTAL);
        group1.setPadding(2, 0, 2, 0);

        LinearLayout.LayoutParams cellParams;

        for (int i = 0; i < 7; i++) {
            cellParams = new LinearLayout.LayoutParams(wKey, hKey);
            cellParams.setMargins(0, 0, 0, 0);
            cellParams.gravity = Gravity.CENTER;
            group1.addView(this.cells[i], cellParams);
        }

        // Create group 2 params for linearLayout2
        groupParams = new LinearLayout.LayoutParams(w2, hKey);
        groupParams.gravity = Gravity.CENTER;

        // Create linear layout to contain buttons node 8 - 9 and the special keys
        LinearLayout group2 = new LinearLayout(this.getActivity());
        group2.setLayoutParams(groupParams);
        group2.setBackgroundColor(Color.TRANSPARENT);
        group2.setOrientation(LinearLayout.HORIZONTAL);
        group2.setPadding(2, 0, 2, 0);

        this.cellMinusTwo = new KeyButton(game.getSymbol(-2), wKey, hKey, false);
        this.cellZero = new KeyButton(game.getSymbol(0), wKey, hKey, false);
        this.cellMinusOne = new KeyButton(game.getSymbol(-1), wKey, hKey, false);
        this.cellMinusThree = new KeyButton(game.getSymbol(-3), wKey, hKey, false);

        for (int i = 7; i < 9; i++) {
            cellParams = new LinearLayout.LayoutParams(wKey, hKey);
            cellParams.setMargins(0, 0, 0, 0);
            cellParams.gravity = Gravity.CENTER;
            group2.addView(cells[i], cellParams);
        }

        group2.addView(this.cellMinusThree);
        group2.addView(this.cellMinusOne);
        group2.addView(this.cellZero);
        group2.addView(this.cellMinusTwo);

        // group2 (symbols 8, 9 and the special keys) is added first, so it sits above the row of
        // symbols 1..7.
        panel.addView(group2);

        panel.addView(group1);

        return panel;
    }


    private LinearLayout getTecladoLR()
    {
        // Tamaño de la tecla dependiendo del height
        this.rowHeight = offsets[1];

        // Nine stacked keys fit the height after 10 px of padding and margins; e.g. 460 px gives
        // 50 px keys and a 108 px wide two-column panel including 4 px per column padding.
        this.cellSize = (this.rowHeight - 10) / 9;
        this.keypadWidth = (this.cellSize + 4) * 2;

        // Truco para alinear al centro
        LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(this.keypadWidth, this.rowHeight);
        parameters.gravity = Gravity.CENTER;

        LinearLayout panel = new LinearLayout(this.getActivity());
        panel.setLayoutParams(parameters);
        panel.setBackgroundColor(Color.TRANSPARENT);
        panel.setPadding(0, 0, 0, 0);
        panel.setOrientation(LinearLayout.HORIZONTAL);

        if (!compact) {
            panel.setAlpha(0.85f);
        }

        for (int i = 0; i < 9; i++) {
            this.cells[i] = new KeyButton(game.getSymbol(i + 1), this.cellSize, this.cellSize);
        }

        // LR3 - Numpad
        LinearLayout.LayoutParams LR3 = new LinearLayout.LayoutParams(this.cellSize + 4, this.rowHeight);
        LR3.gravity = Gravity.CENTER;

        LinearLayout TR1_LR3 = new LinearLayout(this.getActivity());
        TR1_LR3.setLayoutParams(LR3);
        TR1_LR3.setBackgroundColor(Color.TRANSPARENT);
        TR1_LR3.setOrientation(LinearLayout.VERTICAL);
        TR1_LR3.setPadding(2, 2, 2, 0);
        LinearLayout.LayoutParams Param;

        for (int i = 0; i < 9; i++) {
            Param = new LinearLayout.LayoutParams(this.cellSize, this.cellSize);
            Param.setMargins(0, 0, 0, 1);
            Param.gravity = Gravity.CENTER;
            TR1_LR3.addView(cells[i], Param);
        }

        // LR2 - Keys
        LinearLayout.LayoutParams LR2 = new LinearLayout.LayoutParams(this.cellSize + 4, this.rowHeight);
        LR2.gravity = Gravity.CENTER;

        LinearLayout TR1_LR2 = new LinearLayout(this.getActivity());
        TR1_LR2.setLayoutParams(LR2);
        TR1_LR2.setBackgroundColor(Color.TRANSPARENT);
        TR1_LR2.setOrientation(LinearLayout.VERTICAL);
        TR1_LR2.setPadding(2, 2, 2, 0);

        this.cellMinusTwo = new KeyButton(game.getSymbol(-2), this.cellSize, this.cellSize, true);
        this.cellZero = new KeyButton(game.getSymbol(0), this.cellSize, this.cellSize, true);
        this.cellMinusOne = new KeyButton(game.getSymbol(-1), this.cellSize, this.cellSize, true);
        this.cellMinusThree = new KeyButton(game.getSymbol(-3), this.cellSize, this.cellSize, true);
        View edit, zero, minusOne, minusThree, clear;

        edit = this.cellMinusTwo;
        zero = this.cellZero;
        minusOne = this.cellMinusOne;
        minusThree = this.cellMinusThree;
        // Create last key
        clear = this.createKeyView(this.cellSize, this.cellSize * 5, 5, true);

        // For cells in rows 0..3 the special keys go to the bottom of their column, away from the
        // selected cell near the top.
        if (game.selectedCell.getYi() <= 3) { //Move keys for start-position
            TR1_LR2.addView(clear);
            TR1_LR2.addView(minusThree);
            TR1_LR2.addView(minusOne);
            TR1_LR2.addView(zero);
            TR1_LR2.addView(edit);
        }
        else {
            TR1_LR2.addView(edit);
            TR1_LR2.addView(zero);
            TR1_LR2.addView(minusOne);
            TR1_LR2.addView(minusThree);
            TR1_LR2.addView(clear);
        }

        // For cells in columns 0..4 the two columns are swapped; compact mode swaps them again, so
        // both conditions together restore the original order.
        if (game.selectedCell.getXi() <= 4) {
            LinearLayout aux2 = TR1_LR3;
            TR1_LR3 = TR1_LR2;
            TR1_LR2 = aux2;
        }

        if (compact) {
            LinearLayout aux2 = TR1_LR3;
            TR1_LR3 = TR1_LR2;
            TR1_LR2 = aux2;
        }

        panel.addView(TR1_LR3);
        panel.addView(TR1_LR2);
        return panel;
    }

    private LinearLayout getTecladoRight() {
        // Calcula el tamaño de la tecla
        this.rowHeight = offsets[1];

        // Seven keys per column: symbols 1..7 in one, and filler, four special keys and symbols 9
        // and 8 in the other; e.g. 700 px gives 100 px keys and a 200 px panel.
        int wKey = this.rowHeight / 7;
        int hKey = wKey;
        this.keypadWidth = wKey * 2;

        int w1 = wKey;
        int w2 = wKey;

        // Crea los parametros para el layout que contendra el teclado numérico
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.keypadWidth, this.rowHeight);

        // Lo centra con respecto a la orientación asignada
        layoutParams.gravity = Gravity.CENTER;

        // Define un contenedor padre
        LinearLayout panelLayoutP = new LinearLayout(this.getActivity());
        panelLayoutP.setLayoutParams(layoutParams);
        panelLayoutP.setBackgroundColor(Color.TRANSPARENT);
        panelLayoutP.setPadding(0, 0, 0, 0);
        panelLayoutP.setOrientation(LinearLayout.HORIZONTAL);

        // Crear botones cuadrados
        for (int i = 0; i < 9; i++) {
            this.cells[i] = new KeyButton(game.getSymbol(i + 1), wKey, hKey);
        }

        // Crea los parametros para el layout que contendra el teclado numérico
        layoutParams = new LinearLayout.LayoutParams(w1, this.rowHeight);

        // Lo centra con respecto a la orientación asignada
        layoutParams.gravity = Gravity.CENTER;

        LinearLayout panelLayout1 = new LinearLayout(this.getActivity());
        panelLayout1.setLayoutParams(layoutParams);
        panelLayout1.setBackgroundColor(Color.TRANSPARENT);
        panelLayout1.setOrientation(LinearLayout.VERTICAL);
        panelLayout1.setPadding(0, 2, 0, 2);
        LinearLayout.LayoutParams Param;

        for (int i = 0; i < 7; i++) {
            Param = new LinearLayout.LayoutParams(wKey, hKey);
            Param.setMargins(0, 0, 0, 0);
            Param.gravity = Gravity.CENTER;
            panelLayout1.addView(cells[i], Param);
        }

        // Crea los parametros para el layout que contendra las teclas especiales
        layoutParams = new LinearLayout.LayoutParams(w2, this.rowHeight);

        // Lo centra con respecto a la orientación asignada
        layoutParams.gravity = Gravity.CENTER;

        LinearLayout panelLayout2 = new LinearLayout(this.getActivity());
        panelLayout2.setLayoutParams(layoutParams);
        panelLayout2.setBackgroundColor(Color.TRANSPARENT);
        panelLayout2.setOrientation(LinearLayout.VERTICAL);
        panelLayout2.setPadding(0, 2, 0, 2);

        this.cellMinusTwo = new KeyButton(game.getSymbol(-2), wKey, hKey, false);
        this.cellZero = new KeyButton(game.getSymbol(0), wKey, hKey, false);
        this.cellMinusOne = new KeyButton(game.getSymbol(-1), wKey, hKey, false);
        this.cellMinusThree = new KeyButton(game.getSymbol(-3), wKey, hKey, false);
        View cl = this.createKeyView(wKey, wKey, 0, false);

        panelLayout2.addView(cl);
        panelLayout2.addView(this.cellMinusTwo);
        panelLayout2.addView(this.cellZero);
        panelLayout2.addView(this.cellMinusOne);
        panelLayout2.addView(this.cellMinusThree);

        // Counting down adds symbol 9 before symbol 8.
        for (int i = 8; i > 6; i--) {
            Param = new LinearLayout.LayoutParams(wKey, hKey);
            Param.setMargins(0, 0, 0, 0);
            Param.gravity = Gravity.CENTER;
            panelLayout2.addView(cells[i], Param);
        }

        panelLayoutP.addView(panelLayout2);
        panelLayoutP.addView(panelLayout1);

        return panelLayoutP;
    }
    /**
     * Crea una Vista especial para el KeypadView
     *
     * @param width ancho de la vista
     * @param height alto de la vista
     * @param bottomMargin margen de separacion por abajo de la vista
     * @param clickable Determina si será clickable (al tocarla oculta el teclado)
     * @return Vista creada
     */
    public final View createKeyView(int width, int height, int bottomMargin, boolean clickable)
    {
        View view;

        // Crea un parametro para definir el layout en el que se posicionará la tecla
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        // El parametro lo coloca al centro con respecto a la orientación del layout raiz
        layoutParams.gravity = Gravity.CENTER;

        // Define el margen por abajo
        layoutParams.setMargins(0, 0, 0, bottomMargin);

        // Si la vista debe ser clickable, crea un objeto de Vista con la propiedad clickable
        if (clickable) {
            view = new View(this.getActivity()) {
                {
                    this.setClickable(true);
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // Any touch event, not just a completed tap, reports a click and hides the
                    // keypad, and the event is always consumed.
                    super.performClick();

                    KeypadView.this.hide();

                    return true;
                }

                @Override
                public boolean performClick()
                {
                    return super.performClick();
                }
            };
        } else {
            view = new View(this.getActivity());
        }
        // Asigna el parametro en la vista creada
        view.setLayoutParams(layoutParams);

        // Devuelve la vista resultante
        return view;
    }
}
