/*
 * Builds the help panel: a blue title bar with a close button, a two-line subtitle, a scrolling
 * white body and a footer, all stacked in a black vertical layout. The heights come from
 * screenMetrics, minus the home panel's size when there is one. onCreateView sizes and builds
 * every view and then calls updateTexts to fill them. onStart places the dialog next to the board,
 * onPause clears app.menuOpen, and onDestroyView hides the close button before the views are
 * released.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

import app.controls.TouchArbiter;
import app.localization.ColorPalette;
import app.localization.LocalizedStrings;
import app.localization.UiUtils;
import app.consent.integration.ui.MainMenuPanel;
import app.ui.controls.StateImageButton;
import app.ui.controls.TaggedMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InfoDialog extends BaseDialog {

    /**
     * These views are null until onCreateView assigns them, and updateTexts writes into them
     * afterwards.
     */
    public AppCompatTextView titleView, subtitleView, bodyView, footerView;
    public ScrollView scrollView;
    public StateImageButton closeButton;
    /**
     * Only the size and gravity are set here, as LinearLayout params that take effect when the
     * view is added to a LinearLayout; each caller applies its own colours, padding and font.
     */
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
        super.onCreateView(inflater, container, savedInstanceState);
        // contentSize holds {width, height}, and only its height entry is trimmed below.
        int[] contentSize = screenMetrics.getContentSize();
        contentSize[1] -= 6;
        int[] sizes = new int[]{0,0};
        int bodyHeight;
        MainMenuPanel panel = app.homePanel;
        // Without a home panel, sizes stays {0,0} and nothing is taken from the width or height.
        if (panel != null) sizes = panel.getSize();
        int contentWidth;
        // In landscape the panel's width comes off the available width. In portrait the width
        // comes from screenMetrics.contentWidth and the panel's height comes off the height
        // instead.
        if (screenMetrics.landscape) {
            contentWidth = contentSize[0] - sizes[0];
        }
        else {
            contentWidth = screenMetrics.contentWidth;
            contentSize[1] -= sizes[1];
        }
        int contentHeight = contentSize[1];
        int headHeight = screenMetrics.spacing;
        int footerHeight = (int)(headHeight * 0.7f);
        int subTitleHeight = (int)(headHeight * 0.9);
        // The body gets whatever height is left after the three fixed bands. For example, spacing
        // 100 gives a footer of 70 and a subtitle of 90, so a content height of 1000 leaves a body
        // of 1000-100-70-90 = 740.
        bodyHeight = contentHeight - headHeight - footerHeight - subTitleHeight;
        int padding = 2;
        android.widget.LinearLayout layout =
                new android.widget.LinearLayout(app.activity);
        layout.setBackgroundColor(Color.BLACK);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        final LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headHeight);
        params.gravity = Gravity.START;
        GridLayout topBar = new GridLayout(app.activity);
        topBar.setColumnCount(2);
        topBar.setRowCount(1);
        topBar.setBackgroundColor(ColorPalette.royalBlue);
        GridLayout.LayoutParams gParams = new
                GridLayout.LayoutParams(GridLayout.spec(0),
                GridLayout.spec(0));
        gParams.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        gParams.height = params.height;
        // The close button takes a square of bar height in the second column, so the title gets
        // the rest of the width and the two together span the content width.
        gParams.width = contentWidth - gParams.height;
        titleView = new AppCompatTextView(app.activity);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setPadding(2, 0, 0, 0);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.FILL_VERTICAL);
        // The text size is in raw pixels, at 55% of the bar height.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (params.height * 0.55f));
        titleView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.NORMAL));
        topBar.addView(titleView, gParams);
        gParams = new GridLayout.LayoutParams(GridLayout.spec(0),
                GridLayout.spec(1));
        gParams.setGravity(Gravity.START | Gravity.FILL);
        gParams.height = params.height;
        gParams.width = gParams.height;
        closeButton = new StateImageButton(gParams.height, gParams.height,
                "button_close");
        closeButton.setPadding(0,0,0,2);
        closeButton.on = true;
        closeButton.refreshImage();
        closeButton.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
                // Returning false leaves a null view or event unconsumed.
                if (view == null || event == null) return false;
                // performClick runs for every action, including moves, before the arbiter is
                // asked.
                view.performClick();
                // When the arbiter refuses the claim, the event is left unconsumed and the
                // button's pushed state is not touched.
                if (!TouchArbiter.getInstance().claim(view, event)) return false;
                boolean result = false;
                // This cast requires the touched view, which is the close button, to implement
                // TaggedMessage.
                TaggedMessage button = ((TaggedMessage) view);
                // Only press and release are handled. Other actions, and the press itself, return
                // false, so only the release reports the event as consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        button.setPushed(true);
                        app.playSound(4);
                        break;

                    case MotionEvent.ACTION_UP:
                        button.setPushed(false);
                        // Releasing the button does not dismiss this dialog directly; it goes
                        // through app.toggleMenu.
                        app.toggleMenu();
                        result = true;
                        break;
                }
                return result;
			}
		});
        topBar.addView(closeButton, gParams);
        layout.addView(topBar, params);
        subtitleView = createTextView(LinearLayout.LayoutParams.MATCH_PARENT,
                subTitleHeight, Gravity.FILL);
        subtitleView.setLines(2);
        subtitleView.setBackgroundColor(ColorPalette.slate);
        subtitleView.setTextColor(Color.BLACK);
        subtitleView.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleHeight * 0.40f);
        subtitleView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD_ITALIC));
        layout.addView(subtitleView);

        // The body's height is fixed to the space computed above, and the ScrollView around it
        // takes the same height in the outer layout.
        bodyView = createTextView(contentWidth-8,
                bodyHeight, Gravity.FILL);
        bodyView.setBackgroundColor(Color.WHITE);
        bodyView.setPadding(2, 0, 3, 0);
        bodyView.setTextColor(Color.BLACK);
        bodyView.setGravity(Gravity.FILL_HORIZONTAL);
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headHeight * 0.47f);
        bodyView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.NORMAL));
        bodyView.setClickable(true);
        LinearLayout.LayoutParams scrollParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bodyHeight);
        scrollParams.gravity = Gravity.CENTER;
        scrollView = new ScrollView(app.activity);
        scrollView.addView(bodyView);
        scrollView.setVerticalScrollBarEnabled(true);
        // With fading turned off, the scrollbar stays visible the whole time instead of only while
        // scrolling.
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // colour the scrollbar thumb through the hidden scroll cache
        try {
            // This walks private framework members by reflection: View.mScrollCache, then its
            // scrollBar, then setVerticalThumbDrawable. If any step is missing or returns null,
            // the exception is caught and printed, and the default thumb is kept.
            Field cacheField = View.class.getDeclaredField("mScrollCache");
            cacheField.setAccessible(true);
            Object scrollCache = cacheField.get(scrollView);
            Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollCache);
            Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable",
                    new Class[]{Drawable.class});
            method.setAccessible(true);
            // The thumb is a plain royal-blue rectangle with an intrinsic width of 8 pixels.
            ShapeDrawable thumb = new ShapeDrawable( new RectShape() );
            thumb.getPaint().setColor(ColorPalette.royalBlue);
            thumb.setIntrinsicWidth(8);
            method.invoke(scrollBar, new Object[]{thumb });
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout.addView(scrollView, scrollParams);
        footerView = createTextView(LinearLayout.LayoutParams.MATCH_PARENT,
                footerHeight, Gravity.FILL);
        footerView.setBackgroundColor(ColorPalette.slate);
        footerView.setPadding(2, 0, 0, 0);
        footerView.setTextColor(Color.BLACK);
        footerView.setGravity(Gravity.START | Gravity.FILL_VERTICAL);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerHeight*0.45f);
        footerView.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD));
        layout.addView(footerView);
        // This runs only after every text view has been assigned, so the try block in updateTexts
        // succeeds on this call.
        updateTexts();
        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The menu-open flag is cleared whenever the dialog pauses, not only when it is closed
        // with the button.
        app.menuOpen = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        int[] coord = new int[]{0,0};
        // In landscape the dialog sits at the board's on-screen position, moved right by the home
        // panel's width. In portrait it uses app.getBoardPosition directly.
        if (app.screenMetrics.landscape) {
            app.boardView.getLocationOnScreen(coord);
            MainMenuPanel panel = app.homePanel;
            int[] sizes = new int[]{0,0};
            if (panel != null) sizes = panel.getSize();
            coord[0] += sizes[0];
        }
        else {
            coord = app.getBoardPosition();
        }
        setPosition(coord[0], coord[1]);
    }

    public InfoDialog() {
        super("DialogVS", false);
    }

    /**
     * The body text is four help sections joined by blank lines. The title, subtitle and footer
     * are single localized strings.
     */
    public void updateTexts() {
        try {
            titleView.setText(LocalizedStrings.LABEL_AYUDASUDOKU);
            subtitleView.setText(LocalizedStrings.AYUDA_LINEA1);
            String text = LocalizedStrings.AYUDA_GENERAL + "\n\n" +
                    LocalizedStrings.AYUDA_ANOTACIONES + "\n\n" +
                    LocalizedStrings.AYUDA_MARCAS + "\n\n" +
                    LocalizedStrings.AYUDA_RESALTAR;
            bodyView.setText(text);
            footerView.setText(LocalizedStrings.AYUDA_LINEAESTADO);
        }
        catch (Exception e) {
            // views may not exist yet
        }
    }

    @Override
    public void onDestroyView() {
        // Hiding happens while holding the button's own monitor, so it runs one at a time with any
        // other block that locks the same button. It is done before super.onDestroyView.
        if (closeButton != null) {
            synchronized (closeButton) {
                closeButton.hide();
            }
        }
        super.onDestroyView();
    }

}
