import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the logo image named by logoName for two seconds from the first time the screen is shown,
 * then starts the board's loop thread and brings the game to the main menu with its images loaded.
 */
public final class SplashScreen extends Canvas implements Runnable {
    private Display display;
    private MinesweeperCanvas board;
    private MenuCanvas menu;
    private Image logo;
    private Thread timer;

    public SplashScreen(Display display, String logoName, MinesweeperCanvas board, MenuCanvas menu) {
        this.setFullScreenMode(true);
        this.display = display;
        this.board = board;
        this.menu = menu;
        try {
            logo = Image.createImage(new StringBuffer().append("/").append(logoName).append(".png").toString());
        } catch (Exception e) {
            System.out.println("failed loading logo image");
        }
    }

    public final void showNotify() {
        if (timer == null) {
            timer = new Thread(this);
            timer.start();
        }
    }

    public final void run() {
        try {
            Thread.sleep(2000L);
        } catch (Exception e) {
        }
        // The board's loop runs the clock and the end of every game from here on.
        board.loopThread.start();
        menu.loadImages();
        display.setCurrent(menu);
    }

    public final void paint(Graphics graphics) {
        graphics.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
