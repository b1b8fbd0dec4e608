/*
 * Keeps the screens of one state as a vertical stack inside a viewport, with their positions,
 * focus and scroll in step. add sizes and centres each screen, then layout stacks all of them from
 * viewTop + contentOffset, shifted up by scroll. moveFocus scrolls through a tall focused screen
 * one line at a time before it moves to the next focusable screen, and it clamps scroll to
 * maxScroll. tick animates the screens and drops finished ones, and paintScreens draws them
 * clipped to the view with the focused one highlighted.
 */
package platform;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScreenManager
{
	public BitmapFont font;
	public ScrollScreen scrollScreen;
	public int viewTop, viewHeight;
	public int contentHeight, contentOffset, footerHeight;

	protected int viewLeft, viewWidth;
	protected final Vector screens = new Vector();
	/**
	 * -1 when no screen is focusable.
	 */
	protected int focus = -1;		// index of the focused screen
	private int scroll;				// rows scrolled off the top of the view

	public final Screen current()
	{
		return focus < 0 ? null : (Screen) screens.elementAt(focus);
	}

	// Drops all screens and the scroll screen
	protected final void clear()
	{
		screens.removeAllElements();
		scrollScreen = null;
		focus = -1;
		scroll = 0;
	}

	protected final void add(Screen screen)
	{
		screen.font = font;
		// Width 0 means the full view width; e.g. viewLeft 2, viewWidth 124 and a screen width of
		// 118 give x = 2 + 3 = 5.
		if (screen.width == 0)
			screen.width = viewWidth;
		screen.x = viewLeft + ((viewWidth - screen.width) >> 1);
		// Updated before it is stacked, so layout sees its height.
		screen.update();
		screens.addElement(screen);
		// The first focusable screen added takes the focus.
		if (focus < 0 && screen.focused)
			focus = screens.size() - 1;
		layout();
	}

	private int maxScroll()
	{
		// Never negative; e.g. 200 rows of content in a 136-row view with no offset or footer
		// gives 64.
		return Math.max(0, contentHeight + contentOffset - footerHeight - viewHeight);
	}

	private void layout()
	{
		int h = 0;
		for (int i = 0; i < screens.size(); i++)
		{
			Screen s = (Screen) screens.elementAt(i);
			// E.g. viewTop 12, no offset, screens 20 high and scroll 10: the second screen sits at
			// y 22.
			s.y = viewTop + contentOffset + h - scroll;
			h += s.height;
		}
		contentHeight = h;
		if (scrollScreen != null)
		{
			scrollScreen.update();
			scrollScreen.scrollY = scroll;
		}
	}

	// Moves the focus one screen down (step 1) or up (step -1), a line at a time through a tall screen
	protected final void moveFocus(int step)
	{
		Screen s = current();
		int bottom = viewTop + viewHeight;
		// If the focused screen still runs past the edge in that direction, scroll one text line
		// and keep the focus.
		if (s != null && (step > 0 ? s.y + s.height > bottom : s.y < viewTop))
			scroll += step * font.charHeight;
		else
		{
			int i = focus + step;
			// Skips screens that cannot take focus; past either end nothing changes.
			while (i >= 0 && i < screens.size() && !((Screen) screens.elementAt(i)).focused)
				i += step;
			if (i < 0 || i >= screens.size())
				return;
			focus = i;
			layout();
			s = current();
			// Scroll just enough to bring the new screen into view. Downward, the scroll is no
			// more than its distance below viewTop, so a tall screen shows its top.
			if (s.y < viewTop)
				scroll -= viewTop - s.y;
			else if (s.y + s.height > bottom)
				scroll += Math.min(s.y + s.height - bottom, s.y - viewTop);
		}
		scroll = Math.max(0, Math.min(scroll, maxScroll()));
		layout();
	}

	// One animation step of every screen; finished screens are dropped
	protected final void tick()
	{
		// Goes backwards so removals do not skip screens; removing the focused screen passes the
		// focus to the one before it.
		for (int i = screens.size() - 1; i >= 0; i--)
		{
			Screen s = (Screen) screens.elementAt(i);
			if (s.isFinished())
			{
				screens.removeElementAt(i);
				if (focus >= i)
					focus--;
				layout();
			}
			else
				s.animate();
		}
	}

	protected final void paintScreens(Graphics g)
	{
		int clipx = g.getClipX();
		int clipy = g.getClipY();
		int clipwidth = g.getClipWidth();
		int clipheight = g.getClipHeight();

		Screen current = current();
		// The clip keeps screens inside the view; the saved clip is restored before the scroll
		// screen is drawn.
		g.setClip(viewLeft, viewTop, viewWidth, viewHeight);
		for (int i = 0; i < screens.size(); i++)
		{
			Screen s = (Screen) screens.elementAt(i);
			// Highlighted only when more than one screen is shown.
			if (s == current && screens.size() > 1)
			{
				g.setColor(0xFFE0B0);
				g.fillRect(viewLeft, s.y, viewWidth, s.height);
			}
			if (s.enabled)
				s.paint(g);
		}

		g.setClip(clipx, clipy, clipwidth, clipheight);
		if (scrollScreen != null && scrollScreen.enabled)
			scrollScreen.paint(g);
	}
}
