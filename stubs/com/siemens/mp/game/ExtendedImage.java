// Stand-in for the Siemens phone firmware's ExtendedImage, which no registry serves:
// blitToScreen draws the image onto the GameCanvas MicroEmulator shows now.
package com.siemens.mp.game;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class ExtendedImage
{
	private final Image image;

	public ExtendedImage(Image image)
	{
		this.image = image;
	}

	public void blitToScreen(int x, int y)
	{
		try
		{
			// this class sits beside the app in the MIDlet's class loader, the emulator's own classes outside it
			Class bridge = ClassLoader.getSystemClassLoader().loadClass("org.microemu.MIDletBridge");
			Displayable current = Display.getDisplay((MIDlet) bridge.getMethod("getCurrentMIDlet").invoke(null)).getCurrent();
			if (!(current instanceof GameCanvas))
				return;
			// the canvas' off-screen buffer; flushGraphics() would call back here
			Method getGraphics = GameCanvas.class.getDeclaredMethod("getGraphics");
			getGraphics.setAccessible(true);
			((Graphics) getGraphics.invoke(current)).drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			((GameCanvas) current).repaint();
			((GameCanvas) current).serviceRepaints();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
