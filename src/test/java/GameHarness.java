import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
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
        game.board.ready = false;
        game.mainMenu.extendedMenu = false;
        game.mainMenu.selectedIndex = 0;
        game.mainMenu.loadImages();
        game.display.setCurrent(game.mainMenu);
        waitFor("the main menu", () -> current() == game.mainMenu);
        settle();
        return game;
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
        serially();
        Displayable shown = current();
        if (shown instanceof Canvas) {
            ((Canvas) shown).serviceRepaints();
        }
        serially();
    }

    private static void serially() {
        final CountDownLatch done = new CountDownLatch(1);
        game.display.callSerially(done::countDown);
        try {
            assertTrue("the event queue stalled", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pause(10);
        }
        settle();
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
