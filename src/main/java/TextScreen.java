/*
 * Full-screen canvas that shows a title bar and a page of word-wrapped text. addLine wraps each
 * string into the lines vector through wrapText, and paint draws linesVisible plus one rows
 * starting at firstLine, with arrows when more text lies above or below. A thread started by the
 * constructor moves an over-wide title 5 pixels left every 300 ms and ends once keyPressed nulls
 * scrollThread. Keys -2 and 56 page down, -1 and 50 page up, and -7 returns to the main menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextScreen extends Canvas implements Runnable {
    public Font smallFont;
    public Font titleFont;
    public Vector lines = new Vector(1, 1);
    public int firstLine = 0;
    public int linesVisible = 6;
    public int width;
    public int height;
    public int textTop = 28;
    public int textWidth = 118;
    public int titleX = getWidth() / 2;
    public String title = "";
    public volatile Thread scrollThread;
    public boolean titleScrolls;
    public captdefuser game;

    public TextScreen(String title, captdefuser game) {
        this.setFullScreenMode(true);
        this.title = title;
        this.game = game;
        width = getWidth();
        // Height is fixed at 160 whatever the canvas reports; the down arrow drawn at y 155 to 157
        // depends on this.
        height = 160;
        smallFont = Font.getFont(0, 0, 8);
        titleFont = Font.getFont(0, 1, 0);
        // With a small font 12 pixels high this gives (160 - 28 - 5) / 12 = 10, then 9 after the
        // decrement, and paint shows rows firstLine through firstLine + 9, ten in all.
        linesVisible = (height - textTop - 5) / smallFont.getHeight();
        linesVisible--;
        // The thread loops until Back drops the screen.
        scrollThread = new Thread(this);
        scrollThread.start();
        if (smallFont.stringWidth(title) >= width) {
            titleScrolls = true;
        }
    }

    // Scrolls a title that is too wide for the screen.
    public final void run() {
        // Because the field is volatile, the loop sees the null written by the key handler and
        // ends.
        while (scrollThread != null) {
            if (titleScrolls) {
                titleX -= 5;
                // Once the title has moved its full width past the left edge it restarts at the
                // right edge; a 150-pixel title restarts when titleX reaches -150.
                if (-1 * titleX >= smallFont.stringWidth(title)) {
                    titleX = width;
                }
                repaint();
            }
            try {
                Thread.sleep(300L);
            } catch (Exception e) {
            }
        }
    }

    // Splits the text into lines that fit textWidth; words wider than a line are broken by character.
    public final void wrapText(String text) {
        String currentLine = "";
        String remaining = text;
        while (!remaining.equals("")) {
            // Appending a space guarantees that indexOf finds one, so word is the text up to the
            // first space.
            String word = (remaining = new StringBuffer().append(remaining).append(" ").toString()).substring(0, remaining.indexOf(" ")).trim();
            if (smallFont.stringWidth(word) < textWidth) {
                String candidate = new StringBuffer().append(currentLine).append(remaining.substring(0, remaining.indexOf(" "))).append(" ").toString();
                // If the word and a following space fit, they join the line and the word is cut
                // from the front of remaining; otherwise the line is flushed and the same word is
                // tried again on an empty line. For addLine(" ") the word is empty, so the line
                // becomes a single space and is stored, which is how blank spacer rows arise.
                if (smallFont.stringWidth(candidate) <= textWidth) {
                    currentLine = candidate;
                    String padded = new StringBuffer().append(remaining.trim()).append(" ").toString();
                    remaining = padded.substring(padded.indexOf(" ")).trim();
                } else {
                    lines.addElement(currentLine);
                    currentLine = "";
                }
                remaining = remaining.trim();
                continue;
            }
            // A word too wide for any line first flushes the partial line and is then split
            // character by character.
            if (!currentLine.equals("")) {
                lines.addElement(currentLine);
            }
            currentLine = "";
            while (!word.equals("")) {
                String candidate = new StringBuffer().append(currentLine).append(word.substring(0, 1)).toString();
                if (smallFont.stringWidth(candidate) <= textWidth) {
                    currentLine = candidate;
                    word = word.substring(1, word.length());
                    // The word was taken from the front of the trimmed remaining text, so dropping
                    // one character from each keeps the two aligned.
                    remaining = remaining.substring(1, remaining.length());
                    continue;
                }
                lines.addElement(currentLine);
                currentLine = "";
                // After a full line is flushed, a remainder that fits is left in remaining, and
                // the outer loop places it as an ordinary word.
                if (smallFont.stringWidth(word) <= textWidth) {
                    break;
                }
            }
        }
        if (!currentLine.equals("")) {
            lines.addElement(currentLine);
        }
    }

    public final void addLine(String text) {
        wrapText(text);
        repaint();
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0, 68, 0);
        graphics.fillRect(0, 0, getWidth(), height);
        graphics.setColor(85, 136, 0);
        graphics.fillRect(0, 0, getWidth(), 20);
        graphics.setFont(titleFont);
        graphics.setColor(170, 153, 170);
        if (titleScrolls) {
            graphics.drawString(title, titleX, 3, 20);
        } else {
            int centerX = getWidth() / 2 - titleFont.stringWidth(title) / 2;
            graphics.drawString(title, centerX, 3, 20);
        }
        smallFont = Font.getFont(0, 0, 8);
        graphics.setFont(smallFont);
        graphics.drawString("Back", getWidth() - 1, height - 2, 40);
        smallFont = Font.getFont(0, 0, 8);
        graphics.setFont(smallFont);
        int first = firstLine;
        int rowIndex = 0;
        // The bound is inclusive; the down-arrow test below checks for a line past index firstLine
        // + linesVisible.
        while (first < lines.size() && first <= firstLine + linesVisible) {
            graphics.drawString((String) lines.elementAt(first), 5, textTop + rowIndex * smallFont.getHeight(), 20);
            first++;
            rowIndex++;
        }
        if (firstLine > 0) {
            graphics.setColor(170, 153, 170);
            int arrowX = (getWidth() - 6) / 2;
            graphics.drawRect(arrowX + 1, 23, 5, 1);
            graphics.drawRect(arrowX + 2, 22, 3, 1);
            graphics.drawRect(arrowX + 3, 21, 1, 1);
        }
        if (firstLine + linesVisible + 1 < lines.size()) {
            graphics.setColor(170, 153, 170);
            int arrowX = (getWidth() - 6) / 2;
            graphics.drawRect(arrowX + 1, 155, 5, 1);
            graphics.drawRect(arrowX + 2, 156, 3, 1);
            graphics.drawRect(arrowX + 3, 157, 1, 1);
        }
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // Back stops the scroll thread, frees both text screens and returns to the menu. The
            // scroll switch below still runs for this key.
            case -7:
                scrollThread = null;
                game.aboutScreen = null;
                game.instructionsScreen = null;
                System.gc();
                game.display.setCurrent(game.mainMenu);
                break;
            default:
                break;
        }
        switch (keyCode) {
            case -2:
            case 56:
                // Pages advance by linesVisible, so the last row of one page reappears as the
                // first row of the next. With 25 lines and linesVisible 9, firstLine goes 0, 9, 18
                // and then stays there, since row 24 is already drawn.
                if (firstLine + linesVisible + linesVisible < lines.size()) {
                    firstLine += linesVisible;
                } else if (firstLine + linesVisible + 1 < lines.size()) {
                    firstLine += linesVisible;
                }
                repaint();
                return;
            case -1:
            case 50:
                // Paging up subtracts linesVisible and clamps at 0.
                if (firstLine > 0 && firstLine <= lines.size() - 1) {
                    if (firstLine - linesVisible > 0) {
                        firstLine -= linesVisible;
                    } else {
                        firstLine = 0;
                    }
                }
                repaint();
                return;
            default:
                repaint();
                return;
        }
    }
}
