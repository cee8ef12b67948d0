package app.consent.integration.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Computes and caches screen, usable and layout sizes for one activity. Each size is computed once
 * on first request and reused, so a rotation or window-mode change needs a fresh instance.
 */
public class ScreenLayout {
	public AppCompatActivity activity;
	/**
	 * Boxed so null can mean "orientation not read yet"; the first call to isLandscape fills it
	 * in.
	 */
	public Boolean landscape = null;
	public int[] screenSize = null;
	public int[] metricsSize = null;
    public int[] usableSize = null;
    public int[] layoutSize = null;
    /**
     * Written in place by computeLayout and handed out by reference through LayoutInfo.origin, so
     * a later computeLayout call changes arrays already handed out.
     */
    public int[] origin = { 0, 0 };
	public boolean square;
	public int offsetLeft, offsetTop, offsetRight, offsetBottom;

    public ScreenLayout(AppCompatActivity activity, boolean square) {
		this.activity = activity;
		this.square = square;
	}

	/**
	 * Size used to draw the board layout. This size is the usable size, limited to a 3:2
	 * aspect ratio
	 */
	public final int[] getLayoutSize() {
		// The first call caches a 3:2 size; computeLayout may later replace the cache with the
		// fitted, inset-adjusted size.
		if (layoutSize == null) {
            int[] usableSize = getUsableSize();
            layoutSize = new int[2];

			if (!isLandscape()) {
				/*
				 * Height derived from the width with a factor 480/320 (3:2)
				 */
				layoutSize[0] = usableSize[0];
				// Portrait example: 320 px wide gives 320 * 480 / 320 = 480 px tall. Multiplying
				// before dividing keeps integer precision.
				layoutSize[1] = usableSize[0] * 480 / 320;
			} else {
				/*
				 * Width derived from the height with a factor 480/320 (3:2)
				 */
				layoutSize[0] = usableSize[1] * 480 / 320;
				layoutSize[1] = usableSize[1];
			}
		}
		// Returns a copy so callers can edit the result without touching the cached layoutSize.
		int[] myLayoutSize = new int[2];
		myLayoutSize[0] = layoutSize[0];
		myLayoutSize[1] = layoutSize[1];
		return myLayoutSize;
	}

    /**
     * Size of the default display's application area
     */
    public final int[] getScreenSize() {
        if (screenSize == null) {
            Point size = new Point();
            WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            try {
                w.getDefaultDisplay().getSize(size);
                screenSize = new int[2];
                screenSize[0] = size.x;
                screenSize[1] = size.y;
            } catch (NullPointerException e) {
                // Falls back to the layout size. If layoutSize is not cached yet, this reaches
                // getUsableSize, which can call back into getScreenSize and recurse.
                screenSize = getLayoutSize();
            }
        }
        // Clones so callers cannot change the cached array.
        return screenSize.clone();
    }

