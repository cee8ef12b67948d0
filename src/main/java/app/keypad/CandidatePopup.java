/*
 * Builds the number keypad for the currently selected board cell and places it next to that cell.
 * buildLayout tears down any earlier layout, sizes the keys from the inherited screen metrics, and
 * arranges a 3×3 grid of digit keys with a strip of four extra keys: a row above the grid when the
 * selected column is in the middle band, otherwise a column to its right. It then computes the
 * popup's size arithmetically and picks a top-left corner, either relative to the selected cell
 * and its panel when visorType is 0, or from an anchor cell fixed per 3×3 block. That corner goes
 * to show, which measures the popup and clamps it.
 */
package app.keypad;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import app.controls.SudokuGame;
import app.consent.integration.ui.SudokuBoard;
import app.consent.integration.ui.ScreenLayout.LayoutInfo;

public class CandidatePopup extends BasePopup {
    public float ratio;
    /**
     * Width and height of the 3×3 digit grid, three key sides.
     */
    public int gridSize;
    public int sideSize;
    /**
     * True when the selected column is 3 to 5; it turns the extra keys into a row above the grid
     * and decides which extra-key dimension is a quarter of the grid.
     */
    public boolean stacked;
    public int bottomSize;

    public CandidatePopup(SudokuGame game) {
        super(game);
    }

