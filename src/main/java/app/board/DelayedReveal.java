/*
 * Holds a controller and one cell's coordinates, and when run clears that cell's highlight;
 * BoardController posts it after one second.
 */
package app.board;

public class DelayedReveal implements Runnable {
    public final BoardController owner;
    public final int cellX;
    public final int cellY;

    public DelayedReveal(BoardController owner, int cellX, int cellY) {
        this.owner = owner;
        this.cellX = cellX;
        this.cellY = cellY;
    }

    @Override public void run() {
        owner.game.setCellHighlight(cellX, cellY, false, false);
    }
}
