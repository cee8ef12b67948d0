/*
 * Builds a statistics dialog from a map of puzzle size to four record strings. The view has a
 * title bar with confirm and close buttons, two header rows, and a scrolling list with one row per
 * size. A level heading row comes before any size that matches an entry in UiUtils's size arrays.
 * Each list row holds a size cell, two "a|b" text cells and delete and play buttons, and every
 * button reports to one ChoiceClickListener. cellViews and buttons keep references for
 * setLevelChecked, setConfirmEnabled and hiding in onDestroyView. onPause drops both data maps.
 */
package app.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.TreeMap;

import app.controls.ChoiceClickListener;
import app.localization.ColorPalette;
import app.localization.LocalizedStrings;
import app.localization.UiUtils;
import app.ui.controls.StateImageButton;
import common.util.text.builder.Strings;

/**
 * Per-size statistics list. Each key of recordsByLevel is a puzzle size; its value holds four
 * strings, shown as two "a|b" cells.
 */
public class StatsDialog extends BaseDialog {
    /**
     * A rounded cell whose fill is red when wrong is set, otherwise green when correct is set,
     * otherwise baseColor. When checked is set, two near-horizontal lines are drawn across its
     * middle.
     */
    public class ToggleCellView extends View {
        public int baseColor;
        public float textScale;
        public String label;
        public boolean wrong= false;
        public boolean checked= false;
        public boolean correct= false;

