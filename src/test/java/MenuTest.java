/*
 * Checks the start sequence, the main menu, the About and Instructions text screens and the exit
 * box. It does this by pressing keys through GameHarness and reading each screen's fields. One
 * test answers Yes in the exit box, which closes the game, and GameHarness.start launches it again
 * for whatever test runs next.
 */
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MenuTest {
    /**
     * Character codes of keys 2, 5 and 8. Here 2 moves up, 8 moves down and 5 acts like FIRE.
     */
    private static final int KEY2 = 50, KEY5 = 53, KEY8 = 56;

    /**
     * The loop has no limit, so the index must be one that the current menu has.
     */
    private static void downTo(int index) {
        while (GameHarness.game.mainMenu.selectedIndex != index) {
            GameHarness.press(GameHarness.DOWN);
        }
    }

    @Test
    public void job01_introThenSplashThenMenuWithItsImagesAndTheBoardLoopRunning() {
        // startScreens holds the class of each screen shown from launch until the menu, with
        // repeats dropped. SplashScreen starts the board's loop thread and loads the menu images
        // before showing the menu.
        captdefuser game = GameHarness.start();
        assertEquals(Arrays.asList(IntroScreen.class, SplashScreen.class, MenuCanvas.class), GameHarness.startScreens);
        assertNotNull(game.mainMenu.backgroundImage);
        assertNotNull(game.mainMenu.itemImage);
        assertNotNull(game.mainMenu.backIcon);
        assertTrue(game.board.loopThread.isAlive());
    }

    @Test
    public void job02_menuMovesWrapOverFiveEntriesAndFireFiveOrLeftSoftRunThem() {
        // The plain menu has five entries, 0 to 4. UP from 0 wraps to 4 and DOWN from 4 wraps to
        // 0, and 8, 8, 2 from 0 lands on 1.
        captdefuser game = GameHarness.atMenu();
        GameHarness.press(GameHarness.UP);
        assertEquals(4, game.mainMenu.selectedIndex);
        GameHarness.press(GameHarness.DOWN);
        assertEquals(0, game.mainMenu.selectedIndex);
        GameHarness.press(KEY8, KEY8, KEY2);
        assertEquals(1, game.mainMenu.selectedIndex);
        GameHarness.press(GameHarness.FIRE);
        assertSame(game.aboutScreen, GameHarness.current());

        GameHarness.atMenu();
        downTo(2);
        GameHarness.press(KEY5);
        assertSame(game.instructionsScreen, GameHarness.current());

        GameHarness.atMenu();
        downTo(3);
        // LEFT_SOFT runs the selected entry, just as FIRE and 5 do. Entry 3 opens the same level
        // choice as New Game, with currentMode set to resumeMode.
        GameHarness.press(GameHarness.LEFT_SOFT);
        assertSame(game.playScreen, GameHarness.current());
        assertEquals(game.resumeMode, game.currentMode);

        GameHarness.atMenu();
        downTo(4);
        GameHarness.press(GameHarness.FIRE);
        assertTrue("Exit opens the exit box", game.board.exitPrompt);
    }

    @Test
    public void job10_aboutShowsItsTextAndRightSoftGoesBack() {
        captdefuser game = GameHarness.atMenu();
        downTo(1);
        GameHarness.press(GameHarness.FIRE);
        TextScreen about = game.aboutScreen;
        assertSame(about, GameHarness.current());
        assertEquals("About", about.title);
        StringBuffer shown = new StringBuffer();
        for (Object line : about.lines) {
            shown.append(line);
        }
        // The About text is joined from its wrapped lines, since the version text may be split
        // across lines.
        assertTrue(shown.toString(), shown.toString().contains("Capt. Defuser 2 : Version 1.0"));
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertSame(game.mainMenu, GameHarness.current());
        // Going back drops the About screen by setting aboutScreen to null.
        assertNull(game.aboutScreen);
    }

    @Test
    public void job11_instructionsAreWrappedToTheScreenAndPageDownAndUp() {
        captdefuser game = GameHarness.atMenu();
        downTo(2);
        GameHarness.press(GameHarness.FIRE);
        TextScreen text = game.instructionsScreen;
        assertSame(text, GameHarness.current());
        // The text must run past one page. Every wrapped line must fit textWidth in smallFont.
        assertTrue(text.lines.size() > text.linesVisible + 1);
        for (Object line : text.lines) {
            assertTrue((String) line, text.smallFont.stringWidth((String) line) <= text.textWidth);
        }
        // 8 pages forward by linesVisible lines, and UP pages back to 0.
        GameHarness.press(KEY8);
        assertEquals(text.linesVisible, text.firstLine);
        GameHarness.press(GameHarness.UP);
        assertEquals(0, text.firstLine);
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertSame(game.mainMenu, GameHarness.current());
    }

    @Test
    public void job13_exitAsksFirstNoHidesTheBoxAndYesSavesTheScoresAndCloses() throws Exception {
        captdefuser game = GameHarness.atMenu();
        // One Hard score goes into an empty store, so the saved record has a name that can be
        // found in it.
        GameHarness.emptyScores().addScore("Ann", 42, 2);
        // RIGHT_SOFT on the menu raises the exit box, and a second RIGHT_SOFT answers No. Exit at
        // entry 4 raises the box again.
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertTrue(game.board.exitPrompt);
        GameHarness.press(GameHarness.RIGHT_SOFT);
        assertFalse("No hides the box", game.board.exitPrompt);
        downTo(4);
        GameHarness.press(GameHarness.FIRE);
        assertTrue(game.board.exitPrompt);

        // LEFT_SOFT answers Yes, which saves and closes the game. Record 1 of the store then holds
        // the name as UTF-8 text.
        GameHarness.press(GameHarness.LEFT_SOFT);
        GameHarness.waitFor("the game closed", () -> MIDletBridge.getCurrentMIDlet() != game);
        RecordStore store = RecordStore.openRecordStore("captdefuser", false);
        String saved = new String(store.getRecord(1), "UTF-8");
        store.closeRecordStore();
        assertTrue(saved.contains("Ann"));
    }

    @Test
    public void menuWrapsOverSixEntriesInGameAndTheExitBoxBlocksMoves() {
        captdefuser game = GameHarness.atMenu();
        // Setting extendedMenu directly gives the in-game menu with six entries, so UP from 0
        // wraps to 5.
        game.mainMenu.extendedMenu = true;
        GameHarness.press(GameHarness.UP);
        assertEquals(5, game.mainMenu.selectedIndex);
        GameHarness.press(GameHarness.DOWN);
        assertEquals(0, game.mainMenu.selectedIndex);
        GameHarness.press(KEY2, KEY8, KEY8);
        assertEquals(1, game.mainMenu.selectedIndex);

        // With the exit box up, none of the moves, FIRE or 5 change the selection or the screen.
        GameHarness.press(GameHarness.RIGHT_SOFT);
        GameHarness.press(GameHarness.DOWN, KEY8, GameHarness.UP, KEY2, GameHarness.FIRE, KEY5);
        assertEquals(1, game.mainMenu.selectedIndex);
        assertSame(game.mainMenu, GameHarness.current());
        assertTrue(game.board.exitPrompt);
    }

    @Test
    public void textWrapsAWordLongerThanALineAndPagingStopsAtBothEnds() {
        captdefuser game = GameHarness.atMenu();
        TextScreen text = new TextScreen("Test", game);
        StringBuffer word = new StringBuffer();
        while (text.smallFont.stringWidth(word.toString()) < text.textWidth * 2) {
            word.append('W');
        }
        text.addLine("go " + word);
        assertEquals("go ", text.lines.elementAt(0));
        StringBuffer rest = new StringBuffer();
        for (int i = 1; i < text.lines.size(); i++) {
            String line = (String) text.lines.elementAt(i);
            assertTrue(line, text.smallFont.stringWidth(line) <= text.textWidth);
            rest.append(line);
        }
        assertEquals(word.toString(), rest.toString().trim());
        assertTrue(text.lines.size() >= 4);

        for (int i = 0; i < 30; i++) {
            text.addLine("line " + i);
        }
        int last = -1;
        // DOWN is pressed until firstLine stops changing, which marks the last page. That page
        // must hold the final line without starting past the end.
        while (last != text.firstLine) {
            last = text.firstLine;
            text.keyPressed(GameHarness.DOWN);
        }
        assertTrue("the last page is shown", last + text.linesVisible + 1 >= text.lines.size());
        assertTrue("and not run past", last < text.lines.size());
        // UP pages back by exactly linesVisible. At 0, UP stays at 0, and DOWN then moves forward
        // one page.
        text.keyPressed(GameHarness.UP);
        assertEquals(last - text.linesVisible, text.firstLine);
        while (text.firstLine > 0) {
            text.keyPressed(KEY2);
        }
        text.keyPressed(GameHarness.UP);
        assertEquals(0, text.firstLine);
        text.keyPressed(GameHarness.DOWN);
        assertEquals(text.linesVisible, text.firstLine);
    }
}
