/*
 * Builds the dialog shown when a puzzle is finished. Below a title bar with a close button it
 * stacks a level line, a time and move count line, the record status, an optional new-record
 * banner and a large message area. Every band's height is a multiple of screenMetrics.spacing,
 * inside a square of contentWidth. The constructor stores the previous record and the newRecord
 * flag, and onCreateView reads both to decide the layout and the texts. All texts are taken once,
 * from SudokuGame and app state, when the view is created. onStart moves the dialog to the board
 * only in a square portrait layout.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.controls.SudokuGame;
import app.controls.TouchArbiter;
import app.localization.ColorPalette;
import app.localization.LocalizedStrings;
import app.localization.UiUtils;
import app.ui.controls.StateImageButton;
import app.ui.controls.TaggedMessage;
import app.consent.integration.ui.ScreenLayout;

import support.common.text.builders.Strings;

public class OkDialog extends BaseDialog {

    public AppCompatTextView titleView, infoView, countView, statusView,
            extraView, detailView;
    public StateImageButton closeButton;
    /**
     * metrics is captured in onCreateView and read again in onStart.
     */
    public ScreenLayout.LayoutInfo metrics;
    public boolean newRecord = false;
    /**
     * When details is non-null it needs at least two entries, which are printed in the same shape
     * as the time and moves line.
     */
    public String[] details = null;
    public final AppCompatTextView createTextView(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(width, height);
        params.gravity = gravity;
        AppCompatTextView view = new AppCompatTextView(app.activity);
        view.setLayoutParams(params);
        return view;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        metrics = app.screenMetrics;
        // Despite its name, contentSize is a width. The outer layout uses it for both sides,
        // making a square.
        int contentSize = metrics.contentWidth;
        int headHeight = metrics.spacing, recordHeight,
                infoHeight;
        final LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(contentSize, contentSize);
        LinearLayout layout = new android.widget.LinearLayout(app.activity);

        layout.setBackgroundColor(Color.BLACK);
        layout.setPadding(2,2,2,2);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        final LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(contentSize, headHeight);
        childParams.gravity = Gravity.CENTER;

        GridLayout topBar = new GridLayout(app.activity);
        topBar.setColumnCount(2);
        topBar.setRowCount(1);
        topBar.setBackgroundColor(ColorPalette.royalBlue);
        GridLayout.LayoutParams gParams = new
                GridLayout.LayoutParams(GridLayout.spec(0),
                GridLayout.spec(0));
        gParams.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        gParams.height = childParams.height;
        // The title gets the bar width minus one square of bar height, which the close button
        // fills.
        gParams.width = contentSize - gParams.height;
        titleView = new AppCompatTextView(app.activity);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setPadding(2, 0, 0, 0);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.FILL_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, childParams.height * 0.55f);
        titleView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.NORMAL));
        topBar.addView(titleView, gParams);
        gParams = new GridLayout.LayoutParams(GridLayout.spec(0),
                GridLayout.spec(1));
        gParams.setGravity(Gravity.START | Gravity.FILL);
        gParams.height = childParams.height;
        gParams.width = gParams.height;
        closeButton = new StateImageButton(gParams.height, gParams.height,
                "button_close");
        closeButton.setPadding(0,0,0,2);
        closeButton.on = true;
        closeButton.refreshImage();
        closeButton.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
                // A null view or event is reported as consumed.
                if (view == null || event == null) return true;
                view.performClick();
                // When the arbiter refuses the claim, the event is left unconsumed and nothing
                // changes.
                if (!TouchArbiter.getInstance().claim(view, event)) return false;
                boolean result = false;
                TaggedMessage button = ((TaggedMessage) view);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        button.setPushed(true);
                        app.playSound(4);
                        break;

                    case MotionEvent.ACTION_UP:
                        button.setPushed(false);
                        // Releasing the close button dismisses only this dialog.
                        dismissDialog();
                        result = true;
                        break;
                }
                return result;
			}
		});
        topBar.addView(closeButton, gParams);
        layout.addView(topBar, childParams);
        // The heights are multiples of the header height. With spacing 100 that gives count 50,
        // info 100, status 100, an optional banner of 120 and detail 400, plus the 100 header: 750
        // without the banner and 870 with it.
        int countHeight = (int)(childParams.height * 0.5f);
        countView = createTextView(childParams.width,
                countHeight, Gravity.CENTER);
        // The count line allows two lines at half the header height, with text at 65% of that
        // height.
        countView.setLines(2);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.BLACK);
        countView.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countHeight*0.65f);
        countView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.NORMAL));
        layout.addView(countView);

        infoHeight = childParams.height;
        infoView = createTextView(childParams.width, infoHeight, Gravity.CENTER);
        infoView.setBackgroundColor(Color.WHITE);
        infoView.setTextColor(Color.BLACK);
        infoView.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoHeight*0.65f);
        infoView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD));
        layout.addView(infoView);

        recordHeight = childParams.height;
        statusView = createTextView(childParams.width, recordHeight, Gravity.CENTER);
        statusView.setLines(2);
        statusView.setBackgroundColor(Color.WHITE);
        statusView.setTextColor(Color.BLACK);
        statusView.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, recordHeight*0.38f);
        statusView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.NORMAL));
        layout.addView(statusView);
        // A new record adds a banner 1.2 header heights tall and relabels the
        // stored record as the previous one.
        if (newRecord) {
            int extraHeight = (int)(childParams.height * 1.2f);
            extraView = createTextView(childParams.width,
                    extraHeight, Gravity.CENTER);
            extraView.setBackgroundColor(ColorPalette.skyBlue);
            extraView.setTextColor(Color.RED);
            extraView.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
            extraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraHeight * 0.8f);
            extraView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD_ITALIC));
            layout.addView(extraView);
        }
        // The message area is four header heights tall and uses the largest share of the dialog.
        int detailHeight = childParams.height * 4;
        detailView = createTextView(childParams.width, detailHeight, Gravity.CENTER);
        detailView.setLines(2);
        detailView.setBackgroundColor(Color.LTGRAY);
        detailView.setTextColor(Color.BLUE);
        detailView.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailHeight*0.3f);
        detailView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD));
        layout.addView(detailView);

        titleView.setText(LocalizedStrings.LABEL_SUDOKU_FINALIZADO);
        detailView.setText(LocalizedStrings.MENSAJE_SUDOKU_CORRECTO);
        infoView.setText(SudokuGame.getInstance().getTimeText() + "   " +
                SudokuGame.getInstance().moveCount + " " +
                LocalizedStrings.MENSAJE_MOVIMIENTOS);
        // Indexes 0 to 3 pick a named level. Any other value, negative ones included, falls
        // through to the expert label.
        int levelIndex = app.getLevelIndex();
        String levelText =
                levelIndex == 0 ? LocalizedStrings.LABEL_NIVEL_INICIACION :
                levelIndex == 1 ? LocalizedStrings.LABEL_NIVEL_BASICO :
                levelIndex == 2 ? LocalizedStrings.LABEL_NIVEL_INTERMEDIO :
                levelIndex == 3 ? LocalizedStrings.LABEL_NIVEL_AVANZADO :
                        LocalizedStrings.LABEL_NIVEL_EXPERTO;
        StringBuilder countBuilder = new StringBuilder();
        // The line reads: level label, a space, the level name, then three spaces before the
        // number appended below.
        Strings.appendAll(countBuilder, LocalizedStrings.LABEL_NIVEL, " ",
                levelText, "   ");
        // app.level is printed after the level name and followed by the initial-numbers
        // label.
        countView.setText(countBuilder.append(app.level).append(" ")
                .append(LocalizedStrings.LABEL_VALORES_INICIALES).toString());
        String recordText;
        // When the solution has been revealed, the record line shows that message whatever details
        // holds. Otherwise it shows the stored record, or "(no previous record)" when details is
        // null.
        if (!app.solutionRevealed) {
            if (details != null) {
                StringBuilder builder = new StringBuilder();
                // When the new time beats the record, the stored record is labelled as the
                // previous one.
                builder.append((newRecord ? LocalizedStrings.LABEL_RECORD_ANTERIOR :
                        LocalizedStrings.LABEL_RECORD ));
                builder.append("\n");
                builder.append(details[0]);
                builder.append("   ");
                builder.append(details[1]);
                builder.append(" ");
                builder.append(LocalizedStrings.MENSAJE_MOVIMIENTOS);
                recordText = builder.toString();
            }
            else {
                recordText = Strings.startBuilder("(")
                        .append(LocalizedStrings.LABEL_NO_RECORD_ANTERIOR).append(")").toString();
            }
        }
        else {
            recordText = LocalizedStrings.MENSAJE_SOLUCION_MOSTRADA;
        }
        statusView.setText(recordText);
        // extraView is created only under the same newRecord flag, so it exists whenever this line
        // runs.
        if (newRecord)
            extraView.setText(LocalizedStrings.LABEL_NUEVO_RECORD);
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // In landscape or non-square layouts the dialog keeps its default position.
        if (metrics.landscape || !metrics.square)
            return;
        int[] coord = app.getBoardPosition();
        setPosition(coord[0], coord[1]);
    }

    /**
     * Both values must be in place before onCreateView, because the layout and the record text are
     * built from them there.
     */
    public OkDialog(String[] details, boolean newRecord) {
        super("DialogOK", false);
        this.newRecord = newRecord;
        this.details = details;
    }

    @Override
    public void onDestroyView() {
        // Hiding happens while holding the button's own monitor, so it runs one at a time with any
        // other block that locks the same button. It is done before the superclass releases the
        // views.
        if (closeButton != null) {
            synchronized (closeButton) {
                closeButton.hide();
            }
        }
        super.onDestroyView();
    }


}
