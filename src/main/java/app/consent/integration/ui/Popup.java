package app.consent.integration.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.controls.SudokuGame;

/**
 * Base class for popup panels shown over the game layout, with hide / show
 * operations.
 */
public abstract class Popup extends RelativeLayout {
    public SudokuGame host;
    public LinearLayout content;
    public int[] usableSize;
    public boolean visible;
    public boolean landscape;

    /**
     * Create a popup attached to the given game.
     *
     * @param host     game holding the activity and screen metrics
     * @param tagValue tag assigned to the popup view
     */
    public Popup(SudokuGame host, Object tagValue) {
        super(host.activity);
        this.host = host;
        this.setTag(tagValue);
        visible = false;
        // Orientation and usable size are captured once at construction; a rotation afterwards is
        // not reflected in this popup.
        landscape = host.screenMetrics.landscape;
        usableSize = host.screenMetrics.getUsableSize();
        int[] layoutSize = host.screenMetrics.getLayoutSize();

        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.alignWithParent = true;
        params.topMargin = 0;
        params.leftMargin = 0;
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setLayoutParams(params);

        LinearLayout.LayoutParams container = new
                LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        container.gravity = Gravity.CENTER;
        container.topMargin = 0;
        container.leftMargin = 0;
        content = new LinearLayout(host.activity);
        content.setLayoutParams(container);
    }

    /**
     * Hide the popup.
     */
    public void hide() {
        // Removes the popup from the game layout and empties its content, so each show must supply
        // content again.
        synchronized (this) {
            setVisibility(INVISIBLE);
            this.setClickable(false);
            host.gameLayout.removeView(this);
            if (content != null) {
                synchronized (content) {
                    content.removeAllViews();
                    removeView(content);
                }
            }
            // Cleared last so show re-adds the views on its next call.
            visible = false;
        }
    }

    /**
     * Set the position and show the popup.
     *
     * @param x abscissa coordinate (in screen pixels)
     * @param y ordinate coordinates (in screen pixels)
     */
    public void show(int x, int y, View displayContent) {
        // Content is added before attaching; with a null content view the popup still shows with
        // whatever content it already holds.
        setContenido(displayContent);
        if (content != null) {
            try {
                // Only attaches when hidden, so repeated show calls just move the popup instead of
                // adding it twice.
                if (!visible) {
                    addView(content);
                    host.gameLayout.addView(this);
                }
            } catch (Exception ex) {
            } finally {
                // Runs even if attaching threw, so position and visibility state are always
                // updated once content exists.
                setPosition(x, y);
                setVisibility(VISIBLE);
                this.setClickable(true);
                visible = true;
            }
        }
    }

    public AppCompatActivity getActivity() {
        return host.activity;
    }

    public void release() {
        // After release content is null, so later show calls do nothing.
        hide();
        if (content != null)
            synchronized (content) {
                content = null;
            }
    }

    /**
     * Set the popup's position, relative to the parent panel's layout.
     * <p>
     * The method will adjust the position to keep the whole popup inside
     * the layout bounds.
     *
     * @param x abscissa coordinate (in screen pixels)
     * @param y ordinate coordinates (in screen pixels)
     */
    public void setPosition(int x, int y) {
        // Calculate the left position, and check the
        // calculated position falls inside the layout's valid
        // area. Move it otherwise
        if (x < 0) x = 0;
        else {
            // Uses the current measured width, which is 0 before the first layout, so clamping may
            // be off on the first show.
            int xMax = x + this.getWidth();
            // Example: usable width 1080, popup width 300 and x 900 gives xMax 1200, so x becomes
            // 780. A popup wider than the area ends up with a negative x.
            if (xMax > usableSize[0])
                x = usableSize[0] - this.getWidth();
        }
        // Now calculate the top position, and check the
        // calculated position falls inside the layout's valid
        // area. Move it otherwise
        if (y < 0) y = 0;
        else {
            int yMax = y + this.getHeight();
            if (yMax > usableSize[1]) {
                y = usableSize[1] - this.getHeight();
            }
        }
        LayoutParams params = (LayoutParams) this.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        this.setLayoutParams(params);
    }

    /**
     * Method that retrieves the current position of the popup
     * on the screen (in pixels): the margins set by setPosition, which the
     * parent's layout also gives as getX and getY.
     *
     * @return integer array with the screen location of the popup
     */
    public int[] getLocationOnScreen() {
        LayoutParams params = (LayoutParams) this.getLayoutParams();
        return new int[]{params.leftMargin, params.topMargin};
    }

    /**
     * Define the contents of the popup.
     *
     * @param popupContents view containing the popup contents.
     */
    public void setContenido(View popupContents) {
        if (content != null && popupContents != null) {
            try {
                content.addView(popupContents);
            } catch (Exception ex) {
            }
        }
    }
}
