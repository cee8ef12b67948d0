/*
 * Handles touches on the language screen, where a LanguageRadioButton picks a language and the
 * other views act as pushable buttons. Only the non-radio views go through TouchArbiter. On
 * ACTION_DOWN the listener plays a sound, shows a button as pushed and returns false. On ACTION_UP
 * it either moves the single checked selection to the touched language or releases the button, and
 * it returns true. Any other action returns false.
 */
package app.controls;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.ui.controls.LanguageRadioButton;
import app.ui.controls.TaggedMessage;
import app.dialog.LanguageDialog;

/**
 * Gestor de eventos táctiles sobre la pantalla de selección de idiomas soportados en la aplicación.
 *
 */
public class LanguageTouchListener implements View.OnTouchListener {

    public SudokuGame controller;

    /**
     * Guarda una instancia del controlador principal.
     */
    public LanguageTouchListener(){
        controller = SudokuGame.getInstance();
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        if((view == null) || (event == null)) return false;
        view.performClick();
        boolean isLanguageRadioButton = (view instanceof LanguageRadioButton);
        // Radio buttons skip arbitration, so they never take or hold the shared touch owner. Any
        // other view is ignored while a different view owns the touch.
        if(!isLanguageRadioButton && !TouchArbiter.getInstance().claim(view, event))
            return false;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                controller.playSound(isLanguageRadioButton ? 6 : 4);
                if(!isLanguageRadioButton) {
                    ((TaggedMessage)view).setPushed(true);
                }
                return false;
            case MotionEvent.ACTION_UP:
                if(isLanguageRadioButton) {
                    //Selección de idioma
                    LanguageRadioButton button = (LanguageRadioButton) view;
                    LanguageDialog dialog = controller.languageDialog;
                    if(dialog != null) {
                        LanguageRadioButton previous = dialog.selectedButton;
                        // The previous button is unchecked only when it differs from the touched
                        // one, so tapping the current language keeps it checked.
                        if(previous != null && !previous.equals(button)) {
                            dialog.selectedButton.setChecked(false);
                        }
                        button.setChecked(true);
                        dialog.selectedButton = button;
                        String idioma = button.getIdioma();
                        // The label keeps its old text when the button returns no language name.
                        if(idioma != null) {
                            dialog.selectedLabel.setText(idioma);
                        }
                    }

                } else {
                    ((TaggedMessage) view).setPushed(false);
                    // Closing the language screen dismisses the language dialog.
                    if(((String)view.getTag()).equals("button_close")) {
                        // Cierro la pantalla de idiomas
                        controller.showLanguageDialog();
                    }
                }
                return true;
        }
        return false;
    }
}