        public ToggleCellView(String label, float textScale, int baseColor) {
            super(StatsDialog.this.app.activity);
            this.baseColor= baseColor;
            this.textScale= textScale;
            this.label= label;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The 2-pixel inset on each side leaves room for the 2-pixel outline; for w=100 and
            // h=60 the rectangle runs from (2,2) to (98,58).
            int h= canvas.getClipBounds().height(),
                w= canvas.getClipBounds().width();
            int x0= 2,
                y0= 2,
                x1= w-2,
                y1= h-2;
            Paint paint= new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(wrong? Color.RED: (correct? Color.GREEN: baseColor));
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(x0, x0, x1, y1), 10, 10, paint);
            canvas.drawRoundRect(new RectF(x0, y0, x1, y1), 10, 10, paint);
            paint.setStrokeWidth(x0);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(x0, y0, x1, y1), 10, 10, paint);
            Paint textPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.NORMAL));
            // Text size scales with the cell height; h=60 with textScale 0.68 gives 40.8 pixels
            // before fitting.
            textPaint.setTextSize(h*textScale);
            UiUtils.drawFittedText(canvas, textPaint, label, Paint.Align.CENTER, false);
            // The two lines are drawn with textPaint; the stroke setup on paint just
            // above does not apply to them.
            if (checked) {
                // For h=60, midy is 30, so the lines run from x=10 to w-8, one from y=24 to 26 and
                // one from y=32 to 34.
                int midy= h/2;
                paint.setStrokeWidth(2);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(10, midy-6, w-8, midy-4, textPaint);
                canvas.drawLine(10, midy+2, w-8, midy+4, textPaint);
            }
        }

    }

    /**
     * The cell gets LinearLayout params, so it is meant for a LinearLayout row.
     */
    public final ToggleCellView createCell(int width, int height, String label, float scale, int baseColor) {
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(width, height);
        ToggleCellView tv= new ToggleCellView(label, scale, baseColor);
        tv.setLayoutParams(layoutParams);
        return tv;
    }

    /**
     * Draws the text in bold italic with a size of scale times the view height, over a light gray
     * background.
     */
    public final View createLabel(int width, int height, final Paint.Align align, final String text, final float scale) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        View tv = new View(app.activity) {
            @Override
            public void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                int h= canvas.getClipBounds().height();
                Paint paint= new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD_ITALIC));
                paint.setTextSize(h*scale);
                UiUtils.drawFittedText(canvas, paint, text, align, false);
            }
        };
        tv.setLayoutParams(layoutParams);
        tv.setBackgroundColor(Color.LTGRAY);
        return tv;
    }

    /**
     * Produces a square of buttonSize, so buttonSize must already be set, as onCreateView does
     * before calling it. Each button shares clickHandler and is recorded in buttons so
     * onDestroyView can hide it.
     */
    public final StateImageButton createButton(final String name) {
        StateImageButton button= new StateImageButton(buttonSize, buttonSize, name);
        button.setPadding(0, 0, 0, 2);
        button.setOnClickListener(clickHandler);
        synchronized(buttons) {
            buttons.add(button);
        }
        return button;
    }

    /**
     * The size is stored as the button's message. The play button is always on and enabled. The
     * delete button is on and enabled only when hasNoStats is false; for example, a size with a
     * null record array gets a disabled, off delete button.
     */
    public final StateImageButton createLevelButton(final String name, final int size) {
        // square button no larger than a cell
        int buttonSize= cellHeight<=cellWidth? cellHeight: cellWidth;
        StateImageButton button= new StateImageButton(buttonSize, buttonSize, name);
        button.setPadding(0, 0, 0, 0);
        button.on= name.equals("radiobutton_play") || !hasNoStats(size);
        button.refreshImage();
        button.setEnabled(name.equals("radiobutton_play") || !hasNoStats(size));
        button.setMensaje(Integer.toString(size));
        button.setOnClickListener(clickHandler);
        synchronized(buttons) {
            buttons.add(button);
        }
        return button;
    }

    /**
     * Keys are puzzle sizes in ascending order. Set to null by onPause.
     */
    public TreeMap<Integer, String[]> recordsByLevel;
    /**
     * All of these are computed in onCreateView from screenMetrics.
     */
    public int screenWidth,
            textColumnWidth, unitSize,
            cellHeight, cellWidth,
            buttonSize,
            rowHeight;
    public ChoiceClickListener clickHandler;
    /**
     * Keyed by size; each array holds the size cell, then the first and second stats cells.
     */
    public TreeMap<Integer, ToggleCellView[]> cellViews;
    public StateImageButton confirmButton;
    public ArrayList<StateImageButton> buttons;

    /**
     * A disabled confirm button also loses its listener, so clicks on it do nothing.
     */
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.on= enabled;
        confirmButton.refreshImage();
        confirmButton.setOnClickListener(enabled? clickHandler: null);
    }

    /**
     * Colours the size cell green when checked and always clears wrong. The size must have a row
     * and onPause must not have run yet; otherwise the lookup yields null and the index throws.
     */
    public void setLevelChecked(boolean checked, int size) {
        ToggleCellView tv= cellViews.get(size)[0];
        tv.correct= checked;
        tv.wrong= false;
        tv.invalidate();
    }

    /**
     * Also true once onPause has nulled the map, and true for a key whose value is null.
     */
    public boolean hasNoStats(int puzzleSize) {
        return (recordsByLevel == null || recordsByLevel.get(puzzleSize) == null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The super call fills screenMetrics and sets up the window, so both are ready for the
        // sizing below.
        super.onCreateView(inflater, container, bundle);
        this.screenWidth= screenMetrics.contentWidth;
        int contentWidth= screenWidth,
            contentHeight= screenMetrics.getContentSize()[1];
        contentHeight-= 9;
        int spacing= screenMetrics.spacing;
        buttonSize= screenMetrics.spacing;
        // The compound multiply truncates back to int. For contentWidth 1000, unitSize is 115, or
        // 97 in landscape or square. That gives cells of 97, text columns of (1000-291)/2=354 and
        // rows of 77. A list row then totals 97+354*2+97*2=999, which is about the content width.
        unitSize = (int)(contentWidth*0.115);
        if (screenMetrics.landscape || screenMetrics.square)
            unitSize *= 0.85f;
        cellHeight= unitSize;
        cellWidth = cellHeight;
        textColumnWidth= (contentWidth-cellWidth*3)/2;
        rowHeight= (int)(cellHeight*0.8f);
        // The list takes what is left after the title bar, whose height buttonSize equals spacing,
        // and the two header rows. For 1491 after the 9-pixel trim, a spacing of 120 and rows of
        // 77, the list height is 1217.
        int listHeight= contentHeight-spacing-rowHeight*2;

        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(contentWidth, contentHeight);
        layoutParams.gravity= Gravity.CENTER;
        LinearLayout container2= new LinearLayout(app.activity);
        container2.setLayoutParams(layoutParams);
        container2.setBackgroundColor(Color.BLACK);
        container2.setPadding(2, 2, 2, 2);
        container2.setOrientation(LinearLayout.VERTICAL);
        GridLayout gridLayout;
        {
            LinearLayout.LayoutParams layoutParams2= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonSize);
            layoutParams2.gravity= Gravity.START;
            gridLayout= new GridLayout(app.activity);
            gridLayout.setColumnCount(3);
            gridLayout.setRowCount(1);
            gridLayout.setBackgroundColor(ColorPalette.royalBlue);
            {
                GridLayout.LayoutParams layoutParams3= new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(0));
                layoutParams3.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                // The title text fills the width left after the two square buttons.
                layoutParams3.width= contentWidth-layoutParams2.height*2;
                layoutParams3.height= layoutParams2.height;
                AppCompatTextView textview= new AppCompatTextView(app.activity);
                textview.setText(LocalizedStrings.LABEL_ESTADISTICAS);
                textview.setLayoutParams(layoutParams3);
                textview.setBackgroundColor(Color.TRANSPARENT);
                textview.setPadding(2, 0, 0, 0);
                textview.setTextColor(Color.WHITE);
                textview.setGravity(Gravity.FILL_VERTICAL);
                // Text size is 55% of the bar height, in pixels.
                textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutParams2.height*0.55f);
                gridLayout.addView(textview);
            }
            {
                GridLayout.LayoutParams layoutParams3= new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(1));
                layoutParams3.setGravity(Gravity.START | Gravity.FILL);
                layoutParams3.width= buttonSize;
                layoutParams3.height= buttonSize;
                // Confirm starts disabled and without a click listener until
                // setConfirmEnabled(true).
                confirmButton = createButton("button_confirm");
                setConfirmEnabled(false);
                gridLayout.addView(confirmButton, layoutParams3);
            }
            {
                GridLayout.LayoutParams layoutParams3= new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(2));
                layoutParams3.setGravity(Gravity.START | Gravity.FILL);
                layoutParams3.width= buttonSize;
                layoutParams3.height= buttonSize;
                StateImageButton closeButton= createButton("button_close");
                // Close is drawn in its on state and keeps the listener set by createButton.
                closeButton.on= true;
                closeButton.refreshImage();
                gridLayout.addView(closeButton, layoutParams3);
            }
            container2.addView(gridLayout, layoutParams2);
        }
        {
            LinearLayout.LayoutParams layoutParams2= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            layoutParams2.gravity= Gravity.TOP | Gravity.FILL;
            LinearLayout containerRow= new LinearLayout(app.activity);
            containerRow.setLayoutParams(layoutParams2);
            containerRow.setOrientation(LinearLayout.HORIZONTAL);
            containerRow.setBackgroundColor(Color.LTGRAY);
            // The first header row splits the width into 2/5 and 3/5.
            containerRow.addView(createLabel(contentWidth*2/5, layoutParams2.height, Paint.Align.CENTER, LocalizedStrings.LABEL_RECORD, 0.70f));
            containerRow.addView(createLabel(contentWidth*3/5, layoutParams2.height, Paint.Align.CENTER, LocalizedStrings.LABEL_MEDIA, 0.70f));
            container2.addView(containerRow);
        }
        {
            LinearLayout.LayoutParams layoutParams2= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            layoutParams2.gravity= Gravity.TOP | Gravity.FILL;
            // For cellWidth 97 and contentWidth 1000, width1 is 223 and width2 is
            // 1000-223-194=583. The delete icon then sits in a cell-wide column after them.
            int width1= (int)(2.3*cellWidth);
            int width2= contentWidth-width1-2*cellWidth;
            LinearLayout containerRow= new LinearLayout(app.activity);
            containerRow.setLayoutParams(layoutParams2);
            containerRow.setOrientation(LinearLayout.HORIZONTAL);
            containerRow.setBackgroundColor(Color.LTGRAY);
            containerRow.addView(createLabel(width1, layoutParams2.height, Paint.Align.LEFT, LocalizedStrings.LABEL_PISTAS, 0.60f));
            containerRow.addView(createLabel(width2, layoutParams2.height, Paint.Align.CENTER, LocalizedStrings.LABEL_TIEMPO_MOVIMIENTOS, 0.50f));
            {
                LinearLayout.LayoutParams layoutParams3= new LinearLayout.LayoutParams(cellWidth, layoutParams2.height);
                layoutParams3.gravity= Gravity.CENTER_HORIZONTAL | Gravity.FILL_VERTICAL;
                AppCompatImageView imageView= new AppCompatImageView(app.activity);
                imageView.setBackgroundColor(Color.LTGRAY);
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(layoutParams3);
                imageView.setImageResource(android.R.drawable.ic_menu_delete);
                containerRow.addView(imageView);
            }
            container2.addView(containerRow);
        }
        {
            LinearLayout.LayoutParams layoutParams2= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
            layoutParams2.gravity= Gravity.START | Gravity.CENTER_VERTICAL;
            ScrollView scrollView = new ScrollView(app.activity);
            scrollView.setBackgroundColor(Color.LTGRAY);
            scrollView.setVerticalScrollBarEnabled(false);
            LinearLayout parent= new LinearLayout(app.activity);
            parent.setOrientation(LinearLayout.VERTICAL);
            parent.setBackgroundColor(Color.TRANSPARENT);
            // Stays true unless at least one key has a non-null record array, so an empty map also
            // leads to the toast below.
            boolean isEmpty= true;
            // TreeMap keys iterate in ascending size order. A null recordsByLevel throws here, so the
            // dialog must be built before onPause clears it.
            for (int size : recordsByLevel.keySet()) {
                String[] statsArray= recordsByLevel.get(size);
                String label1= "",
                        label2= "";
                if (statsArray != null) {
                    isEmpty= false;
                    // Each non-null array must hold at least four entries, which show as two "a|b"
                    // pairs.
                    label1= statsArray[0] + "|" + statsArray[1];
                    label2= statsArray[2] + "|" + statsArray[3];
                }
                // rows alternate colour by key parity
                int cellColor= size%2 == 0? ColorPalette.ivory: Color.WHITE;
                ToggleCellView tv0= createCell(unitSize, cellHeight, Integer.toString(size), 0.68f, cellColor),
                               tv1= createCell(textColumnWidth, cellHeight, label1, 0.43f, cellColor),
                               tv2= createCell(textColumnWidth, cellHeight, label2, 0.43f, cellColor);
                // Only tv0 is changed later through setLevelChecked.
                cellViews.put(size, new ToggleCellView[] { tv0, tv1, tv2 });
                // The single-pass loop picks a level label by comparing the size with the second
                // entry of each size array, in order; the first match wins. A match adds a heading
                // row just before this size's stats row, and break leaves the block.
                do {
                    String levelLabel= "";
                    if (size == UiUtils.largeSizes[1])
                        levelLabel= LocalizedStrings.LABEL_NIVEL_INICIACION;
                    else if (size == UiUtils.mediumLargeSizes[1])
                        levelLabel= LocalizedStrings.LABEL_NIVEL_BASICO;
                    else if (size == UiUtils.mediumSizes[1])
                        levelLabel= LocalizedStrings.LABEL_NIVEL_INTERMEDIO;
                    else if (size == UiUtils.mediumSmallSizes[1])
                        levelLabel= LocalizedStrings.LABEL_NIVEL_AVANZADO;
                    else if (size == UiUtils.smallSizes[1])
                        levelLabel= LocalizedStrings.LABEL_NIVEL_EXPERTO;
                    if (levelLabel != "") {
                        String line= Strings.join(new StringBuilder(), LocalizedStrings.LABEL_NIVEL, " ", levelLabel);
                        {
                            LinearLayout.LayoutParams layoutParams3= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
                            layoutParams3.gravity= Gravity.CENTER;
                            LinearLayout containerRow= new LinearLayout(app.activity);
                            containerRow.setLayoutParams(layoutParams3);
                            containerRow.setOrientation(LinearLayout.HORIZONTAL);
                            containerRow.setBackgroundColor(Color.TRANSPARENT);
                            // layoutParams3.width is MATCH_PARENT here, so the heading cell is
                            // given the full row width.
                            containerRow.addView(createCell(layoutParams3.width, layoutParams3.height, line, 0.50f, ColorPalette.skyBlue));
                            parent.addView(containerRow);
                        }
                        break;
                    }
                } while (false);
                {
                    LinearLayout.LayoutParams layoutParams3= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
                    layoutParams3.gravity= Gravity.CENTER;
                    LinearLayout containerRow= new LinearLayout(app.activity);
                    containerRow.setLayoutParams(layoutParams3);
                    containerRow.setOrientation(LinearLayout.HORIZONTAL);
                    containerRow.setBackgroundColor(Color.TRANSPARENT);
                    containerRow.addView(tv0);
                    containerRow.addView(tv1);
                    containerRow.addView(tv2);
                    {
                        LinearLayout.LayoutParams layoutParams4= new LinearLayout.LayoutParams(cellWidth, cellHeight);
                        layoutParams4.gravity= Gravity.CENTER;
                        // The params passed to addView replace any set on the button, making both
                        // buttons cellWidth by cellHeight.
                        containerRow.addView(createLevelButton("radiobutton_delete", size), layoutParams4);
                    }
                    {
                        LinearLayout.LayoutParams layoutParams4= new LinearLayout.LayoutParams(cellWidth, cellHeight);
                        layoutParams4.gravity= Gravity.CENTER;
                        containerRow.addView(createLevelButton("radiobutton_play", size), layoutParams4);
                    }
                    parent.addView(containerRow);
                }
            }
            // The toast is shown while the dialog is still built, with whatever rows exist.
            if (isEmpty)
                app.showToast(LocalizedStrings.MENSAJE_NO_RECORDS, Toast.LENGTH_SHORT, Gravity.CENTER, true);
            scrollView.addView(parent);
            container2.addView(scrollView, layoutParams2);
        }
        return container2;
    }

    @Override
    public void onStart() {
        super.onStart();
        // In landscape the dialog keeps its default placement. Otherwise it is moved to the
        // board's offsets, which setPosition applies from the top-left corner.
        if (screenMetrics.landscape)
            return;
        int[] offsets= app.getBoardPosition();
        setPosition(offsets[0], offsets[1]);
    }

    public StatsDialog(TreeMap<Integer, String[]> records) {
        // Outside touches close this dialog.
        super("DialogVEstad", true);
        // The map is kept by reference, not copied, so the clear in onPause also empties the
        // caller's map.
        this.recordsByLevel= records;
        clickHandler= new ChoiceClickListener(this);
        cellViews= new TreeMap<Integer, ToggleCellView[]>();
        buttons= new ArrayList<StateImageButton>();
    }

    @Override
    public void onPause() {
        // The super call already dismisses the dialog; after that, the data maps are cleared and
        // nulled.
        super.onPause();
        if (recordsByLevel != null) {
            recordsByLevel.clear();
            recordsByLevel= null;
        }
        if (cellViews != null) {
            cellViews.clear();
            cellViews= null;
        }
    }

    @Override
    public void onDestroyView() {
        // Every button built through createButton or createLevelButton is hidden before the views
        // are torn down.
        if (buttons != null) {
            synchronized (buttons) {
                for (StateImageButton button : buttons)
                    button.hide();
            }
        }
        super.onDestroyView();
    }

}
