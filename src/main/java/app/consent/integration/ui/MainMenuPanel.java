/*
 * Builds the home popup: a black strip with a white outline holding five image buttons (new,
 * value, statistic, language, games). The strip is vertical in landscape and horizontal in
 * portrait. The constructor sizes the strip and its buttons from the host's button width and caps
 * the strip at 90% of the layout. It then creates the buttons, adds them in an order that depends
 * on orientation and sets their help texts. release() hides every button, and getSize() reports
 * the final strip size.
 */
package app.consent.integration.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.controls.MenuTouchListener;
import app.controls.SudokuGame;
import app.localization.LocalizedStrings;
import app.ui.controls.StateImageButton;

public class MainMenuPanel extends Popup {
	public LinearLayout panel;
	public LinearLayout.LayoutParams layoutParams;

	public StateImageButton newButton;
	public StateImageButton valueButton;
	public StateImageButton statisticButton;
	public StateImageButton languageButton;
	public StateImageButton gamesButton;

	public int panelWidth;
	public int panelHeight;
	public int buttonWidth;

	/**
	 * Padding in pixels. It is added per button when sizing the strip and applied on all four
	 * sides inside each button.
	 */
	public int padding = 3;

	/**
	 * Reads panelHeight and buttonWidth, so it may only be called after the constructor has set
	 * them. The image is square with a side equal to the smaller of the two, and it starts in the
	 * "on" state with the shared menu touch listener.
	 */
	public final StateImageButton createButton(String type) {
        StateImageButton button = new StateImageButton(Math.min(panelHeight, buttonWidth), Math.min(panelHeight, buttonWidth), type);
		button.setPadding(padding, padding, padding, padding);
		button.on = true;
		button.refreshImage();
		button.setOnTouchListener(MenuTouchListener.getInstance());
		return button;
	}

	public MainMenuPanel(SudokuGame host) {
		super(host, "panel_home");
		panel  = new LinearLayout(host.activity) {
            // One Paint is created per panel and reused on every draw. onDraw strokes a 2-pixel
            // white border over the black background set below.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void onDraw(Canvas canvas) {
                super.onDraw(canvas);

                p.setStrokeWidth(2);
                p.setColor(Color.WHITE);
                p.setStyle(Paint.Style.STROKE);

                canvas.drawRect(0, 0, getWidth(), getHeight(), p);
            }
        };

		int buttonHeight;
		if (landscape) {
			panelWidth = host.getButtonWidth();
			// Landscape example: a button width of 100 gives a height of (100+3)*5=515. If the
			// layout is 480 high, the cap is 432, so the height becomes 432 and the width 86. Each
			// of the five buttons is then 86x86.
			panelHeight = (panelWidth + padding)*5; 

            // Limit the panel size to 90% of the layout size
            int maxHeight = host.screenMetrics.getLayoutSize()[1] * 9 / 10;
            if (panelHeight > maxHeight) {
                panelHeight = maxHeight;
                panelWidth = panelHeight/5;
            }

			buttonHeight = panelHeight / 5;
			buttonWidth = panelWidth;
            panel.setOrientation(LinearLayout.VERTICAL);
		}
		else {
			panelHeight = host.getButtonWidth();
			panelWidth = (panelHeight + padding) * 5;

            // Limit the panel size to 90% of the layout size
            int maxWidth = host.screenMetrics.getLayoutSize()[0] * 9 / 10;
            if (panelWidth > maxWidth) {
                panelWidth = maxWidth;
                // Keeps the 5:1 ratio after capping, so the five equal buttons still fill the
                // strip exactly.
                panelHeight = panelWidth / 5;
            }

			buttonWidth = panelWidth / 5;
			buttonHeight = panelHeight;
            panel.setOrientation(LinearLayout.HORIZONTAL);
		}

		panel.setBackgroundColor(Color.BLACK);
		panel.setFocusableInTouchMode(true);
		// getSize() returns these width and height values, so callers see the capped size.
		layoutParams = new LinearLayout.LayoutParams(panelWidth, panelHeight);
		layoutParams.gravity = Gravity.CENTER;
		panel.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		newParams.gravity = Gravity.CENTER;
		newButton = createButton("button_new");

		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		valueParams.gravity = Gravity.CENTER;
		valueButton = createButton("button_valor");

		LinearLayout.LayoutParams statisticParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		statisticParams.gravity = Gravity.CENTER;
		statisticButton = createButton("button_statistic");

		LinearLayout.LayoutParams languageParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		languageParams.gravity = Gravity.CENTER;
		languageButton = createButton("button_idioma");

		LinearLayout.LayoutParams gamesParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		gamesParams.gravity = Gravity.CENTER;
		gamesButton = createButton("button_games");

		if (landscape) {
			// In a vertical LinearLayout the first child is on top, so in landscape "games" sits
			// at the top and "new" at the bottom. In portrait "new" is leftmost.
			panel.addView(gamesButton, gamesParams);
			panel.addView(languageButton, languageParams);
			panel.addView(statisticButton, statisticParams);
			panel.addView(valueButton, valueParams);
			panel.addView(newButton, newParams);
		}
		else {
			panel.addView(newButton, newParams);
			panel.addView(valueButton, valueParams);
			panel.addView(statisticButton, statisticParams);
			panel.addView(languageButton, languageParams);
			panel.addView(gamesButton, gamesParams);
		}
		 // Init messages
        updateMessages();
	}

	@Override
	public void release() {
		super.release();

		// Release buttons
		if (newButton != null) {
			// Each button is hidden while holding that button's own monitor. A button that is
			// still null is skipped.
			synchronized (newButton) {
				newButton.hide();
			}
		}
		if (statisticButton != null) {
			synchronized (statisticButton) {
				statisticButton.hide();
			}
		}
		if (languageButton != null) {
			synchronized (languageButton) {
				languageButton.hide();
			}
		}
		if (gamesButton != null) {
			synchronized (gamesButton) {
				gamesButton.hide();
			}
		}
		if (valueButton != null) {
			synchronized (valueButton) {
				valueButton.hide();
			}
		}
	}

	/**
	 * Looks up each LocalizedStrings value again on every call. A null button is skipped rather
	 * than stopping the others. The value button's text is set last.
	 */
	public void updateMessages() {
	    // Mensajes
	    if (newButton != null)
	        newButton.setMensaje(LocalizedStrings.AYUDA_NEW);
	    if (statisticButton != null)
	        statisticButton.setMensaje(LocalizedStrings.AYUDA_ESTADISTICAS);
	    if (languageButton != null)
	        languageButton.setMensaje(LocalizedStrings.AYUDA_IDIOMAS);
	    if (gamesButton != null)
	        gamesButton.setMensaje(LocalizedStrings.AYUDA_GAMES);
	    if (valueButton != null)
	        valueButton.setMensaje(LocalizedStrings.AYUDA_VALORES);
	}

	public int[] getSize() {
		int[] size = new int[2];
		size[0] = layoutParams.width;
		size[1] = layoutParams.height;
		return size;
	}
}
