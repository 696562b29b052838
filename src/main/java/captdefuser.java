/*
 * MIDlet that builds the display, the score store and every screen, then routes navigation among
 * them. handleMenuAction maps a menu index to a screen. currentMode decides what selectDifficulty
 * does with the index that follows: in startMode it starts a board with 10 or 20 mines, and
 * otherwise it opens the matching high score table. saveName records a finished game's time in the
 * table chosen by the board's mine count and lets the high score screen decide whether to appear.
 * destroyApp saves the store.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class captdefuser extends MIDlet implements CommandListener {
    private Command continueCommand;
    private Command backCommand;
    private Command selectCommand;
    public Command newCommand;
    public Command menuCommand;
    public Display display;
    public MinesweeperCanvas board;
    private HighScoreScreen highScoreScreen;
    public TextScreen aboutScreen;
    public TextScreen instructionsScreen;
    public String playerName;
    public ScoreStore scoreStore;
    public MenuCanvas mainMenu;
    public SaveIndicator saveIndicator;
    public PlayScreen playScreen;
    public SplashScreen splashScreen;
    public int startMode = 0;
    /**
     * currentMode is compared only with startMode, so any value other than 0 sends
     * selectDifficulty to the high score tables.
     */
    public int resumeMode = 2;
    public int currentMode = startMode;
    /**
     * Set to 0 or 1 by selectDifficulty and passed to board.newGame.
     */
    public int selectedDifficulty = 0;
    public IntroScreen introScreen;
    public int pendingAction = 0;

    public captdefuser() {
        display = Display.getDisplay(this);
        try {
            // If getInstance throws, the exception is printed and construction continues with
            // scoreStore still null.
            scoreStore = ScoreStore.getInstance(this);
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("exception:").append(ex).toString());
        }
        // The last argument is the priority.
        continueCommand = new Command("Continue", Command.BACK, 2);
        menuCommand = new Command("Menu", Command.OK, 1);
        newCommand = new Command("new", Command.BACK, 2);
        backCommand = new Command("back", Command.BACK, 2);
        selectCommand = new Command("Select", Command.OK, 1);
        introScreen = new IntroScreen(display, this);
        // The intro screen is made current first, and initScreens then builds the other screens
        // behind it.
        display.setCurrent(introScreen);
        initScreens();
    }

    public final void initScreens() {
        // mainMenu and board are built before SplashScreen, which is handed both of them.
        mainMenu = new MenuCanvas(this);
        board = new MinesweeperCanvas(this);
        splashScreen = new SplashScreen(display, "Logo", board, mainMenu);
        highScoreScreen = new HighScoreScreen(this);
        playScreen = new PlayScreen(this);
        saveIndicator = new SaveIndicator(this);
    }

    public final void startApp() throws MIDletStateChangeException {
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean force) {
        try {
            // Any exception from saving, including one caused by a null store, is swallowed so
            // that destroyApp returns normally.
            scoreStore.save(true);
            return;
        } catch (Exception ex) {
            return;
        }
    }

    // The in-game menu has an extra entry at index 0, so its actions are shifted by one.
    public final void handleMenuAction(int action, boolean inGame) {
        if (!inGame) {
            // Action 4 flips board.exitPrompt and only repaints the menu; the menu draws the new
            // state.
            if (action == 4) {
                if (board.exitPrompt) {
                    board.exitPrompt = false;
                } else {
                    board.exitPrompt = true;
                }
                mainMenu.repaint();
                return;
            }
            if (action == 1) {
                // A new TextScreen is built on each request; its Back key nulls both aboutScreen
                // and instructionsScreen again.
                aboutScreen = new TextScreen("About", this);
                aboutScreen.addLine("Copyright : Northwind Studio Pvt. Ltd.");
                aboutScreen.addLine(" ");
                aboutScreen.addLine("URL :");
                aboutScreen.addLine("www.northwind");
                aboutScreen.addLine(".example");
                aboutScreen.addLine(" ");
                aboutScreen.addLine("SUPPORT :");
                aboutScreen.addLine("support@");
                aboutScreen.addLine("northwind.example");
                aboutScreen.addLine(" ");
                aboutScreen.addLine("Capt. Defuser 2 : Version 1.0");
                display.setCurrent(aboutScreen);
                return;
            }
            if (action == 2) {
                instructionsScreen = new TextScreen("Instructions", this);
                instructionsScreen.addLine("The objective of the game is to uncover all the squares without hitting any of the mines laid. Uncovering a square will reveal what lies beneath that square. This could either be a number, a blank square, or a mine. An uncovered square if numbered indicates the number of mines hidden in any of the 8 squares lying immediately adjacent to it. For e.g., an uncovered square numbered 1 indicates that there is one and only one mine in 8 of the squares surrounding it.");
                instructionsScreen.addLine(" ");
                instructionsScreen.addLine("-------Game Keys-------");
                instructionsScreen.addLine(" ");
                instructionsScreen.addLine("Use arrow keys or 2 (up), 4 (left), 6 (right), 8 (down) to move the selection box, key 5(Call key) to uncover a square and key 1 or right soft button to mark/unmark a mine.");
                display.setCurrent(instructionsScreen);
                return;
            }
            if (action == 3) {
                // With resumeMode set, a later selectDifficulty call opens a high score table
                // instead of starting a game.
                currentMode = resumeMode;
                mainMenu.releaseImages();
                playScreen.loadImages();
                display.setCurrent(playScreen);
                return;
            }
            if (action == 0) {
                // startMode makes the next selectDifficulty call start a game; the play screen's
                // selection is reset to 0 and extendedMenu is cleared.
                splashScreen = null;
                currentMode = startMode;
                playScreen.selected = 0;
                mainMenu.extendedMenu = false;
                mainMenu.releaseImages();
                playScreen.loadImages();
                display.setCurrent(playScreen);
                return;
            }
        } else {
            if (action == 5) {
                if (board.exitPrompt) {
                    board.exitPrompt = false;
                } else {
                    board.exitPrompt = true;
                }
                mainMenu.repaint();
                return;
            }
            if (action == 2) {
                aboutScreen = new TextScreen("About", this);
                aboutScreen.addLine("Copyright : Northwind Studio Pvt. Ltd.");
                aboutScreen.addLine(" ");
                aboutScreen.addLine("URL :");
                aboutScreen.addLine("www.northwind");
                aboutScreen.addLine(".example");
                aboutScreen.addLine(" ");
                aboutScreen.addLine("SUPPORT :");
                aboutScreen.addLine("support@");
                aboutScreen.addLine("northwind.example");
                aboutScreen.addLine(" ");
                aboutScreen.addLine("Capt. Defuser 2 : Version 1.0");
                display.setCurrent(aboutScreen);
                return;
            }
            if (action == 3) {
                instructionsScreen = new TextScreen("Instructions", this);
                instructionsScreen.addLine("The objective of the game is to uncover all the squares without hitting any of the mines laid. Uncovering a square will reveal what lies beneath that square. This could either be a number, a blank square, or a mine. An uncovered square if numbered indicates the number of mines hidden in any of the 8 squares lying immediately adjacent to it. For e.g., an uncovered square numbered 1 indicates that there is one and only one mine in 8 of the squares surrounding it.");
                instructionsScreen.addLine(" ");
                instructionsScreen.addLine("-------Game Keys-------");
                instructionsScreen.addLine(" ");
                instructionsScreen.addLine("Use arrow keys or 2 (up), 4 (left), 6 (right), 8 (down) to move the selection box, key 5(Call key) to uncover a square and key 1 or right soft button to mark/unmark a mine.");
                display.setCurrent(instructionsScreen);
                return;
            }
            // Same as action 3 of the outer menu.
            if (action == 4) {
                currentMode = resumeMode;
                mainMenu.releaseImages();
                playScreen.loadImages();
                display.setCurrent(playScreen);
                return;
            }
            // Same as action 0 of the outer menu, except that extendedMenu is left as it is and a
            // debug line is printed.
            if (action == 1) {
                splashScreen = null;
                System.out.println(new StringBuffer().append("cont").append(mainMenu.extendedMenu).append("point").append(action).toString());
                currentMode = startMode;
                playScreen.selected = 0;
                mainMenu.releaseImages();
                playScreen.loadImages();
                display.setCurrent(playScreen);
                return;
            }
            // Returns to the running board: the menu's images are freed and the board's are loaded
            // before it is marked started and shown. An index without a branch does nothing.
            if (action == 0) {
                mainMenu.releaseImages();
                mainMenu.extendedMenu = false;
                board.loadImages();
                board.started = true;
                display.setCurrent(board);
            }
        }
    }

    // In start mode the index picks the game difficulty, otherwise it picks which high score table to show.
    public final void selectDifficulty(int index) {
        if (currentMode == startMode) {
            // Index 0 gives 10 mines and difficulty 0, and index 1 gives 20 mines and difficulty
            // 1; any other index keeps the previous values but still starts a new game.
            if (index == 0) {
                board.mineCount = 10;
                selectedDifficulty = 0;
            } else if (index == 1) {
                board.mineCount = 20;
                selectedDifficulty = 1;
            }
            mainMenu.extendedMenu = false;
            // Both menu-side screens free their images before the board takes over.
            playScreen.releaseImages();
            mainMenu.releaseImages();
            board.newGame(selectedDifficulty);
            display.setCurrent(board);
            return;
        }
        // Table numbers are one-based, so index 0 shows table 1; any other index leaves the
        // previously loaded table on screen.
        if (index == 0) {
            highScoreScreen.loadScores(1);
        } else if (index == 1) {
            highScoreScreen.loadScores(2);
        }
        display.setCurrent(highScoreScreen);
    }

    public final void saveName(String name) {
        playerName = name;
        // The table is chosen from the mine count: 10 records into table 1, 20 into table 2, and
        // any other count records nothing and leaves the display unchanged.
        if (board.mineCount == 10) {
            // The score is added before checkHighScore, which looks for this exact name and time
            // in the table to choose between showing the table and returning to the main menu.
            scoreStore.addScore(playerName, board.elapsedTime, 1);
            saveIndicator.releaseKeyboardImage();
            highScoreScreen.checkHighScore(board, 1);
            return;
        }
        if (board.mineCount == 20) {
            scoreStore.addScore(playerName, board.elapsedTime, 2);
            saveIndicator.releaseKeyboardImage();
            highScoreScreen.checkHighScore(board, 2);
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == continueCommand) {
            // Continue removes itself from the menu, where only menuCommand adds it, and resumes
            // the same board.
            mainMenu.removeCommand(continueCommand);
            board.started = true;
            display.setCurrent(board);
            System.gc();
            return;
        }
        if (command == newCommand) {
            // New removes itself from the board and drops the splash screen reference before
            // garbage is collected.
            board.removeCommand(newCommand);
            splashScreen = null;
            System.gc();
            return;
        }
        if (command == menuCommand) {
            // Menu pauses the board by clearing started, then shows the menu with Continue
            // attached.
            board.started = false;
            mainMenu.addCommand(continueCommand);
            display.setCurrent(mainMenu);
            return;
        }
        if (command == selectCommand) {
            // Select is accepted and ignored.
            return;
        }
        if (command == backCommand) {
            display.setCurrent(mainMenu);
        }
    }
}