    /**
     * Maps the display rotation to 0..3 (0, 90, 180, 270 degrees). If reading the display fails,
     * the result is 1 for landscape and 0 for portrait.
     */
    public final int getRotation() {
        int rotation = (isLandscape() ? 1 : 0);
        Activity context = activity;
        try {
            WindowManager manager = ((WindowManager) context.getSystemService(Activity.WINDOW_SERVICE));
            int r = manager.getDefaultDisplay().getRotation();
            switch (r) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    rotation = 1;
                    break;
                case Surface.ROTATION_180:
                    rotation = 2;
                    break;
                case Surface.ROTATION_270:
                    rotation = 3;
                    break;
            }
        }
        catch (Exception e) {}
        return rotation;
    }

    /**
     * Usable screen size
     */
    public final int[] getUsableSize() {
		// Compute the usable size
		if (usableSize == null) {
			int[] screenSize = getScreenSize();
			int[] metricsSize = getMetricsSize();
			// If is on Multiwindow or picture inpicture mode, use the screen
            // size
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && (
                activity.isInMultiWindowMode() ||
                    activity.isInPictureInPictureMode())
            ) {
				// In multi-window or picture-in-picture mode the activity gets only part of the
				// display, so the app-area size is used instead of the full metrics size.
				usableSize = screenSize;
            } else {
				// Usable size is metrics size
				usableSize = metricsSize;
			}
		}
		return usableSize.clone();
	}

	/**
	 * Size of the drawing area
	 */
	public final int[] getContentSize() {
		int[] size = new int[2];
		int[] layoutSize = getLayoutSize();
		if (isLandscape()) {
			// In landscape the drawing area is a square whose side is the layout height.
			size[1] = size[0] = layoutSize[1];
		} else {
			size[0] = layoutSize[0];
			if (square) {
				size[1] = layoutSize[0];
			} else {
				// In portrait, non-square mode, 81.5% of the layout height goes to content; the
				// rest is left for the button bar and footer.
				size[1] = (int) (layoutSize[1] * 0.815f);
			}
		}
		return size;
	}

	/**
	 * Metrics size
	 */
	public final int[] getMetricsSize() {
		// Compute the display metrics size
		if (metricsSize == null) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			try {
				Display display = w.getDefaultDisplay();
				// getRealMetrics includes system decorations and is only available from API 17;
				// earlier versions give the size without decorations.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// Android 4.2 (API 17)
					display.getRealMetrics(displaymetrics);
				}
				else { 
					display.getMetrics(displaymetrics);
				}
				int width = displaymetrics.widthPixels;
				int height = displaymetrics.heightPixels;
				metricsSize = new int[2];
				metricsSize[0] = width;
				metricsSize[1] = height;
			} catch (NullPointerException e) {
				// Falls back to the screen size. If screenSize is not cached yet, this can recurse
				// through getLayoutSize and getUsableSize back into this method.
				metricsSize = getScreenSize();
			}
		}
		return metricsSize.clone();
	}

	/**
	 * Read once and cached, so a configuration change is not seen by this instance.
	 */
	public boolean isLandscape() {
		if (landscape == null) {
			/* Retrieve the current display configuration to analyze the mobile orientation */
			Configuration config = activity.getResources().getConfiguration();
			landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
		}
		return landscape;
	}

    public LayoutInfo computeLayout() {
        LayoutInfo layout = new LayoutInfo();

        //==========================================================================================
        // Get the usable screen size
        //==========================================================================================
        int[] usableSize = getUsableSize();

		/* Calculate the size of the board area */
        int[] layoutSize = getLayoutSize();

        boolean resized = false;
        if (isLandscape()) {
            // In landscape the layout width is fitted to the usable width. If it is too wide, it
            // is scaled down keeping the aspect ratio; if it is narrower, it is stretched to full
            // width without changing the height.
            if (layoutSize[0] > usableSize[0]) {
                resized = true;
            }

            if (resized) {
                // The working layout is larger than the available area: resize
                // preserving the aspect ratio
                layoutSize[1] = layoutSize[1] * usableSize[0] / layoutSize[0];
                layoutSize[0] = usableSize[0];
            } else if (layoutSize[0] < usableSize[0]) {
                resized = true;
                layoutSize[0] = usableSize[0];
            }
        } else {
            if (layoutSize[1] > usableSize[1]) {
                resized = true;
            }

            if (resized) {
                // The working layout is larger than the available area: resize
                // preserving the aspect ratio
                layoutSize[0] = layoutSize[0] * usableSize[1] / layoutSize[1];
                layoutSize[1] = usableSize[1];
            } else if (layoutSize[1] < usableSize[1]) {
                resized = true;
                layoutSize[1] = usableSize[1];
            }
        }

        // Change the layout size if it was resized
        if (resized) {
            // layoutSize is a copy, so the fitted size is only kept when it is written back to the
            // cache here.
            this.layoutSize = layoutSize;
        }

        //==========================================================================================
        // Calculate insets
        //==========================================================================================
        int[] screenSize = getScreenSize();
        int[] metricsSize = getMetricsSize();

        Resources resources = activity.getResources();
        int statusbar = 0;
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusbar = resources.getDimensionPixelSize(id);
        } else {
            // Used only when the platform dimension cannot be found: a 24 dp (API 23 and up) or 25
            // dp status bar height, converted to pixels and rounded up.
            float h = 24;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                h = 24;
            else
                h = 25;
            statusbar = (int) Math.ceil(h * resources.getDisplayMetrics().density);
        }

        final TypedValue tv = new TypedValue();
        int actionbar = 0;
        if (activity.getApplicationContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionbar = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }

        offsetLeft = offsetTop = offsetRight = offsetBottom = 0;

        int insetSum = actionbar;
        int rotation = getRotation();
        if (isLandscape()) {
            // If the app area plus the action bar still fits in the full metrics size with half a
            // status bar to spare, the status bar is assumed to lie outside the app area. The
            // layout is then shrunk by its height and the inset is recorded on the side that
            // matches the rotation.
            if (screenSize[0] + insetSum <= metricsSize[0] - statusbar / 2) {
                // Changes the cached layout directly, so every later getLayoutSize and
                // getContentSize call sees the reduced size.
                this.layoutSize[0] -= statusbar;
                if (rotation == 1) {
                    // ROTATION_90
                    offsetRight = statusbar;
                } else if (rotation == 3) {
                    // ROTATION_270
                    offsetBottom = statusbar;
                }
            }
        } else {
            if (screenSize[1] + insetSum <= metricsSize[1] - statusbar / 2) {
                this.layoutSize[1] -= statusbar;
                if (rotation == 0) {
                    // ROTATION_0
                    offsetLeft = statusbar;
                } else if (rotation == 2) {
                    // ROTATION_180
                    offsetTop = statusbar;
                }
            }
        }

        //==========================================================================================
        // Get the local origin of the drawing embedded in the usable size
        //==========================================================================================
        // Use ORIGIN to center horizontally
        origin[0] = (usableSize[0] - this.layoutSize[0]) / 2;
        origin[1] = (usableSize[1] - this.layoutSize[1]) / 2;

        // Clamped to 0 when the layout is larger than the usable area, so the drawing never starts
        // off-screen.
        if (origin[0] < 0) {
            origin[0] = 0;
        }
        if (origin[1] < 0) {
            origin[1] = 0;
        }

        getMetricsSize();
        getScreenSize();

        //==========================================================================================
        // Set parameters in the layout class
        //==========================================================================================
        layout.usableSize = getUsableSize();
        layout.layoutSize = getLayoutSize();
        layout.contentSize = getContentSize();

        int[] contentSize = getContentSize();

        // Compute the cell size
        final int gridWidth = 3;
        final int gridHeight = 3;
        int[] cellSize = new int[2];
        // Both axes divide by 9 (3 * 3): the content side, less 12 px of gaps (3 * 4), is split
        // into nine cells. Example: 900 px gives (900 - 12) / 9 = 98 px.
        cellSize[0] = (contentSize[0] - gridWidth * 4) / (gridWidth * gridHeight);
        cellSize[1] = (contentSize[1] - gridHeight * 4) / (gridWidth * gridHeight);
        layout.cellSize = cellSize;

        //==========================================================================================
        // Get button size
        //==========================================================================================
        int[] buttonSize = new int[2];
        layoutSize = getLayoutSize();
        if (isLandscape()) {
            // In landscape the button strip width is three times 7% of the layout width, each 7%
            // step truncated separately.
            buttonSize[0] = (int) (layoutSize[0] * 0.07f) * 3;
            buttonSize[1] = layoutSize[1];
        } else {
            buttonSize[0] = layoutSize[0];
            buttonSize[1] = (int) (layoutSize[1] * 0.07f);
        }
        layout.buttonSize = buttonSize;

        //==========================================================================================
        // Get small button size
        //==========================================================================================
        int[] smallButtonSize = new int[2];
        layoutSize = getLayoutSize();
        if (isLandscape()) {
            smallButtonSize[0] = (int) (layoutSize[0] * 0.075f);
            smallButtonSize[1] = layoutSize[1];
        } else {
            smallButtonSize[0] = layoutSize[0];
            smallButtonSize[1] = (int) (layoutSize[1] * 0.075f);
        }
        layout.smallButtonSize = smallButtonSize;

        //==========================================================================================
        // Get footer size
        //==========================================================================================
        int[] footerSize = new int[2];
        layoutSize = getLayoutSize();
        // In landscape the footer stays {0, 0}.
        if (isLandscape()) {
        } else {
            footerSize[0] = layoutSize[0];
            footerSize[1] = (int) (layoutSize[1] * 0.04f);
        }
        layout.footerSize = footerSize;

        //==========================================================================================
        // Get content width
        //==========================================================================================
        contentSize = getContentSize();

        layout.contentWidth = (int) (contentSize[0] * 0.98f);

        contentSize = getContentSize();

        int contentWidth = (int) (contentSize[0] * 0.98f);
        // Compound assignment converts back to int after every scaling step, so each factor
        // truncates. Example: a 1000 px content width gives 980, then 842, then 117 in portrait.
        contentWidth *= 0.86;


        //==========================================================================================
        // Return Spacing
        //==========================================================================================
        if (isLandscape() || square) {
            contentWidth *= 0.85f;
        }

        contentWidth *= 0.14f;

        layout.spacing = contentWidth;

        //==========================================================================================
        // Orientation flags
        //==========================================================================================
        layout.landscape = isLandscape();
        layout.square = square;

        //==========================================================================================
        // Return other values via layout
        //==========================================================================================
        layout.origin = origin;
        layout.insetLeft = offsetLeft;
        layout.insetTop = offsetTop;
        layout.insetRight = offsetRight;
        layout.insetBottom = offsetBottom;
        // Calls the display again instead of using the rotation read above, so a rotation between
        // the two calls is picked up.
        layout.rotation = getRotation();

        return layout;
    }

    /**
     * Contains the main recommended sizes for drawing the Sudoku UI.
     *
     */
    public class LayoutInfo {
        /**
         * Size of the usable screen
         */
        public int[] usableSize;
        /**
         * Size of the optimal drawing area
         */
        public int[] layoutSize;
        /**
         * Size of the drawing area
         */
        public int[] contentSize;
        /**
         * Recommended cell size
         */
        public int[] cellSize;
        /**
         * Recommended button size
         */
        public int[] buttonSize;
        /**
         * Recommended small button size
         */
        public int[] smallButtonSize;
        public int[] footerSize;
        /**
         * Recommended original point of the drawing position
         */
        public int[] origin;
        /**
         * Recommended width of the drawing area
         */
        public int contentWidth;
        /**
         * Recommended spacing
         */
        public int spacing;
        /**
         * TRUE if the sudoku is recommended to be drawn for landscape
         * orientation.
         */
        public boolean landscape;
        /**
         * TRUE if the sudoku is recommended to be drawn inside a square
         * dimension.
         */
        public boolean square;
        public boolean alignRight;

        public int insetLeft;
        public int insetTop;
        public int insetRight;
        public int insetBottom;

        public int rotation;

        /**
         * Get a shallow copy of the recommended cell size
         */
        public int[] getCellSize() {
            return cellSize.clone();
        }

        /**
         * Get a shallow copy of the recommended small button size
         */
        public int[] getSmallButtonSize() {
            return smallButtonSize.clone();
        }

        /**
         * Get a shallow copy of the recommended content size
         */
        public int[] getContentSize() {
            return contentSize.clone();
        }

        /**
         * Get the usable screen size
         */
        public int[] getUsableSize() {
            return usableSize.clone();
        }

        /**
         * Get the size of the screen area where the board will be drawn
         */
        public int[] getLayoutSize() {
            return layoutSize.clone();
        }

        /**
         * True only if computeLayout reserved a status bar edge.
         */
        public boolean hasInsets() {
            return (insetLeft > 0 || insetTop > 0 || insetRight > 0 || insetBottom > 0);
        }
    }
}
