/*
 * Board cell button for a Sudoku-style game that paints its own background, border, symbol or
 * candidate marks, and a corner marker. Flags (selected, pressed, annotationMode, hinted, locked,
 * darkTheme) and colors are changed through the public setters, most of which recompute textScale
 * and call invalidate. onDraw combines those flags with the shared SudokuGame singleton to pick a
 * fill color and decide what to draw. Symbols come from the piece registry and appear as colored
 * circles, text or bitmaps depending on which symbol set the game reports. reset, run from the
 * constructor, loads the colors that drawing relies on.
 */
package app.consent.integration.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import app.controls.BoardTouchListener;
import app.controls.SudokuGame;
import app.localization.ColorPalette;
import app.localization.PieceRegistry;
import app.localization.UiUtils;

public class BoardCellButton extends AppCompatButton {
    /**
     * Shared game singleton; cell colors, sizes, symbols and the model are all read through it.
     */
    public SudokuGame game = SudokuGame.getInstance();

    public int column;
    public int row;

    public Paint fillPaint;
    public Paint textPaint;
    public Paint darkTextPaint;

    public Paint highlightPaint;
    public Paint markerPaint;

    /**
     * Text size in pixels from setMyTextSize; onDraw also scales the corner marker radius from it.
     */
    public float textScale;

    public int normalColor;
    public int darkColor;
    public int textColor;
    public int fillColor;

    public boolean selected;
    public boolean pressed;

    public boolean annotationMode;
    public boolean hinted;
    public boolean locked;

    public boolean darkTheme;

    /**
     * Cell width at index 0 and height at index 1; it sets the measured dimension and every
     * drawing coordinate in onDraw.
     */
    public int[] size;

    public BoardCellButton(int xi, int yi) {
        // Instance fields cannot be used inside the super call, so the singleton is fetched
        // directly here.
        super(SudokuGame.getInstance().activity);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setDither(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setTypeface(Typeface.create(UiUtils.serifTypeface, Typeface.BOLD));

        // Copy of textPaint so candidate text can get its own smaller size without changing the
        // size used for the main symbol.
        darkTextPaint = new Paint(textPaint);

        column = xi;
        row = yi;

        size = game.screenMetrics.getCellSize();
        setMeasuredDimension(size[0], size[1]);
        setClickable(true);
        // set default colors
        reset(false);
    }

    /**
     * Base size is 90% of the width on a large portrait screen, otherwise the full height with an
     * extra 0.85 factor. With a 100 px cell and scale 0.97: portrait gives 0.9*100*0.97 = 87.3;
     * small or landscape gives 100*0.97*0.85 = 82.45.
     */
    private void setMyTextSize(float scale) {
        if (!game.smallScreen && !game.screenMetrics.landscape) {
            textScale = (0.9f * size[0]);
        } else {
            textScale = size[1];
            scale *= 0.85f;
        }
        textScale *= scale;
    }


    public void setPressedState(boolean press) {
        // A pressed cell gets smaller text here and a 2 px extra inset in onDraw.
        pressed = press;
        setMyTextSize(pressed ? 0.85f : 0.97f);

        invalidate();
    }

    /**
     * Relies on normalColor and darkColor already being loaded by reset.
     */
    public void updateColors() {
        if (darkTheme) {
            textColor = Color.BLACK;
            fillColor = darkColor;
        } else {
            textColor = Color.BLUE;
            fillColor = normalColor;
        }
        setMyTextSize(0.97f);
        invalidate();
    }

    public void setModoAnotacion(boolean anot) {
        // While set, the fill is orange regardless of the other flags.
        annotationMode = anot;
        invalidate();
    }

    public void setListener(BoardTouchListener listener) {
        setOnTouchListener(listener);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Hinted with sust gives light blue, sust alone gives pink, anything else the theme's base
     * color. The hinted parameter is not stored, and onDraw uses fillColor only when none of
     * annotationMode, the hinted field, locked or selected applies.
     */
    public void updateFillColor(boolean sust, boolean hinted) {
        int color = darkTheme ? darkColor : normalColor;
        if (hinted) {
            if (sust)
                color = ColorPalette.lightBlue;
        } else if (sust)
            color = ColorPalette.pink;
        fillColor = color;
        invalidate();
    }

    // Resets the cell state and its colors.
    public void reset(boolean isDarkMode) {
        darkTheme = isDarkMode;
        pressed = false;
        annotationMode = false;
        hinted = false;
        locked = false;

        // Also resets fillColor and annotationMode and invalidates the view.
        setSelectedState(false);
        // Without a listener the cell ignores touches until setListener is called again.
        setOnTouchListener(null);

        // Index 0 is the light-theme fill and index 1 the dark-theme fill, so the array needs at
        // least two entries.
        int[] colors = game.cellColors;
        normalColor = colors[0];
        darkColor = colors[1];
        // The light color is used here even when isDarkMode is true; updateColors switches to the
        // dark one.
        fillColor = normalColor;

        textColor = Color.BLUE;

        setMyTextSize(0.97f);
    }

    public void setSelectedState(boolean select) {
        selected = select;
        // Discards any pink or light-blue fill set by updateFillColor and clears annotation mode.
        fillColor = normalColor;
        annotationMode = false;
        setMyTextSize(selected ? 1.00f : 0.97f);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // One dp in pixels, e.g. 2 px at density 2.0.
        final int px1 = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, game.activity.getResources().getDisplayMetrics()));

        // Serves as both the inset and the stroke width, so a selected cell gets a border one
        // pixel thicker.
        int adj = selected ? px1 + 1 : px1;

        // For a 100x100 cell with adj 3 the rectangle spans 3 to 97; when pressed it spans 5 to
        // 95.
        int right = size[0] - adj;
        int bottom = size[1] - adj;

        int start = adj;
        // extra inset of a pressed cell
        int adjust = 0;

        if (pressed) {
            adjust = 2;

            right -= adjust;
            bottom -= adjust;

            start += adjust;
        }


        int currentFillColor;

        // Priority order is annotation, hinted, locked, selected, then the stored fillColor;
        // locked is black for number or letter sets and grey otherwise.
        if (annotationMode)
            currentFillColor = ColorPalette.orange;
        else if (hinted)
            currentFillColor = ColorPalette.red;
        else if (locked)
            currentFillColor = (game.isNumberSet() || game.isLetterSet() ? Color.BLACK : ColorPalette.grey);
        else if (selected)
            currentFillColor = ColorPalette.mint;
        else
            currentFillColor = fillColor;

        // The same Paint is reused for the fill and then the border, so its style and color are
        // set again before each use.
        Paint paint = fillPaint;
        paint.setColor(currentFillColor);
        paint.setStyle(Paint.Style.FILL);


        // Selected or pressed cells get corners with a 4 px radius.
        if (selected || pressed) {
            RectF rect = new RectF(start, start, right, bottom);
            canvas.drawRoundRect(rect, 4, 4, paint);
        } else
            canvas.drawRect(start, start, right, bottom, paint);


        paint.setStrokeWidth(adj);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);


