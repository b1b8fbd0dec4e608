/*
 * A one-line text item with an icon on its left. When the text is wider than the room beside the
 * icon and the item is current, it scrolls the text sideways, pausing at both ends.
 */
package box;

import javax.microedition.lcdui.Graphics;

import platform.ScreenManager;
import platform.SpriteSheet;

public final class MarqueeText extends TextItem
{
	public SpriteSheet icons;
	public int iconRow, iconColumn;
	
	private byte phase;
	private byte phaseTicks;		// ticks counted in phase 0 and counted back in phase 2
	private byte holdTicks;			// ticks this character has been held in phase 1
	
	private int scrollOffset;	// current scroll offset within phase 1
	private int overflow;
	private boolean scrolling;
	private int centerOffset;
	private int lineCenterOffset;
	private int textLeft;
	
	public MarqueeText(ScreenManager manager, String text, SpriteSheet iconSheet, int row, int column)
	{
		super(manager, text);
		icons = iconSheet;
		iconRow = row;
		iconColumn = column;
		phaseTicks = 0;
		holdTicks = 0;
	}
	
	public final void update()
	{
		height = Math.max(font.charHeight, icons.frameHeight);
		// The number of pixels by which the text exceeds the room right of the icon, which starts
		// at textLeft = iconWidth + 4. For example, with text 120 wide, item 100 wide and icon 16:
		// 120 - 100 + 20 = 40, so the text scrolls.
		overflow = font.textWidth(text) - width + icons.frameWidth + 4;
		scrolling = (overflow > 0);
		centerOffset = (height - icons.frameHeight) >> 1;
		lineCenterOffset = (height - font.charHeight - 2) >> 1;
		textLeft = icons.frameWidth + 4;
	}
	
	public final void paint(Graphics g)
	{
		icons.drawFrame(g, iconRow, iconColumn, x, y + centerOffset);
		
		int tx = x + textLeft, ty = y + lineCenterOffset;
		// The clip is narrowed to the text area so the shifted text does not draw over the icon or
		// past the right edge; the caller's clip is then restored.
		if(scrolling)
		{
			int px = g.getClipX(), py = g.getClipY(), pw = g.getClipWidth(), ph = g.getClipHeight();
			g.setClip(tx, ty, width - textLeft, font.charHeight);
			font.drawString(g, tx - scrollOffset, ty, text);
			g.setClip(px, py, pw, ph);
		}
		else
		{
			font.drawString(g, tx, ty, text);
		}
	}
	
	public final boolean animate()
	{
		if(scrolling)
		{
			if(isCurrent())
			{
				switch(phase)
				{
					case 0:		// wait in first character
						++phaseTicks;
						if(phaseTicks == 16)
						{
							phase = 1;
						}
						return true;
					case 1:		// scroll until last character is complete
						++holdTicks;
						if(holdTicks == 2)
						{
							++scrollOffset;
							// Scrolls 4 pixels past the overflow, one pixel every two ticks; with
							// an overflow of 40 that is 44 pixels over 88 ticks.
							int end = overflow + 4;
							if(scrollOffset >= end)
							{
								scrollOffset = end;
								phase = 2;
							}
							holdTicks = 0;
							return true;
						}
						return false;
					case 2:		// wait on last character
						// phaseTicks left phase 0 at 16, so this waits the same 16 ticks before
						// jumping back to the start.
						--phaseTicks;
						if(phaseTicks == 0)
						{
							phase = 0;
							scrollOffset = 0;
							return true;
						}
						return false;
				}
			}
			else
			{
				// Losing focus puts the marquee back at its start, so it begins from the first
				// character the next time it is current.
				holdTicks = 0;
				phaseTicks = 0;
				phase = 0;
				scrollOffset = 0;
			}
		}
		return false;
	}
}
