import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * First screen of the game, shown while captdefuser builds the other screens. Its thread waits two
 * seconds, and for the splash screen to exist, then hands on to it. MenuCanvas drops background
 * when it loads its own images.
 */
public final class IntroScreen extends Canvas implements Runnable {
    public Image background;
    private Display display;
    private captdefuser game;

    public IntroScreen(Display display, captdefuser game) {
        this.setFullScreenMode(true);
        this.display = display;
        this.game = game;
        try {
            background = Image.createImage("/intro.png");
        } catch (Exception e) {
            System.out.println("failed loading intro image");
        }
        new Thread(this).start();
    }

    public final void run() {
        // The emulator drops a paint asked for before the MIDlet has started, so the screen is
        // repainted while it waits.
        for (int wait = 0; wait < 4 || game.splashScreen == null; wait++) {
            repaint();
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
            }
        }
        display.setCurrent(game.splashScreen);
    }

    public final void paint(Graphics graphics) {
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
