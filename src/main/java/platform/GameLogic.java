/*
 * Callbacks a GameView drives: a frame's update and paint, a show notice and shutdown.
 */
package platform;

import javax.microedition.lcdui.Graphics;

public interface GameLogic
{
	public void update();
	
	public void paint(Graphics g);
	
	public void onShow();
	
	public void stop();
}
