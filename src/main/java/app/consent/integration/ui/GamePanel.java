/*
 * Builds the main game screen: a full-screen black RelativeLayout that shows a scaled, and in
 * landscape rotated, background bitmap, with a container of the control panel, board and menu bar
 * layered over it. The constructor prepares the background once and then calls rebuild, which can
 * be called again to replace the container and all three panels for the current screenMetrics.
 * Each rebuild destroys the previous ControlPanel before creating a new one. release tears down
 * the buttons and recycles the background, and the getters return the panels from the latest
 * rebuild.
 */
package app.consent.integration.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.Surface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import rc4812.androidsudoku.R;

import app.controls.SudokuGame;
import app.controls.ToggleTouchListener;
import app.localization.LocalizedStrings;
import app.localization.UiUtils;
import app.ui.controls.StateImageButton;

/**
 * The game panel contains the game board and the control buttons
 * rendered directly on top of the background graphics on the main
 * game screen. The component manages a RelativeLayout container so the
 * board and buttons can be layered above the drawable background.
 */
public class GamePanel extends RelativeLayout {
    public AppCompatActivity activity;
    /**
     * Created only by rebuild in portrait; ToggleTouchListener handles its touches.
     */
    public StateImageButton resizeButton = null;
    /**
     * The three panels below are replaced on each rebuild, so earlier references end up detached
     * from the screen.
     */
    public SudokuBoard panelMatriz;
    public MenuBar panelControlesDown;
    public ControlPanel panelControlesUp;
    public SudokuGame host;
    /**
     * Background bitmap behind the panels; recycled and nulled by release or when preparing it
     * throws.
     */
    public Bitmap background;
    /**
     * Holds the panels; rebuild removes the old one before adding a new one, so only one is
     * attached at a time.
     */
    public RelativeLayout container = null;