    @Override
    public void buildLayout() {
        // An earlier layout exists, so hide removes it and the popup from the game layout before
        // new keys replace the old ones.
        if (this.panelLayout != null) {
            synchronized (this) {
                this.hide();
            }
        }
        int xi = this.game.selectedCell.getXi();
        this.stacked = xi >= 3 && xi <= 5;
        // 1.43 is used only for a stacked popup outside compact mode; every other case uses 1.55.
        this.ratio = !this.compact && this.stacked ? (float)1.43 : (float)1.55;
        // Tamaño de celda según el modo de pantalla
        float medida;
        float factor = this.ratio;
        if (!this.compact && !this.game.smallScreen) {
            medida = this.metrics[0];
        } else {
            medida = this.metrics[1] * this.ratio;
            factor = 0.85F;
        }
        // E.g. not compact, normal screen, stacked, metrics[0] = 90: 90 × 1.43 = 128.7, truncated
        // to 128, so gridSize = 384, sideSize = 96, bottomSize = 90. In compact or small-screen
        // mode the size is metrics[1] × ratio × 0.85 instead.
        this.cellSize = (int)(medida * factor);
        this.gridSize = this.cellSize * 3;
        // Stacked, four extra keys side by side each take a quarter of the grid width so the row
        // spans the grid; otherwise that quarter is their height in a column beside it.
        if (this.stacked) {
            this.sideSize = this.gridSize / 4;
            this.bottomSize = this.metrics[0];
        } else {
            this.sideSize = this.metrics[0];
            this.bottomSize = this.gridSize / 4;
        }
        for(int i = 0; i < 9; ++i) {
            // cells[0] to cells[8] hold the game's symbols for values 1 to 9.
            this.cells[i] = new KeyButton(this.game.getSymbol(i + 1), this.cellSize, this.cellSize);
        }
        LinearLayout.LayoutParams lLayoutPrincipal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLayoutPrincipal.gravity = Gravity.CENTER;
        this.panelLayout = new LinearLayout(this.getActivity());
        this.panelLayout.setLayoutParams(lLayoutPrincipal);
        this.panelLayout.setBackgroundColor(Color.TRANSPARENT);
        GridLayout panelMatriz = new GridLayout(this.getActivity());
        panelMatriz.setColumnCount(3);
        panelMatriz.setRowCount(3);
        panelMatriz.setBackgroundColor(Color.TRANSPARENT);
        panelMatriz.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(this.gridSize, this.gridSize);
        p.gravity = Gravity.CENTER;
        p.height = this.gridSize;
        p.width = this.gridSize;
        panelMatriz.setLayoutParams(p);
        // Fills the grid row by row, so cells[0..2] form the top row and cells[6..8] the bottom
        // one.
        for(int fila = 0, celda = 0; fila < 3; ++fila) {
            for(int col = 0; col < 3; ++col) {
                GridLayout.LayoutParams gParam = new GridLayout.LayoutParams(GridLayout.spec(fila), GridLayout.spec(col));
                gParam.height = this.cellSize;
                gParam.width = this.cellSize;
                panelMatriz.addView(this.cells[celda], gParam);
                ++celda;
            }
        }
        LinearLayout.LayoutParams lLayoutLateral = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLayoutLateral.gravity = Gravity.CENTER;
        LinearLayout panelExtras = new LinearLayout(this.getActivity());
        panelExtras.setLayoutParams(lLayoutLateral);
        panelExtras.setBackgroundColor(Color.TRANSPARENT);
        // All four extra keys share sideSize and bottomSize; their symbols come from the game for
        // 0 and the negative values.
        this.cellMinusTwo = new KeyButton(this.game.getSymbol(-2), this.sideSize, this.bottomSize, false);
        this.cellZero = new KeyButton(this.game.getSymbol(0), this.sideSize, this.bottomSize, false);
        this.cellMinusOne = new KeyButton(this.game.getSymbol(-1), this.sideSize, this.bottomSize, false);
        this.cellMinusThree = new KeyButton(this.game.getSymbol(-3), this.sideSize, this.bottomSize, false);
        KeyButton left1;
        KeyButton left2;
        KeyButton left3;
        KeyButton left4;
        byte moreOrientation;
        // The key order is reversed between the two shapes.
        if (this.stacked) {
            left1 = this.cellMinusThree;
            left2 = this.cellMinusOne;
            left3 = this.cellZero;
            left4 = this.cellMinusTwo;
            moreOrientation = LinearLayout.HORIZONTAL;
        } else {
            left1 = this.cellMinusTwo;
            left2 = this.cellZero;
            left3 = this.cellMinusOne;
            left4 = this.cellMinusThree;
            moreOrientation = LinearLayout.VERTICAL;
        }
        panelExtras.setOrientation(moreOrientation);
        panelExtras.addView(left1);
        panelExtras.addView(left2);
        panelExtras.addView(left3);
        panelExtras.addView(left4);
        // Stacked puts the extra row above the grid; otherwise the grid comes first with the extra
        // column on its right.
        int orientationInt = this.stacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
        ViewGroup first;
        ViewGroup second;
        if (orientationInt != LinearLayout.HORIZONTAL) {
            first = panelExtras;
            second = panelMatriz;
        } else {
            first = panelMatriz;
            second = panelExtras;
        }
        this.panelLayout.setOrientation(orientationInt);
        this.panelLayout.addView(first);
        this.panelLayout.addView(second);
        this.addView(this.panelLayout);
        // Tamaño total del teclado emergente
        int popupWidth;
        int popupHeight;
        // Computed from the key sizes rather than measured, because the placement below needs it
        // before show measures the popup; the example above gives 384 wide and 474 tall.
        if (this.stacked) {
            popupWidth = this.gridSize;
            popupHeight = this.bottomSize + popupWidth;
        } else {
            popupHeight = this.gridSize;
            popupWidth = this.sideSize + popupHeight;
        }
        int[] position;
        // Ajustar posición según tipo de vista
        if (this.game.visorType == 0) {
            // Works in screen coordinates from the selected cell and the board panel, starting
            // with the popup's top-left at the cell's bottom-left corner.
            LinearLayout panel = this.game.gameLayout.getPanelMatriz();
            int selectedCellHeight = this.game.selectedCell.getMeasuredHeight();
            int selectedCellWidth = this.game.selectedCell.getMeasuredWidth();
            int alturaPanel = panel.getMeasuredHeight();
            int anchuraPanel = panel.getMeasuredWidth();

            int[] coordenadasGridLayout = new int[2];
            this.game.selectedCell.getLocationOnScreen(coordenadasGridLayout);

            int[] coordeGridLayout = new int[2];
            panel.getLocationOnScreen(coordeGridLayout);

            // Por defecto se coloca debajo de la celda seleccionada
            coordenadasGridLayout[1] = coordenadasGridLayout[1] + selectedCellHeight;
            int panelRight = coordeGridLayout[0] + anchuraPanel;
            int panelBottom = coordeGridLayout[1] + alturaPanel;

            boolean inverted = false;
            // If the popup would reach the panel's right edge, its right edge is aligned with the
            // cell's right edge; e.g. a cell at x 600, 60 wide, a popup 400 wide and panel right
            // 900: 1000 ≥ 900, so x = 600 - 400 + 60 = 260.
            if (coordenadasGridLayout[0] + popupWidth >= panelRight) {
                inverted = true;
                coordenadasGridLayout[0] = coordenadasGridLayout[0] - popupWidth + selectedCellWidth;
            }

            // No room below, so the popup is moved to end at the cell's top; selectedCellHeight is
            // subtracted too because it was added above.
            if (coordenadasGridLayout[1] + popupHeight >= panelBottom) {
                coordenadasGridLayout[1] = coordenadasGridLayout[1] - popupHeight - selectedCellHeight;
            }

            // Now past the panel top: the popup returns to the cell's own top and slides one cell
            // width sideways, away from the edge it was aligned to, so it sits beside the cell.
            if (coordenadasGridLayout[1] < coordeGridLayout[1]) {
                coordenadasGridLayout[1] = coordenadasGridLayout[1] + popupHeight;
                if (inverted)
                    coordenadasGridLayout[0] = coordenadasGridLayout[0] - selectedCellWidth;
                else
                    coordenadasGridLayout[0] = coordenadasGridLayout[0] + selectedCellWidth;

                // If the rightward slide again reaches the panel edge, the popup is placed so its
                // right edge meets the cell's left edge.
                if (coordenadasGridLayout[0] + popupWidth >= panelRight)
                    coordenadasGridLayout[0] = coordenadasGridLayout[0] - popupWidth - selectedCellWidth;
            }

            position = coordenadasGridLayout;
        } else {
            // Anchors on a board cell chosen by the 3×3 block holding the selection, whose origin
            // is 0, 3 or 6 on each axis; getCell receives the x value first and the popup's
            // top-left starts at the anchor's screen position.
            position = new int[2];
            SudokuBoard tabla = this.game.gameLayout.getPanelMatriz();
            int x = this.game.selectedCell.getXi();
            int y = this.game.selectedCell.getYi();
            int celda0x = (x / 3) * 3;
            int celda0y = (y / 3) * 3;
            //region celda 1,1
            if (celda0x == 0 && celda0y == 0) {
                int desplazaX;
                int desplazaY;
                // Top row anchors at (3, 1), just right of the block; x = 2 on lower rows anchors
                // at (3, y + 1); any other cell anchors at (x + 1, 3), just below the block.
                if (y == 0)
                    desplazaX = 3;
                else
                    desplazaX = x + 1;
                if (desplazaX == 3)
                    desplazaY =  (y + 1);
                else
                    desplazaY = 3;
                Button c = tabla.getCell(desplazaX, desplazaY);
                c.getLocationOnScreen(position);
            }
            //endregion
            //region celda 3,1
            else if (celda0x == 6 && celda0y == 0) {
                int desplazaX;
                int desplazaY;
                // Mirrors the top-left block with anchor (6, y + 1) for the top row or x = 6, else
                // (x, 3); the popup always moves left by its width, plus 6 more when anchored in
                // column 6.
                if (y == 0)
                    desplazaX = 6;
                else
                    desplazaX = x;
                if (desplazaX == 6)
                    desplazaY =  (y + 1);
                else
                    desplazaY = 3;
                Button c = tabla.getCell(desplazaX, desplazaY);
                c.getLocationOnScreen(position);
                int anchurahidden = 0;
                if (desplazaX == 6)
                    anchurahidden = 6;
                position[0] = position[0] - (popupWidth + anchurahidden);
            }
            //endregion
            //region celda 1,2
            else if (celda0x == 0 && celda0y == 3) {
                // Anchors in column 3 one row down; 8 - 3 is row 5, the block's last row, where
                // the anchor stays on row 5 and the popup is lifted to end at that cell's top.
                int desplazaY = y < 8 - 3 ? y + 1 : y;
                int desplazaX = 3;
                Button c = tabla.getCell(desplazaX, desplazaY);
                c.getLocationOnScreen(position);
                //si la celda es la última fila del bloque, el teclado sube
                position[1] = position[1] - (y == 8 - 3 ? popupHeight : 0);
            }
            //endregion
            //region celda 3,2
            else if (celda0x == 6 && celda0y == 3) {
                // Same rows as the left middle block, but anchored in column 6 and moved left by
                // its width plus 6.
                int desplazaY = y < 8 - 3 ? y + 1 : y;
                int desplazaX = 6;
                Button c = tabla.getCell(desplazaX, desplazaY);
                c.getLocationOnScreen(position);
                //si la celda es la última fila del bloque, el teclado sube
                position[0] = position[0] - (popupWidth + 6);
                position[1] = position[1] - (y == 8 - 3 ? popupHeight : 0);
            }
            //endregion
            //region celda 1,3
            else if (celda0x == 0 && celda0y == 6) {
                int desplazaX;
                int desplazaY;
                // Row 8 or x = 2 anchors in column 3 on the selected row, otherwise at (x + 1, 6);
                // whenever the anchor is on row 6 the popup is lifted by its height plus 6 to end
                // above that row.
                if (y == 8)
                    desplazaX = 3;
                else
                    desplazaX = x + 1;
                if (desplazaX == 3)
                    desplazaY =  y;
                else
                    desplazaY = 6;
                Button c = tabla.getCell(desplazaX, desplazaY);
                c.getLocationOnScreen(position);
                position[1] = position[1] - (popupHeight + (desplazaY == 6 ? 6 : 0));
            }
            //endregion
            //region celda 3,3
            else if (celda0x == 6 && celda0y == 6) {
                int desplazaX;
                int desplazaY;
                // Row 8 or x = 6 anchors in column 6 on the selected row, otherwise at (x, 6); the
                // popup always moves left by its width and up by its height, with 6 more on an
                // axis only when the anchor sits in column 6 or row 6.
                if (y == 8)
                    desplazaX = 6;
                else
                    desplazaX = x;
                if (desplazaX == 6)
                    desplazaY =  y;
                else
                    desplazaY = 6;
                Button c = tabla.getCell(desplazaX, desplazaY);
                c.getLocationOnScreen(position);
                position[0] = position[0] - (popupWidth + (desplazaX == 6 ? 6 : 0));
                position[1] = position[1] - (popupHeight + (desplazaY == 6 ? 6 : 0));
            }
            //endregion
            //region celda 2,1
            else if (celda0x == 3 && celda0y == 0) {
                // Anchors one column right on row 3, just below the block; for x = 5 it keeps
                // column 5 and moves left by its width so it ends at that cell's left edge.
                int desplazaX = x < 8 - 3 ? x + 1 : x;
                int desplazaY = 3;
                Button c = tabla.getCell(desplazaX, desplazaY);
                c.getLocationOnScreen(position);
                //si la celda es la última columna del bloque, el teclado va a la izquierda
                position[0] = position[0] - (x == 8 - 3 ? popupWidth : 0);
            }
            //endregion
            //region celda 2,3
            else if (celda0x == 3 && celda0y == 6) {
                // As the top middle block but on row 6, and lifted by its height plus 6 so it ends
                // above that row.
                int desplazaX = x < 8 - 3 ? x + 1 : x;
                int desplazaY = 6;
                Button c = tabla.getCell(desplazaX, desplazaY);
                c.getLocationOnScreen(position);
                //si la celda es la última columna del bloque, el teclado va a la izquierda
                position[0] = position[0] - (x == 8 - 3 ? popupWidth : 0);
                position[1] = position[1] - (popupHeight + 6);
            }
            //endregion
            //region celda 2,2
            //cuadro 2,2 tendremos que usar diferentes referencias laterales en horizontal y vertical
            else if (celda0x == 3 && celda0y == 3) {
                LayoutInfo metric = this.game.screenMetrics;
                if (!metric.landscape) { //vamos por abajo
                    // Portrait places it like the bottom middle block without the lift, so it
                    // starts at row 6's top.
                    int desplazaX = x < 8 - 3 ? x + 1 : x;
                    int desplazaY = 6;
                    Button c = tabla.getCell(desplazaX, desplazaY);
                    c.getLocationOnScreen(position);
                    //si la celda es la última columna del bloque, el teclado va a la izquierda
                    position[0] = position[0] - (x == 8 - 3 ? popupWidth : 0);
                } else { //vamos por la derecha
                    // Landscape: y = 3 anchors at (6, 4), y = 5 at (6, 5) lifted by the popup's
                    // height, and y = 4 at the board's position shifted by content size index 0 on
                    // both axes, then lifted by the height.
                    int margenArriba = 0;
                    if (y == 3) {
                        Button c = tabla.getCell(6, 4);
                        c.getLocationOnScreen(position);
                    } else if (y == 5) {
                        Button c = tabla.getCell(6, 5);
                        c.getLocationOnScreen(position);
                        margenArriba = popupHeight;
                    } else {
                        int[] tamContenido = metric.getContentSize();
                        tabla.getLocationOnScreen(position);
                        position[0] = position[0] + tamContenido[0];
                        position[1] = position[1] + tamContenido[0] - popupHeight;
                    }
                    position[1] = position[1] - margenArriba;
                }
            }
            //endregion
        }
        // show attaches and measures the popup, then clamps this corner to the usable bounds.
        show(position[0], position[1]);
    }

}
