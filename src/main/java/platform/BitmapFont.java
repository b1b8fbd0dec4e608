/*
 * Draws text from a glyph atlas image, using a per-character metrics table read from a resource.
 * The atlas field must be assigned before drawString is called. textWidth sums charWidth, and
 * drawString walks the same table to position and clip each glyph.
 */
package platform;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
	private int[] glyphData;
	public Image atlas;
	public int charHeight;

	public BitmapFont(String resource)
	{
		try
		{
			InputStream stream = this.getClass().
				getResourceAsStream(resource);

			// The resource holds one height byte, then 256 big-endian 16-bit entries; an
			// IOException leaves the table only as far as it was read.
			charHeight = stream.read();

			glyphData = new int[256];
			for (int i = 0; i < 256; i++)
			{
				glyphData[i] = (stream.read() << 8);
				glyphData[i] = glyphData[i] + stream.read();
			}
		}
		catch (IOException e)
		{
		}
	}

	public final int charWidth(char ch)
	{
		int charcode = ch;

		// A space is half the glyph height; U+0410..U+044F minus 848 land on slots 192..255, and ё
		// and Ё have their own slots.
		if (charcode == 32)
			return charHeight / 2;
		else if (charcode > 1039 && charcode < 1104)
			charcode -= 848;
		else if (charcode == 1105)
			charcode = 229;
		else if (charcode == 1025)
			charcode = 197;
		else if (charcode < 0 || charcode >= 256)
			return 0;

		// Bits 8..12 of an entry hold the width (0..31), bits 13 and up the atlas row, and the low
		// byte the glyph's x in the atlas.
		return (glyphData[charcode] & 0x1f00) >> 8;
	}

	public final int textWidth(String text)
	{
		if (text == null)
			return 0;

		int width = 0;
		for (int i = 0, l = text.length(); i < l; i++)
			width += charWidth(text.charAt(i));

		return width;
	}

	public final void drawString(Graphics g, int x, int y, String text)
	{
		int clipx = g.getClipX();
		int clipy = g.getClipY();
		int clipwidth = g.getClipWidth();
		int clipheight = g.getClipHeight();

		int px = x;
		int ch;

		for (int i = 0, l = text.length(); i < l; i++)
		{
			int charcode = text.charAt(i);
			if ((ch = charcode) == 32)
				px += charHeight >> 1;
			else
			{
				if (ch > 1039 && ch < 1104)
					charcode -= 848;
				else if (ch == 1105)
					charcode = 229;
				else if (ch == 1025)
					charcode = 197;
				else if (charcode < 32 || charcode >= 256)
					continue;

				int cw = (glyphData[charcode] & 0x1f00) >> 8;
				int cx = px - (glyphData[charcode] & 0xff);

				// Left clipping narrows the glyph and moves px to the clip edge, while cx keeps
				// the atlas aligned: with px 2, width 6 and the clip at 5, it draws 3 columns and
				// ends at 8.
				if (px < clipx)
				{
					if (px + cw <= clipx)
					{
						px += cw;
						continue;
					}
					cw -= (clipx - px);
					px = clipx;
				}
				if (px + cw > clipx + clipwidth)
				{
					if (px >= clipx + clipwidth)
						break;
					else
						cw = (clipx + clipwidth) - px;
				}

				g.setClip(px, y, cw, charHeight);
				g.drawImage(atlas, cx, y - ((glyphData[charcode] >> 13) *
								  charHeight), Graphics.TOP |
								  Graphics.LEFT);

				px += cw;
			}
		}

		g.setClip(clipx, clipy, clipwidth, clipheight);
	}
}
