/*
 * Loads an image as a grid of equal frames and draws one frame at a time by clipping to that frame
 * and offsetting the whole image.
 */
package platform;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
	public Image image;
	public int frameWidth, frameHeight;
	public int rows, columns;

	public SpriteSheet(String resource, int framewidth, int frameheight) throws IOException
	{
		image = Image.createImage(resource);

		// A frame size of 0 means the full image dimension; leftover pixels beyond whole frames
		// are not counted in rows or columns.
		frameWidth = framewidth == 0 ? image.getWidth() : framewidth;
		frameHeight = frameheight == 0 ? image.getHeight() : frameheight;

		rows = image.getHeight() / frameHeight;
		columns = image.getWidth() / frameWidth;
	}

	public final void drawFrame(Graphics g, int row, int column, int x, int y)
	{
		int clipx = g.getClipX();
		int clipy = g.getClipY();
		int clipwidth = g.getClipWidth();
		int clipheight = g.getClipHeight();

		g.setClip(x, y, frameWidth, frameHeight);
		// A 16x16 frame at row 1, column 2, drawn at (10, 20), places the image at (-22, 4); the
		// caller's clip is restored afterwards.
		g.drawImage(image, x - (column * frameWidth), y -
			(row * frameHeight), Graphics.TOP | Graphics.LEFT);

		g.setClip(clipx, clipy, clipwidth, clipheight);
	}
}
