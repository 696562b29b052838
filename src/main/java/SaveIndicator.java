/*
 * Lets the player type a name of up to eight characters on an on-screen keyboard of 4 rows by 10
 * columns, where row 3, columns 6 to 9 are shift, backspace, clear and submit instead of
 * characters. keyPressed moves row and column, and then updateCursor turns that cell into a pixel
 * rectangle. activateKey either appends the selected character or runs the special key. Nothing is
 * repainted on a key press; the worker thread repaints every 200 ms while running, and paint
 * composes the keyboard off screen before copying it to the canvas. reset must run before the
 * screen is used, because it starts that thread and places the cursor; submitting pauses the loop
 * and hands the name to owner.saveName.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SaveIndicator extends Canvas implements Runnable
{
	// Application owner.
	public captdefuser owner;

	// Screen variables.
	public int screenWidth = 128;
	public int screenHeight = 160;

	// Keyboard dimensions & keys array.
	public int maxNameLength = 8;
	/**
	 * Name typed so far; activateKey keeps it at or below maxNameLength characters, and both
	 * submit paths refuse it while it is empty.
	 */
	public String enteredName;
	public int columnGap = 1;
	public int rowGap = 2;
	public int keyWidth = 10;
	public int keyHeight = 10;
	/**
	 * Blink counter advanced by 2 on each paint; the cursor rectangle is drawn only when it
	 * reaches 6.
	 */
	public int animTick;
	/**
	 * Cursor cell in the 4x10 grid; row 3, columns 6 to 9 are the special keys, and column 9
	 * (submit) is reached only by vertical moves.
	 */
	public int column;
	public int row;
	/**
	 * Column remembered when the cursor jumps onto submit, so that leaving submit vertically
	 * returns to where it came from.
	 */
	public int savedColumn;
	public int keyboardWidth = 120;
	public int keyboardHeight = 80;
	/**
	 * The last four strings of row 3 are never typed, because activateKey only appends row 3
	 * columns 0 to 5.
	 */
	public String keyChars[][] = { { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" },
						{ "a", "b", "c", "d", "e", "f", "g", "h", "i", "j" },
						{ "k", "l", "m", "n", "o", "p", "q", "r", "s", "t" },
						{ "u", "v", "w", "x", "y", "z", "~", "@", "#", "$" }
	};

	// Key cursor.
	public int cursorX;
	/**
	 * Pixel rectangle of the highlighted key inside the offscreen buffer, recomputed by
	 * updateCursor after every key press.
	 */
	public int cursorY;
	public int cursorWidth;
	public int cursorHeight;

	// Keys cursor locations.
	public int originX = 5;
	public int originY = 4;

	// Special keys options.
	public int shiftX = 71;
	public int shiftY = 40;
	public int shiftWidth = 10;
	public int shiftHeight = 10;
	public int backspaceX = 82;
	public int backspaceY = 40;
	public int backspaceWidth = 11;
	public int backspaceHeight = 10;
	public int clearX = 94;
	public int clearY = 40;
	public int clearWidth = 19;
	public int clearHeight = 10;
	public int submitX = 94;
	public int submitY = 55;
	public int submitWidth = 19;
	public int submitHeight = 19;
	/**
	 * With both flags true, as after reset, only the next typed letter is capitalised; pressing
	 * shift clears shiftPending, so case then stays as toggled.
	 */
	public boolean uppercase;
	public boolean shiftPending;

	// Running thread variables.
	public Thread worker;
	/**
	 * Clearing this only pauses the repaint loop in run; the worker thread itself keeps looping.
	 */
	public boolean running;
	public Image offscreenImage;
	public Image keyboardImage;
	/**
	 * Graphics of offscreenImage; when it is null, paint creates the buffer again, sized
	 * keyboardWidth by keyboardHeight.
	 */
	public Graphics bufferGraphics;

	// Class constructor.
	public SaveIndicator(captdefuser owner)
	{
		// Set full screen mode.
		this.setFullScreenMode(true);
		this.owner = owner;
		enteredName = "";
		keyboardWidth = 120;
		keyboardHeight = 80;
		// The thread is created here but only started by startRunning, which reset calls.
		worker = new Thread(this);
		running = false;
	}

	// Code for setting keyboard image.
	public final void loadKeyboardImage()
	{
		try
		{
			// On failure keyboardImage stays null, so paint shows only its white fill.
			keyboardImage = Image.createImage("/keyboard.png");
			++this.owner.pendingAction;
			this.owner.introScreen.repaint();
		}
		catch (IOException ioe)
		{
			System.err.println("Failed loading images!");
		}
	}

	// Code for releasing keyboard image.
	public final void releaseKeyboardImage()
	{
		keyboardImage = null;
		// Clearing the buffer as well makes paint build a fresh one once the image is loaded
		// again.
		bufferGraphics = null;
		offscreenImage = null;
	}

	// Code for starting thread loop.
	public final void startRunning()
	{
		running = true;
		// The one worker is started the first time only; later calls just resume its loop.
		if (!worker.isAlive())
		{
			worker.start();
		}
	}

	// Code for waiting thread loop.
	public final void stopRunning()
	{
		running = false;
	}

	// Code for resetting components.
	public final void reset()
	{
		// Starts the repaint thread, then puts the cursor on row 1, column 0 (the first letter
		// key) with the first letter set to be capitalised.
		startRunning();
		enteredName = "";
		uppercase = true;
		shiftPending = true;
		cursorX = originX;
		cursorY = originY;
		column = 0;
		row = 1;
		savedColumn = 0;
		cursorWidth = keyWidth;
		cursorHeight = keyHeight;
		// Replaces the rectangle set above with row 1's coordinates: x = 5, y = 4 + 10 + 2 = 16.
		updateCursor();
	}

	// Code for appending selected character.
	public final void activateKey()
	{
		// Character keys are rows 0 to 2 plus row 3 columns 0 to 5; input past maxNameLength is
		// dropped silently.
		if (((row == 3) && (column <= 5)) || (row < 3))
		{
			if (enteredName.length() < maxNameLength)
			{
				// Update name string.
				if (!uppercase)
				{
					enteredName += keyChars[row][column];
				}
				else
				{
					enteredName += keyChars[row][column].toUpperCase();
					// In the automatic first-letter mode, case drops back to lower after one
					// letter; otherwise uppercase persists until shift is pressed.
					if (shiftPending)
					{
						uppercase = false;
					}
					shiftPending = false;
				}
			}
		}
		if (row == 3)
		{
			// Action for the shift button.
			if (column == 6)
			{
				if (uppercase)
				{
					uppercase = false;
				}
				else
				{
					uppercase = true;
				}
				// Any manual toggle ends the automatic first-letter capital.
				shiftPending = false;
				return;
			}
			// Action for the backspace button.
			else if (column == 7)
			{
				if (enteredName.length() > 0)
				{
					enteredName = enteredName.substring(0, enteredName.length() - 1);
				}
				return;
			}
			// Action for the clear button.
			else if (column == 8)
			{
				enteredName = "";
				return;
			}
			// Action for the submit button.
			else if (column == 9 && enteredName.length() > 0)
			{
				stopRunning();
				owner.saveName(enteredName);
				return;
			}
		}
	}

	// Code for updating selected key coordinates.
	public final void updateCursor()
	{
		// Check if cursor is on the 4th row.
		if (row == 3)
		{
			// Cursor on shift button.
			if (column == 6)
			{
				cursorX = shiftX;
				cursorWidth = shiftWidth;
				cursorY = shiftY;
				cursorHeight = shiftHeight;
			}
			// Cursor on backspace button.
			else if (column == 7)
			{
				cursorX = backspaceX;
				cursorWidth = backspaceWidth;
				cursorY = backspaceY;
				cursorHeight = backspaceHeight;
			}
			// Cursor on clear button.
			else if (column == 8)
			{
				cursorX = clearX;
				cursorWidth = clearWidth;
				cursorY = clearY;
				cursorHeight = clearHeight;
			}
			// Cursor on submit button.
			else if (column == 9)
			{
				cursorX = submitX;
				cursorWidth = submitWidth;
				cursorY = submitY;
				cursorHeight = submitHeight;
			}
			else
			{
				// Row 3 columns 0 to 5 are ordinary key cells and use the same grid formula as the
				// other rows.
				cursorWidth = keyWidth;
				cursorHeight = keyHeight;
				cursorX = originX + cursorWidth * column + column * columnGap;
				cursorY = originY + cursorHeight * row + row * rowGap;
			}
			return;
		}
		// Grid formula; e.g. row 2, column 3 gives x = 5 + 30 + 3 = 38 and y = 4 + 20 + 4 = 28.
		cursorWidth = keyWidth;
		cursorHeight = keyHeight;
		cursorX = originX + cursorWidth * column + column * columnGap;
		cursorY = originY + cursorHeight * row + row * rowGap;
	}

	public final void keyPressed(int keyCode)
	{
		// The codes come in pairs that run the same code: -5 with KEY_NUM5, -3 with KEY_NUM4, -4
		// with KEY_NUM6, -1 with KEY_NUM2 and -2 with KEY_NUM8.
		switch (keyCode)
		{
			case -5:
				activateKey();
			break;
			case KEY_NUM5:
				activateKey();
			break;
			case -3:
				if (column > 0)
				{
					--column;
				}
				else
				{
					// Wrapping left from column 0 skips submit on row 3 and lands on clear (column
					// 8).
					column = 9;
					if ((row == 3) && (column == 9))
					{
						column = 8;
					}
				}
			break;
			case KEY_NUM4:
				if (column > 0)
				{
					--column;
				}
				else
				{
					column = 9;
					if ((row == 3) && (column == 9))
					{
						column = 8;
					}
				}
			break;
			case -4:
				if (column < 9)
				{
					++column;
					// Moving right on row 3 also skips submit, wrapping from clear back to column
					// 0.
					if ((row == 3) && (column == 9))
					{
						column = 0;
					}
				}
				else
				{
					column = 0;
				}
			break;
			case KEY_NUM6:
				if (column < 9)
				{
					++column;
					if ((row == 3) && (column == 9))
					{
						column = 0;
					}
				}
				else
				{
					column = 0;
				}
			break;
			case -1:
				if (row > 0)
				{
					// Moving up from submit stays on row 3 and returns to the remembered column; a
					// remembered 9 would point at submit again, so it becomes 8.
					if ((row == 3) && (column == 9))
					{
						if (savedColumn == 9)
						{
							column = 8;
							savedColumn = 8;
						}
						else
						{
							column = savedColumn;
						}
					}
					else
					{
						--row;
					}
				}
				else
				{
					if (row == 0)
					{
						// Moving up from the top row jumps to submit and remembers the column;
						// e.g. from row 0 column 4, a first up reaches submit and a second up
						// reaches row 3 column 4.
						savedColumn = column;
						column = 9;
						row = 3;
					}
				}
			break;
			case KEY_NUM2:
				if (row > 0)
				{
					if ((row == 3) && (column == 9))
					{
						if (savedColumn == 9)
						{
							column = 8;
							savedColumn = 8;
						}
						else
						{
							column = savedColumn;
						}
					}
					else
					{
						--row;
					}
				}
				else
				{
					if (row == 0)
					{
						savedColumn = column;
						column = 9;
						row = 3;
					}
				}
			break;
			case -2:
				if (row < 3)
				{
					++row;
				}
				else
				{
					// Moving down from submit wraps to the top row at the remembered column;
					// moving down from any other row 3 key lands on submit.
					if ((row == 3) && (column == 9))
					{
						row = 0;
						column = savedColumn;
					}
					else
					{
						if ((row == 3) && (column <= 8))
						{
							savedColumn = column;
							column = 9;
						}
					}
				}
			break;
			case KEY_NUM8:
				if (row < 3)
				{
					++row;
				}
				else
				{
					if ((row == 3) && (column == 9))
					{
						row = 0;
						column = savedColumn;
					}
					else
					{
						if ((row == 3) && (column <= 8))
						{
							savedColumn = column;
							column = 9;
						}
					}
				}
			break;
			// Left soft key: submit.
			case -6:
				// The left soft key submits from any cursor position, with the same empty-name
				// rule as the submit key.
				if (enteredName.length() > 0)
				{
					stopRunning();
					owner.saveName(enteredName);
				}
			break;
			// Right soft key: cancel.
			case -7:
				// Cancel drops this screen's and the board's images and reloads the main menu's
				// images before showing the main menu.
				owner.mainMenu.extendedMenu = false;
				releaseKeyboardImage();
				owner.board.releaseImages();
				owner.mainMenu.releaseImages();
				owner.mainMenu.loadImages();
				owner.display.setCurrent(owner.mainMenu);
			break;
		}
		// Runs after every key, including unhandled ones; the new position appears on the thread's
		// next repaint.
		updateCursor();
	}

	// Periodically repaints while running.
	public final void run()
	{
		try
		{
			// Waits 500 ms once, then repaints every 200 ms while running and polls once a second
			// while paused; interrupts are ignored.
			Thread.sleep(500);
		}
		catch (Exception e)
		{
		}

		for (;;)
		{
			if (running)
			{
				try
				{
					Thread.sleep(200);
				}
				catch (Exception e)
				{
				}
				repaint();
				continue;
			}
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}
		}
	}

	// Rendering code.
	public final void paint(Graphics g)
	{
		// This white fill is all that shows while keyboardImage is not loaded.
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (keyboardImage != null)
		{
			// Obtain drawing surface.
			if (bufferGraphics == null)
			{
				offscreenImage = Image.createImage(keyboardWidth, keyboardHeight);
				bufferGraphics = offscreenImage.getGraphics();
			}
			// Draw keyboard image.
			bufferGraphics.drawImage(keyboardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// The counter goes 2, 4, 6, so the red frame is drawn on one paint in three, which at
			// the 200 ms repaint rate makes it blink.
			animTick += 2;
			// Drawing red cursor.
			if (animTick == 6)
			{
				bufferGraphics.setColor(0xFF0000);
				animTick = 0;
				bufferGraphics.drawRect(cursorX, cursorY, cursorWidth, cursorHeight);
			}
			// Draw uppercase indicator.
			if (uppercase)
			{
				bufferGraphics.setColor(0xFF0000);
				bufferGraphics.fillRect(75, 43, 4, 1);
				bufferGraphics.fillRect(76, 42, 1, 7);
				bufferGraphics.fillRect(77, 42, 1, 7);
			}
			bufferGraphics.setColor(0x0000ff);
			Font fontBig = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			bufferGraphics.setFont(fontBig);
			bufferGraphics.drawString(enteredName, 10, 70, Graphics.BASELINE | Graphics.LEFT);
			// Horizontal offset that centres the keyboard: (128 - 120) / 2 = 4.
			int x = (screenWidth - keyboardWidth) / 2;

			// General background.
			g.setColor(149, 88, 25);
			g.fillRect(0, 0, screenWidth, screenHeight);
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			g.setFont(font);
			g.setColor(255, 255, 255);
			String timeNote = "Time To Clear:" + owner.board.elapsedTime + " Sec.";
			g.drawString(timeNote, ((screenWidth / 2) - (font.stringWidth(timeNote) / 2)), 5, Graphics.TOP | Graphics.LEFT);
			g.drawString("Enter your name", ((screenWidth / 2) - (font.stringWidth("Enter your name") / 2)), 20, Graphics.TOP | Graphics.LEFT);
			g.drawImage(offscreenImage, x, 37, Graphics.TOP | Graphics.LEFT);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.drawString("Submit", 0, screenHeight - 2, Graphics.BASELINE | Graphics.LEFT);
			g.drawString("Cancel", screenWidth, screenHeight - 2, Graphics.BASELINE | Graphics.RIGHT);
		}
		// Every paint clears the main menu's inputLocked flag, whether or not the keyboard was
		// drawn.
		owner.mainMenu.inputLocked = false;
	}
}
