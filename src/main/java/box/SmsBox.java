/*
 * startApp shows a splash screen and reads settings from application properties into static
 * fields. It then loads the release list and builds the BoxDisplay. Once the splash time is up, it
 * swaps the view's logic from the splash to the display.
 */
package box;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import platform.BitmapFont;
import platform.GameView;
import platform.TextResources;

public class SmsBox extends MIDlet
{
	public static SmsBox instance;
	public static String shortNumber;
	public static String paymentText;
	public static String providerId;
	public static String friendSms;
	public static String wapLinkName;
	public static boolean canPay;
	
	/**
	 * Set by pauseApp, so the next startApp call, a resume, only clears it and returns instead of
	 * building everything again.
	 */
	private boolean started = false;
	
	protected final void startApp()
	{
		if(started)
		{
			started = false;
			return;
		}
		
		instance = this;
		SplashScreen splash; BoxDisplay display;
		GameView view = new GameView();
		splash = new SplashScreen(view);
		boolean isMMSka;
		try
		{
			providerId = getAppProperty("ProviderID");
		}
		catch(Throwable e)
		{
			providerId = null;
		}
		// For this provider, a provider logo is shown first and the usual splash second.
		isMMSka = (providerId != null && providerId.equals("MMSka"));
		
		try
		{
			splash.image = isMMSka ? Image.createImage("/provider.png") : Image.createImage("/splash.png");
			view.logic = splash;
			Display.getDisplay(this).setCurrent(view);
			view.start();
			splash.showFor(1500);
		}
		catch(IOException e)
		{
			// logo failed to load
		}
		
		TextResources.loadStrings("/data/ru.lng", 9);
		try
		{
			friendSms = Converter.decodeProperty(getAppProperty("FriendSMS"));
		}
		catch(Throwable e)
		{
			friendSms = null;
		}
		
		if(isMMSka)
		{
			splash.awaitTimer();
			try
			{
				splash.image = Image.createImage("/splash.png");
				splash.showFor(1500);
			}
			catch(IOException e)
			{
				// new logo failed to load
			}
		}
		
		String linkName = null;
		try
		{
			linkName = getAppProperty("WapLinkName");
			// WapLinkName names another property, and the value of that property is what gets
			// stored.
			wapLinkName = getAppProperty(linkName);
		}
		catch(NullPointerException e)
		{
			wapLinkName = null;
		}
		try
		{
			shortNumber = getAppProperty("Short-Number");
			paymentText = Converter.decodeProperty(getAppProperty("Payment-Text"));
		}
		catch(Throwable e)
		{
			shortNumber = null;
		}
		ReleaseRegistry.loadReleases();
		
		// Payment is offered only when the number, the payment text and at least one release are
		// all present.
		canPay = (shortNumber != null && paymentText != null && ReleaseRegistry.releaseCount() > 0);
		
		display = new BoxDisplay(view);
		display.font = new BitmapFont("/Arial.ffp");
		try
		{
			display.font.atlas = Image.createImage("/Arial.png");
		}
		catch(IOException e)
		{
			// font atlas failed to load
		}
		
		display.setState(BoxDisplay.STATE_START);
		
		// Keeps the splash up until its 1500 ms have passed before the main display takes over.
		splash.awaitTimer();
		
		// Locks on the splash logic, which is the view's current logic, while clearing key states
		// and switching to the display.
		synchronized(view.logic)
		{
			view.getKeyStates(); // reset key state bitfields
			view.logic = display;
		}
	}
	
	protected final void pauseApp()
	{
		started = true;
	}
	
	protected final void destroyApp(boolean mayDelay) { }
	
	public final void exit()
	{
		notifyDestroyed();
	}
}
