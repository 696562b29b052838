/*
 * Plays a ten-by-ten minesweeper round on a 128x160 off-screen buffer, and keeps all game state in
 * public fields that the key handler, the painter and a background loop read and write. newGame
 * resets those fields, reloads the images and scatters mines. keyPressed moves the cursor, toggles
 * flags and opens cells through the recursive revealCell, whose neighbor helpers count adjacent
 * mines. paint draws the board into the buffer and copies it to the screen, adding the blast
 * animation and the result box on top. The run loop ticks the clock and, once a round ends,
 * advances revealStep and endFrames, which moves paint from the board to the end view. Cells share
 * a content code: 5 a mine, 6 a flag on a safe cell, 7 a flag on a mine, 1 a covered safe cell.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game screen. Draws the board, handles the keypad input,
// runs the clock, and plays the exploding-mine animation.
public final class MinesweeperCanvas extends Canvas implements Runnable {
    /**
     * Covering tile drawn over unopened cells, and over mines until their blast starts.
     */
    private Image blankTile;
    private Image flagImage;
    /**
     * number1Image to number8Image are picked in paint by a cell's adjacentMines; an opened cell
     * with count 0 gets no image, so the frame underneath shows.
     */
    private Image number1Image;
    private Image number2Image;
    private Image number3Image;
    private Image number4Image;
    private Image number5Image;
    private Image number6Image;
    private Image number7Image;
    private Image number8Image;
    /**
     * Background drawn at 0,0 into the buffer before the counters and cells each time the board is
     * redrawn.
     */
    private Image frameImage;
    /**
     * Horizontal strip of digit glyphs 6 pixels apart; drawCounter and drawMinesLeft show one
     * glyph by clipping to 6x11 and shifting the strip left by digit*6.
     */
    private Image digitsImage;
    /**
     * Drawn over a flag that sits on a safe cell (content 6) once the round is over.
     */
    private Image crossImage;
    /**
     * Strip of blast frames 38 pixels apart, indexed by a cell's blastFrame in drawBombBlasts.
     */
    private Image bombImage;
    /**
     * Off-screen image the board is composed into; while it is null, as after releaseImages, paint
     * draws only a white fill.
     */
    public Image buffer;
    /**
     * Graphics of buffer; when paint finds this null it makes a new buffer and Graphics together.
     */
    private Graphics bufferGraphics;
    /**
     * Grid size; newGame sets both to 10 for either difficulty.
     */
    public int cols = 10;
    public int rows = 10;
    /**
     * Buffer size in pixels, also used by paint for the white screen fill and by the digit and
     * flag helpers to reset the clip.
     */
    public int bufferWidth = 128;
    public int bufferHeight = 160;
    /**
     * Cursor cell, zero-based; keyPressed wraps it around the grid edges, and it selects the cell
     * that the flag and reveal keys act on.
     */
    public int cursorCol;
    public int cursorRow;
    /**
     * Pixel pitch of the grid: a cell's top-left is at x = 15 + col*cellSize, y = 23 +
     * row*cellSize, so with 10 the cell at row 2, col 3 sits at 45, 43.
     */
    public int cellSize;
    /**
     * Toggled by paint so the cursor outline shows on every other redraw.
     */
    public int blinkCounter;
    /**
     * Clock value shown by drawCounter; run adds 1 on every fourth 250 ms pass of play, roughly
     * once a second, and ends the round at 999.
     */
    public int elapsedTime = 0;
    /**
     * Scratch total for revealCell; each call resets it, stores it into adjacentMines and tests it
     * before recursing, because the recursive calls overwrite it.
     */
    public int neighborCount;
    /**
     * Flags placed; reaching mineCount ends the round, and drawMinesLeft shows mineCount minus
     * this.
     */
    public int flagCount = 0;
    /**
     * Flags that sit on mines (content 7); the win box needs this to equal mineCount.
     */
    public int correctFlags = 0;
    /**
     * Mines scattered by newGame, 10 for difficulty 0 and 20 for difficulty 1; checkRecord also
     * uses it to choose the score table.
     */
    public int mineCount;
    /**
     * Loop passes since the round ended; the end view and result box appear at 25. Flag and
     * time-out endings start it at 15, giving 10 passes or about 2.5 seconds; a mine hit counts up
     * from the 0 set by newGame.
     */
    public int endFrames = 0;
    /**
     * Switches paint from the board to the end view; run sets it once endFrames reaches 25, and
     * keyPressed needs it before key 5 can open the save screen.
     */
    public boolean showEndView = false;
    /**
     * Lets run tick the clock; newGame sets it.
     */
    public boolean started;
    /**
     * Keeps assignRevealOrder and the end sequence from starting twice in one round.
     */
    public boolean minesRevealed;
    /**
     * Condition of the run loop; the loop keeps going while it is true.
     */
    public boolean running = true;
    /**
     * Set when the round ends by a mine hit, a full set of flags or the clock reaching 999; it
     * stops the clock, cursor moves, flags and reveals.
     */
    public boolean gameOver = false;
    /**
     * True only after key 5 opens a mine; paint copies it into the cursor cell's opened field to
     * decide whether to draw the exploded cell.
     */
    public boolean hitMine = false;
    /**
     * Asks paint's end view to redraw the board once; paint clears it after that redraw.
     */
    public boolean finalRender = false;
    /**
     * Turns on the blast animation: run steps revealStep and endFrames while it is set, and paint
     * calls drawBombBlasts.
     */
    public boolean revealing = false;
    /**
     * Written on the platform's event thread through hideNotify and showNotify and read on the
     * loop thread, hence volatile; while false the loop neither ticks nor animates.
     */
    public volatile boolean visible = true;
    public Thread loopThread;
    /**
     * Source for mine positions and blast order.
     */
    private Random random = new Random();

    // Cells for the current game, indexed as grid[row][col].
    public Cell[][] grid;

    // Reference to the midlet, used for navigating between screens.
    public captdefuser midlet;

    // Grid position of the cell whose mine exploded, so the
    // blast animation knows where to draw itself.
    public int explodeCol;
    public int explodeRow;

    // Game loop timing
    public int tickCountdown = 4;

    // Explosion animation state
    public int revealStep = 0;
    /**
     * Shifts each 38x38 blast clip relative to its cell: clipX = cellX - 22 + 7, so the cell at
     * col 0 (x 15) gives clipX 0, and row 0 (y 23) gives clipY 10.
     */
    public int offset = 7;

    public boolean exitPrompt;

    /**
     * Sets full-screen mode and creates loopThread over this Runnable without starting it; the
     * board images are not loaded here, so loadImages, reached through newGame, must run before
     * paint has a buffer.
     */
    public MinesweeperCanvas(captdefuser midlet) {
        this.setFullScreenMode(true);
        this.midlet = midlet;

        // A failure opening either of these two resources is only printed, and construction still
        // completes.
        try {
            Image.createImage("/up.png");
            Image.createImage("/down.png");
        } catch (Exception e) {
            System.out.println("failed 1");
            e.printStackTrace();
        }
        this.loopThread = new Thread(this);
    }

    // Load all the board images from the filesystem.
    public final void loadImages() {
        // An IOException skips the remaining loads and is only reported, so the images after the
        // failing one keep their old values, which are null after newGame or releaseImages.
        try {
            // A new buffer is made on every call, so any earlier board image is dropped.
            this.buffer = Image.createImage(this.bufferWidth, this.bufferHeight);
            this.bufferGraphics = this.buffer.getGraphics();
            this.blankTile = Image.createImage("/level0/blacktile.png");
            this.flagImage = Image.createImage("/level0/flag.png");
            this.number1Image = Image.createImage("/level0/one.png");
            this.number2Image = Image.createImage("/level0/two.png");
            this.number3Image = Image.createImage("/level0/three.png");
            this.number4Image = Image.createImage("/level0/four.png");
            this.number5Image = Image.createImage("/level0/five.png");
            this.number6Image = Image.createImage("/level0/six.png");
            this.number7Image = Image.createImage("/level0/seven.png");
            this.number8Image = Image.createImage("/level0/eight.png");
            this.frameImage = Image.createImage("/level0/frame.png");
            this.crossImage = Image.createImage("/level0/cross.png");
            this.digitsImage = Image.createImage("/digits.png");
            this.bombImage = Image.createImage("/level0/bombstrip.png");
        } catch (IOException e) {
            System.err.println("Failed loading images!");
        }
    }

    // Start a fresh game at the given difficulty:
    // 0 = easy (10 mines), 1 = hard (20 mines).
    public final void newGame(int difficulty) {
        // Every per-round field is reset before the grid is rebuilt, so flags, clock and animation
        // state from the last round cannot carry into this one.
        this.revealStep = 0;
        this.endFrames = 0;
        this.revealing = false;
        this.showEndView = false;
        this.gameOver = false;
        this.started = true;
        this.minesRevealed = false;
        this.finalRender = false;
        this.cursorCol = 0;
        this.cursorRow = 0;
        this.flagCount = 0;
        this.correctFlags = 0;
        this.elapsedTime = 0;
        this.explodeCol = 0;
        this.explodeRow = 0;
        this.hitMine = false;
        // The images are dropped and a collection is requested before loadImages runs, so the old
        // and new image sets are not both held at once.
        this.blankTile = null;
        this.flagImage = null;
        this.number1Image = null;
        this.number2Image = null;
        this.number3Image = null;
        this.number4Image = null;
        this.number5Image = null;
        this.number6Image = null;
        this.number7Image = null;
        this.number8Image = null;
        this.frameImage = null;
        this.crossImage = null;
        this.digitsImage = null;
        System.gc();
        this.loadImages();
        // Both difficulties share the 10x10 board and 10-pixel cells and differ only in mineCount;
        // any other value keeps the size and mine count from the previous round.
        if (difficulty == 0) {
            this.mineCount = 10;
            this.rows = 10;
            this.cols = 10;
            this.cellSize = 10;
        } else if (difficulty == 1) {
            this.mineCount = 20;
            this.rows = 10;
            this.cols = 10;
            this.cellSize = 10;
        }

        // Create a fresh, empty grid.
        this.grid = new Cell[this.rows][this.cols];
        // Each cell gets a new Cell object, so no cell state from an earlier round survives.
        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.cols; col++) {
                this.grid[row][col] = new Cell(false, 1, 0);
            }
        }

        // Place mineCount mines at random, non-overlapping positions.
        // A cell content of 5 marks a mine.
        int placed = 0;
        // Draws random cells until mineCount distinct ones are mines; a draw that lands on a mine
        // again is not counted, so the loop can run more than mineCount times, and it ends only if
        // mineCount is at most rows*cols.
        int looping = 1;
        while (looping == 1) {
            // The bound passed is cols and rows, so the drawn index lies in 0..9 on a 10-wide
            // grid.
            int col = this.randomCol(this.cols);
            int row = this.randomRow(this.rows);
            if (this.grid[row][col].content != 5) {
                this.grid[row][col].content = 5;
                if (++placed == this.mineCount) {
                    looping = 0;
                }
            }
        }
        // Requests a redraw of the fresh board.
        this.repaint();
    }

    // Stop updating while the app isn't visible (called by the system).
    public final void hideNotify() {
        // Clearing visible freezes the clock and the blast animation in run until showNotify sets
        // it again.
        this.visible = false;
        this.repaint();
    }

    // Resume when the app becomes visible again.
    public final void showNotify() {
        // Setting visible again lets run resume ticking from where it stopped; elapsedTime is not
        // adjusted for the hidden time.
        this.visible = true;
        this.repaint();
    }

    // Drop all the images so the garbage collector can free them when
    // leaving this screen.
    public final void releaseImages() {
        // Nulls buffer as well, so until loadImages runs again paint draws only a white screen and
        // skips the board.
        this.buffer = null;
        this.bufferGraphics = null;
        this.blankTile = null;
        this.flagImage = null;
        this.number1Image = null;
        this.number2Image = null;
        this.number3Image = null;
        this.number4Image = null;
        this.number5Image = null;
        this.number6Image = null;
        this.number7Image = null;
        this.number8Image = null;
        this.frameImage = null;
        this.crossImage = null;
        this.digitsImage = null;
        this.bombImage = null;
        // Requests a collection right away once the references are gone.
        System.gc();
    }

    // Small helpers that return a random int in [0, bound).
    // Used when placing mines and ordering the blasts.
    public final int randomCol(int bound) {
        // nextInt() >>> 1 clears the sign bit, giving 0..2^31-1, and % bound maps that to
        // 0..bound-1; for example -5 becomes 2147483645, which is 5 for bound 10. A bound of 0
        // throws ArithmeticException.
        return (this.random.nextInt() >>> 1) % bound;
    }

    /**
     * Same computation as randomCol, used for the mine row.
     */
    public final int randomRow(int bound) {
        return (this.random.nextInt() >>> 1) % bound;
    }

    /**
     * Same computation, used by assignRevealOrder with bound 10.
     */
    public final int randomOrder(int bound) {
        return (this.random.nextInt() >>> 1) % bound;
    }

    // The game loop: advances the timer, runs the explosion animation,
    // and asks for repaints. Runs on its own thread.
    public final void run() {
        // One pass every 250 ms while running holds; all timing below is counted in these passes.
        while (this.running) {
            if (this.visible) {
                // The clock runs only while a round is in play and started is set.
                if (!this.gameOver && this.started) {
                    // tickCountdown goes 4, 3, 2, 1, 0 and is reset to 4, so elapsedTime rises
                    // once per four passes, about once a second.
                    if (--this.tickCountdown == 0) {
                        this.tickCountdown = 4;
                        // At 999 the round ends on time: the board is painted in its game-over
                        // state first, then the end sequence starts at endFrames 15.
                        if (++this.elapsedTime >= 999) {
                            this.gameOver = true;
                            this.repaint();
                            this.serviceRepaints();
                            this.revealing = true;
                            this.endFrames = 15;
                        }
                    }
                    // A repaint on each pass of play keeps the cursor outline blinking and the
                    // clock current.
                    this.repaint();
                }
                if (this.revealing) {
                    // revealStep climbs by 1 per pass to at most 13, which passes every
                    // revealOrder from 2 to 11; serviceRepaints flushes the previous request
                    // before the next one is queued, so drawBombBlasts sees each step.
                    if (this.revealStep <= 13) {
                        this.serviceRepaints();
                        this.repaint();
                    }
                    if (this.revealStep <= 12) {
                        this.revealStep++;
                    }
                    // Counting from 15 this fires after 10 passes; from then on the flags are set
                    // again and a repaint is forced on each pass, so the result box stays on
                    // screen.
                    if (++this.endFrames >= 25) {
                        // The end view shows whether or not the player won. The result message in
                        // paint decides success from correctFlags and the record check.
                        this.showEndView = true;
                        this.gameOver = true;
                        this.serviceRepaints();
                        this.repaint();
                    }
                }
            }
            // The pass sleeps while hidden too, rather than spinning until showNotify.
            try {
                // The 250 ms sleep is the game's time base; changing it changes both the clock
                // rate and the animation speed.
                Thread.sleep(250L);
            } catch (Exception e) {
                System.out.println("error thrown");
            }
        }
    }

    /**
     * Passes elapsedTime to midlet.scoreStore.isTopScore with table 1 for the 10-mine game and 2
     * for any other mine count, and returns its answer; paint and keyPressed use it to decide
     * whether the win box and save screen apply.
     */
    public final boolean checkRecord() {
        boolean result = false;
        if (this.mineCount == 10) {
            result = this.midlet.scoreStore.isTopScore(this.elapsedTime, 1);
        } else {
            result = this.midlet.scoreStore.isTopScore(this.elapsedTime, 2);
        }
        return result;
    }

    // Draw the elapsed-time counter digits in the top-right corner.
    public final void drawCounter(Graphics graphics) {
        // Digits are peeled from the low end and drawn right to left from x 104 in 9-pixel steps;
        // 123 puts 3 at 104, 2 at 95 and 1 at 86. A value of 0 draws no digit.
        int timeValue = this.elapsedTime;
        int digitIndex = 0;
        while (timeValue != 0) {
            int currentDigit = timeValue % 10;
            timeValue /= 10;
            int clipX = 104 - digitIndex * 9;
            graphics.setClip(clipX, 5, 6, 11);
            // Shifting the strip left by digit*6 brings that glyph under the 6-pixel clip; digit 3
            // draws the strip at clipX - 18.
            graphics.drawImage(this.digitsImage, clipX - currentDigit * 6, 5, 20);
            digitIndex++;
        }
        // The clip is reset to the whole buffer so later drawing is not confined to the last
        // digit.
        graphics.setClip(0, 0, this.bufferWidth, this.bufferHeight);
    }

    // Draw the mines-left counter digits at the top-left.
    public final void drawMinesLeft(Graphics graphics) {
        // minesLeft runs from mineCount down to 0, since the flag keys stop working once reaching
        // mineCount flags ends the round.
        int minesLeft = this.mineCount - this.flagCount;
        int digitIndex = 0;
        // With every flag used minesLeft is 0, so nothing is drawn in this slot.
        if (this.flagCount == this.mineCount) {
            if (minesLeft != 0) {
                graphics.setClip(40, 5, 6, 11);
                graphics.drawImage(this.digitsImage, 40, 7, 20);
            }
        } else {
            // Digits go right to left from x 40 in 9-pixel steps; with 10 mines and 3 flags a
            // single 7 sits at 40, and with none flagged a 0 sits at 40 and a 1 at 31.
            while (minesLeft != 0) {
                int currentDigit = minesLeft % 10;
                minesLeft /= 10;
                int clipX = 40 - digitIndex * 9;
                graphics.setClip(clipX, 5, 6, 11);
                graphics.drawImage(this.digitsImage, clipX - currentDigit * 6, 5, 20);
                digitIndex++;
            }
        }
        // Restores the full-buffer clip for the cells drawn next.
        graphics.setClip(0, 0, this.bufferWidth, this.bufferHeight);
    }

    // Render the whole screen each frame: build the board into the
    // off-screen buffer, then draw it (and any blast animation or
    // end-of-game message) to the real screen.
    public final void paint(Graphics graphics) {
        Font bufferFont;
        int tileX;
        int tileY;
        // The screen is cleared first, so with no buffer the result is a blank white screen.
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.bufferWidth, this.bufferHeight);
        if (this.buffer != null) {
            // If only the Graphics is missing, a new buffer and Graphics are made at the current
            // size.
            if (this.bufferGraphics == null) {
                this.buffer = Image.createImage(this.bufferWidth, this.bufferHeight);
                this.bufferGraphics = this.buffer.getGraphics();
            }
            // Three views share this method: the board in play, the board once gameOver is set,
            // and the end view selected by showEndView, which redraws the board only when
            // finalRender is set.
            if (!this.showEndView) {
                // Background first, then the counters and cells over it; this order decides what
                // covers what.
                this.bufferGraphics.drawImage(this.frameImage, 0, 0, 20);
                this.bufferGraphics.setColor(0, 0, 0);
                // Three black rectangles of widths 5, 3 and 1, stacked at y 155 to 157, form a
                // small shape that narrows downward at the bottom-left.
                this.bufferGraphics.drawRect(2, 155, 5, 1);
                this.bufferGraphics.drawRect(3, 156, 3, 1);
                this.bufferGraphics.drawRect(4, 157, 1, 1);
                this.drawCounter(this.bufferGraphics);
                this.drawMinesLeft(this.bufferGraphics);
                // Game-over board: numbers on opened cells, flags, a cross on each wrong flag, and
                // mines covered until their blast starts; no cursor outline is drawn here.
                if (this.gameOver) {
                    for (int row = 0; row < this.rows; row++) {
                        for (int col = 0; col < this.cols; col++) {
                            // Flagged cells are marked opened too. A count of 0 in adjacentMines
                            // draws no number.
                            if (this.grid[row][col].opened) {
                                // The else-if chain maps adjacentMines 1..8 to its image; other
                                // values draw nothing.
                                if (this.grid[row][col].adjacentMines == 1) {
                                    this.bufferGraphics.drawImage(this.number1Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 2) {
                                    this.bufferGraphics.drawImage(this.number2Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 3) {
                                    this.bufferGraphics.drawImage(this.number3Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 4) {
                                    this.bufferGraphics.drawImage(this.number4Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 5) {
                                    this.bufferGraphics.drawImage(this.number5Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 6) {
                                    this.bufferGraphics.drawImage(this.number6Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 7) {
                                    this.bufferGraphics.drawImage(this.number7Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 8) {
                                    this.bufferGraphics.drawImage(this.number8Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                }
                            }
                            // A flag on a mine is drawn as is; a flag on a safe cell also gets a
                            // cross, and clearing enabled stops drawFlag from cycling its frames
                            // on later redraws.
                            if (this.grid[row][col].content == 7) {
                                this.drawFlag(this.bufferGraphics, row, col);
                            } else if (this.grid[row][col].content == 6) {
                                this.drawFlag(this.bufferGraphics, row, col);
                                this.grid[row][col].enabled = false;
                                this.bufferGraphics.drawImage(this.crossImage, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                            }
                            // Marking mines revealed here is what lets assignRevealOrder give them
                            // an order and drawBombBlasts animate them; flagged mines (7) are not
                            // marked, so they keep their flag and do not blast. The blank tile
                            // covers a mine only until blastStarted, after which the frame shows
                            // through under the blast.
                            if (this.grid[row][col].content == 5) {
                                this.grid[row][col].revealed = true;
                                if (!this.grid[row][col].blastStarted) {
                                    this.bufferGraphics.drawImage(this.blankTile, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                }
                            } else if (!this.grid[row][col].opened && this.grid[row][col].content != 7 && this.grid[row][col].content != 6) {
                                // Covered safe cells keep the blank tile; opened cells and flags
                                // are left as drawn above.
                                this.bufferGraphics.drawImage(this.blankTile, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                            }
                        }
                    }
                    // opened on the cursor cell is overwritten with hitMine. After a flag-count
                    // ending, this turns the opened or flagged marker on the cursor cell back to
                    // false.
                    this.grid[this.cursorRow][this.cursorCol].opened = this.hitMine;
                    // The cursor cell reads as opened only after a mine hit; it is then the
                    // exploded mine, and explodeCol and explodeRow equal the cursor, because the
                    // cursor cannot move once gameOver is set.
                    if (this.grid[this.cursorRow][this.cursorCol].opened) {
                        this.grid[this.cursorRow][this.cursorCol].revealed = true;
                        if (!this.grid[this.cursorRow][this.cursorCol].blastStarted) {
                            this.bufferGraphics.drawImage(this.blankTile, 15 + this.explodeCol * this.cellSize, 23 + this.explodeRow * this.cellSize, 20);
                        }
                    }
                } else {
                    // Board in play: opened cells show their number and any flag, and every other
                    // cell shows the blank tile.
                    for (int row = 0; row < this.rows; row++) {
                        for (int col = 0; col < this.cols; col++) {
                            if (this.grid[row][col].opened) {
                                if (this.grid[row][col].adjacentMines == 1) {
                                    this.bufferGraphics.drawImage(this.number1Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 2) {
                                    this.bufferGraphics.drawImage(this.number2Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 3) {
                                    this.bufferGraphics.drawImage(this.number3Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 4) {
                                    this.bufferGraphics.drawImage(this.number4Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 5) {
                                    this.bufferGraphics.drawImage(this.number5Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 6) {
                                    this.bufferGraphics.drawImage(this.number6Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 7) {
                                    this.bufferGraphics.drawImage(this.number7Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 8) {
                                    this.bufferGraphics.drawImage(this.number8Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                }
                                // Flagged cells are stored as opened, so their flag is drawn in
                                // this branch.
                                if (this.grid[row][col].content == 6) {
                                    this.drawFlag(this.bufferGraphics, row, col);
                                } else if (this.grid[row][col].content == 7) {
                                    this.drawFlag(this.bufferGraphics, row, col);
                                }
                            } else {
                                this.bufferGraphics.drawImage(this.blankTile, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                            }
                        }
                    }
                    this.bufferGraphics.setColor(0, 0, 0);
                    // Post-increment and then a reset to 1 make the outline alternate: 0 draws and
                    // sets 1, 1 skips and becomes 2, 2 draws and sets 1 again. The outline size is
                    // cellSize - 2 = 8, which drawRect covers as 9x9 pixels.
                    if (this.blinkCounter++ % 2 == 0) {
                        this.bufferGraphics.drawRect(15 + this.cursorCol * this.cellSize, 23 + this.cursorRow * this.cellSize, this.cellSize - 2, this.cellSize - 2);
                        this.blinkCounter = 1;
                    }
                }
            } else {
                // Font.getFont(0, 0, 8) is the MIDP system face, plain style, small size.
                bufferFont = Font.getFont(0, 0, 8);
                this.bufferGraphics.setFont(bufferFont);
                // Without finalRender the buffer keeps the board from the last game-over redraw,
                // and only the overlays on the screen change.
                if (this.finalRender) {
                    this.bufferGraphics.drawImage(this.frameImage, 0, 0, 20);
                    this.drawCounter(this.bufferGraphics);
                    this.drawMinesLeft(this.bufferGraphics);
                    for (int row = 0; row < this.rows; row++) {
                        for (int col = 0; col < this.cols; col++) {
                            if (this.grid[row][col].opened) {
                                if (this.grid[row][col].adjacentMines == 1) {
                                    this.bufferGraphics.drawImage(this.number1Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 2) {
                                    this.bufferGraphics.drawImage(this.number2Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 3) {
                                    this.bufferGraphics.drawImage(this.number3Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 4) {
                                    this.bufferGraphics.drawImage(this.number4Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 5) {
                                    this.bufferGraphics.drawImage(this.number5Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 6) {
                                    this.bufferGraphics.drawImage(this.number6Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 7) {
                                    this.bufferGraphics.drawImage(this.number7Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                } else if (this.grid[row][col].adjacentMines == 8) {
                                    this.bufferGraphics.drawImage(this.number8Image, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                                }
                            }
                            if (this.grid[row][col].content == 7) {
                                this.drawFlag(this.bufferGraphics, row, col);
                            } else if (this.grid[row][col].content == 6) {
                                this.drawFlag(this.bufferGraphics, row, col);
                                this.grid[row][col].enabled = false;
                                this.bufferGraphics.drawImage(this.crossImage, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                            } else if (this.grid[row][col].content == 5) {
                                this.grid[row][col].revealed = true;
                                int cellX = 9 + col * this.cellSize;
                                int cellY = 39 + row * this.cellSize;
                                if (!this.grid[row][col].blastStarted) {
                                    this.bufferGraphics.drawImage(this.blankTile, cellX, cellY, 20);
                                }
                            } else if (!this.grid[row][col].opened) {
                                this.bufferGraphics.drawImage(this.blankTile, 15 + col * this.cellSize, 23 + row * this.cellSize, 20);
                            }
                        }
                    }
                    // Same cursor-cell handling as in the game-over branch above.
                    this.grid[this.cursorRow][this.cursorCol].opened = this.hitMine;
                    if (this.grid[this.cursorRow][this.cursorCol].opened) {
                        this.grid[this.cursorRow][this.cursorCol].revealed = true;
                        tileX = 15 + this.explodeCol * this.cellSize;
                        tileY = 23 + this.explodeRow * this.cellSize;
                        if (!this.grid[this.cursorRow][this.cursorCol].blastStarted) {
                            this.bufferGraphics.drawImage(this.blankTile, tileX, tileY, 20);
                        }
                    }
                    // Cleared so the board is redrawn only once for each request from keyPressed.
                    this.finalRender = false;
                }
            }
            // A blastFrame of 4 means the blast on the cursor cell has reached its last frame,
            // and the cell is then shaded red. Both difficulties use the same 9x9 box.
            if (this.grid[this.cursorRow][this.cursorCol].blastFrame == 4) {
                this.bufferGraphics.setColor(254, 90, 90);
                if (this.midlet.selectedDifficulty == 1) {
                    this.bufferGraphics.fillRect(15 + this.cursorCol * this.cellSize, 23 + this.cursorRow * this.cellSize, 9, 9);
                } else {
                    this.bufferGraphics.fillRect(15 + this.cursorCol * this.cellSize, 23 + this.cursorRow * this.cellSize, 9, 9);
                }
            }
            // (w - w) / 2 is 0, so the buffer lands at the top-left of the screen.
            tileX = (this.bufferWidth - this.bufferWidth) / 2;
            tileY = (this.bufferHeight - this.bufferHeight) / 2;
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, this.bufferWidth, this.bufferHeight);
            // Anchor 20 is TOP | LEFT (16 + 4), the anchor used by every image draw in this class.
            graphics.drawImage(this.buffer, tileX, tileY, 20);
            // Blasts are drawn on the screen Graphics after the buffer, so they overlay the board
            // and are not kept in buffer.
            if (this.revealing) {
                this.drawBombBlasts(graphics);
            }
            // The result box appears once endFrames reaches 25 and is drawn again on each later
            // paint.
            if (this.endFrames >= 25) {
                // The win box needs every mine flagged correctly and a time that checkRecord
                // accepts; every other ending, including a correct clear with a slow time, gets
                // the Game over box.
                if (this.correctFlags == this.mineCount && this.checkRecord()) {
                    bufferFont = Font.getFont(0, 0, 8);
                    graphics.setFont(bufferFont);
                    // The box is sized from the widest line, to continue., and spans five font
                    // heights, starting two lines above the vertical centre.
                    int textX = this.getWidth() / 2 - bufferFont.stringWidth("to continue.") / 2;
                    int textY = this.getHeight() / 2 - bufferFont.getHeight() / 2;
                    graphics.setColor(0, 68, 0);
                    graphics.fillRoundRect(textX - 7, textY - bufferFont.getHeight() * 2 + 2, bufferFont.stringWidth("to continue.") + 10, bufferFont.getHeight() * 5, 8, 8);
                    graphics.setColor(0, 0, 0);
                    graphics.drawRoundRect(textX - 7, textY - bufferFont.getHeight() * 2 + 2, bufferFont.stringWidth("to continue.") + 10, bufferFont.getHeight() * 5, 8, 8);
                    graphics.setColor(170, 153, 170);
                    graphics.drawString("Excellent", this.getWidth() / 2 - bufferFont.stringWidth("Game over") / 2, textY - (bufferFont.getHeight() * 2 - 8), 20);
                    graphics.drawString("press 5", this.getWidth() / 2 - bufferFont.stringWidth("press 5") / 2, textY, 20);
                    graphics.drawString("to continue.", this.getWidth() / 2 - bufferFont.stringWidth("to continue.") / 2, textY + (bufferFont.getHeight() + 8) - 3, 20);
                } else {
                    bufferFont = Font.getFont(0, 0, 8);
                    graphics.setFont(bufferFont);
                    int textX = this.bufferWidth / 2 - bufferFont.stringWidth(" Game over") / 2 - 4;
                    int textY = this.bufferHeight / 2 - (bufferFont.getHeight() + 5);
                    graphics.setColor(0, 68, 0);
                    // A rounded outline with a slightly smaller filled rectangle inside, sized
                    // from the width of the padded Game over text.
                    graphics.drawRoundRect(textX, textY, bufferFont.stringWidth(" Game over") + 6, 10 + bufferFont.getHeight(), 8, 8);
                    graphics.setColor(0, 0, 0);
                    graphics.fillRoundRect(textX + 1, textY + 1, bufferFont.stringWidth(" Game over") + 5, 9 + bufferFont.getHeight(), 8, 8);
                    graphics.setColor(170, 153, 170);
                    int titleY = this.bufferHeight / 2 - bufferFont.getHeight() / 2;
                    // Anchor 17 is TOP | HCENTER, so the text is centred on bufferWidth / 2 + 1.
                    graphics.drawString("Game over", this.bufferWidth / 2 + 1, titleY + 1 + bufferFont.getHeight() - 27, 17);
                }
            }
        }
        // Clears midlet.mainMenu.inputLocked after every paint, including a blank one with no
        // buffer.
        this.midlet.mainMenu.inputLocked = false;
    }

    // Draw the animated mine blasts. Two passes: first the cells whose
    // blast has reached its last frame, then the ones still animating,
    // so the running blasts are drawn on top.
    public final void drawBombBlasts(Graphics graphics) {
        int row;
        int col;
        int cellX;
        int cellY;
        int clipX;
        int clipY;
        for (row = 0; row < this.rows; row++) {
            for (col = 0; col < this.cols; col++) {
                // Only revealed cells are drawn, and only mines are marked revealed at game end,
                // so non-mine cells given a revealOrder never animate.
                if (this.revealStep == this.grid[row][col].revealOrder) {
                    // A blast starts on the paint where revealStep equals the cell's revealOrder,
                    // so a cell with order 5 starts once run has advanced revealStep to 5.
                    this.grid[row][col].blastStarted = true;
                }
                if (this.grid[row][col].revealed && this.grid[row][col].blastStarted && this.grid[row][col].blastFrame == 4) {
                    // Blast origin comes from the cell position; the offset field shows a traced
                    // example.
                    cellX = 15 + col * this.cellSize;
                    cellY = 23 + row * this.cellSize;
                    clipX = (cellX - 22) + this.offset;
                    clipY = (cellY - 20) + this.offset;
                    graphics.setClip(clipX, clipY, 38, 38);
                    // Frame n is brought under the 38x38 clip by shifting the strip left by 38*n,
                    // so frame 4 starts 152 pixels left of the clip.
                    graphics.drawImage(this.bombImage, clipX - 38 * this.grid[row][col].blastFrame, clipY, 20);
                    graphics.setClip(0, 0, 128, 128);
                    if (this.grid[row][col].blastFrame < 4) {
                        this.grid[row][col].blastFrame++;
                    }
                }
            }
        }
        for (row = 0; row < this.rows; row++) {
            for (col = 0; col < this.cols; col++) {
                if (this.revealStep == this.grid[row][col].revealOrder) {
                    this.grid[row][col].blastStarted = true;
                }
                // Running blasts advance one frame per paint until they reach 4, after which they
                // are drawn by the first pass instead.
                if (this.grid[row][col].revealed && this.grid[row][col].blastStarted && this.grid[row][col].blastFrame != 4) {
                    cellX = 15 + col * this.cellSize;
                    cellY = 23 + row * this.cellSize;
                    clipX = (cellX - 22) + this.offset;
                    clipY = (cellY - 20) + this.offset;
                    graphics.setClip(clipX, clipY, 38, 38);
                    graphics.drawImage(this.bombImage, clipX - 38 * this.grid[row][col].blastFrame, clipY, 20);
                    graphics.setClip(0, 0, 128, 128);
                    if (this.grid[row][col].blastFrame < 4) {
                        this.grid[row][col].blastFrame++;
                    }
                }
            }
        }
    }

    // Draw the flag image on a cell. The 'flagFrame' counter cycles
    // through the flag's three picture frames.
    public final void drawFlag(Graphics graphics, int row, int col) {
        // The flag strip holds three 9-pixel frames. The clip shows one frame, shifted left by
        // flagFrame*9.
        graphics.setClip(15 + col * this.cellSize, 23 + row * this.cellSize, 9, 9);
        // The strip's left edge is placed flagFrame*9 pixels left of the cell, so frame 2 starts
        // at the cell x minus 18.
        graphics.drawImage(this.flagImage, 15 + col * this.cellSize - this.grid[row][col].flagFrame * 9, 23 + row * this.cellSize, 20);
        // Flags cycle one frame per paint only during the end sequence; in play, and for wrong
        // flags once enabled is cleared, they hold their current frame.
        if (this.revealing && this.grid[row][col].enabled) {
            this.grid[row][col].flagFrame++;
        }
        // Wrapping after 2 keeps flagFrame in 0..2, inside the three-frame strip.
        if (this.grid[row][col].flagFrame > 2) {
            this.grid[row][col].flagFrame = 0;
        }
        // Restores the full-buffer clip after the one-cell clip above.
        graphics.setClip(0, 0, this.bufferWidth, this.bufferHeight);
    }

    // Give every revealed cell a random 'revealOrder' (2-11) so their blasts
    // start at scattered times; the cell under the cursor goes first.
    public final void assignRevealOrder() {
        // Only cells already marked revealed get an order, which is why the callers force a paint
        // first: paint's game-over branch sets revealed on each unflagged mine.
        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.cols; col++) {
                if (this.grid[row][col].revealed) {
                    // randomOrder(10) gives 0..9, so orders run 2..11: a draw of 0 gives 2 and a
                    // draw of 9 gives 11.
                    this.grid[row][col].revealOrder = this.randomOrder(10) + 2;
                }
            }
        }
        // The cursor cell gets 2, the earliest order, even when it is not a mine; after a mine hit
        // it is the exploded mine, so that blast starts first, tied with any others drawn as 2.
        this.grid[this.cursorRow][this.cursorCol].revealOrder = 2;
    }

    // Handle the two soft keys and all the number/arrow keys.
    // During the game: 1 or soft key -7 toggles a flag on the cell
    // under the cursor; 5 or fire reveals it; arrows (or 2/4/6/8) move
    // the cursor; soft key -6 returns to the menu. After the game ends,
    // 5 or fire opens the record screen when a new record was set.
    public final void keyPressed(int keyCode) {
        // Only the soft keys set softKeyPressed. The second switch checks it before moving the
        // cursor left or right.
        int softKeyPressed = 0;
        // Two switches run in turn for every key: the first handles the flag keys and the -6 exit,
        // the second the reveal and movement keys. Their key codes do not overlap, so a key acts
        // in at most one. 49 to 56 are the ASCII codes of the keypad digits 1 to 8.
        switch (keyCode) {
            case -7:
                softKeyPressed = 1;
                if (!this.gameOver) {
                    // This toggles a flag on the cursor cell. A covered safe cell becomes 6, and a
                    // mine becomes 7 and also counts as a correct flag. A cell already opened
                    // (opened, with content 1) is left unchanged.
                    if (!this.grid[this.cursorRow][this.cursorCol].opened) {
                        // A flag sets opened, so the reveal key and revealCell skip the cell and
                        // paint draws it through its opened branch.
                        if (this.grid[this.cursorRow][this.cursorCol].content != 5) {
                            this.grid[this.cursorRow][this.cursorCol].content = 6;
                            this.grid[this.cursorRow][this.cursorCol].opened = true;
                            this.flagCount++;
                        } else if (this.grid[this.cursorRow][this.cursorCol].content == 5) {
                            this.flagCount++;
                            this.grid[this.cursorRow][this.cursorCol].opened = true;
                            this.grid[this.cursorRow][this.cursorCol].content = 7;
                            // correctFlags counts only flags on mines; with 10 mines, nine flags
                            // on mines and one on a safe cell reach flagCount 10 and end the round
                            // with correctFlags 9, which gets the Game over box.
                            this.correctFlags++;
                        }
                    } else if (this.grid[this.cursorRow][this.cursorCol].content == 6) {
                        // Removing a flag restores the cell's content, 1 for a safe cell and 5 for
                        // a mine, and clears opened so the cell can be flagged or revealed again.
                        this.flagCount--;
                        this.grid[this.cursorRow][this.cursorCol].opened = false;
                        this.grid[this.cursorRow][this.cursorCol].content = 1;
                    } else if (this.grid[this.cursorRow][this.cursorCol].content == 7) {
                        this.flagCount--;
                        this.grid[this.cursorRow][this.cursorCol].opened = false;
                        this.grid[this.cursorRow][this.cursorCol].content = 5;
                        this.correctFlags--;
                    }
                    // Placing the last flag ends the round whether or not the flags are right.
                    if (this.flagCount >= this.mineCount) {
                        this.gameOver = true;
                    }
                    this.repaint();
                    // The end sequence starts at endFrames 15, so the result box shows 10 run
                    // passes later.
                    if (this.gameOver) {
                        this.repaint();
                        // serviceRepaints finishes the game-over paint, which marks unflagged
                        // mines revealed, before assignRevealOrder runs, because it gives orders
                        // only to cells already revealed.
                        this.serviceRepaints();
                        if (!this.minesRevealed) {
                            this.revealing = true;
                            this.endFrames = 15;
                            this.assignRevealOrder();
                            this.minesRevealed = true;
                        }
                    }
                    break;
                } else {
                    break;
                }
            // During play -6 leaves for the menu without ending the round: it clears started on
            // midlet.board, drops this screen's images, reloads the menu's and switches the
            // display.
            case -6:
                softKeyPressed = 1;
                if (!this.gameOver) {
                    this.midlet.mainMenu.extendedMenu = true;
                    this.midlet.mainMenu.selectedIndex = 0;
                    this.midlet.board.started = false;
                    this.releaseImages();
                    this.midlet.mainMenu.releaseImages();
                    this.midlet.mainMenu.loadImages();
                    this.midlet.display.setCurrent(this.midlet.mainMenu);
                    break;
                } else {
                    // After the round the menu opens with extendedMenu set only for a winning
                    // record, and finalRender is set for paint's end view.
                    if (this.correctFlags == this.mineCount && this.checkRecord()) {
                        this.midlet.mainMenu.extendedMenu = true;
                        this.finalRender = true;
                    } else {
                        this.midlet.mainMenu.extendedMenu = false;
                    }
                    this.midlet.board.started = false;
                    this.releaseImages();
                    this.midlet.mainMenu.releaseImages();
                    this.midlet.mainMenu.loadImages();
                    this.midlet.display.setCurrent(this.midlet.mainMenu);
                    break;
                }
            // Key 1 repeats the right soft key's flag toggle, but it does not set softKeyPressed.
            case 49:
                // Same steps as the -7 case; a change to the flag rules has to be made in both
                // places.
                if (!this.gameOver) {
                    if (!this.grid[this.cursorRow][this.cursorCol].opened) {
                        if (this.grid[this.cursorRow][this.cursorCol].content != 5) {
                            this.grid[this.cursorRow][this.cursorCol].content = 6;
                            this.grid[this.cursorRow][this.cursorCol].opened = true;
                            this.flagCount++;
                        } else if (this.grid[this.cursorRow][this.cursorCol].content == 5) {
                            this.flagCount++;
                            this.grid[this.cursorRow][this.cursorCol].opened = true;
                            this.grid[this.cursorRow][this.cursorCol].content = 7;
                            this.correctFlags++;
                        }
                    } else if (this.grid[this.cursorRow][this.cursorCol].content == 6) {
                        this.flagCount--;
                        this.grid[this.cursorRow][this.cursorCol].opened = false;
                        this.grid[this.cursorRow][this.cursorCol].content = 1;
                    } else if (this.grid[this.cursorRow][this.cursorCol].content == 7) {
                        this.flagCount--;
                        this.grid[this.cursorRow][this.cursorCol].opened = false;
                        this.grid[this.cursorRow][this.cursorCol].content = 5;
                        this.correctFlags--;
                    }
                    if (this.flagCount >= this.mineCount) {
                        this.gameOver = true;
                    }
                    this.repaint();
                    if (this.gameOver) {
                        this.repaint();
                        this.serviceRepaints();
                        if (!this.minesRevealed) {
                            this.revealing = true;
                            this.endFrames = 15;
                            this.assignRevealOrder();
                            this.minesRevealed = true;
                        }
                    }
                    break;
                } else {
                    break;
                }
            default:
                break;
        }
        switch (keyCode) {
            case -5:
            case 53:
                if (!this.gameOver) {
                    // Opening a mine ends the round at once: explodeCol, explodeRow and hitMine
                    // tell paint which cell exploded, and endFrames keeps the 0 set by newGame, so
                    // the result box comes 25 passes later.
                    if (this.grid[this.cursorRow][this.cursorCol].content == 5) {
                        this.gameOver = true;
                        this.grid[this.cursorRow][this.cursorCol].opened = true;
                        this.explodeCol = this.cursorCol;
                        this.explodeRow = this.cursorRow;
                        this.hitMine = true;
                        this.repaint();
                        // As with the flag keys, the forced paint marks the mines revealed before
                        // assignRevealOrder reads them.
                        this.serviceRepaints();
                        if (!this.minesRevealed) {
                            this.minesRevealed = true;
                            this.revealing = true;
                            this.assignRevealOrder();
                        }
                    } else if (this.grid[this.cursorRow][this.cursorCol].content == 1 && !this.grid[this.cursorRow][this.cursorCol].opened) {
                        this.revealCell(this.cursorRow, this.cursorCol);
                    }
                } else if (this.showEndView && this.flagCount >= this.mineCount) {
                    this.midlet.mainMenu.extendedMenu = false;
                    if (this.gameOver && this.checkRecord() && this.correctFlags == this.mineCount) {
                        this.releaseImages();
                        this.midlet.saveIndicator.reset();
                        this.midlet.saveIndicator.loadKeyboardImage();
                        this.midlet.display.setCurrent(this.midlet.saveIndicator);
                    }
                }
                break;
            case -4:
            case 54:
                // Column moves wrap: from the last column to column 0, and from column 0 to the
                // last.
                if (!this.gameOver && softKeyPressed == 0) {
                    if (this.cursorCol == this.cols - 1) {
                        this.cursorCol = 0;
                    } else {
                        this.cursorCol++;
                    }
                    this.repaint();
                }
                break;
            case -3:
            case 52:
                if (!this.gameOver && softKeyPressed == 0) {
                    if (this.cursorCol == 0) {
                        this.cursorCol = this.cols - 1;
                    } else {
                        this.cursorCol--;
                    }
                    this.repaint();
                }
                break;
            case -2:
            case 56:
                // Row moves wrap the same way; with 10 rows, row 9 goes to 0.
                if (!this.gameOver) {
                    if (this.cursorRow == this.rows - 1) {
                        this.cursorRow = 0;
                    } else {
                        this.cursorRow++;
                    }
                    this.repaint();
                }
                break;
            case -1:
            case 50:
                if (!this.gameOver) {
                    if (this.cursorRow == 0) {
                        this.cursorRow = this.rows - 1;
                    } else {
                        this.cursorRow--;
                    }
                    this.repaint();
                }
                break;
        }
        // Each key ends with a repaint, even one that changed nothing.
        this.repaint();
    }

    // The classic "flood fill" reveal. Revealing a cell with 0
    // neighbor mines also reveals its surrounding empty cells, and
    // continues spreading outward. Each edge/corner of the grid has
    // its own set of in-range neighbor checks.
    public final void revealCell(int row, int col) {
        // Cells already opened, flags included, end the call here, which stops the flood fill from
        // looping back and from crossing a flag.
        if (!this.grid[row][col].opened) {
            // The position cases pick only neighbors inside the grid: three for a corner, five for
            // an edge, eight inside. The four corners must be tested before the edges they sit on,
            // since a corner also matches its edge tests.
            if (col == 0 && row == 0) {
                // The cell is marked opened before any recursion, so a neighbor that calls back
                // here returns at once; recursion depth is therefore bounded by the number of
                // cells.
                this.grid[row][col].opened = true;
                this.neighborCount = 0;
                this.neighborCount += this.mineRight(row, col);
                this.neighborCount += this.mineDown(row, col);
                this.neighborCount += this.mineDownRight(row, col);
                // adjacentMines counts the mines around the cell, flagged mines (7) included.
                // For example, one mine to the right and one below-right gives 2.
                this.grid[row][col].adjacentMines = this.neighborCount;
                // A zero count means no neighbor is a mine or flagged mine, so the recursive calls
                // below open only safe cells; each call is gated on that neighbor's adjacentMines
                // being 0.
                if (this.neighborCount == 0) {
                    if (this.grid[row][col + 1].adjacentMines == 0) {
                        this.revealCell(row, col + 1);
                    }
                    if (this.grid[row + 1][col].adjacentMines == 0) {
                        this.revealCell(row + 1, col);
                    }
                    if (this.grid[row + 1][col + 1].adjacentMines == 0) {
                        this.revealCell(row + 1, col + 1);
                    }
                }
            } else if (col == this.cols - 1 && row == 0) {
                // Top-right corner: neighbors to the left, down-left and below.
                this.grid[row][col].opened = true;
                this.neighborCount = 0;
                this.neighborCount += this.mineLeft(row, col);
                this.neighborCount += this.mineDownLeft(row, col);
                this.neighborCount += this.mineDown(row, col);
                this.grid[row][col].adjacentMines = this.neighborCount;
                if (this.neighborCount == 0) {
                    if (this.grid[row][col - 1].adjacentMines == 0) {
                        this.revealCell(row, col - 1);
                    }
                    if (this.grid[row + 1][col - 1].adjacentMines == 0) {
                        this.revealCell(row + 1, col - 1);
                    }
                    if (this.grid[row + 1][col].adjacentMines == 0) {
                        this.revealCell(row + 1, col);
                    }
                }
            } else if (col == 0 && row == this.rows - 1) {
                // Bottom-left corner: neighbors above, to the right and up-right.
                this.grid[row][col].opened = true;
                this.neighborCount = 0;
                this.neighborCount += this.mineUp(row, col);
                this.neighborCount += this.mineRight(row, col);
                this.neighborCount += this.mineUpRight(row, col);
                this.grid[row][col].adjacentMines = this.neighborCount;
                if (this.neighborCount == 0) {
                    if (this.grid[row - 1][col].adjacentMines == 0) {
                        this.revealCell(row - 1, col);
                    }
                    if (this.grid[row][col + 1].adjacentMines == 0) {
                        this.revealCell(row, col + 1);
                    }
                    if (this.grid[row - 1][col + 1].adjacentMines == 0) {
                        this.revealCell(row - 1, col + 1);
                    }
                }
            } else if (col == this.cols - 1 && row == this.rows - 1) {
                // Bottom-right corner: neighbors above, to the left and up-left.
                this.grid[row][col].opened = true;
                this.neighborCount = 0;
                this.neighborCount += this.mineUp(row, col);
                this.neighborCount += this.mineLeft(row, col);
                this.neighborCount += this.mineUpLeft(row, col);
                this.grid[row][col].adjacentMines = this.neighborCount;
                if (this.neighborCount == 0) {
                    if (this.grid[row - 1][col].adjacentMines == 0) {
                        this.revealCell(row - 1, col);
                    }
                    if (this.grid[row][col - 1].adjacentMines == 0) {
                        this.revealCell(row, col - 1);
                    }
                    if (this.grid[row - 1][col - 1].adjacentMines == 0) {
                        this.revealCell(row - 1, col - 1);
                    }
                }
            } else if (col == 0) {
                // Left edge below the top corner and above the bottom one: five neighbors, none to
                // the left.
                this.grid[row][col].opened = true;
                this.neighborCount = 0;
                this.neighborCount += this.mineUp(row, col);
                this.neighborCount += this.mineDown(row, col);
                this.neighborCount += this.mineRight(row, col);
                this.neighborCount += this.mineUpRight(row, col);
                this.neighborCount += this.mineDownRight(row, col);
                this.grid[row][col].adjacentMines = this.neighborCount;
                if (this.neighborCount == 0) {
                    if (this.grid[row - 1][col].adjacentMines == 0) {
                        this.revealCell(row - 1, col);
                    }
                    if (this.grid[row][col + 1].adjacentMines == 0) {
                        this.revealCell(row, col + 1);
                    }
                    if (this.grid[row + 1][col].adjacentMines == 0) {
                        this.revealCell(row + 1, col);
                    }
                    if (this.grid[row - 1][col + 1].adjacentMines == 0) {
                        this.revealCell(row - 1, col + 1);
                    }
                    if (this.grid[row + 1][col + 1].adjacentMines == 0) {
                        this.revealCell(row + 1, col + 1);
                    }
                }
            } else if (col == this.cols - 1) {
                // Right edge between its corners: five neighbors, none to the right.
                this.grid[row][col].opened = true;
                this.neighborCount = 0;
                this.neighborCount += this.mineUp(row, col);
                this.neighborCount += this.mineLeft(row, col);
                this.neighborCount += this.mineUpLeft(row, col);
                this.neighborCount += this.mineDownLeft(row, col);
                this.neighborCount += this.mineDown(row, col);
                this.grid[row][col].adjacentMines = this.neighborCount;
                if (this.neighborCount == 0) {
                    if (this.grid[row - 1][col].adjacentMines == 0) {
                        this.revealCell(row - 1, col);
                    }
                    if (this.grid[row - 1][col - 1].adjacentMines == 0) {
                        this.revealCell(row - 1, col - 1);
                    }
                    if (this.grid[row][col - 1].adjacentMines == 0) {
                        this.revealCell(row, col - 1);
                    }
                    if (this.grid[row + 1][col - 1].adjacentMines == 0) {
                        this.revealCell(row + 1, col - 1);
                    }
                    if (this.grid[row + 1][col].adjacentMines == 0) {
                        this.revealCell(row + 1, col);
                    }
                }
            } else if (row == 0) {
                // Top edge between its corners: five neighbors, none above.
                this.grid[row][col].opened = true;
                this.neighborCount = 0;
                this.neighborCount += this.mineRight(row, col);
                this.neighborCount += this.mineDownRight(row, col);
                this.neighborCount += this.mineDown(row, col);
                this.neighborCount += this.mineDownLeft(row, col);
                this.neighborCount += this.mineLeft(row, col);
                this.grid[row][col].adjacentMines = this.neighborCount;
                if (this.neighborCount == 0) {
                    if (this.grid[row][col + 1].adjacentMines == 0) {
                        this.revealCell(row, col + 1);
                    }
                    if (this.grid[row + 1][col + 1].adjacentMines == 0) {
                        this.revealCell(row + 1, col + 1);
                    }
                    if (this.grid[row + 1][col].adjacentMines == 0) {
                        this.revealCell(row + 1, col);
                    }
                    if (this.grid[row + 1][col - 1].adjacentMines == 0) {
                        this.revealCell(row + 1, col - 1);
                    }
                    if (this.grid[row][col - 1].adjacentMines == 0) {
                        this.revealCell(row, col - 1);
                    }
                }
            } else if (row == this.rows - 1) {
                // Bottom edge between its corners: five neighbors, none below.
                this.grid[row][col].opened = true;
                this.neighborCount = 0;
                this.neighborCount += this.mineLeft(row, col);
                this.neighborCount += this.mineUpLeft(row, col);
                this.neighborCount += this.mineUp(row, col);
                this.neighborCount += this.mineUpRight(row, col);
                this.neighborCount += this.mineRight(row, col);
                this.grid[row][col].adjacentMines = this.neighborCount;
                if (this.neighborCount == 0) {
                    if (this.grid[row][col - 1].adjacentMines == 0) {
                        this.revealCell(row, col - 1);
                    }
                    if (this.grid[row - 1][col - 1].adjacentMines == 0) {
                        this.revealCell(row - 1, col - 1);
                    }
                    if (this.grid[row - 1][col].adjacentMines == 0) {
                        this.revealCell(row - 1, col);
                    }
                    if (this.grid[row - 1][col + 1].adjacentMines == 0) {
                        this.revealCell(row - 1, col + 1);
                    }
                    if (this.grid[row][col + 1].adjacentMines == 0) {
                        this.revealCell(row, col + 1);
                    }
                }
            } else if (col > 0 && col < this.cols - 1 && row > 0 && row < this.rows - 1) {
                // Interior cell: all eight neighbors are in range.
                this.grid[row][col].opened = true;
                this.neighborCount = 0;
                this.neighborCount += this.mineLeft(row, col);
                this.neighborCount += this.mineRight(row, col);
                this.neighborCount += this.mineUp(row, col);
                this.neighborCount += this.mineDown(row, col);
                this.neighborCount += this.mineUpLeft(row, col);
                this.neighborCount += this.mineUpRight(row, col);
                this.neighborCount += this.mineDownLeft(row, col);
                this.neighborCount += this.mineDownRight(row, col);
                this.grid[row][col].adjacentMines = this.neighborCount;
                if (this.neighborCount == 0) {
                    if (this.grid[row][col - 1].adjacentMines == 0) {
                        this.revealCell(row, col - 1);
                    }
                    if (this.grid[row][col + 1].adjacentMines == 0) {
                        this.revealCell(row, col + 1);
                    }
                    if (this.grid[row - 1][col].adjacentMines == 0) {
                        this.revealCell(row - 1, col);
                    }
                    if (this.grid[row + 1][col].adjacentMines == 0) {
                        this.revealCell(row + 1, col);
                    }
                    if (this.grid[row - 1][col - 1].adjacentMines == 0) {
                        this.revealCell(row - 1, col - 1);
                    }
                    if (this.grid[row - 1][col + 1].adjacentMines == 0) {
                        this.revealCell(row - 1, col + 1);
                    }
                    if (this.grid[row + 1][col - 1].adjacentMines == 0) {
                        this.revealCell(row + 1, col - 1);
                    }
                    if (this.grid[row + 1][col + 1].adjacentMines == 0) {
                        this.revealCell(row + 1, col + 1);
                    }
                }
            }
        }
        // Every call requests a repaint, including calls that return early on an opened cell.
        this.repaint();
    }

    // Neighbor checks used by revealCell. Each returns 1 if that
    // neighbor cell holds a mine (content 5, or 7 when flagged), 0 otherwise.
    public final int mineLeft(int row, int col) {
        // Counts both 5 and 7, so flagging a mine leaves its neighbors' numbers unchanged, while a
        // flag on a safe cell (6) counts 0. The caller must keep col above 0, or the array access
        // throws.
        int hasMine = 0;
        if (this.grid[row][col - 1].content == 5 || this.grid[row][col - 1].content == 7) {
            hasMine = 1;
        } else if (this.grid[row][col - 1].content == 1) {
            hasMine = 0;
        }
        return hasMine;
    }

    /**
     * Same test for the cell at col + 1; col must be below cols - 1.
     */
    public final int mineRight(int row, int col) {
        int hasMine = 0;
        if (this.grid[row][col + 1].content == 5 || this.grid[row][col + 1].content == 7) {
            hasMine = 1;
        } else if (this.grid[row][col + 1].content == 1) {
            hasMine = 0;
        }
        return hasMine;
    }

    /**
     * Same test for the cell at row - 1; row must be above 0.
     */
    public final int mineUp(int row, int col) {
        int hasMine = 0;
        if (this.grid[row - 1][col].content == 5 || this.grid[row - 1][col].content == 7) {
            hasMine = 1;
        } else if (this.grid[row - 1][col].content == 1) {
            hasMine = 0;
        }
        return hasMine;
    }

    /**
     * Same test for the cell at row + 1; row must be below rows - 1.
     */
    public final int mineDown(int row, int col) {
        int hasMine = 0;
        if (this.grid[row + 1][col].content == 5 || this.grid[row + 1][col].content == 7) {
            hasMine = 1;
        } else if (this.grid[row + 1][col].content == 1) {
            hasMine = 0;
        }
        return hasMine;
    }

    /**
     * Same test for the cell at row - 1, col - 1; both must be above 0.
     */
    public final int mineUpLeft(int row, int col) {
        int hasMine = 0;
        if (this.grid[row - 1][col - 1].content == 5 || this.grid[row - 1][col - 1].content == 7) {
            hasMine = 1;
        } else if (this.grid[row - 1][col - 1].content == 1) {
            hasMine = 0;
        }
        return hasMine;
    }

    /**
     * Same test for the cell at row - 1, col + 1.
     */
    public final int mineUpRight(int row, int col) {
        int hasMine = 0;
        if (this.grid[row - 1][col + 1].content == 5 || this.grid[row - 1][col + 1].content == 7) {
            hasMine = 1;
        } else if (this.grid[row - 1][col + 1].content == 1) {
            hasMine = 0;
        }
        return hasMine;
    }

    /**
     * Same test for the cell at row + 1, col - 1.
     */
    public final int mineDownLeft(int row, int col) {
        int hasMine = 0;
        if (this.grid[row + 1][col - 1].content == 5 || this.grid[row + 1][col - 1].content == 7) {
            hasMine = 1;
        } else if (this.grid[row + 1][col - 1].content == 1) {
            hasMine = 0;
        }
        return hasMine;
    }

    /**
     * Same test for the cell at row + 1, col + 1; revealCell calls it only from positions where
     * both are in range.
     */
    public final int mineDownRight(int row, int col) {
        int hasMine = 0;
        if (this.grid[row + 1][col + 1].content == 5 || this.grid[row + 1][col + 1].content == 7) {
            hasMine = 1;
        } else if (this.grid[row + 1][col + 1].content == 1) {
            hasMine = 0;
        }
        return hasMine;
    }
}
