/*
 * A one-line text element whose height is the font's character height; subclasses replace update,
 * paint and animate, while isFinished stays false.
 */
package box;

import javax.microedition.lcdui.Graphics;

import platform.Screen;
import platform.ScreenManager;

public class TextItem extends Screen
{
	public String text;
	
	public TextItem(ScreenManager manager, String text)
	{
		super(manager);
		focused = true;
		this.text = text;
	}
	
	public void update()
	{
		height = font.charHeight;
	}
	
	public void paint(Graphics g)
	{
		font.drawString(g, x, y, text);
	}
	
	public boolean animate()
	{
		return false;
	}
	
	public final boolean isFinished()
	{
		return false;
	}
}
