/*
 * Covers the score tables and the name keyboard. ScoreStore keeps the five fastest times for each
 * level without repeats and survives a save and load. The keyboard's cursor wraps, typing follows
 * its rules for capitals, shift, backspace, clear and an eight-letter cap, and its two submits
 * lead to the tables. emptyScores gives each test a first-run store, and the keyboard helper opens
 * the keyboard without playing a game first.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ScoreTest {
    private static final int KEY2 = 50, KEY5 = 53, KEY8 = 56;

    /** The keyboard as the board opens it, without a game before it. */
    private static SaveIndicator keyboard() {
        final captdefuser game = GameHarness.atMenu();
        // The reset, the image load and the switch run on the event thread, so they happen in
        // order with key handling and painting.
        GameHarness.onEventThread(() -> {
            game.saveIndicator.reset();
            game.saveIndicator.loadKeyboardImage();
            game.display.setCurrent(game.saveIndicator);
        });
        GameHarness.waitFor("the keyboard", () -> GameHarness.current() == game.saveIndicator);
        return game.saveIndicator;
    }

    /**
     * Places the cursor directly on a keyboard square, then presses FIRE to type it.
     */
    private static void key(SaveIndicator keys, int row, int column) {
        keys.row = row;
        keys.column = column;
        GameHarness.press(GameHarness.FIRE);
    }

    private static void assertCursor(SaveIndicator keys, int row, int column) {
        assertEquals("row", row, keys.row);
        assertEquals("column", column, keys.column);
    }

    @Test
    public void job07_theNameKeyboardTypesAndRightSoftCancelsToTheMenu() {
        captdefuser game = GameHarness.start();
        GameHarness.emptyScores();
        SaveIndicator keys = GameHarness.recordToKeyboard();
        assertNotNull(keys.keyboardImage);
        // The keyboard opens at 1,0. FIRE types A, RIGHT and 5 type b, and UP then LEFT moves to
        // 0,0, where 5 types 1, giving "Ab1".
        GameHarness.press(GameHarness.FIRE, GameHarness.RIGHT, KEY5, GameHarness.UP, GameHarness.LEFT, KEY5);
        assertEquals("Ab1", keys.enteredName);
        // RIGHT_SOFT cancels. The menu returns, the keyboard image is let go and nothing is saved.
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertSame(game.mainMenu, GameHarness.current());
        assertNull(keys.keyboardImage);
        assertNull(game.scoreStore.level1Names[0]);
    }

    @Test
    public void job08_aSavedNameGoesIntoItsLevelsFiveFastestAndTheTableShows() {
        captdefuser game = GameHarness.start();
        ScoreStore scores = GameHarness.emptyScores();
        // Times of 900 and 0 surround the recorded game. FIRE twice at 1,0 types "Aa", and
        // LEFT_SOFT submits it, so the name lands second.
        scores.addScore("Slow", 900, 1);
        scores.addScore("Fast", 0, 1);
        SaveIndicator keys = GameHarness.recordToKeyboard();
        GameHarness.press(GameHarness.FIRE, GameHarness.FIRE, GameHarness.LEFT_SOFT);
        assertTrue(GameHarness.current() instanceof HighScoreScreen);
        assertArrayEquals(new String[] {"Fast", "Aa", "Slow", null, null}, scores.level1Names);
        assertEquals(game.board.elapsedTime, scores.level1Times[1]);
        assertNull("the keyboard art is let go", keys.keyboardImage);

        // From the table after a save, RIGHT_SOFT goes to the level choice, FIRE there shows a
        // table again, and LEFT_SOFT goes to the menu.
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertSame(game.playScreen, GameHarness.current());
        GameHarness.press(GameHarness.FIRE);
        assertTrue(GameHarness.current() instanceof HighScoreScreen);
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertSame(game.mainMenu, GameHarness.current());
    }

    @Test
    public void job09_highScoresFromTheMenuShowTheChosenLevelsTable() {
        captdefuser game = GameHarness.atMenu();
        ScoreStore scores = GameHarness.emptyScores();
        scores.addScore("Hard", 77, 2);
        // UP twice from 0 wraps to 4 and then reaches 3, whose FIRE opens the level choice. DOWN
        // and FIRE then show the level 2 table.
        GameHarness.press(GameHarness.UP, GameHarness.UP, GameHarness.FIRE);
        assertSame(game.playScreen, GameHarness.current());
        GameHarness.press(GameHarness.DOWN, GameHarness.FIRE);
        assertTrue(GameHarness.current() instanceof HighScoreScreen);
        // GameHarness.field reads the table screen's private names and scores arrays. They must be
        // the very arrays of the store's level 2.
        assertSame(scores.level2Names, GameHarness.field(GameHarness.current(), "names"));
        assertSame(scores.level2Times, GameHarness.field(GameHarness.current(), "scores"));
    }

    @Test
    public void job14_scoresSavedOnExitLoadSortedOnTheNextStart() {
        GameHarness.atMenu();
        ScoreStore scores = GameHarness.emptyScores();
        scores.addScore("Cy", 30, 1);
        scores.addScore("Al", 10, 1);
        scores.addScore("Bo", 20, 2);
        scores.addScore("Di", 5, 2);
        // RIGHT_SOFT raises the exit box and LEFT_SOFT answers Yes, which saves the store and
        // closes the game. The next start then launches the game again.
        GameHarness.press(GameHarness.RIGHT_SOFT, GameHarness.LEFT_SOFT);

        // A fresh store read from the record store must come back with each level sorted fastest
        // first.
        ScoreStore loaded = GameHarness.loadScores();
        assertArrayEquals(new String[] {"Al", "Cy", null, null, null}, loaded.level1Names);
        assertArrayEquals(new int[] {10, 30, 0, 0, 0}, loaded.level1Times);
        assertArrayEquals(new String[] {"Di", "Bo", null, null, null}, loaded.level2Names);
        assertArrayEquals(new int[] {5, 20, 0, 0, 0}, loaded.level2Times);
    }

    @Test
    public void theKeyboardOpensForEveryRecordInASession() {
        GameHarness.start();
        GameHarness.emptyScores();
        GameHarness.recordToKeyboard();
        // The first record is saved under the name A. The second record must still open the
        // keyboard with its image, running and with an empty name.
        GameHarness.press(GameHarness.FIRE, GameHarness.LEFT_SOFT);
        SaveIndicator keys = GameHarness.recordToKeyboard();
        assertNotNull(keys.keyboardImage);
        assertTrue(keys.running);
        assertEquals("", keys.enteredName);
    }

    @Test
    public void scoreTablesKeepTheFiveFastestWithoutRepeats() {
        GameHarness.start();
        ScoreStore scores = GameHarness.emptyScores();
        assertTrue("an empty table takes any time", scores.isTopScore(999, 1));
        scores.addScore("Eve", 50, 1);
        // The same name and time added twice is kept only once.
        scores.addScore("Dan", 40, 1);
        scores.addScore("Dan", 40, 1);
        assertArrayEquals(new String[] {"Dan", "Eve", null, null, null}, scores.level1Names);
        scores.addScore("Cat", 30, 1);
        scores.addScore("Bob", 20, 1);
        scores.addScore("Ann", 10, 1);
        // The table is full with 50 as its fifth time, so 50 is refused and 49 is accepted.
        assertFalse(scores.isTopScore(50, 1));
        assertTrue(scores.isTopScore(49, 1));

        // 45 pushes Eve's 50 out. Gus's 45 ties the fifth time and is refused, and Hal's 60 is too
        // slow.
        scores.addScore("Fay", 45, 1);
        assertArrayEquals(new String[] {"Ann", "Bob", "Cat", "Dan", "Fay"}, scores.level1Names);
        assertArrayEquals(new int[] {10, 20, 30, 40, 45}, scores.level1Times);
        scores.addScore("Gus", 45, 1);
        scores.addScore("Hal", 60, 1);
        assertArrayEquals(new String[] {"Ann", "Bob", "Cat", "Dan", "Fay"}, scores.level1Names);
        assertNull("the other level is apart", scores.level2Names[0]);
    }

    @Test
    public void scoresSurviveASaveAndLoadInBothLevels() throws Exception {
        GameHarness.start();
        ScoreStore scores = GameHarness.emptyScores();
        scores.addScore("Uno", 12, 1);
        scores.addScore("Dos", 34, 2);
        scores.addScore("Tres", 21, 2);
        // After save(true), loading reads both levels back. Level 2 comes back sorted, with Tres
        // at 21 before Dos at 34.
        scores.save(true);
        ScoreStore loaded = GameHarness.loadScores();
        assertArrayEquals(scores.level1Names, loaded.level1Names);
        assertArrayEquals(scores.level1Times, loaded.level1Times);
        assertArrayEquals(new String[] {"Tres", "Dos", null, null, null}, loaded.level2Names);
        assertArrayEquals(scores.level2Times, loaded.level2Times);
    }

    @Test
    public void keyboardMovesWrapAndReachSubmitByUpAndDown() {
        SaveIndicator keys = keyboard();
        // The cursor starts at 1,0, and LEFT and RIGHT wrap it across columns 0 to 9.
        assertCursor(keys, 1, 0);
        GameHarness.press(GameHarness.LEFT);
        assertCursor(keys, 1, 9);
        GameHarness.press(GameHarness.RIGHT);
        assertCursor(keys, 1, 0);
        // From 1,1, two ups pass row 0 and reach 3,9. UP from there goes to 3,1, 8 returns to 3,9,
        // and DOWN goes on to 0,1.
        GameHarness.press(GameHarness.RIGHT, KEY2, KEY2);
        assertCursor(keys, 3, 9);
        GameHarness.press(GameHarness.UP);
        assertCursor(keys, 3, 1);
        GameHarness.press(KEY8);
        assertCursor(keys, 3, 9);
        GameHarness.press(GameHarness.DOWN);
        assertCursor(keys, 0, 1);

        // Row 3 wraps across columns 0 to 8 only, which leaves 3,9 out of its left and right
        // moves.
        keys.row = 3;
        keys.column = 0;
        GameHarness.press(GameHarness.LEFT);
        assertCursor(keys, 3, 8);
        GameHarness.press(GameHarness.RIGHT);
        assertCursor(keys, 3, 0);
    }

    @Test
    public void keyboardTypesWithShiftBackspaceClearAndAnEightLetterCap() {
        SaveIndicator keys = keyboard();
        // The first letter typed is a capital and the next is small. Square 3,6 turns capitals on
        // for K and L, and a second press turns them off for z.
        key(keys, 1, 0);
        key(keys, 1, 0);
        assertEquals("the first letter alone is a capital", "Aa", keys.enteredName);
        key(keys, 3, 6);
        key(keys, 2, 0);
        key(keys, 2, 1);
        assertEquals("AaKL", keys.enteredName);
        key(keys, 3, 6);
        key(keys, 3, 5);
        assertEquals("AaKLz", keys.enteredName);
        // Square 3,7 deletes the last letter. Six digits from row 0 stop at eight letters, giving
        // "AaKL1234", and 3,8 clears the name.
        key(keys, 3, 7);
        assertEquals("AaKL", keys.enteredName);
        for (int i = 0; i < 6; i++) {
            key(keys, 0, i);
        }
        assertEquals("AaKL1234", keys.enteredName);
        key(keys, 3, 8);
        assertEquals("", keys.enteredName);
    }

    @Test
    public void anEmptyNameIsRefusedByBothSubmits() {
        captdefuser game = GameHarness.start();
        ScoreStore scores = GameHarness.emptyScores();
        SaveIndicator keys = keyboard();
        // LEFT_SOFT and the submit key at 3,9 both refuse an empty name. The keyboard stays up and
        // running, and neither level's table gets an entry.
        GameHarness.press(GameHarness.LEFT_SOFT);
        key(keys, 3, 9);
        assertSame(keys, GameHarness.current());
        assertTrue(keys.running);
        assertNull(scores.level1Names[0]);
        assertNull(scores.level2Names[0]);
    }
}
