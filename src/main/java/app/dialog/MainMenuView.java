/*
 * Builds the main menu as a full-screen transparent overlay that holds one vertical column sized
 * by screenMetrics.getLayoutSize. From top to bottom, the column holds a title with a faded
 * version line, a 2×2 grid of image cards with captions, and a text toggle; these sections take
 * 30%, 55% and 15% of the column height. Every clickable part reports to one shared
 * MenuClickListener, and the parts differ only by the tag each one carries. Each card button is
 * added to the cards list as it is made, so close() can hide all of them when the menu is
 * dismissed and a new puzzle starts.
 */
package app.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import app.controls.MenuClickListener;
import app.controls.SudokuGame;
import app.localization.LocalizedStrings;
import app.localization.UiUtils;
import app.ui.controls.StateImageButton;
import app.consent.integration.ui.ScreenLayout.LayoutInfo;

import java.util.ArrayList;

public class MainMenuView extends RelativeLayout {

	public MenuClickListener clickListener;
	public SudokuGame owner;
	public AppCompatActivity activity;
	public LinearLayout container;
	public Handler handler;
	public Runnable hideTask;
	public AppCompatTextView titleButton;
	public AppCompatTextView toggleButton;
	public ArrayList<StateImageButton> cards;

	public MainMenuView(SudokuGame app) {
		super(app.activity);
		owner = app;
		activity = app.activity;
		LayoutInfo screenMetrics = owner.screenMetrics;
		clickListener = new MenuClickListener();
		cards = new ArrayList<>();

		// Configuración básica del contenedor
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlp.alignWithParent = true;
		rlp.addRule(CENTER_IN_PARENT);
		setBackgroundColor(Color.TRANSPARENT);
		setLayoutParams(rlp);

		// Mantener pantalla encendida
		setKeepScreenOn(true);

		// Insets y Tamaño
		int[] dims = screenMetrics.getLayoutSize();
		// With device insets, the column is pushed aside by a margin: in landscape a left margin
		// of insetRight, dropped to 0 at ROTATION_270; in portrait a top margin of insetLeft,
		// dropped to 0 at ROTATION_180.
		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(dims[0], dims[1]);
		if (!screenMetrics.hasInsets()) {
			clp.gravity = Gravity.CENTER;
		} else {
			int rotation = screenMetrics.rotation;
			if (screenMetrics.landscape) {
				clp.gravity = Gravity.LEFT;
				clp.leftMargin = screenMetrics.insetRight;
				if (rotation == Surface.ROTATION_270) {
					clp.leftMargin = 0;
				}
			} else {
				clp.gravity = Gravity.TOP;
				clp.topMargin = screenMetrics.insetLeft;
				if (rotation == Surface.ROTATION_180) {
					clp.topMargin = 0;
				}
			}
		}

		container = new LinearLayout(activity);
		container.setLayoutParams(clp);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.TRANSPARENT);

		// Each section height is truncated on its own, so the three can add up to a little less
		// than the column: a 999 px column gives 299 + 549 + 149 = 997.
		int height = (int) (dims[1] * 0.3);
		int midHeight = (int) (dims[1] * 0.55);
		int bottomHeight = (int) (dims[1] * 0.15f);

		// 1. Cabecera (Title Overlay)
		{
			int maxWidth = dims[0];
			float fh = height;
			// The title label is 0.8 of the section height, and createLabel draws its text at 0.75
			// of that, so a 300 px section gives a 240 px label with 180 px text.
			int fontSize = (int) (0.8f * fh);
			boolean landscape = screenMetrics.landscape;
			String version = "RC4812  ";
			
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(maxWidth, height);
			p.gravity = Gravity.CENTER;

			LinearLayout vll = new LinearLayout(activity);
			vll.setLayoutParams(p);
			vll.setGravity(Gravity.CENTER);
			vll.setOrientation(LinearLayout.VERTICAL);

			titleButton = createLabel(activity, maxWidth, fontSize, Align.CENTER, LocalizedStrings.LABEL_SUDOKU, Color.WHITE, 0.75f);
			titleButton.setClickable(true);
			titleButton.setOnClickListener(clickListener);
			titleButton.setTag("");
			vll.addView(titleButton);

			// The version line is centered in landscape and right-aligned in portrait, is a fifth
			// of the section height (60 px for 300), and is drawn at half opacity.
			Align v = landscape ? Align.CENTER : Align.RIGHT;
			int verH = (int) (fh * 0.2f);
			View versionView = createLabel(activity, maxWidth, verH, v, version, Color.LTGRAY, 0.7f);
			versionView.setAlpha(0.5f);
			vll.addView(versionView);
			
			container.addView(vll);
		}

		// 2. Grid de Tarjetas (Card Container)
		GridLayout cardGrid = null;
		{
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dims[0], midHeight);
			p.gravity = Gravity.CENTER;
			p.height = midHeight;
			p.width = dims[0];
			// In landscape the grid is narrowed to 70% of the width, and each cell is half the
			// grid's width and half its height.
			if (screenMetrics.landscape) p.width *= 0.7f;
			
			GridLayout vll = new GridLayout(activity);
			vll.setColumnCount(2);
			vll.setRowCount(2);
			vll.setBackgroundColor(Color.TRANSPARENT);
			vll.setLayoutParams(p);
			int cellHeight = p.height / 2;
			int cellWidth = p.width / 2;

