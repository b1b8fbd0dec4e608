package platform;

import javax.microedition.lcdui.Graphics;

/**
 * Registers itself as the manager's scrollScreen and sizes a scroll thumb from the manager's
 * content and view heights; it draws nothing and never finishes.
 */
public class ScrollScreen extends Screen
{
	protected int scrollRange, scrollY, thumbSize;

	public ScrollScreen(ScreenManager manager)
	{
		super(manager);
		manager.scrollScreen = this;
	}

	public void paint(Graphics g)
	{
	}

	public final boolean animate()
	{
		return false;
	}

	public final void update()
	{
		// The thumb scales with the visible share: view 100, track 80 and content 200 give a thumb
		// of 40. The bar is enabled only when the thumb is shorter than the track, and scrolling
		// resets to the top.
		int totalSize = manager.contentHeight + manager.contentOffset - manager.footerHeight;
		thumbSize = (manager.viewHeight * height) / totalSize;
		enabled = thumbSize < height;

		scrollRange = totalSize - manager.viewHeight;
		scrollY = 0;
	}

	public final boolean isFinished()
	{
		return false;
	}
}
