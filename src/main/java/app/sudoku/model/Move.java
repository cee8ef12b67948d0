package app.sudoku.model;

// A single move on the board: cell position and value.
public class Move {
   public int row;
   public int col;
   public int value;

   public Move(int row, int col, int value) {
      this.row = row;
      this.col = col;
      this.value = value;
   }
}
