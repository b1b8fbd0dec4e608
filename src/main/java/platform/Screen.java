package platform;

import javax.microedition.lcdui.Graphics;

/**
 * Base for screens owned by a ScreenManager, holding a bounding box, enabled and focus flags and a
 * font; a screen is current only when the manager returns this exact object.
 */
public abstract class Screen
{
	public ScreenManager manager;
	public int x, y, width, height;
	public boolean enabled, focused;
	public BitmapFont font;

	public Screen(ScreenManager manager)
	{
		this.manager = manager;
		this.enabled = true;
	}

	public final boolean isCurrent()
	{
		if (manager.current() == this)
			return true;
		return false;
	}

	public abstract boolean isFinished();

	public abstract boolean animate();		// one animation step; true when the screen changed

	public abstract void update();

	public abstract void paint(Graphics g);
}
