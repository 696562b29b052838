/**
 * Plain data holder for one board square; every field is public and is read and written directly
 * by the board code.
 */
public final class Cell {
    public boolean hasMine = false;
    public int row = 0;
    public int column = 0;
    public boolean revealed = false;
    public boolean flagged = false;
    public int neighborCount = 0;
    public int state = 0;
    public int marks = 0;
    public boolean enabled = true;

    public Cell(boolean hasMine, int row, int column) {
        this.hasMine = hasMine;
        this.row = row;
        this.column = column;
    }
}
