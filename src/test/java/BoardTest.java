/*
 * Runs the shared game through GameHarness, pressing keys as the phone would and then reading the
 * board's and menus' fields to check the result. The tests cover the level choice, cursor moves,
 * opening and flood fill, flags and their counts, the clock pausing, the blasts at the end of a
 * game, and the record path. Most tests call layMines to replace the random mines with known
 * squares, so neighbour counts and fills can be checked exactly. Each test reaches its screen
 * through atMenu or startLevel, because one game serves the whole run.
 */
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BoardTest {
    /**
     * Character codes of the digit keys. In these tests 2, 8, 4 and 6 move up, down, left and
     * right, 5 opens a square like FIRE, and 1 puts or lifts a flag.
     */
    private static final int KEY1 = 49, KEY2 = 50, KEY4 = 52, KEY5 = 53, KEY6 = 54, KEY8 = 56;

    /**
     * GameHarness.start returns the game already running, and launches it again only after a test
     * has closed it.
     */
    private static captdefuser game() {
        return GameHarness.start();
    }

    /**
     * Content 5 is the value layMines writes for a mine, so this counts the mines on the board.
     */
    private static int mines(MinesweeperCanvas board) {
        int count = 0;
        for (Cell[] cells : board.grid) {
            for (Cell cell : cells) {
                count += cell.content == 5 ? 1 : 0;
            }
        }
        return count;
    }

    private static void waitForTick(final int after) {
        // The wait fails after the 15 seconds that poll allows, so a clock that never moves fails
        // the test rather than hanging it.
        GameHarness.waitFor("the clock to pass " + after, () -> game().board.elapsedTime > after);
    }

    @Test
    public void job03_levelChoiceWrapsStartsEasyOrHardAndBackReturns() {
        // FIRE on entry 0 of the plain menu opens the level choice. UP from entry 0 wraps to entry
        // 1, which shows the choice has two entries, and 8 wraps back down to 0.
        captdefuser game = GameHarness.atMenu();
        GameHarness.press(GameHarness.FIRE);
        assertSame(game.playScreen, GameHarness.current());
        GameHarness.press(GameHarness.UP);
        assertEquals(1, game.playScreen.selected);
        GameHarness.press(KEY8);
        assertEquals(0, game.playScreen.selected);
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertSame(game.mainMenu, GameHarness.current());

        // FIRE, then DOWN to Hard, then 5 to start it gives a 10 by 10 board. The mine count and
        // the mines actually laid both come to 20.
        GameHarness.press(GameHarness.FIRE, GameHarness.DOWN, KEY5);
        assertSame(game.board, GameHarness.current());
        assertEquals(20, game.board.mineCount);
        assertEquals(20, mines(game.board));
        assertEquals(10, game.board.grid.length);
        assertEquals(10, game.board.grid[0].length);

        GameHarness.atMenu();
        // LEFT_SOFT in the level choice starts Easy directly, with 10 mines.
        GameHarness.press(GameHarness.FIRE, GameHarness.LEFT_SOFT);
        assertSame(game.board, GameHarness.current());
        assertEquals(10, game.board.mineCount);
        assertEquals(10, mines(game.board));
    }

    @Test
    public void job04_cursorWrapsSquaresOpenFlagsCountAndTheClockTicks() {
        MinesweeperCanvas board = GameHarness.startLevel(0);
        // A single mine at row 2, column 2 makes every neighbour count predictable.
        GameHarness.layMines(2, 2);
        // Starting from 0,0, LEFT and UP wrap the cursor to column 9 and row 9. Then 6 and 8 wrap
        // it back to 0, and 4 and 2 followed by RIGHT and DOWN return it to 0,0 again.
        GameHarness.press(GameHarness.LEFT, GameHarness.UP);
        assertEquals(9, board.cursorCol);
        assertEquals(9, board.cursorRow);
        GameHarness.press(KEY6, KEY8);
        assertEquals(0, board.cursorCol);
        assertEquals(0, board.cursorRow);
        GameHarness.press(KEY4, KEY2, GameHarness.RIGHT, GameHarness.DOWN);
        assertEquals(0, board.cursorCol);
        assertEquals(0, board.cursorRow);

        // Square 1,1 touches the mine at 2,2, so its count is 1.
        GameHarness.at(1, 1, KEY5);
        assertTrue(board.grid[1][1].opened);
        assertEquals(1, board.grid[1][1].adjacentMines);
        // Square 9,9 has no mine next to it, so the fill spreads from it across the board to 0,9.
        // It still leaves the mine unopened.
        GameHarness.at(9, 9, GameHarness.FIRE);
        assertTrue("an empty square opens its neighbours in turn", board.grid[0][9].opened);
        assertFalse(board.grid[2][2].opened);

        // Flagging the mine turns its content from 5 to 7. The count left to flag drops from 10 to
        // 9, and 1 lifts the flag again and brings it back to 10.
        GameHarness.at(2, 2, GameHarness.RIGHT_SOFT);
        assertEquals(7, board.grid[2][2].content);
        assertEquals(9, board.mineCount - board.flagCount);
        GameHarness.press(KEY1);
        assertEquals(5, board.grid[2][2].content);
        assertEquals(10, board.mineCount - board.flagCount);
        waitForTick(0);
    }

    @Test
    public void job05_openingAMineBlastsTheMinesThenGameOverAndLeftSoftGoesToTheMenu() {
        captdefuser game = game();
        MinesweeperCanvas board = GameHarness.startLevel(0);
        // Three mines, one of them opened at 5,5, which sets gameOver before the board's loop has
        // played the blasts.
        GameHarness.layMines(0, 0, 5, 5, 9, 9);
        GameHarness.at(5, 5, GameHarness.FIRE);
        assertTrue(board.gameOver);
        GameHarness.waitForEnd();
        for (int[] mine : new int[][] {{0, 0}, {5, 5}, {9, 9}}) {
            Cell cell = board.grid[mine[0]][mine[1]];
            assertTrue("every mine is given its turn to blast", cell.revealed && cell.revealOrder >= 2 && cell.revealOrder <= 11);
        }
        assertEquals("the turns have all come", 13, board.revealStep);
        assertFalse("no Excellent", board.correctFlags == board.mineCount);
        // After a lost game, 5 leaves the board in place rather than opening the name keyboard.
        // LEFT_SOFT then goes to the plain menu, not the in-game one.
        GameHarness.press(KEY5);
        assertSame(board, GameHarness.current());
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertSame(game.mainMenu, GameHarness.current());
        assertFalse(game.mainMenu.extendedMenu);
    }

    @Test
    public void job06_everyFlagRightInARecordTimeShowsExcellentAndFiveOpensTheKeyboard() {
        MinesweeperCanvas board = game().board;
        // An empty store puts any time in the five fastest. recordToKeyboard itself asserts that
        // the keyboard has appeared.
        GameHarness.emptyScores();
        GameHarness.recordToKeyboard();
        assertTrue("Excellent", board.correctFlags == board.mineCount && board.checkRecord());
    }

    @Test
    public void job12_inGameMenuPausesTheClockAndContinueBringsBackTheSameBoard() {
        captdefuser game = game();
        MinesweeperCanvas board = GameHarness.startLevel(0);
        Cell[][] grid = board.grid;
        waitForTick(0);
        // LEFT_SOFT during play opens the extended menu, and the clock stays frozen through a 1.5
        // second wait.
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertSame(game.mainMenu, GameHarness.current());
        assertTrue(game.mainMenu.extendedMenu);
        assertEquals("Continue comes first", 0, game.mainMenu.selectedIndex);
        int paused = board.elapsedTime;
        GameHarness.pause(1500);
        assertEquals(paused, board.elapsedTime);

        // UP from Continue, at 0, wraps to the last entry, number 5. FIRE there raises the exit
        // box.
        GameHarness.press(GameHarness.UP, GameHarness.FIRE);
        assertTrue("the sixth entry is Exit", board.exitPrompt);
        // RIGHT_SOFT answers No, and DOWN wraps from 5 back to Continue. FIRE then returns to the
        // very same grid object, with the clock running on from where it paused.
        GameHarness.press(GameHarness.RIGHT_SOFT, GameHarness.DOWN, GameHarness.FIRE);
        assertSame(board, GameHarness.current());
        assertSame(grid, board.grid);
        waitForTick(paused);
    }

    @Test
    public void job15_theClockStopsWhileTheBoardIsHiddenAndRunsWhenShown() {
        captdefuser game = game();
        MinesweeperCanvas board = GameHarness.startLevel(0);
        waitForTick(0);
        // A Form put in front of the board stands for an incoming call. The board should see
        // itself hidden and stop its clock.
        game.display.setCurrent(new Form("Call"));
        GameHarness.waitFor("the board hidden", () -> !board.visible);
        int hidden = board.elapsedTime;
        GameHarness.pause(1500);
        assertEquals(hidden, board.elapsedTime);
        game.display.setCurrent(board);
        waitForTick(hidden);
    }

    @Test
    public void afterAGameAndTheMenuASecondGameKeepsItsClockAndItsEnd() {
        GameHarness.startLevel(0);
        GameHarness.flagAllMines();
        GameHarness.waitForEnd();
        // The first game is won by flags, and LEFT_SOFT from its end view goes to the menu. The
        // pause lets the board's loop run before the next game starts.
        GameHarness.press(GameHarness.LEFT_SOFT);
        GameHarness.pause(500);

        MinesweeperCanvas board = GameHarness.startLevel(1);
        // A second game, on Hard, must start with endFrames back at 0, a clock that ticks, and an
        // end of its own.
        assertEquals(0, board.endFrames);
        waitForTick(0);
        GameHarness.flagAllMines();
        GameHarness.waitForEnd();
    }

    @Test
    public void minesLandInTheLastRowAndColumnToo() {
        MinesweeperCanvas board = GameHarness.startLevel(1);
        boolean lastRow = false;
        boolean lastColumn = false;
        for (int boards = 0; boards < 10; boards++) {
            // newGame runs on the event thread so it does not race key handling or painting. Ten
            // boards give mines enough chances to reach row 9 and column 9.
            GameHarness.onEventThread(() -> board.newGame(1));
            assertEquals(20, mines(board));
            for (int i = 0; i < 10; i++) {
                lastRow |= board.grid[9][i].content == 5;
                lastColumn |= board.grid[i][9].content == 5;
            }
        }
        assertTrue(lastRow);
        assertTrue(lastColumn);
    }

    @Test
    public void anEmptySquareOpensItsNeighboursAndTheFillStopsAtNumberedSquares() {
        MinesweeperCanvas board = GameHarness.startLevel(0);
        // A wall of mines across row 2 bounds the fill. Opening 0,0 should open rows 0 and 1 and
        // nothing below.
        GameHarness.layMines(2, 0, 2, 1, 2, 2, 2, 3, 2, 4, 2, 5, 2, 6, 2, 7, 2, 8, 2, 9);
        GameHarness.at(0, 0, GameHarness.FIRE);
        for (int column = 0; column < 10; column++) {
            assertTrue(board.grid[0][column].opened);
            assertEquals(0, board.grid[0][column].adjacentMines);
            assertTrue(board.grid[1][column].opened);
            // Row 1 squares touch three wall mines; for example 1,5 touches 2,4, 2,5 and 2,6. The
            // end squares 1,0 and 1,9 touch only two.
            assertEquals(column == 0 || column == 9 ? 2 : 3, board.grid[1][column].adjacentMines);
            for (int row = 2; row < 10; row++) {
                assertFalse("opened " + row + "," + column, board.grid[row][column].opened);
            }
        }
    }

    @Test
    public void neighbourCountsAtCornersEdgesAndInsideCountFlaggedMinesToo() {
        MinesweeperCanvas board = GameHarness.startLevel(0);
        // Nine safe squares set apart among mines, so each one's neighbours are all mines. That
        // gives 3 at a corner, 5 on an edge and 8 inside.
        int[][] opened = {{0, 0}, {0, 9}, {9, 0}, {9, 9}, {0, 5}, {9, 5}, {5, 0}, {5, 9}, {5, 5}};
        int[] expected = {3, 3, 3, 3, 5, 5, 5, 5, 8};
        for (Cell[] cells : board.grid) {
            for (Cell cell : cells) {
                cell.content = 5;
            }
        }
        for (int[] square : opened) {
            board.grid[square[0]][square[1]].content = 1;
        }
        // The mine at 4,4 is flagged before 5,5 is opened, and the expected 8 shows that a flagged
        // mine still counts.
        GameHarness.at(4, 4, KEY1);
        for (int i = 0; i < opened.length; i++) {
            GameHarness.at(opened[i][0], opened[i][1], GameHarness.FIRE);
            assertEquals(opened[i][0] + "," + opened[i][1], expected[i], board.grid[opened[i][0]][opened[i][1]].adjacentMines);
        }
    }

    @Test
    public void flagsArePutAndLiftedOnSafeSquaresAndOnMines() {
        MinesweeperCanvas board = GameHarness.startLevel(0);
        GameHarness.layMines(9, 0);
        // Flagging a safe square gives content 6. It raises flagCount but not correctFlags.
        GameHarness.at(0, 0, KEY1);
        assertEquals(6, board.grid[0][0].content);
        assertEquals(1, board.flagCount);
        assertEquals(0, board.correctFlags);
        // FIRE on a flagged square leaves it closed with content 6, and RIGHT_SOFT then lifts the
        // flag back to content 1.
        GameHarness.press(GameHarness.FIRE);
        assertEquals("a flagged square does not open", 0, board.grid[0][0].adjacentMines);
        assertEquals(6, board.grid[0][0].content);
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertEquals(1, board.grid[0][0].content);
        assertFalse(board.grid[0][0].opened);
        assertEquals(0, board.flagCount);

        // Flagging a mine gives content 7 and raises correctFlags. Lifting it restores content 5
        // and both counts, without ending the game.
        GameHarness.at(9, 0, GameHarness.RIGHT_SOFT);
        assertEquals(7, board.grid[9][0].content);
        assertEquals(1, board.correctFlags);
        GameHarness.press(KEY1);
        assertEquals(5, board.grid[9][0].content);
        assertEquals(0, board.correctFlags);
        assertEquals(0, board.flagCount);
        assertFalse(board.gameOver);
    }

    @Test
    public void theEndByFlagCountIsGameOverWithAWrongFlagOrATimeOutsideTheFiveFastest() {
        captdefuser game = game();
        GameHarness.emptyScores();
        MinesweeperCanvas board = GameHarness.startLevel(0);
        // Ten mines. The wrong flag at 5,5 comes first, so the scan in flagAllMines reaches 10
        // flags one mine early, and the game ends with nine right and one wrong.
        GameHarness.layMines(9, 0, 9, 1, 9, 2, 9, 3, 9, 4, 9, 5, 9, 6, 9, 7, 9, 8, 0, 0);
        GameHarness.at(5, 5, KEY1);
        GameHarness.flagAllMines();
        assertEquals(10, board.flagCount);
        assertTrue("nine flags right and one wrong end the game", board.gameOver);
        GameHarness.waitForEnd();
        GameHarness.press(KEY5);
        assertSame("Game over: no keyboard", board, GameHarness.current());

        // Five level 1 scores of time 0 fill the table. A time equal to the fifth is not accepted,
        // so no finished game can enter it, even with every flag right.
        for (int i = 0; i < 5; i++) {
            game.scoreStore.addScore("Quick" + i, 0, 1);
        }
        GameHarness.startLevel(0);
        GameHarness.flagAllMines();
        assertEquals(board.mineCount, board.correctFlags);
        GameHarness.waitForEnd();
        assertFalse(board.checkRecord());
        GameHarness.press(KEY5);
        assertSame("Game over: no keyboard", board, GameHarness.current());
    }
}
