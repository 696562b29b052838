import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * Runs the game on the headless MicroEmulator in this JVM, as the emulator starts a MIDlet suite,
 * and presses keys through the emulator's own event queue. One game serves every test; it is
 * started again only when a test has closed it.
 */
final class GameHarness {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static captdefuser game;
    /** The screens shown from the start until the main menu, in order. */
    static final List<Class<?>> startScreens = new ArrayList<Class<?>>();

    private GameHarness() {
    }

    static captdefuser start() {
        if (game != null && MIDletBridge.getCurrentMIDlet() == game) {
            return game;
        }
        // A phone starts each run with the store loaded afresh from its own record store.
        try {
            Field instance = ScoreStore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "captdefuser"});
        game = (captdefuser) MIDletBridge.getCurrentMIDlet();
        startScreens.clear();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Displayable shown = game.display.getCurrent();
            if (shown != null && (startScreens.isEmpty() || startScreens.get(startScreens.size() - 1) != shown.getClass())) {
                startScreens.add(shown.getClass());
            }
            if (shown == game.mainMenu) {
                return game;
            }
            pause(5);
        }
        fail("the main menu never showed: " + startScreens);
        return null;
    }

    /** The plain main menu, as the game shows it from the start; every test begins here. */
    static captdefuser atMenu() {
        start();
        game.board.exitPrompt = false;
        game.mainMenu.extendedMenu = false;
        game.mainMenu.selectedIndex = 0;
        game.mainMenu.loadImages();
        game.display.setCurrent(game.mainMenu);
        waitFor("the main menu", () -> current() == game.mainMenu);
        return game;
    }

    /** Starts a board from the menu's New Game: level 0 is Easy, 1 is Hard. */
    static MinesweeperCanvas startLevel(int level) {
        atMenu();
        press(FIRE);
        if (level == 1) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("the board", () -> current() == game.board);
        return game.board;
    }

    /** Replaces the board's random mines with mines on the given row, column pairs. */
    static void layMines(int... rowColumn) {
        for (Cell[] cells : game.board.grid) {
            for (Cell cell : cells) {
                cell.content = 1;
            }
        }
        for (int i = 0; i < rowColumn.length; i += 2) {
            game.board.grid[rowColumn[i]][rowColumn[i + 1]].content = 5;
        }
    }

    static void at(int row, int column, int... keys) {
        game.board.cursorRow = row;
        game.board.cursorCol = column;
        press(keys);
    }

    /** Flags every mine with the 1 key, which ends the game once the flags reach the mine count. */
    static void flagAllMines() {
        for (int row = 0; row < 10; row++) {
            for (int column = 0; column < 10; column++) {
                if (game.board.grid[row][column].content == 5) {
                    at(row, column, 49);
                }
            }
        }
    }

    /** Plays an Easy game to "Excellent" and presses 5, which opens the name keyboard. */
    static SaveIndicator recordToKeyboard() {
        startLevel(0);
        layMines(9, 0, 9, 1, 9, 2, 9, 3, 9, 4, 9, 5, 9, 6, 9, 7, 9, 8, 9, 9);
        flagAllMines();
        waitForEnd();
        press(53);
        assertSame("the keyboard", game.saveIndicator, current());
        return game.saveIndicator;
    }

    /** Waits for the end view, which the board's loop brings after the blasts. */
    static void waitForEnd() {
        waitFor("the end of the game", () -> game.board.showEndView);
    }

    /** Gives the game an empty score store, loaded from a new record store as on a first run. */
    static ScoreStore emptyScores() {
        try {
            RecordStore.deleteRecordStore("captdefuser");
        } catch (Exception e) {
            // there was none yet
        }
        game.scoreStore = loadScores();
        return game.scoreStore;
    }

    /** A new ScoreStore, loaded from the record store "captdefuser" as the game's start loads it. */
    static ScoreStore loadScores() {
        try {
            Constructor<ScoreStore> load = ScoreStore.class.getDeclaredConstructor(MIDlet.class);
            load.setAccessible(true);
            return load.newInstance(game);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static Displayable current() {
        return game.display.getCurrent();
    }

    /** Presses each key as the phone does, and waits until the game has handled it and repainted. */
    static void press(int... keys) {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(key);
            settle();
        }
    }

    /** Waits for the events queued so far, the paints they asked for among them. */
    static void settle() {
        if (MIDletBridge.getCurrentMIDlet() != game) {
            return;
        }
        serially();
        Displayable shown = current();
        if (shown instanceof Canvas) {
            ((Canvas) shown).serviceRepaints();
        }
        serially();
    }

    private static void serially() {
        onEventThread(() -> { });
    }

    /** Runs the work on the emulator's event thread, where keys and paints run, and waits for it. */
    static void onEventThread(final Runnable work) {
        final CountDownLatch done = new CountDownLatch(1);
        game.display.callSerially(() -> {
            work.run();
            done.countDown();
        });
        // A game that closes drops its queue; nothing more comes from it then.
        poll("the event queue", () -> done.getCount() == 0 || MIDletBridge.getCurrentMIDlet() != game);
    }

    interface Condition {
        boolean holds();
    }

    /** Waits until the condition holds, then for what the game queued meanwhile. */
    static void waitFor(String what, Condition condition) {
        poll(what, condition);
        settle();
    }

    private static void poll(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pause(5);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
