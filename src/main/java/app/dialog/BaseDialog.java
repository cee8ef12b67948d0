/*
 * Provides a frameless, full-screen, transparent DialogFragment that tracks its own visibility in
 * isShowing, so repeated show or dismiss requests are ignored. Showing through showDialog or show
 * opens the fragment on the game activity's support FragmentManager and stops the game timer. Back
 * presses, outside touches (when cancelOnTouchOutside is set) and onPause all go through
 * dismissDialog, which first clears the shared TouchArbiter owner. onDismiss is what resets
 * isShowing. onCreateView configures the window and copies the app's screen metrics for subclasses
 * before their own view code runs.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.controls.SudokuGame;
import app.controls.TouchArbiter;
import app.consent.integration.ui.ScreenLayout.LayoutInfo;

public class BaseDialog extends DialogFragment {
    /**
     * Passed as the fragment tag when showDialog opens the dialog.
     */
    public String tag;
    public boolean cancelOnTouchOutside;
    /**
     * Set to true only after super.show returns, and set back to false only in onDismiss, so a
     * failed show leaves it false.
     */
    public boolean isShowing = false;
    /**
     * Taken from the SudokuGame singleton in the constructor; supplies the activity, the timer and
     * the screen metrics.
     */
    public SudokuGame app;
    /**
     * Null until onCreateView copies app.screenMetrics.
     */
    public LayoutInfo screenMetrics;

    /**
     * If super.show throws, the exception is swallowed before isShowing is set or the timer is
     * stopped, so the dialog counts as not shown.
     */
    public void showDialog() {
        try {
            FragmentManager fm = app.activity.getSupportFragmentManager();
            if (!isShowing) {
                super.show(fm, this.tag);
                isShowing = true;
                app.stopTimer();
            }
        } catch (Exception exc) {}
    }

    /**
     * Returns true only when the dialog was showing and dismiss() completed without throwing. The
     * touch owner is cleared even if dismiss then fails, and isShowing is left for onDismiss to
     * reset.
     */
    public boolean dismissDialog() {
        if (!isShowing)
            return false;
        boolean dismissed= false;
        // release touch ownership before dismissing
        TouchArbiter.getInstance().owner = null;
        try {
            this.dismiss();
            dismissed= true;
        } catch (Exception exc) {}
        return dismissed;
    }

    public BaseDialog(String tag, boolean cancelOnTouchOutside) {
        super();
        this.tag = tag;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.app = SudokuGame.getInstance();
    }

    /**
     * With gravity TOP|START, xPos and yPos are offsets from the window's top-left corner. Before
     * a dialog exists, getDialog() is null and the exception is swallowed, so the call does
     * nothing.
     */
    public void setPosition(int xPos, int yPos) {
        try {
            Window window = getDialog().getWindow();
            window.setGravity(Gravity.TOP | Gravity.START);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.x = xPos;
            wlp.y = yPos;
            window.setAttributes(wlp);
        } catch(Exception ex) {}
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        try {
            Window window = getDialog().getWindow();
            window.getAttributes().windowAnimations = android.R.style.Animation_Toast;
        } catch(Exception ignored) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // request a window without a frame
        setStyle(STYLE_NO_FRAME, 0);
    }

    /**
     * Outside touches reach onTouchEvent because onCreateView sets FLAG_WATCH_OUTSIDE_TOUCH.
     * Returning false leaves the event unconsumed. Back presses go through dismissDialog instead
     * of the default cancel, so the touch owner is released.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (cancelOnTouchOutside && event.getAction() == MotionEvent.ACTION_OUTSIDE)
                    dismissDialog();
                return false;
            }

            @Override
            public void onBackPressed() {
                dismissDialog();
            }
        };
    }

    /**
     * requestFeature is called here, before super.onCreateView supplies content. If getDialog()
     * returns null, all window setup is skipped, but screenMetrics is still assigned.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        try {
            Window window = getDialog().getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // On API 28 and later, this lets the window extend into the display cutout along the
            // short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Starts from the decor view's current flags so existing visibility bits are kept
            // while the bars are hidden.
            int uiOptions = window.getDecorView().getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiOptions);
            ActionBar bar = app.activity.getSupportActionBar();
            if (bar != null)
                bar.hide();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // NOT_TOUCH_MODAL lets touches outside the dialog reach the window behind it.
            // WATCH_OUTSIDE_TOUCH still delivers ACTION_OUTSIDE to the dialog, which is what the
            // onTouchEvent override relies on.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        } catch(Exception ignored) {}
        // Read after the window setup so subclasses can use screenMetrics as soon as super.onCreateView
        // returns.
        screenMetrics = app.screenMetrics;
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // For a retained instance, clearing the dismiss message keeps destruction of the view from
        // sending a dismiss for the dialog.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Sets how dark the area behind the dialog is drawn, on a scale where 0.2 is light.
            params.dimAmount = 0.2f;
            window.setAttributes(params);
        } catch (Exception exc) { }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Returns early when the dialog is not showing, so a repeated dismiss callback has no
        // further effect.
        if (!isShowing)
            return;
        super.onDismiss(dialog);
        isShowing = false;
    }

    /**
     * Any pause of the fragment closes the dialog, so it never stays open after the activity is
     * left.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        // Uses the same guard as showDialog, but exceptions from super.show are not caught here
        // and reach the caller.
        if (isShowing)
            return;
        super.show(manager, tag);
        isShowing = true;
        app.stopTimer();
    }

}
