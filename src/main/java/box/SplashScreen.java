/*
 * Game logic that draws one image centred on black, plus a timer handshake: showFor starts a
 * timer, and awaitTimer blocks the caller until that timer has fired.
 */
package box;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import platform.GameLogic;
import platform.GameView;

final class SplashScreen implements GameLogic
{
	public Image image;
	private GameView view;
	
	private boolean timerFired;
	private boolean released;
	
	public SplashScreen(GameView view)
	{
		this.view = view;
	}

	public final void onShow()
	{
	}

	public final void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, view.getWidth(), view.getHeight());
		g.drawImage(image, view.getWidth() >> 1, view.getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
	}

	public final void update()
	{
	}

	public final void stop()
	{
	}
	
	public final void showFor(int milliseconds)
	{
		timerFired = false;
		released = false;
		new Timer().schedule(new TimerTask()
		{
			public final void run()
			{
				timerFired = true;
				// The timer thread stays here until awaitTimer sets released, so both sides
				// complete the handshake.
				while(!released)
				{
					Thread.yield();
				}
			}
		}, milliseconds);
	}
	
	/**
	 * Returns only after a timer started by showFor has fired, so showFor must be called first,
	 * since timerFired starts out false.
	 */
	public final void awaitTimer()
	{
		while(!timerFired)
		{
			Thread.yield();
		}
		released = true;
	}
}
