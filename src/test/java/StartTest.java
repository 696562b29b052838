import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest {
    @Test
    public void job01_introThenSplashThenMenuWithItsImagesAndTheBoardLoopRunning() {
        captdefuser game = GameHarness.start();
        assertEquals(Arrays.asList(IntroScreen.class, SplashScreen.class, MenuCanvas.class), GameHarness.startScreens);
        assertNotNull(game.mainMenu.backgroundImage);
        assertNotNull(game.mainMenu.itemImage);
        assertNotNull(game.mainMenu.backIcon);
        assertTrue(game.board.loopThread.isAlive());
    }
}
