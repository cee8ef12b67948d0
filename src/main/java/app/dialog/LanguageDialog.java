/*
 * Shows a language picker dialog with a blue header holding a title and a close button, a white
 * label naming the chosen language, and a 4 × 5 grid of twenty LanguageRadioButton cells made by
 * createLanguageButton. onCreateView builds the views, fills in their localized names through
 * applyStrings, then checks the button whose tag equals app.language. One LanguageTouchListener
 * serves every button, including close. When the dialog pauses with a different language selected,
 * onPause loads that language's strings and, only if loading succeeds, changes app.language and
 * refreshes the text of the other open views.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.controls.LanguageTouchListener;
import app.localization.ColorPalette;
import app.localization.LocalizedStrings;
import app.localization.UiUtils;
import app.ui.controls.LanguageRadioButton;
import app.ui.controls.StateImageButton;

public class LanguageDialog extends BaseDialog {

    // ── Estado ──
    public LanguageRadioButton selectedButton = null;

    // ── Vistas ──
    public LinearLayout.LayoutParams headerParams;
    public GridLayout languageGrid;
    /**
     * headerHeight comes from the screen spacing; cellWidth and cellHeight must be set before
     * createLanguageButton runs, because it reads them.
     */
    public int headerHeight, cellWidth, cellHeight;
    public AppCompatTextView titleView, selectedLabel;
    /**
     * Holds the same twenty buttons as the named fields below, in grid order, four per row;
     * onPause's pre-selection and onDestroyView both walk this array.
     */
    public LanguageRadioButton[] languageButtons;
    public LanguageRadioButton spanishButton, catalanButton, englishButton,
            indonesianButton, germanButton, frenchButton, italianButton,
            russianButton, portugueseButton, japaneseButton, koreanButton,
            taiwanChineseButton, chineseButton, swedishButton, polishButton,
            hindiButton, belarusianButton, turkishButton, thaiButton,
            ukrainianButton;

    // ── Convenience ──
    public LanguageTouchListener touchListener = new LanguageTouchListener();

    // ── Factory methods ──

    public final LanguageRadioButton createLanguageButton(final int x, final int y, String lang) {
        // x is the column and y the row; the row spec goes first in the GridLayout constructor, so
        // (3, 1) lands in row 1, column 3.
        GridLayout.LayoutParams glp = new GridLayout.LayoutParams(
                GridLayout.spec(y),
                GridLayout.spec(x));
        glp.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
        // Every cell gets the fixed size computed in onCreateView.
        glp.height = cellHeight;
        glp.width = cellWidth;
        // An anonymous subclass whose initializer attaches the shared listener and stores the
        // params on the button, so a later plain addView(button) keeps this cell's position and
        // size.
        return new LanguageRadioButton(lang) {
            {
                setOnTouchListener(touchListener);
                setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                setLayoutParams(glp);
            }
        };
    }

    // ── Constructor ──

    public LanguageDialog() {
        super("DialogVID", true);
    }

    // ── Lifecycle ──

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        int width = screenMetrics.contentWidth;
        // Stored in a field; the header, the selected-language label and the close button are all
        // sized from it.
        headerHeight = screenMetrics.spacing;
        // Only the width is fixed; the height wraps the header, the label and the grid.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(app.activity);
        linearLayout.setBackgroundColor(Color.BLACK);
        linearLayout.setPadding(2, 2, 2, 2);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(llp);

        headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        headerParams.gravity = Gravity.CENTER;

        GridLayout header = new GridLayout(app.activity);
        header.setColumnCount(2);
        header.setRowCount(1);
        header.setBackgroundColor(ColorPalette.royalBlue);

        GridLayout.LayoutParams rlp = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(0));
        rlp.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        rlp.height = headerParams.height;
        // The title width leaves room for a square close button of header height at its right:
        // width 400 and spacing 50 give a 350 px title and a 50 × 50 button.
        rlp.width = width - rlp.height;
        titleView = new AppCompatTextView(app.activity);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setPadding(2, 0, 0, 0);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.FILL_VERTICAL);
        // Text size in pixels is 55% of the header height, 27.5 px for a 50 px header.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerParams.height * 0.55f);
        titleView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.NORMAL));
        // No text is set here; applyStrings supplies the title later in onCreateView.
        header.addView(titleView, rlp);

        rlp = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(1));
        rlp.setGravity(Gravity.END | Gravity.FILL);
        rlp.width = headerParams.height;
        rlp.height = headerParams.height;
        StateImageButton closeButton = new StateImageButton(rlp.width, rlp.height, "button_close");
        closeButton.setPadding(0, 0, 0, 2);
        closeButton.on = true;
        closeButton.refreshImage();
        // The close button is built inline rather than through createLanguageButton, yet it shares
        // the same touch listener as the language cells.
        closeButton.setOnTouchListener(touchListener);
        header.addView(closeButton, rlp);

        linearLayout.addView(header, headerParams);

        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerParams.height);
        llp.gravity = Gravity.CENTER;
        selectedLabel = new AppCompatTextView(app.activity);
        selectedLabel.setBackgroundColor(Color.WHITE);
        selectedLabel.setTextColor(Color.BLACK);
        selectedLabel.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
        // 65% of the header height, larger than the title's 55%, and bold.
        selectedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerParams.height * 0.65f);
        selectedLabel.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD));
        linearLayout.addView(selectedLabel, llp);

        cellWidth = width / 4;
        // Cells are a quarter of the width, with height cellWidth × 88 / 169 in integer
        // arithmetic; width 400 gives cellWidth 100 and cellHeight 8800 / 169 = 52.
        cellHeight = (cellWidth * 88) / 169;

        // The size matches the 4 × 5 grid, and all twenty slots are filled below, so the loops
        // over this array meet no null entry.
        languageButtons = new LanguageRadioButton[20];
        languageGrid = new GridLayout(app.activity);
        languageGrid.setColumnCount(4);
        languageGrid.setRowCount(5);
        languageGrid.setBackgroundColor(ColorPalette.lightYellow);
        languageGrid.setFocusableInTouchMode(true);
        languageGrid.setPadding(2, 2, 2, 2);
        // Wraps its content, so the grid's size follows the fixed cell sizes.
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.FILL;
        languageGrid.setLayoutParams(llp);

        // Each button brings its own layout params from createLanguageButton, so addView needs
        // none; array index i sits in row i / 4, column i % 4, so index 5 ("in") is row 1, column
        // 1 and index 11 ("zh_tw") is row 2, column 3.
        spanishButton = createLanguageButton(0, 0, "es");
        languageButtons[0] = spanishButton;
        languageGrid.addView(spanishButton);

        englishButton = createLanguageButton(1, 0, "en");
        languageButtons[1] = englishButton;
        languageGrid.addView(englishButton);

        germanButton = createLanguageButton(2, 0, "de");
        languageButtons[2] = germanButton;
        languageGrid.addView(germanButton);

        frenchButton = createLanguageButton(3, 0, "fr");
        languageButtons[3] = frenchButton;
        languageGrid.addView(frenchButton);

        catalanButton = createLanguageButton(0, 1, "ca");
        languageButtons[4] = catalanButton;
        languageGrid.addView(catalanButton);

        indonesianButton = createLanguageButton(1, 1, "in");
        languageButtons[5] = indonesianButton;
        languageGrid.addView(indonesianButton);

        italianButton = createLanguageButton(2, 1, "it");
        languageButtons[6] = italianButton;
        languageGrid.addView(italianButton);

        russianButton = createLanguageButton(3, 1, "ru");
        languageButtons[7] = russianButton;
        languageGrid.addView(russianButton);

        koreanButton = createLanguageButton(0, 2, "ko");
        languageButtons[8] = koreanButton;
        languageGrid.addView(koreanButton);

        portugueseButton = createLanguageButton(1, 2, "pt");
        languageButtons[9] = portugueseButton;
        languageGrid.addView(portugueseButton);

        chineseButton = createLanguageButton(2, 2, "zh");
        languageButtons[10] = chineseButton;
        languageGrid.addView(chineseButton);

        taiwanChineseButton = createLanguageButton(3, 2, "zh_tw");
        languageButtons[11] = taiwanChineseButton;
        languageGrid.addView(taiwanChineseButton);

        swedishButton = createLanguageButton(0, 3, "sv");
        languageButtons[12] = swedishButton;
        languageGrid.addView(swedishButton);

        polishButton = createLanguageButton(1, 3, "pl");
        languageButtons[13] = polishButton;
        languageGrid.addView(polishButton);

        japaneseButton = createLanguageButton(2, 3, "ja");
        languageButtons[14] = japaneseButton;
        languageGrid.addView(japaneseButton);

        hindiButton = createLanguageButton(3, 3, "hi");
        languageButtons[15] = hindiButton;
        languageGrid.addView(hindiButton);

        belarusianButton = createLanguageButton(0, 4, "be");
        languageButtons[16] = belarusianButton;
        languageGrid.addView(belarusianButton);

        turkishButton = createLanguageButton(1, 4, "tr");
        languageButtons[17] = turkishButton;
        languageGrid.addView(turkishButton);

        thaiButton = createLanguageButton(2, 4, "th");
        languageButtons[18] = thaiButton;
        languageGrid.addView(thaiButton);

        ukrainianButton = createLanguageButton(3, 4, "uk");
        languageButtons[19] = ukrainianButton;
        languageGrid.addView(ukrainianButton);

        // Aplicar strings de idioma
        applyStrings();

        // Pre-seleccionar idioma actual
        {
            // applyStrings has already run, so getIdioma below reads the localized name set on
            // each button.
            int len = languageButtons.length;
            for (int i = 0; i < len; ++i) {
                // The button whose tag equals app.language is checked and becomes selectedButton,
                // and its name fills the label; a button that is already checked is skipped.
                if (languageButtons[i].getTag().equals(app.language) && !languageButtons[i].isChecked()) {
                    languageButtons[i].setChecked(true);
                    selectedButton = languageButtons[i];
                    selectedLabel.setText(selectedButton.getIdioma());
                }
            }
            // When no tag matched, the label is still empty and gets a fixed Spanish placeholder;
            // selectedButton then stays null, so onPause changes nothing unless a button is
            // picked.
            if (selectedLabel != null && selectedLabel.getText().length() == 0) {
                selectedLabel.setText("Seleccionar idioma");
            }
        }

        // The grid is added last, below the header and the selected-language label.
        linearLayout.addView(languageGrid);

        return linearLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is moved only in portrait, where setPosition gets the first two entries of
        // app.getBoardPosition(); in landscape the base class placement stands.
        if (!screenMetrics.landscape) {
            int[] loc = app.getBoardPosition();
            setPosition(loc[0], loc[1]);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The selected language code is the selected button's tag as a string; with no selection
        // lang is null and the rest of the method is skipped.
        String lang = selectedButton == null ? null : selectedButton.getTag().toString();
        // Nothing happens when the selection equals the current language.
        if (lang != null && !app.language.equals(lang)) {
            // A fresh LocalizedStrings loads the language's properties as UTF-8 and applies them;
            // the new texts are then read through static LocalizedStrings fields. Any exception
            // leaves loaded false, so app.language and every view keep the old language.
            LocalizedStrings strings = new LocalizedStrings(app.activity);
            boolean loaded = false;
            try {
                strings.applyProperties(strings.loadProperties(lang, "UTF-8"));
                loaded = true;
            } catch (Exception ignored) {
            }
            if (loaded) {
                // app.language changes only after the strings have been applied, so it never names
                // a language whose texts failed to load.
                app.language = lang;
                // Refrescar los textos de todas las vistas abiertas
                app.controlsBottom.updateMessages();
                // The bottom and top controls are refreshed unconditionally; each view below is
                // refreshed only when it exists.
                app.controlsTop.applyMessages();
                if (app.settingsPanel != null) {
                    app.settingsPanel.updateLabels();
                }
                if (app.homePanel != null) {
                    app.homePanel.updateMessages();
                }
                if (app.messagePanel != null) {
                    app.messagePanel.updateTexts();
                }
                // The language dialog registered on app, which may be this instance, re-applies
                // its own labels in the new language.
                if (app.languageDialog != null) {
                    app.languageDialog.applyStrings();
                }
                if (app.gameLayout != null) {
                    ImageButton resizeButton = app.gameLayout.resizeButton;
                    if (resizeButton != null) {
                        // The resize button keeps its label in its tag, so the tag is reset to the
                        // newly loaded text.
                        resizeButton.setTag(LocalizedStrings.AYUDA_RESIZE);
                    }
                }
                if (app.symbolCache != null) {
                    try {
                        app.symbolCache.pieces.get(1).name = LocalizedStrings.LABEL_LETRA_A;
                        app.symbolCache.pieces.get(2).name = LocalizedStrings.LABEL_LETRA_B;
                        app.symbolCache.pieces.get(3).name = LocalizedStrings.LABEL_LETRA_C;
                        app.symbolCache.pieces.get(4).name = LocalizedStrings.LABEL_LETRA_D;
                        app.symbolCache.pieces.get(5).name = LocalizedStrings.LABEL_LETRA_E;
                        app.symbolCache.pieces.get(6).name = LocalizedStrings.LABEL_LETRA_F;
                        app.symbolCache.pieces.get(7).name = LocalizedStrings.LABEL_LETRA_G;
                        app.symbolCache.pieces.get(8).name = LocalizedStrings.LABEL_LETRA_H;
                        app.symbolCache.pieces.get(9).name = LocalizedStrings.LABEL_LETRA_I;
                    } catch (NullPointerException ignored) {
                    }
                    // The board and keypad are refreshed only inside the symbolCache branch, so
                    // with no symbol cache they are not redrawn here.
                    if (app.boardView != null) {
                        app.boardView.refresh();
                    }
                    if (app.keypad != null) {
                        app.keypad.refresh();
                    }
                }
            }
        }
    }

    /**
     * Sets the title and each language button's name from the current static LocalizedStrings
     * values. If it is called before onCreateView has built the views, titleView is null, the
     * first call throws, and the catch returns with nothing changed.
     */
    public void applyStrings() {
        try {
            titleView.setText(LocalizedStrings.LABEL_IDIOMAS);
            germanButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_ALEMAN);
            chineseButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_CHINO_SIMPLIFICADO);
            taiwanChineseButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_CHINO_TRADICIONAL);
            spanishButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_ESPANOL);
            frenchButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_FRANCES);
            indonesianButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_INDONESIO);
            englishButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_INGLES);
            japaneseButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_JAPONES);
            portugueseButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_PORTUGUES);
            russianButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_RUSO);
            koreanButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_COREANO);
            swedishButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_SUECO);
            italianButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_ITALIANO);
            polishButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_POLACO);
            catalanButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_CATALAN);
            hindiButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_HINDI);
            belarusianButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_BIELORUSO);
            turkishButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_TURCO);
            thaiButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_THAI);
            ukrainianButton.setIdioma(LocalizedStrings.LABEL_IDIOMA_UCRANIANO);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        // Each button is made invisible and has its background cleared (resource 0) while the
        // array is locked, before the base teardown; the null check covers an array that was never
        // built.
        if (languageButtons != null) {
            synchronized (languageButtons) {
                for (LanguageRadioButton b : languageButtons) {
                    b.setVisibility(View.INVISIBLE);
                    b.setBackgroundResource(0);
                }
            }
        }
        super.onDestroyView();
    }
}
