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
	private GameView display;
	
	private boolean timerFired;
	private boolean released;
	
	public SplashScreen(GameView display)
	{
		this.display = display;
	}

	public final void onShow()
	{
	}

	public final void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, display.getWidth(), display.getHeight());
		g.drawImage(image, display.getWidth() >> 1, display.getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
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
				while(!released)
				{
					Thread.yield();
				}
			}
		}, milliseconds);
	}
	
	public final void awaitTimer()
	{
		while(!timerFired)
		{
			Thread.yield();
		}
		released = true;
	}
}
