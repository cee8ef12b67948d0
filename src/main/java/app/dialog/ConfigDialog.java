/*
 * Builds the dialog where the player picks a difficulty band and a level, then starts play.
 * onCreateView stacks three rows in a black vertical layout: a title bar with a close button, a
 * row of two labels, and a center row that holds five radio buttons beside a number picker and a
 * play button. Each radio button maps to one min/max pair in UiUtils, and checking it resets the
 * picker to that range. At creation, app.level picks which radio is checked and the picker's
 * value. The updating flag is true for the whole build, so that first automatic check plays no
 * sound.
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
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.controls.MenuTouchListener;
import app.localization.ColorPalette;
import app.localization.LocalizedStrings;
import app.localization.UiUtils;
import app.ui.controls.StateImageButton;

public class ConfigDialog extends BaseDialog {

    /**
     * Layout params of the center row, set partway through onCreateView; createRadioButton reads
     * its height, so radio buttons can only be made after this is assigned.
     */
    public LinearLayout.LayoutParams rowParams;

    public StateImageButton closeButton;

    public RadioGroup modeGroup;
    public AppCompatTextView headerText, levelLabel, initialNumbersLabel;
    public NumberPicker picker;
    public StateImageButton playButton;
    /**
     * Base size in pixels, copied from screenMetrics.spacing on each onCreateView; the row
     * heights, font sizes and close button size are all scaled from it.
     */
    public int unit;
    public int width;
    public AppCompatRadioButton radioFifth;
    public AppCompatRadioButton radioFirst;
    public AppCompatRadioButton radioFourth;
    public AppCompatRadioButton radioSecond;
    public AppCompatRadioButton radioThird;
    /**
     * True while onCreateView sets the initial state, so the radio listener skips its click sound;
     * onCreateView clears it just before returning the view.
     */
    public boolean updating;

    public ConfigDialog() {
        super("DialogVN", true);
    }

    /**
     * Makes a square button of side size, switches it on and redraws it before use, and gives it
     * the shared menu touch listener.
     */
    public final StateImageButton createCardButton(int size, String imagen) {
        StateImageButton button = new StateImageButton(size, size, imagen);
        button.setPadding(0, 0, 0, 2);
        button.on = true;
        button.refreshImage();
        button.setOnTouchListener(MenuTouchListener.getInstance());
        return button;
    }

    public final AppCompatRadioButton createRadioButton() {
        // Each radio takes a fifth of the center row's height, so the five buttons together fill
        // the row; for a 630 px row each one gets 126 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowParams.height / 5);
        params.gravity = Gravity.START | Gravity.FILL_VERTICAL;
        AppCompatRadioButton radio = new AppCompatRadioButton(app.activity);
        radio.setClickable(true);
        radio.setLayoutParams(params);
        // Radio text is 0.49 of unit, so with unit 100 it is 49 px.
        radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.unit * 0.49f);
        radio.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.NORMAL));
        return radio;
    }

    public final AppCompatTextView createLabel(int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        AppCompatTextView label = new AppCompatTextView(app.activity);
        label.setBackgroundColor(Color.TRANSPARENT);
        label.setLayoutParams(params);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.FILL_VERTICAL);
        // Font size is half the label height; a 110 px label gets 55 px text.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.5f);
        label.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD_ITALIC));
        return label;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Set before any view exists, so the check made during setup counts as programmatic and
        // plays no sound.
        updating = true;
        LinearLayout rootContainer;
        GridLayout titleGrid;
        LinearLayout rangeContainer;
        LinearLayout centerContainer;
        NumberPicker numberPicker;
        LinearLayout buttonContainer;
        {
            // Contenedor principal
            LinearLayout ll = new LinearLayout(app.activity);
            ll.setBackgroundColor(Color.BLACK);
            ll.setPadding(2, 2, 2, 2);
            ll.setOrientation(LinearLayout.VERTICAL);
            // unit comes from screenMetrics.spacing and sets most of the heights below. The title bar is
            // one unit high, the range row 1.1 units and the center row 6.3 units.
            width = screenMetrics.contentWidth;
            unit = screenMetrics.spacing;
            {
                // Cabecera
                int layoutWidth = width;
                // The title bar is one unit high; the text cell takes the width minus one unit,
                // and the close button takes the remaining unit-wide square, so the two cells fill
                // the bar exactly.
                int alto = unit;
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(layoutWidth, alto);
                p.gravity = Gravity.START;

                GridLayout cabecera = new GridLayout(app.activity);
                cabecera.setColumnCount(2);
                cabecera.setRowCount(1);
                cabecera.setBackgroundColor(ColorPalette.royalBlue);

                GridLayout.Spec miniRow0 = GridLayout.spec(0);
                GridLayout.Spec miniCol0 = GridLayout.spec(0);
                GridLayout.LayoutParams rp = new GridLayout.LayoutParams(miniRow0, miniCol0);
                rp.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                layoutWidth = width - unit;
                rp.height = p.height;
                rp.width = layoutWidth;
                headerText = new AppCompatTextView(app.activity);
                headerText.setBackgroundColor(Color.TRANSPARENT);
                headerText.setLayoutParams(rp);
                headerText.setPadding(2, 0, 0, 0);
                headerText.setTextColor(Color.WHITE);
                headerText.setGravity(Gravity.FILL_VERTICAL);
                // Title text is 0.55 of the bar height, for example 55 px in a 100 px bar.
                headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, p.height * 0.55f);
                headerText.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.NORMAL));
                cabecera.addView(headerText);

                GridLayout.Spec closeRow = GridLayout.spec(0);
                GridLayout.Spec closeCol = GridLayout.spec(1);
                GridLayout.LayoutParams closeParams = new GridLayout.LayoutParams(closeRow, closeCol);
                closeParams.setGravity(Gravity.FILL);
                alto = unit;
                closeParams.height = alto;
                layoutWidth = unit;
                closeParams.width = layoutWidth;
                closeButton = createCardButton(alto, "button_close");
                cabecera.addView(closeButton, closeParams);
                titleGrid = cabecera;
                rootContainer = ll;

                ll.addView(titleGrid, p);
            }
            {
                // Rango
                int layoutWidth = width;
                double dalto = unit;
                // The cast truncates: with unit 100, 100 × 1.1 gives 110 px.
                int alto = (int) (dalto * 1.1d);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(layoutWidth, alto);
                p.gravity = Gravity.FILL;

                LinearLayout rango = new LinearLayout(app.activity);
                rango.setLayoutParams(p);
                rango.setOrientation(LinearLayout.HORIZONTAL);
                rango.setBackgroundColor(Color.LTGRAY);
                // initialNumbersLabel is created first but added second. The row shows levelLabel in the left
                // third and initialNumbersLabel in the right two thirds.
                initialNumbersLabel = createLabel(layoutWidth * 2 / 3, alto);
                levelLabel = createLabel(layoutWidth / 3, alto);
                // Add labels
                rango.addView(levelLabel);
                rango.addView(initialNumbersLabel);
                rangeContainer = rango;

                rootContainer.addView(rangeContainer);
            }
            {
                // Centro
                int layoutWidth = width;
                double dalto = unit;
                int alto = (int) (dalto * 6.3d);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(layoutWidth, alto);
                // Stored in the field before the radios are made, because createRadioButton sizes
                // each button from rowParams.height.
                rowParams = p;
                p.gravity = Gravity.CENTER;

                LinearLayout centerRow = new LinearLayout(app.activity);
                centerRow.setPadding(0, 0, 0, 0);
                centerRow.setBackgroundColor(Color.WHITE);
                int miniHeight = rowParams.height;
                {
                    // Left Panel: Radios
                    int radioWidth = (int) (width * 0.58d);
                    int radioHeight = rowParams.height;
                    LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(radioWidth, radioHeight);
                    RadioGroup radioGroup = new RadioGroup(app.activity);
                    modeGroup = radioGroup;

                    radioGroup.setClickable(true);
                    radioFirst = createRadioButton();

                    radioGroup.addView(radioFirst, 0);

                    radioGroup.addView(radioSecond = createRadioButton(), 1);

                    radioGroup.addView(radioThird = createRadioButton(), 2);

                    radioGroup.addView(radioFourth = createRadioButton(), 3);

                    radioGroup.addView(radioFifth = createRadioButton(), 4);

                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // A cleared group reports -1, and in that case nothing changes.
                            if (group != null && group.getCheckedRadioButtonId() != -1) {
                                if (!updating) {
                                    app.playSound(6);
                                }
                                // Chooses the range pair for the checked button; index 0 is the
                                // minimum and index 1 the maximum. An id that matches none of the
                                // five returns without touching the picker.
                                int[] dims = UiUtils.largeSizes;
                                if (checkedId == radioFirst.getId()) {
                                    dims = UiUtils.largeSizes;
                                } else if (checkedId == radioSecond.getId()) {
                                    dims = UiUtils.mediumLargeSizes;
                                } else if (checkedId == radioThird.getId()) {
                                    dims = UiUtils.mediumSizes;
                                } else if (checkedId == radioFourth.getId()) {
                                    dims = UiUtils.mediumSmallSizes;
                                } else if (checkedId == radioFifth.getId()) {
                                    dims = UiUtils.smallSizes;
                                } else {
                                    return;
                                }
                                group.check(checkedId);
                                // The maximum is set before the minimum, and the value is then
                                // reset to the new lower bound, so any change of band starts the
                                // picker at the band's minimum.
                                picker.setMaxValue(dims[1]);
                                picker.setMinValue(dims[0]);
                                picker.setValue(dims[0]);
                            }
                        }
                    });
                    centerRow.addView(radioGroup, radioParams);
                }
                {
                    // Right Panel: NumberPicker and Play Button
                    int panelWidth = width - ((int) (width * 0.58d));
                    int panelHeight = miniHeight;
                    LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(panelWidth, panelHeight);
                    panelParams.gravity = Gravity.CENTER;
                    LinearLayout _top = new LinearLayout(app.activity);
                    _top.setBackgroundColor(Color.TRANSPARENT);
                    _top.setOrientation(LinearLayout.VERTICAL);

                    dalto = rowParams.height;
                    // The picker gets 60% of the center row height. The play button gets what is
                    // left by subtraction, so truncation never makes the two taller or shorter
                    // than the row; a 630 px row splits into 378 and 252.
                    int tercio = (int) (dalto * 0.6d);
                    {
                        int pickerWidth = panelWidth;
                        int pickerHeight = tercio;
                        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(pickerWidth, pickerHeight);
                        pm.gravity = Gravity.CENTER;
                        // Overrides the three addView forms shown so that any EditText the picker
                        // adds as a child gets a bold serif font at 0.6 of unit as it is attached.
                        numberPicker = new NumberPicker(app.activity) {
                            @Override
                            public void addView(View v) {
                                super.addView(v);
                                styleView(v);
                            }

                            @Override
                            public void addView(View v, ViewGroup.LayoutParams params) {
                                super.addView(v, params);
                                styleView(v);
                            }

                            @Override
                            public void addView(View v, int index, ViewGroup.LayoutParams params) {
                                super.addView(v, index, params);
                                styleView(v);
                            }

                            public final void styleView(View v) {
                                if (v instanceof EditText) {
                                    EditText cursor = (EditText) v;
                                    cursor.setTypeface(Typeface.create(UiUtils.serifTypeface, Typeface.BOLD));
                                    cursor.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConfigDialog.this.unit * 0.6f);
                                }
                            }
                        };

                        numberPicker.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.FILL_VERTICAL);
                        numberPicker.setBackgroundColor(Color.TRANSPARENT);

                        numberPicker.measure(pickerWidth, pickerHeight);

                        // FOCUS_BLOCK_DESCENDANTS stops the inner EditText from taking focus and
                        // opening the keyboard.
                        numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        picker = numberPicker;
                        _top.addView(numberPicker, pm);
                    }
                    {
                        int playHeight = this.rowParams.height - tercio;
                        this.playButton = createCardButton(playHeight, "button_play");
                        LinearLayout.LayoutParams pb = new LinearLayout.LayoutParams(panelWidth, playHeight);
                        pb.gravity = Gravity.FILL;
                        _top.addView(this.playButton, pb);
                    }
                    buttonContainer = _top;

                    centerRow.addView(buttonContainer, panelParams);
                }
                centerContainer = centerRow;

                rootContainer.addView(centerContainer, rowParams);
            }

            // Runs only after every radio button and label exists, because updateLabels writes
            // text into all of them.
            updateLabels();

            // Initialize state
            int[] dimensiones;
            int min;
            // The defaults are the medium pair and the third radio button; a level that falls in
            // none of the four ranges tested below keeps them.
            int max = (min = (dimensiones = UiUtils.mediumSizes)[1]);
            min = dimensiones[0];
            int level = app.level;
            AppCompatRadioButton selected = radioThird;
            int id = selected.getId();

            // Determine range by level
            if (inRange(UiUtils.largeSizes, level)) {
                max = UiUtils.largeSizes[1];
                min = UiUtils.largeSizes[0];
                selected = radioFirst;
                id = selected.getId();
            } else if (inRange(UiUtils.mediumLargeSizes, level)) {
                max = UiUtils.mediumLargeSizes[1];
                min = UiUtils.mediumLargeSizes[0];
                selected = radioSecond;
                id = selected.getId();
            } else if (inRange(UiUtils.mediumSmallSizes, level)) {
                max = UiUtils.mediumSmallSizes[1];
                min = UiUtils.mediumSmallSizes[0];
                selected = radioFourth;
                id = selected.getId();
            } else if (inRange(UiUtils.smallSizes, level)) {
                max = UiUtils.smallSizes[1];
                min = UiUtils.smallSizes[0];
                selected = radioFifth;
                id = selected.getId();
            }
            // Checking the button fires the listener, which sets the picker to the band's range
            // and resets its value to the minimum, with no sound because updating is still true.
            // The three calls after it then put the picker back on the saved level.
            modeGroup.check(id);
            picker.setMaxValue(max);
            picker.setMinValue(min);
            picker.setValue(level);
            // From here on, each check the user makes plays the sound.
            updating = false;
            return rootContainer;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is moved to the board position only in portrait; in landscape it keeps the
        // position BaseDialog gives it.
        if (!screenMetrics.landscape) {
            int[] loc = app.getBoardPosition();
            setPosition(loc[0], loc[1]);
        }
    }

    /**
     * Sets the localized texts; each radio button shows its level name, a line break, and its
     * range as "[min-max]", for example "[20-30]" for the pair {20, 30}. If any step throws, the
     * exception is dropped and the labels after it keep their old text.
     */
    public void updateLabels() {
        try {
            radioFirst.setText(LocalizedStrings.LABEL_NIVEL_INICIACION + "\n[" + UiUtils.largeSizes[0] + "-" + UiUtils.largeSizes[1] + "]");
            radioSecond.setText(LocalizedStrings.LABEL_NIVEL_BASICO + "\n[" + UiUtils.mediumLargeSizes[0] + "-" + UiUtils.mediumLargeSizes[1] + "]");
            radioThird.setText(LocalizedStrings.LABEL_NIVEL_INTERMEDIO + "\n[" + UiUtils.mediumSizes[0] + "-" + UiUtils.mediumSizes[1] + "]");
            radioFourth.setText(LocalizedStrings.LABEL_NIVEL_AVANZADO + "\n[" + UiUtils.mediumSmallSizes[0] + "-" + UiUtils.mediumSmallSizes[1] + "]");
            radioFifth.setText(LocalizedStrings.LABEL_NIVEL_EXPERTO + "\n[" + UiUtils.smallSizes[0] + "-" + UiUtils.smallSizes[1] + "]");
            headerText.setText(LocalizedStrings.LABEL_NUEVOSUDOKU);
            levelLabel.setText(LocalizedStrings.LABEL_NIVEL);
            initialNumbersLabel.setText(LocalizedStrings.LABEL_VALORES_INICIALES);
        } catch (Exception ignored) {
        }
    }

    /**
     * Both bounds are inclusive: for the range {20, 30}, the values 20 and 30 are in range and 31
     * is not.
     */
    public final boolean inRange(int[] range, int value) {
        return value >= range[0] && value <= range[1];
    }

    @Override
    public void onDestroyView() {
        // Both buttons are hidden under their own locks before the base class tears down the view;
        // a button that was never created is skipped.
        if (playButton != null) {
            StateImageButton b = playButton;
            synchronized (b) {
                playButton.hide();
            }
        }
        if (closeButton != null) {
            StateImageButton b2 = closeButton;
            synchronized (b2) {
                closeButton.hide();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
