/*
 * Full-screen MIDP canvas that draws a menu of five rows, or six when extendedMenu is set, and
 * moves a highlighted row with the keypad. keyPressed changes selectedIndex or the shared
 * game.board.exitPrompt flag, then either calls repaint or hands the choice to
 * game.handleMenuAction. paint draws the menu or the exit dialog. It clears inputLocked at its
 * end, so only one key is acted on per repaint. loadImages must run before paint can show the
 * menu, and releaseImages drops everything again.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas {
    /**
     * Owning MIDlet: gives access to board.exitPrompt, introScreen and handleMenuAction.
     */
    private captdefuser game;

    /**
     * Row to highlight: 0 to 4 in the normal menu, 0 to 5 in the extended one.
     */
    public int selectedIndex = 0;
    public Image itemImage;
    public Image backgroundImage;
    /**
     * Both 110x13 buffers are created lazily in paint and nulled by releaseImages.
     */
    public Image itemBuffer;
    public Image textBuffer;

    public Image backIcon;

    public Graphics itemBufferGraphics;
    public Graphics textBufferGraphics;

    /**
     * Fixed layout size used for all drawing coordinates, independent of getWidth or getHeight.
     */
    public int width = 128;
    public int height = 160;

    public boolean extendedMenu = false;
    /**
     * Set when a key is accepted and cleared only at the end of paint, so further keys are ignored
     * until the next frame is drawn.
     */
    public boolean inputLocked = false;

    public MenuCanvas(captdefuser midlet) {
        this.setFullScreenMode(true);
        this.game = midlet;
        selectedIndex = 0;
    }

    /**
     * Drops the intro screen's background first so its memory can be reclaimed before the menu
     * images are decoded. On failure the exception is only printed, and any image still null makes
     * paint skip the menu.
     */
    public final void loadImages() {
        try {
            if (game.introScreen != null){
                game.introScreen.background = null;

            }

            backgroundImage = Image.createImage("/menu_back.png");
            itemImage = Image.createImage("/menu_item.png");

            backIcon = Image.createImage("/back.png");

        } catch (Exception e) {
            System.out.println("exc 44444" + e);
        }

    }

    public final void releaseImages() {
        backgroundImage = null;
        itemImage = null;
        backIcon = null;

        itemBuffer = null;
        itemBufferGraphics = null;
        textBuffer = null;
        textBufferGraphics = null;
        // Hint to free the decoded images now that no field refers to them.
        System.gc();
    }

    public final void keyPressed(int keyCode) {
        if (!inputLocked){
        switch(keyCode) {
        // Toggles the exit dialog; the second switch below has no case for this code, so nothing
        // else happens.
        case -7:
            if (game.board.exitPrompt) {
                game.board.exitPrompt = false;
            } else {
                game.board.exitPrompt = true;
            }

            repaint();
            break;
        // While the dialog shows this confirms exit; otherwise it acts on the selected row, like
        // key 5.
        case -6:
            if (game.board.exitPrompt) {
                game.destroyApp(false);
                game.notifyDestroyed();
            } else if (!game.board.exitPrompt) {
                inputLocked = true;
                game.handleMenuAction(selectedIndex, extendedMenu);
                break;
            }
        }
        // 50, 53 and 56 are the keypad digits 2, 5 and 8 and mirror up, select and down.
        switch(keyCode) {
        case -5:
            if (!game.board.exitPrompt) {
                inputLocked = true;
                game.handleMenuAction(selectedIndex, extendedMenu);
                return;
            }
            break;
        case -4:
            return;
        case -3:
            return;
        case -2:
            if (!game.board.exitPrompt) {
                inputLocked = true;
                if (!extendedMenu) {
                    // Wraps around: in the normal menu, moving down from row 4 goes to 0; in the
                    // extended menu, row 5 goes to 0.
                    if (selectedIndex < 4) {
                        selectedIndex++;
                    } else {
                        selectedIndex = 0;
                    }
                } else if (selectedIndex < 5) {
                    selectedIndex++;
                } else {
                    selectedIndex = 0;
                }
                repaint();
                return;
            }
            break;
        case -1:
            if (!game.board.exitPrompt) {
                inputLocked = true;
                if (!extendedMenu) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                    } else {
                        selectedIndex = 4;
                    }
                } else if (selectedIndex > 0) {
                    selectedIndex--;
                } else {
                    selectedIndex = 5;
                }
            }

            // Repaints even while the dialog is open, although the selection is then unchanged.
            repaint();
            return;
        case 50:
            if (!game.board.exitPrompt) {
                inputLocked = true;
                if (!extendedMenu) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                    } else {
                        selectedIndex = 4;
                    }
                } else if (selectedIndex > 0) {
                    selectedIndex--;
                } else {
                    selectedIndex = 5;
                }
            }

            repaint();
            return;
        case 53:
            if (!game.board.exitPrompt) {
                inputLocked = true;
                game.handleMenuAction(selectedIndex, extendedMenu);
                return;
            }
            break;
        case 56:
            if (!game.board.exitPrompt) {
                inputLocked = true;
                if (!extendedMenu) {
                    if (selectedIndex < 4) {
                        selectedIndex++;
                    } else {
                        selectedIndex = 0;
                    }

                    repaint();
                    return;
                }

                if (selectedIndex < 5) {
                    selectedIndex++;
                } else {
                    selectedIndex = 0;
                }

                // Extended-menu path: the switch ends here instead of returning.
                repaint();
            }

        }
    }
    }


    public final void paint(Graphics graphics) {

        graphics.setColor(255, 255, 255);
        // Clears the whole fixed 128x160 area before anything else is drawn.
        graphics.fillRect(0, 0, width, height);

        if (this.backgroundImage != null) {

            if (this.itemBufferGraphics == null) {
                try {
                    this.itemBuffer = Image.createImage(110, 13);
                    this.itemBufferGraphics = this.itemBuffer.getGraphics();
                } catch (Exception e) {}
            }


            if (this.textBufferGraphics == null) {
                try {
                    this.textBuffer = Image.createImage(110, 13);
                    this.textBufferGraphics = this.textBuffer.getGraphics();
                } catch (Exception e) {}
            }

            // The menu is drawn only when both the background and the back icon loaded.
            if (this.backIcon != null) {
            	 graphics.drawImage(this.backIcon, 0, 0, Graphics.TOP|Graphics.LEFT);
                 Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                 graphics.setFont(font);
                 
             	graphics.setFont(font);
             	graphics.setColor(170, 153, 170);
             	if (!game.board.exitPrompt) {
                    graphics.drawString("Select", 2, height -2, Graphics.BOTTOM | Graphics.LEFT);
                    graphics.drawString("Exit", width-2,  height - 2, Graphics.BOTTOM | Graphics.RIGHT);
             	}
                
                if (!extendedMenu) {
                    // The clip hides the background's first 13-pixel row (y 27 to 40) and shows
                    // five rows (5 x 13 = 65). Row 2 is highlighted at y 66 to 79.
                    graphics.setClip(4, 40, 121, 65);
                    graphics.drawImage(backgroundImage, 4, 27, Graphics.TOP | Graphics.LEFT);
                    // Drawing itemImage at the same origin but clipped to one 13-pixel strip
                    // reveals only its version of the selected row.
                    graphics.setClip(4, 40 + selectedIndex * 13, 121, 13);
                    graphics.drawImage(itemImage, 4, 27, Graphics.TOP | Graphics.LEFT);
                } else {
                	graphics.drawImage(backgroundImage, 4, 27, Graphics.TOP | Graphics.LEFT);
                    // Six rows from y 27; row 5 is highlighted at y 92 to 105, the same bottom
                    // edge as the normal menu.
                    graphics.setClip(4, 27 + selectedIndex * 13, 121, 13);
                    graphics.drawImage(itemImage, 4, 27, Graphics.TOP | Graphics.LEFT);
                }
            }

        }

        if (game.board.exitPrompt) {
            // Resets the narrow menu clip so the dialog and softkey labels are not cut off.
            graphics.setClip(0, 0, getWidth(), height);
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            graphics.setFont(font);
            int centerX, centerY;

            // The box is centred on the width of " Do you want " and is four font lines tall, so
            // its top sits two lines above mid-screen.
            centerX = (width / 2) - (font.stringWidth(" Do you want ") / 2);
            centerY = (height / 2) - ((font.getHeight() * 4) / 2);
            
            graphics.setColor(0, 68, 0);
            graphics.fillRoundRect(centerX - 3, centerY, font.stringWidth(" Do you want ") + 6, font.getHeight() * 4, 8, 8);

            graphics.setColor(0, 0, 0);
            graphics.drawRoundRect(centerX - 3, centerY, font.stringWidth(" Do you want ") + 6, font.getHeight() * 4, 8, 8);
             
            graphics.setColor(170, 153, 170);

            graphics.drawString(" Do you want", (width / 2) - (font.stringWidth(" Do you want ") / 2), centerY + (font.getHeight() - 4), Graphics.TOP | Graphics.LEFT);
            graphics.drawString(" to exit? ", (width / 2) - (font.stringWidth(" to exit? ") / 2), centerY + (font.getHeight() * 2) + 4, Graphics.TOP | Graphics.LEFT);

            // These labels replace Select/Exit, which are not drawn while the dialog is open.
            graphics.drawString("Yes", 0, height, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("No", getWidth(), height, Graphics.BOTTOM | Graphics.RIGHT);

           
        }


        // Re-enables keyPressed now that the state it changed is on screen.
        inputLocked = false;
    }


}
