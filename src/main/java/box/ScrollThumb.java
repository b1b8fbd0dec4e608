/*
 * Draws a scroll thumb whose position is proportional to scrollY within scrollRange.
 */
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
		// For height 100, thumbSize 20, scrollRange 200 and scrollY 100: y + 100 * 80 / 200 = y +
		// 40.
		int thumbY = y + scrollY * (height - thumbSize) / scrollRange;
		g.setColor(0xFEA934);
		g.fillRect(x, thumbY, width, thumbSize);
		// One-pixel black lines mark the thumb's top and bottom edges.
		g.setColor(0);
		g.fillRect(x, thumbY, width, 1);
		g.fillRect(x, thumbY + thumbSize - 1, width, 1);
	}
}
