/*
 * Builds a games picker dialog: a blue header with a title and close button above a 3 × 3 grid of
 * game tiles, each an icon over a scaled label. onCreateView sizes everything from the screen's
 * content width and spacing, calls createGameTile for each tile and gridParams to place it.
 * createGameTile records every tile icon in iconButtons, which onDestroyView hides and empties
 * under the same lock. The icons, labels and close button all share one MarketLinkTouchListener.
 * In portrait, onStart moves the dialog to the board position.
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

import java.util.ArrayList;

import app.controls.MarketLinkTouchListener;
import app.localization.ColorPalette;
import app.localization.LocalizedStrings;
import app.localization.UiUtils;
import app.ui.controls.StateImageButton;

public class GamesDialog extends BaseDialog {

    // ── Constantes de diseño ──
    private static final double TILE_SCALE = 0.9;
    /**
     * Icon side and label height are fractions of the already scaled tile side, not of the raw
     * grid cell; createGameTile shows a worked case.
     */
    private static final double ICON_SCALE = 0.8;
    private static final double LABEL_HEIGHT_RATIO = 0.2;
    private static final String TAG = "DialogVGames";

    // ── Estado ──
    public ArrayList<StateImageButton> iconButtons = new ArrayList<>();

    // ── Vistas ──
    public LinearLayout.LayoutParams headerParams;
    public GridLayout gameGrid;
    public AppCompatTextView titleView;

    // ── Convenience ──
    public MarketLinkTouchListener touchListener = new MarketLinkTouchListener();

    public GamesDialog() {
        super(TAG, true);
    }

    // ── Factory methods ──

    public final StateImageButton createIconButton(String iconName, int size) {
        // Square button: the single size is used for both width and height.
        StateImageButton b = new StateImageButton(size, size, iconName);
        b.setPadding(0, 0, 0, 2);
        // The on flag is set before refreshImage is called, and the button joins the listener
        // shared by all tiles and the close button.
        b.on = true;
        b.refreshImage();
        b.setOnTouchListener(touchListener);
        return b;
    }

    /**
     * Builds one vertical tile: a square transparent container of the scaled side, with the icon
     * above a clickable label; the icon is also recorded in iconButtons so onDestroyView can hide
     * it.
     */
    public final View createGameTile(int tileWidth, int tileHeight, String label, String iconName) {
        // Example: tileWidth 200 and tileHeight 180 give dimen 180, scaled to 162; labelHeight is
        // (int)(162 × 0.2) = 32 and iconSize is (int)(162 × 0.8) = 129, both truncated toward
        // zero.
        int dimen = (tileHeight > tileWidth) ? tileWidth : tileHeight;
        dimen = (int) (dimen * TILE_SCALE);
        int labelHeight = (int) (dimen * LABEL_HEIGHT_RATIO);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dimen, dimen);
        llp.gravity = Gravity.CENTER;

        LinearLayout container = new LinearLayout(app.activity);
        container.setLayoutParams(llp);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setOrientation(LinearLayout.VERTICAL);

        int iconSize = (int) (dimen * ICON_SCALE);
        StateImageButton icon = createIconButton(iconName, iconSize);
        // Locked because onDestroyView walks and clears the same list while holding this monitor.
        synchronized (iconButtons) {
            iconButtons.add(icon);
        }
        container.addView(icon);

        // The label row uses the full tileWidth, so it is wider than the container's scaled side,
        // with the height computed above.
        llp = new LinearLayout.LayoutParams(tileWidth, labelHeight);
        llp.gravity = Gravity.CENTER;
        ScaledLabelView textView = new ScaledLabelView(this, app.activity, labelHeight, label);
        textView.setLayoutParams(llp);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setClickable(true);
        textView.setOnTouchListener(touchListener);
        // The label is tagged with the same icon name its icon was built from and receives touches
        // through the same listener.
        textView.setTag(iconName);
        container.addView(textView);

        return container;
    }

    /**
     * GridLayout.LayoutParams takes the row spec first, so the (column, row) arguments are passed
     * in swapped order; gridParams(2, 1) puts a view in row 1, column 2.
     */
    public final GridLayout.LayoutParams gridParams(int column, int row) {
        GridLayout.LayoutParams glp = new GridLayout.LayoutParams(
                GridLayout.spec(row),
                GridLayout.spec(column));
        glp.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
        // Both sizes wrap content, so each cell takes the size of its tile instead of a fixed one.
        glp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        glp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return glp;
    }

    // ── Lifecycle ──

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        int width = screenMetrics.contentWidth;
        int headerHeight = screenMetrics.spacing;
        // The grid area is the content width minus the header; width 600 and spacing 60 give a
        // height of 540.
        int height = width - headerHeight;
        // The outer column is requested as width × width, so the header plus the grid fill a
        // square.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, width);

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

        GridLayout.LayoutParams glp = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(0));
        glp.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        glp.height = headerParams.height;
        // The title takes the width left by the square close button: for width 600 and header 60,
        // the title is 540 px wide and the button 60 × 60.
        glp.width = width - glp.height;
        titleView = new AppCompatTextView(app.activity);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setPadding(2, 0, 0, 0);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.FILL_VERTICAL);
        // Text size in pixels is 55% of the header height, for example 33 px for a 60 px header.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerParams.height * 0.55f);
        titleView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.NORMAL));
        titleView.setText(LocalizedStrings.LABEL_GAMES);
        header.addView(titleView, glp);

        glp = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(1));
        glp.setGravity(Gravity.END | Gravity.FILL);
        glp.width = headerParams.height;
        glp.height = headerParams.height;
        // The close button is built by the same factory as the tile icons, so it also uses the
        // shared market-link listener, but it is not added to iconButtons.
        StateImageButton closeButton = createIconButton("button_close", glp.height);
        header.addView(closeButton, glp);

        linearLayout.addView(header, headerParams);

        llp = new LinearLayout.LayoutParams(width, height);
        // The explicit width and height passed above are replaced by WRAP_CONTENT, so the grid
        // takes its size from its tiles.
        llp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        llp.gravity = Gravity.CENTER;
        gameGrid = new GridLayout(app.activity);
        gameGrid.setLayoutParams(llp);

        gameGrid.setColumnCount(3);
        gameGrid.setRowCount(3);
        gameGrid.setBackgroundColor(ColorPalette.lightYellow);
        gameGrid.setPadding(2, 2, 2, 2);

        // Tiles split the content width and the grid height into thirds with integer division; 600
        // and 540 give 200 × 180.
        int tileWidth = width / 3;
        int tileHeight = height / 3;

        //<editor-fold desc="View">
        View cv = createGameTile(tileWidth, tileHeight, LocalizedStrings.LABEL_SUDOKU, "icono_sudoku");
        // Eight tiles fill the 3 × 3 grid; row 0 gets tiles only in columns 0 and 1, so column 2
        // of that row stays empty.
        gameGrid.addView(cv, gridParams(0, 0));

        cv = createGameTile(tileWidth, tileHeight, LocalizedStrings.LABEL_GAME_MASTERMIND, "icono_master");
        gameGrid.addView(cv, gridParams(1, 0));

        cv = createGameTile(tileWidth, tileHeight, LocalizedStrings.LABEL_GAME_MINES, "icono_mines");
        gameGrid.addView(cv, gridParams(0, 1));

        cv = createGameTile(tileWidth, tileHeight, LocalizedStrings.LABEL_GAME_SENKU, "icono_senku");
        gameGrid.addView(cv, gridParams(1, 1));

        cv = createGameTile(tileWidth, tileHeight, LocalizedStrings.LABEL_GAME_LINES, "icono_lines98");
        gameGrid.addView(cv, gridParams(2, 1));

        cv = createGameTile(tileWidth, tileHeight, LocalizedStrings.LABEL_GAME_CLASSIC_SUDOKU, "icono_sudokuclassic");
        gameGrid.addView(cv, gridParams(0, 2));

        cv = createGameTile(tileWidth, tileHeight, LocalizedStrings.LABEL_GAME_RUBIK, "icono_rubik");
        gameGrid.addView(cv, gridParams(1, 2));

        cv = createGameTile(tileWidth, tileHeight, LocalizedStrings.LABEL_GAME_SOLITARIO, "icono_solitario");
        gameGrid.addView(cv, gridParams(2, 2));
        //</editor-fold>

        linearLayout.addView(gameGrid);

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
    }

    @Override
    public void onDestroyView() {
        // Every icon is hidden and the list emptied under the lock shared with createGameTile,
        // before the base teardown, so a later onCreateView starts from an empty list.
        if (iconButtons != null) {
            synchronized (iconButtons) {
                for (int i = 0; i < iconButtons.size(); ++i) {
                    iconButtons.get(i).hide();
                }
                iconButtons.clear();
            }
        }
        super.onDestroyView();
    }
}
