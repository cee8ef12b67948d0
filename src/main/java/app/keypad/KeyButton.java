package app.keypad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.controls.KeypadTouchListener;
import app.controls.SudokuGame;
import app.localization.ColorPalette;
import app.localization.PieceRegistry;
import app.localization.UiUtils;

public class KeyButton extends AppCompatButton
{
    public SudokuGame game;
    /**
     * Indica si esta celda esta presionada y se debe dibujar como tal
     */
    public boolean pressed;           // true si vamos a dibujar como presionado
    public boolean highlighted;       // true si vamos a dibujar como resaltado
    public boolean annotationMode;    // true si estamos en modo apuntes
    public LinearLayout.LayoutParams layoutParams;

    public Paint borderPaint;
    public Paint dotPaint;
    public Paint circlePaint;
    public Paint textPaint;

    /**
     * Bitmap for key button.
     */
    public Bitmap keyBitmap = null;
    public Bitmap sideBitmap = null;

    /**
     * Ancho y alto de la celda
     */
    public int width, height;
    public float textScale;

    /**
     * Simbolo que representa esta tecla
     */
    public PieceRegistry.Piece key;

    public KeyButton(PieceRegistry.Piece key, int w, int h)
    {
        // Requires SudokuGame's instance and its activity to exist before any key is created.
        super(SudokuGame.getInstance().activity);
        this.game = SudokuGame.getInstance();
        this.width = w;
        this.height = h;

        // Draw Paints
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setDither(true);

        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dotPaint.setDither(true);
        this.dotPaint.setStyle(Paint.Style.FILL);

        // Crea un objeto que contendrá los atributos
        // del dibujo del texto
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setDither(true);
        // Establece la tipografía del objeto Paint
        this.textPaint.setTypeface(Typeface.create(UiUtils.serifTypeface, Typeface.BOLD));

        // Vinculamos el objeto
        this.key = key;
        // Indicamos que aun no estará presionada la tecla
        this.pressed = false;
        // No está resaltada
        this.highlighted = false;
        // El modo de anotaciones está desactivado
        this.annotationMode = false;
        // Set layout params for this button
        this.layoutParams = new LinearLayout.LayoutParams(w, h);
        this.layoutParams.gravity = Gravity.CENTER;
        // Assign layout into this button
        this.setLayoutParams(this.layoutParams);
        // Set background
        this.setBackgroundColor(Color.TRANSPARENT);
        // Text scale
        this.textScale = .9f;

        // Prepare touch listener and assign into this key button widget
        if (KeypadTouchListener.instance == null) {
            KeypadTouchListener.instance = new KeypadTouchListener();
        }
        this.setOnTouchListener(KeypadTouchListener.instance);
    }

