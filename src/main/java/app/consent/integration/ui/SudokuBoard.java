/*
 * Builds the 9x9 Sudoku grid as an outer GridLayout of nine 3x3 block GridLayouts, each cell a
 * BoardCellButton sized from cellSize. The constructor creates all 81 cells first and then places
 * them block by block.
 */
package app.consent.integration.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This container holds the complete Sudoku board made up of cells,
 * arranged as 3x3 blocks of 3x3 cells.
 */
public class SudokuBoard extends LinearLayout {
    public int size = 9;
    /**
     * Indexed so that the first index is the cell's horizontal position on screen and the second
     * its vertical position.
     */
    public BoardCellButton[][] cells;

    /**
     * Returns cells[row][col] directly; indices outside 0 to 8 throw
     * ArrayIndexOutOfBoundsException.
     */
    public BoardCellButton getCell(int row, int col) {
        return cells[row][col];
    }

    public SudokuBoard(AppCompatActivity activity, int[] matrixSize, int[] cellSize) {
        super(activity);
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(matrixSize[0], matrixSize[1]);
            params.gravity = Gravity.CENTER;
            this.setBackgroundColor(Color.TRANSPARENT);
            this.setLayoutParams(params);
            int cellWidth = cellSize[0];
            int cellHeight = cellSize[1];

            LinearLayout.LayoutParams grid_c_params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            grid_c_params.gravity = Gravity.CENTER;
            GridLayout board = new GridLayout(activity);
            board.setLayoutParams(grid_c_params);
            board.setColumnCount(size);
            board.setRowCount(size);
            board.setBackgroundColor(Color.TRANSPARENT);

            // Create board cells
            cells = new BoardCellButton[size][size];
            // Each cell is given its two array indices at creation.
            for (int i = 0; i < size; ++i)
                for (int j = 0; j < size; ++j)
                    cells[i][j] = new BoardCellButton(i, j);
            // Arrange cells in GridLayout
            for (int j = 0; j < size; j += 3)
                for (int i = 0; i < size; i += 3) {
                    // i and j step by 3 and name the top-left cell of one block; the 3-pixel
                    // padding leaves a gap between neighbouring blocks.
                    GridLayout grid = new GridLayout(activity);
                    grid.setColumnCount(size / 3);
                    grid.setRowCount(size / 3);
                    grid.setPadding(3, 3, 3, 3);

                    for (int k = 0; k < 3; ++k)
                        for (int l = 0; l < 3; ++l) {
                            GridLayout.LayoutParams grid_params = new GridLayout.LayoutParams(
                                    GridLayout.spec(k),
                                    GridLayout.spec(l));
                            grid_params.height = cellHeight;
                            grid_params.width = cellWidth;
                            grid_params.setMargins(0, 0, 0, 0);
                            grid_params.setGravity(Gravity.CENTER);
                            // Block row k and column l hold cells[i + l][j + k]; e.g. cells[4][7]
                            // lands in the block with i 3 and j 6, at row 1 and column 1 of that
                            // block.
                            grid.addView(cells[i + l][j + k], grid_params);
                        }
                    // The block is placed at outer row j and column i, so rows and columns in
                    // between stay empty and take no space.
                    GridLayout.LayoutParams grid_st_params = new GridLayout.LayoutParams(
                            GridLayout.spec(j),
                            GridLayout.spec(i));
                    grid_st_params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    grid_st_params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    grid_st_params.setMargins(0, 0, 0, 0);
                    grid_st_params.setGravity(Gravity.CENTER);
                    board.addView(grid, grid_st_params);
                }
            this.addView(board);
        }
    }

    /**
     * Invalidates all 81 cells so that each one redraws.
     */
    public void refresh() {
        for (int i = 0; i < size; ++i)
            for (int j = 0; j < size; ++j)
                cells[i][j].invalidate();
    }
}
