/*
 * Provides the shared base for a floating keypad that sits over the game layout: nine number keys
 * in cells plus four extra keys, which a subclass creates and arranges in buildLayout. show
 * attaches the popup to game.gameLayout, takes note mode from the selected cell, then measures the
 * popup and clamps its position through moveTo. hide and dismiss detach it, reset note mode on
 * both the popup and the selected cell, and recycle key bitmaps. The mode setters push one flag or
 * alpha value to every key, so they expect buildLayout to have created the keys first. Position is
 * kept as the left and top margins of the popup's RelativeLayout parameters.
 */
package app.keypad;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.controls.SudokuGame;
import app.consent.integration.ui.ScreenLayout.LayoutInfo;

public abstract class BasePopup extends RelativeLayout {
    /**
     * Nine number keys; the constructor only allocates the array, and a subclass's buildLayout
     * fills each slot.
     */
    public KeyButton[] cells;
    public KeyButton cellZero;
    public KeyButton cellMinusOne;
    public KeyButton cellMinusTwo;
    public KeyButton cellMinusThree;
    /**
     * True while the keys show notes; show derives it from the selected cell, and hide and dismiss
     * reset it to false.
     */
    public boolean noteMode;
    public SudokuGame game;
    /**
     * Cell sizes from the screen metrics; CandidatePopup uses index 0 and index 1 as alternative
     * base sizes.
     */
    public int[] metrics;
    /**
     * Usable width at index 0 and height at index 1, the area moveTo keeps the popup inside.
     */
    public int[] bounds;
    public int[] offsets;
    /**
     * Container built by the subclass; a non-null value tells CandidatePopup.buildLayout that an
     * earlier layout must be torn down first.
     */
    public LinearLayout panelLayout;
    /**
     * Side of one number key in pixels, set by the subclass and zero until then.
     */
    public int cellSize;
    public boolean compact;

    public BasePopup(SudokuGame game) {
        super(game.activity);
        this.game = game;
        LayoutInfo info = game.screenMetrics;
        this.metrics = info.getCellSize();
        this.compact = info.landscape;
        this.bounds = info.getUsableSize();
        this.offsets = info.getLayoutSize();
        this.cells = new KeyButton[9];
        this.noteMode = false;
        // Wrap-content size with zero margins; moveTo later rewrites these same margins through a
        // cast, so the parameters must stay RelativeLayout ones.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.alignWithParent = true;
        params.topMargin = 0;
        params.leftMargin = 0;
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setLayoutParams(params);
    }

    /**
     * Detaches the popup, clears note mode and frees key bitmaps; any exception thrown along the
     * way is caught and ends the method, skipping the remaining steps.
     */
    public void dismiss() {
        synchronized (this) {
            try {
                synchronized (this) {
                    this.game.gameLayout.removeView(this);
                    this.noteMode = false;
                    this.game.selectedCell.setModoAnotacion(false);
                    if (this.cellMinusOne != null) {
                        this.cellMinusOne.recycleBitmaps();
                    }

                    if (this.cellZero != null) {
                        this.cellZero.recycleBitmaps();
                    }

                    if (this.cellMinusTwo != null) {
                        this.cellMinusTwo.recycleBitmaps();
                    }

                    if (this.cellMinusThree != null) {
                        this.cellMinusThree.recycleBitmaps();
                    }

                    if (this.cells != null) {
                        for(int i = 0; i < this.cells.length; ++i) {
                            this.cells[i].recycleBitmaps();
                        }
                    }
                    return;
                }
            } catch (Exception ignored) {
                return;
            }
        }
    }

    public abstract void buildLayout();

    /**
     * Unlike dismiss, also makes the popup invisible, stops it taking clicks and discards
     * panelLayout before delegating to dismiss for the bitmap cleanup.
     */
    public void hide() {
        synchronized (this) {
            this.setVisibility(INVISIBLE);
            this.setClickable(false);
            this.game.gameLayout.removeView(this);
            this.noteMode = false;
            this.game.selectedCell.setModoAnotacion(false);
            if (this.panelLayout != null) {
                synchronized (this.panelLayout) {
                    this.panelLayout.removeAllViews();
                    this.removeView(this.panelLayout);
                    // Nulling the container is what lets the next buildLayout skip calling hide
                    // again.
                    this.panelLayout = null;
                }
            }

            this.dismiss();
        }
    }

