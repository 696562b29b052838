/*
 * Full-screen canvas that lists up to five name and time pairs from one of the two tables in
 * game.scoreStore. checkHighScore and loadScores point names and scores at the store's own arrays
 * for difficulty 1 or 2, so the in-place sort in paint also reorders the store's tables.
 * checkHighScore shows this screen only when the table holds game.playerName with exactly the
 * board's elapsedTime; otherwise it returns to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen extends Canvas {
    public int width = 128;
    public int height = 160;
    private captdefuser game;
    private String[] names;
    private int[] scores;
    public boolean isNewHighScore = false;

    public HighScoreScreen(captdefuser game) {
        this.setFullScreenMode(true);
        this.game = game;
        isNewHighScore = false;
        names = new String[5];
        scores = new int[5];
    }

    // Shows the table only when the just-saved name and time made it into the top five.
    public final void checkHighScore(MinesweeperCanvas board, int difficulty) {
        // Fresh empty arrays are the fallback: for a difficulty other than 1 or 2 all names stay
        // null, nothing matches and the main menu is shown.
        names = new String[5];
        scores = new int[5];
        if (difficulty == 1) {
            names = game.scoreStore.level1Names;
            scores = game.scoreStore.level1Times;
        } else if (difficulty == 2) {
            names = game.scoreStore.level2Names;
            scores = game.scoreStore.level2Times;
        }
        String playerName = game.playerName;
        int elapsedTime = board.elapsedTime;
        isNewHighScore = false;
        // An entry with the player's name but another time does not count; a stored 57 matches
        // only an elapsedTime of 57.
        for (byte index = 0; index < 5; index++) {
            if (names[index] != null && names[index].equals(playerName) && scores[index] == elapsedTime) {
                isNewHighScore = true;
                break;
            }
        }
        if (isNewHighScore) {
            game.display.setCurrent(this);
            repaint();
            return;
        }
        game.display.setCurrent(game.mainMenu);
    }

    public final void loadScores(int difficulty) {
        isNewHighScore = false;
        // With a difficulty other than 1 or 2 the arrays stay empty, and paint draws only the
        // title and the soft key labels.
        names = new String[5];
        scores = new int[5];
        if (difficulty == 1) {
            names = game.scoreStore.level1Names;
            scores = game.scoreStore.level1Times;
        } else if (difficulty == 2) {
            names = game.scoreStore.level2Names;
            scores = game.scoreStore.level2Times;
        }
        repaint();
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
                // Key -7 reloads the play screen's images before showing it, while -6 frees them
                // and loads the main menu's images instead.
                game.currentMode = game.resumeMode;
                game.playScreen.loadImages();
                game.display.setCurrent(game.playScreen);
                break;
            case -6:
                game.playScreen.releaseImages();
                game.mainMenu.loadImages();
                game.currentMode = game.resumeMode;
                game.display.setCurrent(game.mainMenu);
                return;
            default:
                break;
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, width, height);
        int count = 0;
        // Counts the filled entries before the first null and stops at five without reading past
        // the array; names [a, b, null, ...] give 2, and a null first entry gives 0.
        while (names[count] != null && ++count != 5) {
        }
        // Exchange sort of the counted entries by ascending time, moving each name with its time;
        // times 90, 45, 60 become 45, 60, 90. It runs on every repaint.
        for (int outer = 0; outer < count - 1; outer++) {
            for (int inner = outer + 1; inner < count; inner++) {
                if (scores[inner] < scores[outer]) {
                    int tempScore = scores[outer];
                    scores[outer] = scores[inner];
                    scores[inner] = tempScore;
                    String tempName = names[outer];
                    names[outer] = names[inner];
                    names[inner] = tempName;
                }
            }
        }
        graphics.setColor(0, 68, 0);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(85, 136, 0);
        graphics.fillRect(0, 0, width, 20);
        Font font = Font.getFont(0, 1, 0);
        graphics.setFont(font);
        graphics.setColor(170, 153, 170);
        int titleX = width / 2 - font.stringWidth("High Score") / 2;
        graphics.setFont(font);
        graphics.drawString("High Score", titleX, 5, 20);
        graphics.setFont(Font.getFont(0, 0, 8));
        graphics.setColor(170, 153, 170);
        // Anchor 40 is BOTTOM with RIGHT and 36 is BOTTOM with LEFT, which pins the labels to the
        // lower corners; 20 is TOP with LEFT.
        graphics.drawString("Back", width - 1, height - 2, 40);
        graphics.drawString("Menu", 1, height - 2, 36);
        graphics.setColor(0, 0, 0);
        int y = 25;
        // The row position moves down 15 pixels only after a drawn entry, so null slots leave no
        // gaps.
        for (int row = 0; row < 5; row++) {
            if (names[row] != null) {
                graphics.drawString(names[row], 5, y, 20);
                graphics.drawString(new StringBuffer().append(": ").append(scores[row]).toString(), width * 2 / 3 - 5, y, 20);
                y += 15;
            }
        }
        game.mainMenu.inputLocked = false;
    }
}