        if (selected || pressed) {
            RectF rect = new RectF(start, start, right, bottom);
            canvas.drawRoundRect(rect, 4, 4, paint);
        } else
            canvas.drawRect(start, start, right, bottom, paint);


        // In solution mode the cell shows the symbol for the model's puzzle value; otherwise it
        // shows the symbol currently placed at the cell.
        PieceRegistry.Piece p = (game.solutionMode) ?
                game.getSymbol(game.model.getPuzzleValue(column, row)) :
                game.getSymbolAt(column, row);


        textPaint.setColor(textColor);
        textPaint.setTextSize(textScale);

        if (p != null) {
            // Outside solution mode an id of 0 means no placed symbol, so the candidate marks are
            // drawn instead.
            if (game.solutionMode || p.id != 0) {
                if (game.isColorSet()) {
                    // Created on first use and reused on later draws.
                    if (highlightPaint == null) {
                        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        highlightPaint.setStyle(Paint.Style.FILL);
                        highlightPaint.setDither(true);
                    }

                    int w = size[0];
                    int h = size[1];
                    highlightPaint.setColor(p.color);
                    // Radius is 30% of the shorter side: a 100x80 cell gives a radius of 24
                    // centered at (50, 40).
                    int r = w > h ? h : w;
                    float ry = 0.30f * r;
                    canvas.drawCircle(w / 2.0f, h / 2.0f, ry, highlightPaint);
                } else if (game.isNumberSet() || game.isLetterSet()) {

                    // Number sets draw the piece label, letter sets its name.
                    if (game.isNumberSet()) {
                        UiUtils.drawFittedText(canvas, textPaint, p.label, Paint.Align.CENTER, false);
                    } else {
                        UiUtils.drawFittedText(canvas, textPaint, p.name, Paint.Align.CENTER, false);
                    }
                } else {
                    // Centered on the cell and skipped when the bitmap is missing or recycled.
                    if (p.mediumBitmap != null && !p.mediumBitmap.isRecycled()) {
                        canvas.drawBitmap(p.mediumBitmap, (size[0] - p.mediumBitmap.getWidth()) / 2.0f, (size[1] - p.mediumBitmap.getHeight()) / 2.0f, null);
                    }
                }
            } else {
                // The column comes from id%3 (1 left, 2 middle, 0 right) and the row from the id
                // (up to 3 top, 4 to 6 middle, 7 and up bottom); id 5 lands in the center.
                Iterable<Integer> subpieces = game.model.markedDigits(column, row);

                // candidates are laid out on a 3x3 grid inside the cell
                for (Integer idPiece : subpieces) {
                    PieceRegistry.Piece p2 = game.getSymbol(idPiece);
                    int pw;

                    if (game.isColorSet()) {
                        if (p2 == null) continue;
                        Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        highlightPaint.setStyle(Paint.Style.FILL);
                        highlightPaint.setDither(true);

                        highlightPaint.setColor(p2.color);
                        int r = (size[0] > size[1] ? size[1] : size[0]);
                        // For a 90x90 cell: px 30, radius 9, thirds of 30; id 4 gives posx 15 and
                        // posy 15+30 = 45.
                        int px = r / 3;
                        float ry = 0.30f * px;
                        int delta0 = size[0] / 3;
                        int delta1 = size[1] / 3;

                        float posx = (p2.id % 3 == 1 ? (delta0 / 2.0f) : (p2.id % 3 == 2 ? (delta0 / 2.0f) + delta0 : (delta0 / 2.0f) + 2 * delta0));
                        float posy = (p2.id <= 3 ? (delta1 / 2.0f) : (p2.id < 7 ? (delta1 / 2.0f) + delta1 : (delta1 / 2.0f) + 2 * delta1));
                        canvas.drawCircle(posx, posy, ry, highlightPaint);
                    } else if (game.isNumberSet() || game.isLetterSet()) {
                        if (p2 == null) continue;
                        int py;
                        if (size[0] > size[1])
                            py = size[1];
                        else
                            py = size[0];
                        // Candidate text size is a third of the shorter side minus 6, e.g.
                        // (96-6)/3 = 30.
                        float pxr = (py - 6) / 3.0f;
                        final String text;
                        if (game.isNumberSet())
                            text = p2.label;
                        else
                            text = p2.name;

                        Rect bounds = new Rect();

                        float textSize;
                        textSize = pxr;

                        darkTextPaint.setTextSize(textSize);
                        darkTextPaint.getTextBounds(text, 0, text.length(), bounds);

                        float textPosX;
                        float textPosY;

                        darkTextPaint.setColor(textColor);
                        // Subtracting bounds.left puts the ink 3 px from the left edge; the middle
                        // column centers on the measured bounds; the right column ends the ink 3
                        // px from the right edge.
                        if ((p2.id % 3) == 1) {
                            pw = 3;
                            textPosX = 0 - bounds.left + pw;
                        } else if ((p2.id % 3) == 2) {
                            pw = 0;
                            textPosX = size[0] / 2.0f - bounds.exactCenterX() + pw;
                        } else {
                            pw = 3;
                            textPosX = size[0] - pw - bounds.width() - bounds.left;
                        }


                        // Top row puts the ink top 3 px below the edge, middle row centers
                        // vertically, bottom row puts the ink bottom 3 px above the edge.
                        if (p2.id <= 3) {
                            pw = 3;
                            textPosY = 0 - bounds.top + pw;
                        } else if (p2.id < 7) {
                            pw = 0;
                            textPosY = size[1] / 2.0f - bounds.exactCenterY() + pw;
                        } else {
                            pw = 3;
                            textPosY = size[1] - bounds.bottom - pw;
                        }

                        canvas.drawText(text, textPosX, textPosY, darkTextPaint);
                    } else {
                        if (p2 != null && p2.smallBitmap != null && !p2.smallBitmap.isRecycled()) {
                            int delta0 = size[0] / 3;
                            int delta1 = size[1] / 3;
                            pw = p2.smallBitmap.getWidth();
                            // Centered within its third using the bitmap width on both axes:
                            // thirds of 30 and width 20 put id 9 at (65, 65).
                            float posx = (p2.id % 3) == 1 ? (delta0 - pw) / 2.0f : ((p2.id % 3) == 2 ? (delta0 - pw) / 2.0f + delta0 : (delta0 - pw) / 2.0f + 2 * delta0);
                            float posy = p2.id <= 3 ? (delta1 - pw) / 2.0f : (p2.id < 7 ? (delta1 - pw) / 2.0f + delta1 : (delta1 - pw) / 2.0f + 2 * delta1);
                            canvas.drawBitmap(p2.smallBitmap, posx, posy, null);
                        }
                    }
                }
            }
        }

        // draw sudoku board marker
        if (game.isMarked(column, row)) {
            if (markerPaint == null) {
                markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                markerPaint.setDither(true);
                markerPaint.setStyle(Paint.Style.FILL);
            }
            markerPaint.setColor(Color.RED);

            // Radius is 12% of textScale, about 10.5 px at 87.3; the center includes the pressed
            // inset so the marker moves with the shrunken cell.
            float radius = textScale * 0.12f;
            float lx = radius + 3 + adjust;
            canvas.drawCircle(lx, lx, radius, markerPaint);

            // A smaller dot in the fill color turns the red disc into a ring.
            markerPaint.setColor(currentFillColor);
            canvas.drawCircle(lx, lx, radius * 0.40f, markerPaint);
        }
    }

    /**
     * Board column index given at construction.
     */
    public int getXi() {
        return column;
    }

    public int getYi() {
        return row;
    }
}
