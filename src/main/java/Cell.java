/**
 * Plain mutable holder with public fields; the constructor sets opened, content and adjacentMines,
 * and the other fields start at false or zero, except enabled, which starts true.
 */
public final class Cell {
    public boolean opened = false;
    public int content = 0;
    public int adjacentMines = 0;
    public boolean revealed = false;
    public boolean blastStarted = false;
    public int blastFrame = 0;
    public int revealOrder = 0;
    public int flagFrame = 0;
    public boolean enabled = true;

    public Cell(boolean opened, int content, int adjacentMines) {
        this.opened = opened;
        this.content = content;
        this.adjacentMines = adjacentMines;
    }
}