			// Note that createCard takes the column before the row: the first row is new and load,
			// and the second row is statistics and help.
			vll.addView(createCard(0, 0, cellWidth, cellHeight, LocalizedStrings.LABEL_NUEVOSUDOKU, "button_new"));
			vll.addView(createCard(1, 0, cellWidth, cellHeight, LocalizedStrings.LABEL_CARGAR, "button_load"));
			vll.addView(createCard(0, 1, cellWidth, cellHeight, LocalizedStrings.LABEL_ESTADISTICAS, "button_statistic"));
			vll.addView(createCard(1, 1, cellWidth, cellHeight, LocalizedStrings.LABEL_AYUDASUDOKU, "button_ayuda"));
			cardGrid = vll;
		}
		container.addView(cardGrid);

		// 3. Botón de Alternar (Toggle)
		{
			int maxWidth = dims[0];
			int maxHeight = bottomHeight;
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(maxWidth, maxHeight);
			lp.gravity = Gravity.CENTER;
			toggleButton = new AppCompatTextView(activity);
			toggleButton.setClickable(true);
			toggleButton.setBackgroundColor(Color.TRANSPARENT);
			// The negative top padding is a fifth of the height, for example -30 for a 150 px
			// toggle.
			toggleButton.setPadding(0, maxHeight * -1 / 5, 0, 0);
			toggleButton.setLayoutParams(lp);
			toggleButton.setGravity(Gravity.TOP | Gravity.START);
			toggleButton.setTextColor(Color.WHITE);
			toggleButton.setOnClickListener(clickListener);
			toggleButton.setTag("button_load");
			
			// Rotado 180° en ambos ejes
			toggleButton.setRotationY(180f);
			toggleButton.setRotationX(180f);
			toggleButton.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD));
			toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, lp.height * 0.65f);
			toggleButton.setText("<<");
			container.addView(toggleButton);
		}

		addView(container);
	}

	public final View createCard(int column, int row, int width, int height, String label, String tag) {
		GridLayout.Spec r = GridLayout.spec(row), c = GridLayout.spec(column);
		GridLayout.LayoutParams p = new GridLayout.LayoutParams(r, c);
		p.setGravity(Gravity.CENTER);
		p.height = height;
		p.width = width;
		
		LinearLayout container = new LinearLayout(activity);
		container.setBackgroundColor(Color.TRANSPARENT);
		container.setGravity(113);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(p);
		
		// The button is a square of 70% of the cell height and the caption gets 30%; a 275 px cell
		// gives a 192 px button and an 82 px caption.
		int buttonSize = (int) (height * 0.7);
		int labelHeight = (int) (height * 0.3);
		
		StateImageButton ib = new StateImageButton(buttonSize, buttonSize, tag);
		ib.setPadding(0, 0, 0, 0);
		ib.on = true;
		ib.refreshImage();
		ib.setOnClickListener(clickListener);
		
		// The lock is the same one close() takes while it walks the list.
		synchronized (cards) {
			cards.add(ib);
		}
		container.addView(ib);
		
		// The colour -1 is opaque white. The caption carries the same tag string that names the
		// button's image, so a click on the caption is handled like one on the image.
		View labelView = createLabel(activity, width, labelHeight, Align.CENTER, label, -1, 0.7f);
		labelView.setClickable(true);
		labelView.setOnClickListener(clickListener);
		labelView.setTag(tag);
		container.addView(labelView);
		
		return container;
	}

	/**
	 * The steps run in this order: cancel any pending hide task, hide this menu, show the game
	 * container and remove the owner's loading overlay if one is set, ask the owner for a new
	 * puzzle, then hide every card button.
	 */
	public void close() {
		synchronized (this) {
			synchronized (this) {
				if (handler != null) {
					synchronized (handler) {
						handler.removeCallbacks(hideTask);
						hideTask = null;
						handler = null;
					}
				}
				setVisibility(INVISIBLE);
				if (owner.loadingOverlay != null) {
					MainMenuView overlay = owner.loadingOverlay;
					synchronized (overlay) {
						owner.gameLayout.container.setVisibility(View.VISIBLE);
						owner.gameLayout.removeView(owner.loadingOverlay);
						owner.loadingOverlay = null;
					}
				}
				owner.newPuzzle();
				setVisibility(INVISIBLE);
				if (cards != null) {
					synchronized (cards) {
						for (StateImageButton stateImageButton : cards) {
							stateImageButton.hide();
						}
					}
				}
			}
		}
	}

	/**
	 * The returned label never gets text through setText; onDraw draws the given text with
	 * UiUtils.drawFittedText at height × fw pixels, in the given colour and alignment and a bold
	 * italic font.
	 */
	public final AppCompatTextView createLabel(AppCompatActivity activity, int width, int height, final Align v, final String text, final int co, final float fw) {
		LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(width, height);
		rp.height = height;
		rp.width = width;

		AppCompatTextView lbl = new AppCompatTextView(activity) {
			public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			public void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				// The paint is set again on every draw, so its values always come from the
				// captured arguments.
				paint.setColor(co);
				paint.setTypeface(Typeface.create(UiUtils.sansTypeface, Typeface.BOLD_ITALIC));
				paint.setTextSize(height * fw);
				UiUtils.drawFittedText(canvas, paint, text, v, false);
			}
		};
		lbl.setLayoutParams(rp);
		lbl.setBackgroundColor(Color.TRANSPARENT);
		return lbl;
	}
}