    // Mantiene el teclado dentro de los límites utilizables de la pantalla
    public void moveTo(int left, int top) {
        // Uses the measured size, so measure must run first; e.g. with bounds[0] = 1080 and a
        // width of 400, left 900 becomes 680, while left -20 becomes 0.
        if (left < 0) {
            left = 0;
        } else if (left + this.getMeasuredWidth() > this.bounds[0]) {
            left = this.bounds[0] - this.getMeasuredWidth();
        }

        if (top < 0) {
            top = 0;
        } else if (top + this.getMeasuredHeight() > this.bounds[1]) {
            top = this.bounds[1] - this.getMeasuredHeight();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        this.setLayoutParams(params);
    }

    /**
     * Returns the left and top margins set by moveTo, relative to the parent layout, not the
     * View's on-screen coordinates; it overloads the View method of the same name that fills an
     * array.
     */
    public int[] getLocationOnScreen() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();
        return new int[]{params.leftMargin, params.topMargin};
    }

    /**
     * Returns cellSize, which stays 0 until a subclass's buildLayout sets it.
     */
    public int getladoCeldaTeclado() {
        return this.cellSize;
    }

    /**
     * Needs all nine number keys and the side keys to exist; only cellMinusTwo is checked for null
     * here.
     */
    public void setModoAnotacion(boolean modoAnotacion) {
        this.noteMode = modoAnotacion;

        for(int i = 0; i < 9; ++i) {
            this.cells[i].setModoAnotacion(modoAnotacion);
        }

        this.cellMinusOne.setModoAnotacion(modoAnotacion);
        this.cellZero.setModoAnotacion(modoAnotacion);
        if (this.cellMinusTwo != null) {
            this.cellMinusTwo.setModoAnotacion(modoAnotacion);
        }

        this.cellMinusThree.setModoAnotacion(modoAnotacion);
    }

    /**
     * Sets the highlight flag on every key and invalidates each one so the change is redrawn; all
     * four side keys must exist.
     */
    public void setModoMove(boolean highlighted) {
        for(int i = 0; i < 9; ++i) {
            this.cells[i].highlighted = highlighted;
            this.cells[i].invalidate();
        }

        this.cellMinusOne.highlighted = highlighted;
        this.cellMinusOne.invalidate();
        this.cellZero.highlighted = highlighted;
        this.cellZero.invalidate();
        this.cellMinusTwo.highlighted = highlighted;
        this.cellMinusTwo.invalidate();
        this.cellMinusThree.highlighted = highlighted;
        this.cellMinusThree.invalidate();
    }

    public void setTransparencia(boolean transparente) {
        // Transparent mode leaves the keys at 15% opacity rather than removing them, so they stay
        // in place in the layout.
        float alpha = transparente ? 0.15F : 1.0F;

        for(int i = 0; i < 9; ++i) {
            this.cells[i].setAlpha(alpha);
        }

        this.cellMinusOne.setAlpha(alpha);
        this.cellZero.setAlpha(alpha);
        if (this.cellMinusTwo != null) {
            this.cellMinusTwo.setAlpha(alpha);
        }

        this.cellMinusThree.setAlpha(alpha);
    }

    /**
     * The keypad is attached and measured before it is positioned. moveTo reads the measured width
     * and height to clamp it.
     */
    public void show(int left, int top) {
        // CandidatePopup.buildLayout calls hide before rebuilding, so a popup shown earlier is
        // detached before this add.
        this.game.gameLayout.addView(this);
        this.setVisibility(VISIBLE);
        this.setClickable(true);
        // Modo anotación si la celda seleccionada ya tiene notas
        this.setModoAnotacion(this.noteMode = !this.game.model.markedDigits(this.game.selectedCell.getXi(), this.game.selectedCell.getYi()).isEmpty());
        // Keeps the selected cell's note mode in step with the popup's.
        this.game.selectedCell.setModoAnotacion(this.noteMode);
        // UNSPECIFIED on both axes lets the popup report its full content size for the clamp in
        // moveTo.
        this.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        this.moveTo(left, top);
    }

    public AppCompatActivity getActivity() {
        return this.game.activity;
    }

    /**
     * Redraws only the nine number keys and skips slots not yet filled, so it can run before
     * buildLayout.
     */
    public void refresh() {
        for(int i = 0; i < 9; ++i) {
            if (this.cells[i] != null) {
                this.cells[i].invalidate();
            }
        }
    }
}
