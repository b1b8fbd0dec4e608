/*
 * Hosts a GameLogic on a full-screen canvas and runs its frame loop on a separate thread begun by
 * start. Each frame updates the logic, has it paint into an off-screen image, and copies that
 * image to the display. Key events become bit masks that collect until the logic polls
 * getKeyStates. logic must be set before start and before the canvas is shown.
 */
package platform;

import com.siemens.mp.game.ExtendedImage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas implements Runnable
{
	public boolean exitRequested;
	public boolean paused;

	public GameLogic logic;

	private final ExtendedImage screenBuffer;
	private Image backImage;
	private Graphics backGraphics;

	private int pendingKeys, heldKeys;

	public final int getWidth()
	{
		return 132;
	}

	public final int getHeight()
	{
		return 176;
	}

	public GameView() 
	{
		super(false);
		setFullScreenMode(true);
		getGraphics();
		
		backImage = Image.createImage(136, 184);
		backGraphics = backImage.getGraphics();
		screenBuffer = new ExtendedImage(backImage);
	}

	public final void start()
	{
		(new Thread(this)).start();
	}

	public final void run()
	{
		for (;;)
		{
			// While hidden or paused, the loop yields without sleeping, and exitRequested is read
			// only after a frame, so an exit waits until frames resume.
			if (!isShown() || paused)
			{
				Thread.yield();
				continue;
			}

			// Code that also synchronizes on logic cannot run during an update and paint.
			synchronized(logic)
			{
				logic.update();		
				flushGraphics();
			}

			try
			{
				Thread.sleep(20);
			}
			catch (Exception exception)
			{
			}
			
			if (exitRequested)
				break;
		}

		logic.stop();    
	}

	public final void flushGraphics()
	{
		logic.paint(backGraphics);
		screenBuffer.blitToScreen(0, 0);
	}

	protected final void showNotify()
	{
		logic.onShow();
	}

	protected final void hideNotify()
	{
	}

	public final int getKeyStates()
	{
		// Returns and clears the presses gathered since the last poll, so a short press is seen
		// once even if it is released between frames.
		int i = pendingKeys;
		pendingKeys = 0;
		return i;
	}

	/**
	 * Each known key code maps to one distinct bit; any other code gives 0.
	 */
	private static int keyCodeToMask(int keyCode)
	{
		int result = 0;

		switch (keyCode)
		{
		case -8:
			result = 8;
			break;
		case -4:
		case -12:
			result = 4;
			break;
		case -1:
			result = 2;
			break;
		case -26:
			result = 1;
			break;
		case 50:
			result = 4096;
			break;
		case 52:
			result = 16384;
			break;
		case 54:
			result = 65536;
			break;
		case 56:
			result = 262144;
			break;
		case 42:
			result = 256;
			break;
		case 35:
			result = 512;
			break;
		case 48:
			result = 1024;
			break;
		case 49:
			result = 2048;
			break;
		case 51:
			result = 8192;
			break;
		case 53:
			result = 32768;
			break;
		case 55:
			result = 131072;
			break;
		case 57:
			result = 524288;
			break;
		case -62:
			result = 128;
			break;
		case -60:
			result = 32;
			break;
		case -61:
			result = 64;
			break;
		case -59:
			result = 16;
			break;
		}

		return result;
	}

	protected final void keyPressed(int keyCode)
	{
		int keyMask = keyCodeToMask(keyCode);
		heldKeys |= keyMask;
		pendingKeys |= keyMask;
	}

    protected final void keyRepeated(int keyCode)
    {
        keyPressed(keyCode);
    }
};
