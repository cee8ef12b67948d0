/*
 * Holds a 9x9 Sudoku as int arrays, with 0 for an empty cell, and checks it row by row, column by
 * column and box by box. createPuzzle copies the current grid, zeroes the non-given cells that
 * findConflicts reports, and passes the copy to solveGrid. solveGrid resets a static step counter
 * shared by every instance and runs the recursive backtrack, capped at 800000 steps. Pencil
 * candidates are kept per digit as lists of Cell positions and searched by coordinates through
 * findCell. Candidates, marks, grid and solution can be flattened into digit strings.
 */
package app.sudoku.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

// Core model for a 9x9 Sudoku: grid storage, candidates, solving logic, and undo/redo stacks.
public class SudokuBoard {

   /**
    * grid holds the player's current values. givens is nonzero exactly where a starting clue sits.
    * puzzle is the completed grid produced by createPuzzle, or null.
    */
   public int[][] grid;
   public int[][] solution;
   public int[][] givens;
   public int[][] puzzle;
   public int symbolSet;
   public Stack<Move> undoStack;
   public Stack<Move> redoStack;
   /**
    * The constructor creates keys 1 to 9 and this class never removes them. Each list holds the
    * cells marked with that digit.
    */
   public HashMap<Integer, ArrayList<Cell>> candidates;
   public ArrayList<int[]> marks;
   /**
    * Both fields are static, so the flag and the step count are shared by all boards. solveSteps
    * only advances while generating is true.
    */
   public static boolean generating;
   public static double solveSteps;

   public static SudokuBoard instance;


   public SudokuBoard() {
      grid = new int[9][9];
      solution = new int[9][9];
      givens = new int[9][9];
      puzzle = null;
      undoStack = new Stack<Move>();
      redoStack = new Stack<Move>();
      candidates = new HashMap<>();
      for (int i = 1; i <= 9; ++i) {
         candidates.put(i, new ArrayList<Cell>());
      }
      marks = new ArrayList<>();
      symbolSet = 0;
   }

   /**
    * Boxes are numbered down the columns of boxes: box % 3 picks the row band and box / 3 the
    * column band. For example, box 5 starts at row 6, column 3.
    */
   public final Cell boxStart(int box) {
      int row = 0, col = 0;
      if (box == 0 || box == 3 || box == 6)
         row = 0;
      else if (box == 1 || box == 4 || box == 7)
         row = 3;
      else
         row = 6;
      col = (box / 3) * 3;
      return new Cell(row, col);
   }

   public final int randomBetween(int min, int max) {
      // min - (max + 1) is negative, so a random fraction becomes a negative offset that is then
      // shifted up by max + 1. For (1, 9) and a fraction of 0.5 this gives -4.5 + 10 = 5.5,
      // floored to 5.
      return (int)Math.floor((Math.random() * (min - (max + 1))) + (max + 1));
   }

   public final void  fillBox(int box) {
      Cell c = boxStart(box);
      int startR = c.row;
      int startC = c.col;
      // generate list of consecutive positive integers 1 - 9 randomly ordered
      ArrayList<Integer> digits = new ArrayList<>();
      // Keeps drawing random digits and keeps only unseen ones until nine values are collected,
      // then writes them row by row into the box.
      while (digits.size() < 9) {
         int digit = randomBetween(1, 9);
         if (!digits.contains(digit)) {
            digits.add(digit);
         }
      }
      // fill box with numbers in list order.
      // numbers are popped off the list in first-in first-out order.
      Iterator<Integer> iter = digits.iterator();
      for (int r = startR; r <= startR + 2; ++r) {
         for (int col = startC; col <= startC + 2; ++col) {
            int digit = iter.next();
            grid[r][col] = digit;
         }
      }
   }

