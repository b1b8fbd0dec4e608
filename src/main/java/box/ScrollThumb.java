package box;

import javax.microedition.lcdui.Graphics;

import platform.ScrollScreen;

final class ScrollThumb extends ScrollScreen
{
	public ScrollThumb(BoxDisplay display)
	{
		super(display);
	}
	
	public final void paint(Graphics g)
	{
		int _y = y + scrollY * (height - thumbSize) / scrollX;
		g.setColor(0xFEA934);
		g.fillRect(x, _y, width, thumbSize);
		g.setColor(0);
		g.fillRect(x, _y, width, 1);
		g.fillRect(x, _y + thumbSize - 1, width, 1);
	}
}