    /**
     * Constructor for GamePanel.
     *
     * @param host SudokuGame object containing the shared information,
     *             like associated activity, screen dimensions and
     *             orientation.
     */
    public GamePanel(SudokuGame host) {
        super(host.activity);
        this.host = host;
        this.activity = host.activity;
        ScreenLayout.LayoutInfo screenInfo = host.screenMetrics;
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.alignWithParent = true;
        params.addRule(CENTER_IN_PARENT);
        this.setBackgroundColor(Color.BLACK);
        this.setLayoutParams(params);

        // Load background image texture, sized to the screen
        int bgWidth, bgHeight;
        // In landscape the sizes are swapped because the bitmap is turned a quarter turn
        // afterwards, which brings its sides back into getUsableSize's order.
        if (screenInfo.landscape) {
            bgWidth = screenInfo.getUsableSize()[1];
            bgHeight = screenInfo.getUsableSize()[0];
        } else {
            bgWidth = screenInfo.getUsableSize()[0];
            bgHeight = screenInfo.getUsableSize()[1];
        }
        // May be null, in which case the plain black background set above stays.
        background = BitmapFactory.decodeResource(getResources(),
                R.drawable.fondo_sudoku);
        try {
            if (background != null) {
                // Scale the background to fill the screen.
                if (background.getWidth() != bgWidth ||
                        background.getHeight() != bgHeight) {
                    // Scaling is skipped when the decoded size already matches, avoiding a
                    // needless copy.
                    background = UiUtils.scaleBitmap(background, bgWidth, bgHeight, true);
                }
                if (screenInfo.landscape) {
                    // Rotate the bitmap by 90 degrees (landscape).
                    Bitmap rotated;
                    if (background == null) {
                        rotated = null;
                    } else {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90.0F);
                        // A 90-degree rotation turns a W by H bitmap into H by W, e.g. 600x1000
                        // becomes 1000x600.
                        rotated = Bitmap.createBitmap(background, 0, 0,
                                background.getWidth(), background.getHeight(), matrix, true);
                        // The unrotated source is no longer needed once the rotated copy exists.
                        background.recycle();
                    }
                    background = rotated;
                }
                LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                bgParams.gravity = Gravity.CENTER;

                AppCompatImageView bKg = new AppCompatImageView(activity);
                bKg.setLayoutParams(bgParams);
                bKg.setImageBitmap(background);
                addView(bKg);
            } else
                this.setBackgroundColor(Color.BLACK);
        } catch (Exception ex) {
            // Any failure while scaling, rotating or adding the image releases whatever bitmap is
            // held and falls back to black.
            if (background != null && !background.isRecycled())
                synchronized (background) {
                    background.recycle();
                    background = null;
                }
            this.setBackgroundColor(Color.BLACK);
        }
        // Now set up the panels on top of the background
        rebuild();
    }

    /**
     * Lays out the game area for the current screenMetrics, sized by getLayoutSize, and recreates
     * the panels inside it.
     */
    public void rebuild() {
        // Locks on the panel so that the remove and add of the container happen together.
        synchronized (this) {
            if (container != null) {
                this.removeView(container);
                container = null;
            }
            ScreenLayout.LayoutInfo screenInfo = host.screenMetrics;
            int[] gameArea = screenInfo.getLayoutSize();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    gameArea[0],
                    gameArea[1]);
            params.alignWithParent = true;
            // Without insets the area is simply centred; otherwise it is pinned to the left
            // (landscape) or top (portrait) edge.
            if (!screenInfo.hasInsets()) {
                // No insets, so center the game area.
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                // Align the game area according to the current
                // orientation, taking the insets into account.
                int rotation = screenInfo.rotation;
                // The left margin takes insetRight, but is zero when the display reports
                // ROTATION_270.
                if (screenInfo.landscape) {
                    params.addRule(ALIGN_PARENT_LEFT);
                    params.leftMargin = screenInfo.insetRight;
                    if (rotation == Surface.ROTATION_270) {
                        params.leftMargin = 0;
                    }
                } else {
                    // The top margin takes insetLeft, but is zero when the display reports
                    // ROTATION_180.
                    params.addRule(ALIGN_PARENT_TOP);
                    params.topMargin = screenInfo.insetLeft;
                    if (rotation == Surface.ROTATION_180) {
                        params.topMargin = 0;
                    }
                }
            }

            container = new RelativeLayout(activity);
            container.setBackgroundColor(Color.TRANSPARENT);
            container.setLayoutParams(params);

            LinearLayout.LayoutParams buttonPanelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            buttonPanelParams.topMargin = 0;
            buttonPanelParams.leftMargin = 0;
            buttonPanelParams.gravity = Gravity.CENTER;

            LinearLayout buttons = new LinearLayout(activity);
            buttons.setBackgroundColor(Color.TRANSPARENT);
            // A horizontal row in landscape puts the panels side by side, and a vertical column in
            // portrait stacks them.
            buttons.setOrientation(screenInfo.landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            buttons.setLayoutParams(buttonPanelParams);
            // Stops the old panel's clock callbacks and hides its buttons before it is replaced.
            if (panelControlesUp != null)
                panelControlesUp.destroy();
            // Passes a copy of buttonSize so the panel works on its own array rather than on
            // screenMetrics' one.
            panelControlesUp = new ControlPanel(activity,
                    screenInfo.buttonSize.clone(), screenInfo.landscape);
            panelControlesDown = new MenuBar(activity,
                    screenInfo.getSmallButtonSize(),
                    screenInfo.landscape);
            panelMatriz = new SudokuBoard(activity,
                    screenInfo.getContentSize(),
                    screenInfo.getCellSize());
            // Landscape order is menu bar, board, control panel from left to right; portrait order
            // is control panel, board, menu bar from top to bottom.
            if (screenInfo.landscape) {
                buttons.addView(panelControlesDown);
                buttons.addView(panelMatriz);
                buttons.addView(panelControlesUp);
            } else {
                buttons.addView(panelControlesUp);
                buttons.addView(panelMatriz);
                buttons.addView(panelControlesDown);
            }
            if (!screenInfo.landscape) {
                // The resize button is four footer heights wide and one high, e.g. a footer height
                // of 40 gives 160x40.
                int[] resizeSize = screenInfo.footerSize.clone();
                resizeButton = new StateImageButton(resizeSize[1] * 4,
                        resizeSize[1], "button_resize");
                // Starts in the active state; refreshImage shows the image for that state.
                resizeButton.on = true;
                resizeButton.refreshImage();
                resizeButton.setOnTouchListener(new ToggleTouchListener());
                resizeButton.setBackgroundColor(Color.TRANSPARENT);
                LinearLayout.LayoutParams btnParams =
                        new LinearLayout.LayoutParams(
                                resizeSize[1] * 4,
                                resizeSize[1]);
                btnParams.gravity = Gravity.CENTER;
                buttons.addView(resizeButton, btnParams);
                if (resizeButton != null)
                    resizeButton.setTag(LocalizedStrings.AYUDA_RESIZE);
            }
            container.addView(buttons);
            // The container goes on after the background image view, so it is drawn above it.
            addView(container);
        }
    }

    /**
     * Clean up UI elements and release related resources.
     */
    public void release() {
        // Hides the resize button, tears down both panels' buttons, then frees the background
        // bitmap.
        if (resizeButton != null) synchronized (resizeButton) {
            resizeButton.hide();
        }
        if (panelControlesUp != null)
            panelControlesUp.destroy();
        if (panelControlesDown != null)
            panelControlesDown.releaseButtons();
        // The isRecycled check keeps a second release from recycling the same bitmap again.
        if (background != null && !background.isRecycled())
            synchronized (background) {
                background.recycle();
                background = null;
            }
    }

    /**
     * Provide access to the panel containing quick access
     * buttons.
     *
     * @return MenuBar instance
     */
    public MenuBar getPanelControlesDown() {
        // Returns the menu bar from the latest rebuild.
        return panelControlesDown;
    }

    /**
     * Provide access to the panel containing action buttons and timer.
     *
     * @return ControlPanel instance
     */
    public ControlPanel getPanelControlesUp() {
        return panelControlesUp;
    }

    /**
     * Provide access to the Sudoku board container panel.
     *
     * @return SudokuBoard instance
     */
    public SudokuBoard getPanelMatriz() {
        return panelMatriz;
    }
}
