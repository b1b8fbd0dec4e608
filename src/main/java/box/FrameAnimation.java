/*
 * A screen element that draws one frame of a sprite sheet and, while playing, steps through the
 * sheet's frames in order, looping forever since isFinished stays false.
 */
package box;

import javax.microedition.lcdui.Graphics;

import platform.Screen;
import platform.ScreenManager;
import platform.SpriteSheet;

public final class FrameAnimation extends Screen
{
	public SpriteSheet sheet;
	public int frameX, frameY;
	public boolean playing;
	
	private int tickCount;
	
	public FrameAnimation(ScreenManager manager, SpriteSheet spriteSheet, int fx, int fy)
	{
		super(manager);
		sheet = spriteSheet;
		frameX = fx;
		frameY = fy;
		width = spriteSheet.frameWidth;
		// height is obtained from sheet
	}
	
	/**
	 * The height is read from the sheet on each update rather than fixed in the constructor.
	 */
	public final void update()
	{
		height = sheet.frameHeight;
	}
	
	public final void paint(Graphics g)
	{
		sheet.drawFrame(g, frameX, frameY, x, y);
	}
	
	/**
	 * Advances one frame every 10 calls. frameY counts up to sheet.columns, then wraps to 0 while
	 * frameX moves on, wrapping in turn at sheet.rows. Returns true only on calls that changed the
	 * frame.
	 */
	public final boolean animate()
	{
		if(playing)
		{
			tickCount = (tickCount + 1) % 10;
			if(tickCount == 0)
			{
				++frameY;
				if(frameY >= sheet.columns)
				{
					frameY = 0;
					++frameX;
					if(frameX >= sheet.rows)
					{
						frameX = 0;
					}
				}
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	public final boolean isFinished()
	{
		return false;
	}
}
