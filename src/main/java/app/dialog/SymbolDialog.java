/*
 * Builds the symbol-set dialog's view in code: a vertical layout with a 2 px black border holds a
 * blue header with a title and a square close button, a white line naming the current set, and one
 * row of five square radio buttons. The button whose index equals the model's symbolSet starts
 * checked, and its label fills the line above the row. In portrait, onStart moves the dialog to
 * the position the game reports for its board.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.controls.SymbolTouchListener;
import app.localization.ColorPalette;
import app.localization.LocalizedStrings;
import app.localization.UiUtils;
import app.ui.controls.StateImageButton;
import app.ui.controls.SymbolRadioButton;

/**
 * Dialog choosing the symbol set of the game: numbers, colours, fruits, shapes or letters. Its
 * buttons are handled by SymbolTouchListener, which changes the set and redraws the board.
 */
public class SymbolDialog extends BaseDialog {

    // ── Estado ──
    public SymbolRadioButton selectedButton = null;

    // ── Vistas ──
    public AppCompatTextView titleView, symbolLabel;
    public SymbolRadioButton[] symbolButtons;

    // ── Convenience ──
    public SymbolTouchListener touchListener = new SymbolTouchListener();

    // ── Constructor ──

    public SymbolDialog() {
        super("DialogVSIM", true);
    }

    // ── Lifecycle ──

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view the base class returns is discarded; this method returns the layout it builds
        // below.
        super.onCreateView(inflater, container, savedInstanceState);

        int width = screenMetrics.contentWidth;
        // The header height is the metrics' spacing; it also sets the height of the symbol label
        // line and, scaled, both text sizes.
        int headerHeight = screenMetrics.spacing;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(app.activity);
        linearLayout.setBackgroundColor(Color.BLACK);
        linearLayout.setPadding(2, 2, 2, 2);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(llp);

        GridLayout header = new GridLayout(app.activity);
        header.setColumnCount(2);
        header.setRowCount(1);
        header.setBackgroundColor(ColorPalette.royalBlue);

        GridLayout.LayoutParams rlp = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(0));
        rlp.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        rlp.height = headerHeight;
        // The title takes the width left beside the square close button: a width of 600 and a
        // header of 60 give a 540 px title next to a 60 px button.
        rlp.width = width - rlp.height;
        titleView = new AppCompatTextView(app.activity);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setPadding(2, 0, 0, 0);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.FILL_VERTICAL);
        // Text is 55% of the header height in pixels, so a 60 px header gives 33 px text.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerHeight * 0.55f);
        titleView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.NORMAL));
        titleView.setText(LocalizedStrings.LABEL_VALORES);
        header.addView(titleView, rlp);

        rlp = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(1));
        rlp.setGravity(Gravity.END | Gravity.FILL);
        rlp.width = headerHeight;
        rlp.height = headerHeight;
        StateImageButton closeButton = new StateImageButton(rlp.width, rlp.height, "button_close");
        closeButton.setPadding(0, 0, 0, 2);
        closeButton.on = true;
        closeButton.refreshImage();
        // The close button goes to the same listener as the five symbol buttons.
        closeButton.setOnTouchListener(touchListener);
        header.addView(closeButton, rlp);

        linearLayout.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));

        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        llp.gravity = Gravity.CENTER;
        symbolLabel = new AppCompatTextView(app.activity);
        symbolLabel.setBackgroundColor(Color.WHITE);
        symbolLabel.setTextColor(Color.BLACK);
        symbolLabel.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
        symbolLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerHeight * 0.65f);
        symbolLabel.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD));
        linearLayout.addView(symbolLabel, llp);

        // One row of five square cells; each button's tag is the symbol set it selects.
        int cellSize = (width - 4) / 5;
        String[] labels = {LocalizedStrings.LABEL_VALOR_NUMEROS, LocalizedStrings.LABEL_VALOR_COLORES,
                LocalizedStrings.LABEL_VALOR_FRUTAS, LocalizedStrings.LABEL_VALOR_FIGURAS,
                LocalizedStrings.LABEL_VALOR_LETRAS};
        // The array is indexed by set number 0 to 4, in the same order as labels, so symbolSet can
        // index it directly further down.
        symbolButtons = new SymbolRadioButton[5];
        GridLayout symbolGrid = new GridLayout(app.activity);
        symbolGrid.setColumnCount(5);
        symbolGrid.setRowCount(1);
        symbolGrid.setBackgroundColor(ColorPalette.lightYellow);
        symbolGrid.setPadding(2, 2, 2, 2);
        for (int i = 0; i < 5; ++i) {
            GridLayout.LayoutParams glp = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(i));
            glp.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
            glp.width = cellSize;
            glp.height = cellSize;
            SymbolRadioButton button = new SymbolRadioButton(Integer.toString(i));
            button.setLabelSimbolo(labels[i]);
            button.setOnTouchListener(touchListener);
            button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            symbolButtons[i] = button;
            symbolGrid.addView(button, glp);
        }

        // Pre-seleccionar la representación actual
        selectedButton = symbolButtons[app.model.symbolSet];
        // The array read just above needs symbolSet in 0 to 4; any other value throws before
        // anything is checked.
        selectedButton.setChecked(true);
        // The label line takes its text from the checked button, so it names the current set as
        // soon as the dialog opens.
        symbolLabel.setText(selectedButton.getLabelSimbolo());

        // The row of buttons goes last, below the label line.
        linearLayout.addView(symbolGrid);

        return linearLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only in portrait is the dialog moved, to the two coordinates getBoardPosition returns;
        // in landscape the base class's placement stays.
        if (!screenMetrics.landscape) {
            int[] loc = app.getBoardPosition();
            setPosition(loc[0], loc[1]);
        }
    }
}