   /**
    * Fills the empty cells of puzzle in place, scanning row by row from (startRow, startCol). At
    * the first empty cell it tries 1 to 9 in order. For each digit with no row, column or box
    * clash, it recurses from that same cell, which is now nonzero and gets skipped. Returns true
    * when no empty cell remains after the start, and false when some empty cell accepts no digit
    * or the step cap is passed.
    */
   public final boolean backtrack(int[][] puzzle, int startRow, int startCol) {

      if (generating) {
         solveSteps++;
      }

      // The step cap is checked on entry and again inside the scan, so a long search unwinds with
      // false instead of continuing.
      if (solveSteps > 800000) { // max allowed
         return false;
      }

      for (int r = startRow; r < 9; ++r) {
         int c = 0;
         if (r == startRow) {
            c = startCol;
         }
         else {
            c = 0;
         }
         while (c < 9) {

            if (solveSteps > 800000) { // max allowed
               return false;
            }

            // skip positions with a value
            if (puzzle[r][c] != 0) {
               ++c;
               continue;
            }

            // try a number
            for (int k = 1; k <= 9; ++k) {

               // check if number is already in row
               boolean rowConflict = false;
               for (int col2 = 0; col2 < 9; ++col2) {
                  if (col2 != c && puzzle[r][col2] == k) {
                     rowConflict = true;
                     break;
                  }
               }
               if (rowConflict) {
                  continue;
               }
               // check if number alread in column
               boolean colConflict = false;
               for (int row2 = 0; row2 < 9; ++row2) {
                  if (row2 != r && puzzle[row2][c] == k) {
                     colConflict = true;
                     break;
                  }
               }
               if (colConflict) {
                  continue;
               }
               // check if number already in box
               boolean boxConflict = false;
               int startRow2 = (r / 3) * 3;
               int startCol2 = (c / 3) * 3;
               for (int row3 = 0; row3 < 3; ++row3) {
                  for (int col3 = 0; col3 < 3; ++col3) {
                     if (row3 != r && col3 != c && puzzle[startRow2 + row3][startCol2 + col3] == k) {
                        boxConflict = true;
                        break;
                     }
                  }
                  if (boxConflict) {
                     break;
                  }
               }
               if (boxConflict) {
                  continue;
               }
               // ok to place number so place it
               puzzle[r][c] = k;
               if (backtrack(puzzle, r, c)) {
                  return true;
               }

               // backtrack
               puzzle[r][c] = 0;
            }
            // No digit fits this empty cell, so the caller goes on to try its own next digit.
            return false;
         }
      }
      return true;
   }

   public boolean solveGrid(int[][] puzzle) {
      // Resetting the counter gives each solve its own budget. generating is set so that backtrack
      // counts steps, then cleared.
      solveSteps = 0;
      generating = true;
      boolean solved = backtrack(puzzle, 0, 0);
      generating = false;
      System.gc();
      return solved;
   }