    public KeyButton(PieceRegistry.Piece key, int w, int h, boolean margin) {
        this(key, w, h);

        if (margin) {
            // A 1 px bottom margin separates keys stacked vertically; horizontal rows pass false.
            this.layoutParams.bottomMargin = 1;
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        int measure;
        boolean selectedCell;

        super.onDraw(canvas);

        // Only symbol keys (id above 0) can appear among the selected cell's notes; special keys
        // use non-positive ids and never match.
        if (key.id > 0) {
            // El símbolo de la tecla está entre los de la celda seleccionada
            selectedCell = game.model.markedDigits(game.selectedCell.getXi(), game.selectedCell.getYi()).contains(key.id);
        }
        else {
            selectedCell = false;
        }

        // Lado menor de la tecla
        measure = this.width > this.height ? this.height : this.width;

        // Pressed keys shrink their drawn frame by 2 px on every side; for a 40x40 key the rect
        // goes from 2..38 to 4..36, which reads as a press without changing layout size.
        int f_pad = 2 + (this.pressed ? 2 : 0);
        int f_width_m = this.width - 2 - (this.pressed ? 2 : 0);
        int f_height_m = this.height - 2 - (this.pressed ? 2 : 0);

        // Acción con el color del fondo
        int fillColor = ColorPalette.mintCopy;

        // Obtenemos el constante para selección
        int id = key.id;

        // Si estamos en modo anotación
        if (this.annotationMode) {
            // Si esta tecla es un borrado, o contiene un símbolo marcado, resaltamos la tecla en color naranja
            if (id == -1 || selectedCell)
                fillColor = ColorPalette.orange;
        }

        // Una tecla está resaltada ahora
        if (this.highlighted) {
            fillColor = ColorPalette.lilac;
        }
        else {
            // With no highlight, the pencil key (-1) is greyed while the selected cell has content
            // and key -3 is greyed while the cell is empty, so each key looks disabled when it has
            // nothing to act on.
            if (id == -1 ? !game.isCellEmpty() : (id == -3 && game.isCellEmpty())) {
                fillColor = Color.LTGRAY;
            }
        }

        this.borderPaint.setColor(fillColor);
        this.borderPaint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF(f_pad, f_pad, f_width_m, f_height_m);

        canvas.drawRoundRect(rect, 6, 6, this.borderPaint);
        this.borderPaint.setStrokeWidth(2);
        this.borderPaint.setColor(Color.BLACK);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        rect = new RectF(f_pad, f_pad, f_width_m, f_height_m);
        canvas.drawRoundRect(rect, 6, 6, this.borderPaint);

        // Set symbols
        if (key.id > 0)
        {
            // Tries to paint symbol as circle.
            if (game.isColorSet()) {
                // Create symbol paint if it's not created yet
                if (this.circlePaint == null)
                {
                    this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    this.circlePaint.setStyle(Paint.Style.FILL);
                    this.circlePaint.setDither(true);
                }

                this.circlePaint.setColor(key.color);

                // Circle radius is relative to the shorter side: on a 40 px key it is 12 px
                // normally and 6 px in annotation mode.
                float circleRadius = (measure * (this.annotationMode ? 0.15f : 0.3f));

                canvas.drawCircle((float) this.width / 2, (float) this.height / 2, circleRadius, this.circlePaint);
            }
            // Tries to paint symbol as letter
            else if (game.isNumberSet() || game.isLetterSet()) {
                // Key text que seleccionaremos
                String keyText = (game.isNumberSet() ? key.label : key.name);
                // Key text color
                int textColor = Color.BLACK;

                // Si estamos en modo anotación, y el valor es resaltado
                if (this.annotationMode) {
                    if (selectedCell) {
                        // Cambiamos el color del texto
                        textColor = Color.BLUE;
                    }
                }

                // Change paint for key text
                this.textPaint.setColor(textColor);

                // textScale is recomputed from the key size on every draw, so the value set in the
                // constructor is overwritten here; e.g. 40 px gives 36 normal, 28.8 pressed, 21.6
                // annotation and 19.2 annotation pressed.
                this.textScale = measure;

                if (this.annotationMode) {
                    this.textScale *= .6f;
                }

                this.textScale *= (this.pressed ? .8f : .9f);

                this.textPaint.setTextSize(textScale);
                UiUtils.drawFittedText(canvas, textPaint, keyText, Paint.Align.CENTER, false);
            }
            // Tries to paint symbol as image
            else {
                // Image symbols shrink from 65% to 35% of the shorter side in annotation mode,
                // matching the smaller circle and text used there.
                int symbolW = (int)(measure * (this.annotationMode ? 0.35f : 0.65f));
                this.keyBitmap = UiUtils.scaleBitmap(key.scaledBitmap, symbolW, symbolW, false);

                if (this.keyBitmap != null && !this.keyBitmap.isRecycled()) {
                    canvas.drawBitmap(this.keyBitmap, (float) (this.width - this.keyBitmap.getWidth()) / 2, (float) (this.height - this.keyBitmap.getHeight()) / 2, null);
                }
            }
        }
        else {
            if (id == -3) {
                // Pintamos un círculo doble
                int keyColor = game.isCellEmpty() ? ColorPalette.grey : Color.RED;

                this.dotPaint.setColor(keyColor);
                // Outer ring radius for key -3; the inner disc painted with the fill colour at 40%
                // of this radius turns the solid dot into a double circle.
                float radius = 0.25f * measure * (this.pressed ? .8f : .9f);
                canvas.drawCircle(this.width / 2, this.height / 2, radius, dotPaint);

                this.dotPaint.setColor(fillColor);
                canvas.drawCircle(this.width / 2, this.height / 2, radius * .4f, dotPaint);
            }
            else {
                if (id == -1) {
                    // Es borrar, la imagen depende de si la celda esta vacia
                    this.keyBitmap = game.isCellEmpty() ? key.scaledBitmap : key.scaledAltBitmap;
                }
                else {
                    this.keyBitmap = key.scaledBitmap;
                }

                // Obtiene el tamaño para la imagen a dibujar dependiendo de si esta presionada o no
                int symbolW = (int) (measure * (!this.pressed ? 0.85f : 0.65f));

                // Redimensiona la imagen
                this.keyBitmap = UiUtils.scaleBitmap(this.keyBitmap, symbolW, symbolW, false);

                // Si el bitmap existe y no está liberado
                if (this.keyBitmap != null && !this.keyBitmap.isRecycled()) {
                    // Locking the bitmap keeps recycleBitmaps from recycling it in the middle of
                    // the draw call when both lock it.
                    synchronized (this.keyBitmap)
                    {
                        // Calculamos la posición donde colocar la imagen dependiendo de su tamaño y el tamaño de la tecla
                        int x = (this.width - this.keyBitmap.getWidth()) / 2;
                        int y = (this.height - this.keyBitmap.getHeight()) / 2;

                        canvas.drawBitmap(this.keyBitmap, x, y, null);
                    }
                }
                // Key -2 adds a second, smaller image at 45% of the shorter side, pinned 1 px from
                // the top-right corner over the main image.
                if (key.id == -2) {
                    symbolW = (int)(measure * 0.45);

                    // Redimensiona la imagen secundaria
                    this.sideBitmap = UiUtils.scaleBitmap(key.scaledAltBitmap, symbolW, symbolW, false);

                    // Si el bitmap existe y no está liberado
                    if (this.sideBitmap != null && !this.sideBitmap.isRecycled()) {
                        synchronized (this.sideBitmap) {
                            // La colocamos en la esquina superior derecha de la tecla
                            int x = this.width - this.sideBitmap.getWidth() - 1;
                            canvas.drawBitmap(this.sideBitmap, x, 1, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Frees the scaled bitmaps made in onDraw and clears the fields; the next onDraw scales new
     * ones, so calling this between draws is allowed.
     */
    public void recycleBitmaps()
    {
        if (this.keyBitmap != null && !this.keyBitmap.isRecycled()) {
            synchronized (this.keyBitmap) {
                this.keyBitmap.recycle();
                this.keyBitmap = null;
            }
        }
        if (this.sideBitmap != null && !this.sideBitmap.isRecycled()) {
            synchronized (this.sideBitmap) {
                this.sideBitmap.recycle();
                this.sideBitmap = null;
            }
        }
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    public int getValor()
    {
        return this.key.id;
    }
    /**
     * Activa o desactiva el modo anotación para esta tecla
     */
    public void setModoAnotacion(boolean modoAnotacion)
    {
        // Guarda esta decisión
        this.annotationMode = modoAnotacion;
        // Indica que necesita ser redibujado
        this.invalidate();
    }
}
