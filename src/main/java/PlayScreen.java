/*
 * Shows a two-entry level choice; selected cycles between 0 and 1 with the up and down keys. The
 * select keys pass selected to owner.selectDifficulty, and back returns to the main menu. paint
 * highlights the choice by clipping the item image to the band of the selected entry.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayScreen extends Canvas
{
	// Application owner.
	private captdefuser owner;

	// Screen variables.
	public int selected = 0;
	public int screenWidth = 128;
	public int screenHeight = 160;
	public Image backImage;
	public Image itemImage;
	public Image levelBackImage;

	// Class constructor.
	public PlayScreen(captdefuser owner)
	{
		// Set full screen mode.
		this.setFullScreenMode(true);
		this.owner = owner;

		// Default values.
		selected = 0;
	}

	// Code for loading level menu images.
	public final void loadImages()
	{
		try
		{
			backImage = Image.createImage("/back.png");
			itemImage = Image.createImage("/level_item.png");
			levelBackImage = Image.createImage("/level_back.png");
		}
		catch (Exception e)
		{
			System.out.println("failed loading images ");
		}
	}

	// Code for releasing level menu images.
	public final void releaseImages()
	{
		backImage = null;
		itemImage = null;
		levelBackImage = null;
		// Requests garbage collection once the image references are dropped.
		System.gc();
	}

	// Code for processing key events.
	public final void keyPressed(int keyCode)
	{
		// Handling softkey events.
		switch (keyCode)
		{
			// The left soft key selects without resetting mainMenu.selectedIndex, unlike -5 and
			// KEY_NUM5 below.
			case -6:
				owner.selectDifficulty(selected);
			break;
			case -7:
				// Back releases these images and reloads the main menu's images before showing the
				// main menu.
				releaseImages();
				owner.mainMenu.loadImages();
				owner.display.setCurrent(owner.mainMenu);
			break;
		}
		// Check if enter key pressed.
		switch (keyCode)
		{
			case -5:
				owner.mainMenu.selectedIndex = 0;
				owner.selectDifficulty(selected);
			break;

			case KEY_NUM5:
				owner.mainMenu.selectedIndex = 0;
				owner.selectDifficulty(selected);
			break;

			case KEY_NUM2:
				// Each move wraps within 0 and 1 and repaints at once, since nothing else redraws
				// this screen.
				if (selected > 0)
				{
					selected--;
				}
				else
				{
					selected = 1;
				}
				repaint();
			break;

			case -1:
				if (selected > 0)
				{
					selected--;
				}
				else
				{
					selected = 1;
				}
				repaint();
			break;

			case KEY_NUM8:
				if (selected < 1)
				{
					selected++;
				}
				else
				{
					selected = 0;
				}
				repaint();
			break;

			case -2:
				if (selected < 1)
				{
					selected++;
				}
				else
				{
					selected = 0;
				}
				repaint();
			break;
		}
	}

	// Rendering code.
	public final void paint(Graphics g)
	{
		// General background.
		g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		// Soft menu.
		Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(fontSmall);
		g.setColor(170, 153, 170);
		g.drawString("Back", screenWidth - 2, screenHeight - 2, Graphics.BASELINE | Graphics.RIGHT);
		g.drawString("Select", 2, screenHeight - 2, Graphics.BASELINE | Graphics.LEFT);

		int x = 38;
		int y = 54;

		g.drawImage(levelBackImage, x + 10, y + 2, Graphics.TOP | Graphics.LEFT);
		// The clip keeps itemImage to the 14-pixel band of the chosen entry: y 54 to 68 for 0 and
		// 68 to 82 for 1.
		g.setClip(x, y + selected * 14, 53, 14);
		g.drawImage(itemImage, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