   /**
    * A full, valid grid becomes puzzle directly, sharing the same array rather than a copy.
    * Otherwise the grid is copied and its conflicting entries are zeroed so they cannot block the
    * solver. puzzle is set only if solving succeeds: a failed solve leaves its earlier value, and
    * an exception sets it to null.
    */
   public void createPuzzle() {

      boolean validSolution = isSolved();
      boolean success = false;

      if (validSolution) {

         puzzle = grid;

      } else {

         int[][] grid2 = new int[9][9];
         for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {
               grid2[i][j] = grid[i][j];
            }
         }

         if (!isValid()) {
            ArrayList<int[]> conflicts = findConflicts();
            for (int[] coords : conflicts) {
               grid2[coords[0]] [coords[1]] = 0;
            }
         }

         try {
            success = solveGrid(grid2);
         } catch (Exception exe) {
            puzzle = null;
            return;
         }

         if (success)
            puzzle = grid2;
         return;
      }
   }

   /**
    * Cell has no equals of its own, so lookups compare row and col. Returns null when no cell
    * matches.
    */
   public final Cell findCell(int row, int col, ArrayList<Cell> list) {
      Cell result = null;
      if (!list.isEmpty()) {
         for (Cell c : list) {
            if (c.row == row && c.col == col) {
               result = c;
               break;
            }
         }
      }
      return result;
   }

   public HashSet<Integer> markedDigits(int row, int col) {
      HashSet<Integer> digits = new HashSet<>();
      for (int value : candidates.keySet()) {
         Cell match = findCell(row, col, candidates.get(value));
         if (match != null) {
            digits.add(value);
         }
      }
      return digits;
   }

   /**
    * Entry n lists the cells holding candidate n + 1 as concatenated row and column digits, so
    * cells (2,5) and (7,0) give "2570".
    */
   public String[] candidateStrings() {
      final int SIZE = 9;
      String[] candidateStrings = new String[SIZE];
      for (int n = 0; n < SIZE; ++n) {
         ArrayList<Cell> list = candidates.get(n+1);
         candidateStrings[n] = "";
         if (list != null) {
            for (Cell c : list) {
               candidateStrings[n] += Integer.toString(c.row) + Integer.toString(c.col);
            }
         }
      }
      return candidateStrings;
   }

   public String marksToString() {
      StringBuilder sb = new StringBuilder();
      if (!marks.isEmpty()) {
         for (int[] coords : marks) {
            sb.append(Integer.toString(coords[0])).append(Integer.toString(coords[1]));
         }
      }
      return sb.toString();
   }

   /**
    * Reports only nonzero cells that are not givens, so the clues always survive into
    * createPuzzle's copy. A cell is added once for every equal value it meets in each unit, so the
    * same coordinates can appear several times. The box pass compares only cells in a different
    * row and column, because the later passes catch cells that share a row or column.
    */
   public ArrayList<int[]> findConflicts() {
      ArrayList<int[]> list = new ArrayList<>();
      // boxes
      for (int box = 0; box < 9; ++box) {
         Cell start = boxStart(box);
         int k = start.row;
         int m = start.col;
         for (int j = k; j <= k + 2; ++j) {
            for (int i = m; i <= m + 2; ++i) {
               if (grid[j][i] != 0 && !isGiven(j, i)) {
                  for (int row = k; row <= k + 2; ++row) {
                     for (int col = m; col <= m + 2; ++col) {
                        if (!(j == row) && !(i == col) && (grid[j][i] == grid[row][col])) {
                           list.add(new int[]{j, i});
                        }
                     }
                  }
               }
            }
         }
      }
      // columns
      for (int i = 0; i < 9; ++i) {
         for (int j = 0; j < 9; ++j) {
            if (grid[j][i] != 0 && !isGiven(j, i)) {
               for (int row = 0; row < 9; ++row) {
                  if (!(j == row) && (grid[j][i] == grid[row][i])) {
                     list.add(new int[] {j, i});
                  }
               }
            }
         }
      }
      // rows
      for (int j = 0; j < 9; ++j) {
         for (int i = 0; i < 9; ++i) {
            if (grid[j][i] != 0 && !isGiven(j, i)) {
               for (int col = 0; col < 9; ++col) {
                  if (!(i == col) && (grid[j][i] == grid[j][col])) {
                     list.add(new int[] {j, i});
                  }
               }
            }
         }
      }
      return list;
   }

   public int getValue(int row, int col) { return grid[row][col]; }

   /**
    * Falls back to the solution array when no puzzle has been created.
    */
   public int getPuzzleValue(int row, int col) {
      if (puzzle != null) {
         return puzzle[row][col];
      } else {
         return solution[row][col];
      }
   }

   public boolean isGiven(int row, int col) { return givens[row][col] != 0; }

   /**
    * Empty cells are skipped, so a partly filled row counts as valid as long as no digit repeats;
    * the column and box checks work the same way.
    */
   public boolean isRowValid(int row) {
      Set<Integer> values = new HashSet<>(9);
      for (int col = 0; col < 9; ++col) {
         if (grid[row][col] != 0) {
            if (!values.add(grid[row][col])) {
               return false;
            }
         }
      }
      return true;
   }

   public boolean isColumnValid(int col) {
      Set<Integer> values = new HashSet<>(9);
      for (int row = 0; row < 9; ++row) {
         if (grid[row][col] != 0) {
            if (!values.add(grid[row][col])) {
               return false;
            }
         }
      }
      return true;
   }

   public final boolean isBoxValid(Cell cell) {
      int startRow = cell.row;
      int startColumn = cell.col;
      Set<Integer> values = new HashSet<>(9);
      for (int row = startRow; row <= startRow + 2; ++row) {
         for (int col = startColumn; col <= startColumn + 2; ++col) {
            if (grid[row][col] != 0) {
               if (!values.add(grid[row][col])) {
                  return false;
               }
            }
         }
      }
      return true;
   }

   public boolean isValid() {

      // Check the columns
      for (int col = 0; col < 9; ++col) {
         if (!isColumnValid(col)) {
            return false;
         }
      }

      // Check the rows
      for (int row = 0; row < 9; ++row) {
         if (!isRowValid(row)) {
            return false;
         }
      }

      // Check the boxes
      for (int box = 0; box < 9; ++box) {
         if (!isBoxValid(boxStart(box))) {
            return false;
         }
      }

      return true;
   }

   public boolean isFull() {
      for (int row = 0; row < 9; ++row) {
         for (int col = 0; col < 9; ++col) {
            if (grid[row][col] == 0) {
               return false;
            }
         }
      }
      return true;
   }

   /**
    * A board counts as solved only when no cell is 0 and no row, column or box repeats a digit.
    */
   public boolean isSolved() {
      if (!isFull())
         return false;
      return isValid();
   }

   public int givenCount() {
      int count = 0;
      for (int row = 0; row < 9; ++row) {
         for (int col = 0; col < 9; ++col) {
            if (givens[row][col] != 0) {
               ++count;
            }
         }
      }
      return count;
   }

   /**
    * Each string is one column of the solution read top to bottom.
    */
   public String[] solutionColumns() {
      String[] str = new String[9];
      for (int col = 0; col < 9; ++col) {
         str[col] = "";
         for (int row = 0; row < 9; ++row) {
            str[col] += Integer.toString(solution[row][col]);
         }
      }
      return str;
   }

   /**
    * Each string is one column read top to bottom, with every value followed by s for a given or n
    * otherwise, which makes 18 characters per column.
    */
   public String[] gridStrings() {
      String[] str = new String[9];
      for (int col = 0; col < 9; ++col) {
         str[col] = "";
         for (int row = 0; row < 9; ++row) {
            str[col] += Integer.toString(grid[row][col]) + (isGiven(row, col) ? "s" : "n");
         }
      }
      return str;
   }

   /**
    * Restores the grid to only the givens and drops all history, candidates, marks and the
    * puzzle.
    */
   public void reset() {
      for (int row = 0; row < 9; ++row) {
         for (int col = 0; col < 9; ++col) {
            grid[row][col] = givens[row][col];
         }
      }
      undoStack.clear();
      redoStack.clear();
      // The candidate lists are emptied but their keys stay, so candidates.get(1) to get(9) still
      // return a list afterwards.
      clearCandidates();
      marks.clear();
      puzzle = null;
   }

   public void clearCandidates() {
      Set<Integer> keys = candidates.keySet();
      for (int k : keys) {
         ArrayList<Cell> list = candidates.get(k);
         list.clear();
      }
   }

   /**
    * value must be a key of candidates, 1 to 9. Any other value gives a null list, which findCell
    * then dereferences.
    */
   public void removeCandidate(int row, int col, int value) {
      ArrayList<Cell> list = candidates.get(value);
      Cell match = findCell(row, col, list);
      if (match != null) {
         list.remove(match);
      }
   }

   public void removeCandidateEverywhere(int row, int col) {
      Set<Integer> keys = candidates.keySet();
      for (int value : keys) {
         removeCandidate(row, col, value);
      }
   }

   /**
    * Cell is an inner, non-static class, so creating one needs a SudokuBoard instance. Two Cells
    * with the same coordinates are still different objects.
    */
   public class Cell {
      public Cell(int r, int c) {
         row = r;
         col = c;
      }
      public int row;
      public int col;
   }
}
