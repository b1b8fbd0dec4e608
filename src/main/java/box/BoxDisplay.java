/*
 * Runs the app's screens as a state machine. setState clears the screens and builds the set for
 * the new state. update reads the key bits each frame, steps the animations and sends the keys to
 * focus moves, select, back or text paging. paint draws the screens between a title bar and a
 * soft-key bar. The lists vector is a stack of catalog tables with the root at the bottom: select
 * pushes a sub-list and back pops one. Release orders go through an SmsSender whose callbacks come
 * from its own thread and end in the result state.
 */
package box;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import platform.GameLogic;
import platform.GameView;
import platform.ScreenManager;
import platform.SpriteSheet;
import platform.TextResources;

public final class BoxDisplay extends ScreenManager implements GameLogic, sms.SmsListener
{
	public static BoxDisplay instance;
	public String composedText;
	/**
	 * State to go to after the result screen; 0 means none, and update then returns to the menu
	 * and resets this to 0.
	 */
	public byte pendingState;
	public boolean sendSucceeded;
	
	static final byte STATE_MENU = 1;
	static final byte STATE_LIST = 2;
	static final byte STATE_TEXT = 3;
	static final byte STATE_RELEASES = 4;
	static final byte STATE_PAYMENT = 5;
	static final byte STATE_RESULT = 8;
	static final byte STATE_VARIANTS = 13;
	static final byte STATE_START = 14;
	
	// main menu entries, each also the column of its icon
	private static final int ENTRY_CATALOG = 0;
	private static final int ENTRY_GENERATOR = 1;
	private static final int ENTRY_FRIEND = 2;
	private static final int ENTRY_RELEASES = 3;
	private static final int ENTRY_WAP = 4;
	private static final int ENTRY_EXIT = 5;
	
	private final GameView view;
	private final sms.SmsSender orderSender = new sms.SmsSender(this);
	private final Vector lists = new Vector();	// catalog lists from the root to the one shown
	private byte state;
	private String title, selectLabel, backLabel;
	private SpriteSheet icons, logo;
	private TextVariator variator;
	private String textFile;
	/**
	 * textIndex is the part of textFile on screen; release is the row of the chosen entry in the
	 * releases list.
	 */
	private int textIndex, release;
	/**
	 * True while an order SMS is in flight; ordered clears it.
	 */
	private boolean ordering;
	
	public BoxDisplay(GameView view)
	{
		this.view = view;
		instance = this;
	}
	
	public final void show(MIDlet midlet)
	{
		Display.getDisplay(midlet).setCurrent(view);
	}
	
	/**
	 * Synchronized so that a call from the order sender's thread, which comes through ordered,
	 * cannot interleave with another setState.
	 */
	public final synchronized void setState(byte newState)
	{
		// Every state builds its screens from nothing, so re-entering STATE_TEXT or STATE_LIST
		// refreshes it.
		clear();
		state = newState;
		switch(newState)
		{
			case STATE_START:
				// A 2-pixel margin on each side, and a bar one text line plus 2 pixels high at top
				// and bottom; e.g. a 128x160 view with 10-pixel characters gives viewWidth 124,
				// viewTop 12 and viewHeight 136.
				viewLeft = 2;
				viewWidth = view.getWidth() - 4;
				viewTop = font.charHeight + 2;
				viewHeight = view.getHeight() - 2 * viewTop;
				selectLabel = TextResources.lookup("Select");
				backLabel = TextResources.lookup("Back");
				// If loading fails, icons or logo stay null and are handed on as they are to the
				// menu's screens.
				try
				{
					icons = new SpriteSheet("/icons.png", 16, 16);
					logo = new SpriteSheet("/logo.png", 100, 32);
				}
				catch(IOException e)
				{
					// art failed to load
				}
				// The root table stays at the bottom of the stack; the catalog entry trims the
				// stack back to it.
				lists.addElement(new KeyValueTable("/data/catalog.lst", 9));
				variator = new TextVariator("/data/patterns.txt", "/data/forms.txt", "/data/alternatives.txt");
				// The nested call clears again and leaves the state at STATE_MENU before any
				// screen is built.
				setState(STATE_MENU);
				break;
			case STATE_MENU:
				title = TextResources.lookup("Main menu");
				FrameAnimation animation = new FrameAnimation(this, logo, 0, 0);
				animation.playing = true;
				add(animation);
				// Each entry carries its ENTRY_ constant as its icon column, and select switches
				// on it, so leaving out optional entries does not change what the others do.
				addEntry("Catalog", ENTRY_CATALOG);
				addEntry("Generator", ENTRY_GENERATOR);
				if(SmsBox.friendSms != null)
				{
					addEntry("Tell a friend", ENTRY_FRIEND);
				}
				if(SmsBox.canPay)
				{
					addEntry("New releases", ENTRY_RELEASES);
				}
				if(SmsBox.wapLinkName != null)
				{
					addEntry("WAP", ENTRY_WAP);
				}
				addEntry("Exit", ENTRY_EXIT);
				break;
			case STATE_LIST:
				title = TextResources.lookup("Catalog");
				// The top of the stack is the list on screen.
				KeyValueTable list = (KeyValueTable) lists.lastElement();
				for(int i = 0; i < list.size(); ++i)
				{
					add(new TextItem(this, list.keyAt(i)));
				}
				break;
			case STATE_TEXT:
				// The file is parsed again on each entry, including every page turn from update.
				ReleaseRegistry.parse(textFile);
				// Part number, counted from 1, over the part count; e.g. textIndex 2 of 3 parts
				// gives "3/3".
				title = (textIndex + 1) + "/" + ReleaseRegistry.partCount();
				ScrollThumb thumb = new ScrollThumb(this);
				// A 3-pixel strip at the right edge of the view, as tall as the view.
				thumb.x = viewLeft + viewWidth - 3;
				thumb.y = viewTop;
				thumb.width = 3;
				thumb.height = viewHeight;
				WrappedText text = new WrappedText(this, ReleaseRegistry.partAt(textIndex));
				// Set before add, so add keeps this width and centres it: x = viewLeft + 3.
				text.width = viewWidth - 6;
				add(text);
				break;
			case STATE_RELEASES:
				title = TextResources.lookup("New releases");
				for(int i = 0; i < ReleaseRegistry.releaseCount(); ++i)
				{
					// Row 0 of a release is its shown name; select sends row 1 as the order text.
					add(new TextItem(this, ReleaseRegistry.releaseAt(0, i)));
				}
				break;
			case STATE_PAYMENT:
				title = ReleaseRegistry.releaseAt(0, release);
				add(new WrappedText(this, SmsBox.paymentText));
				break;
			case STATE_RESULT:
				title = TextResources.lookup("Send SMS");
				WrappedText result = new WrappedText(this, TextResources.lookup(sendSucceeded ? "SMS sent" : "SMS not sent"));
				result.alignment = WrappedText.ALIGN_CENTER;
				add(result);
				break;
			case STATE_VARIANTS:
				title = TextResources.lookup("Variants");
				Vector sources = new Vector();
				// Five copies of the same text go through transformAll, giving five variants that
				// may differ.
				for(int i = 0; i < 5; ++i)
				{
					sources.addElement(composedText);
				}
				Vector variants = variator.transformAll(sources);
				for(int i = 0; i < variants.size(); ++i)
				{
					add(new WrappedText(this, (String) variants.elementAt(i)));
				}
				break;
		}
	}
	
	private void addEntry(String name, int entry)
	{
		add(new MarqueeText(this, TextResources.lookup(name), icons, 0, entry));
	}
	
	private static void compose(String title, byte mode, String text)
	{
		ComposeForm form = new ComposeForm(TextResources.lookup(title), mode);
		if(text != null)
		{
			form.setStatus(text);
		}
		form.show(SmsBox.instance);
	}
	
	public final void update()
	{
		// Read before tick so the animations still step on frames with no key.
		int keys = view.getKeyStates();
		tick();
		if(keys == 0)
		{
			return;
		}
		if(state == STATE_RESULT)
		{
			// On the result screen any key leaves it.
			byte next = pendingState != 0 ? pendingState : STATE_MENU;
			pendingState = 0;
			setState(next);
			return;
		}
		// Focus moves happen first. Select, back and paging then exclude each other in that order.
		if((keys & 16) != 0)
		{
			moveFocus(-1);
		}
		if((keys & 32) != 0)
		{
			moveFocus(1);
		}
		if((keys & 3) != 0)
		{
			select();
		}
		else if((keys & 4) != 0)
		{
			back();
		}
		else if(state == STATE_TEXT && (keys & 192) != 0)
		{
			// Bit 64 steps back one part, otherwise forward; a step out of range is ignored, e.g.
			// forward on part 3 of 3 keeps textIndex 2.
			int next = textIndex + ((keys & 64) != 0 ? -1 : 1);
			if(next >= 0 && next < ReleaseRegistry.partCount())
			{
				textIndex = next;
				setState(STATE_TEXT);
			}
		}
	}
	
	private void select()
	{
		switch(state)
		{
			case STATE_MENU:
				switch(((MarqueeText) current()).iconColumn)
				{
					case ENTRY_CATALOG:
						// Drops sub-lists left from an earlier visit, so the catalog always opens
						// at its root.
						lists.setSize(1);
						setState(STATE_LIST);
						break;
					case ENTRY_GENERATOR:
						compose("Generator", ComposeForm.MODE_COMPOSE, null);
						break;
					case ENTRY_FRIEND:
						compose("Tell a friend", ComposeForm.MODE_SENDSMS_NOEDIT, SmsBox.friendSms);
						break;
					case ENTRY_RELEASES:
						setState(STATE_RELEASES);
						break;
					case ENTRY_WAP:
						try
						{
							SmsBox.instance.platformRequest(SmsBox.wapLinkName);
						}
						catch(ConnectionNotFoundException e)
						{
							// the phone refused the link
						}
						break;
					case ENTRY_EXIT:
						view.exitRequested = true;
						break;
				}
				break;
			case STATE_LIST:
				// STATE_LIST adds one item per row in list order, so the focused screen's index is
				// also the row.
				String file = ((KeyValueTable) lists.lastElement()).valueAt(focus);
				// A .lst value opens as a deeper list; any other file is shown as text from its
				// first part.
				if(KeyValueTable.fileTypeOf(file) == KeyValueTable.TYPE_LST)
				{
					lists.addElement(new KeyValueTable(file, 9));
					setState(STATE_LIST);
				}
				else
				{
					textFile = file;
					textIndex = 0;
					setState(STATE_TEXT);
				}
				break;
			case STATE_TEXT:
				compose("Send SMS", ComposeForm.MODE_SENDSMS, ReleaseRegistry.partAt(textIndex));
				break;
			case STATE_VARIANTS:
				compose("Send SMS", ComposeForm.MODE_SENDSMS_NOEDIT_TRANSLIT, ((WrappedText) current()).text);
				break;
			case STATE_RELEASES:
				release = focus;
				setState(STATE_PAYMENT);
				break;
			case STATE_PAYMENT:
				// Further presses during a send start nothing.
				if(!ordering)
				{
					ordering = true;
					orderSender.send(SmsBox.shortNumber, ReleaseRegistry.releaseAt(1, release));
				}
				break;
		}
	}
	
	private void back()
	{
		switch(state)
		{
			case STATE_LIST:
				// Back pops one level; from the root it goes to the menu.
				if(lists.size() > 1)
				{
					lists.removeElementAt(lists.size() - 1);
					setState(STATE_LIST);
				}
				else
				{
					setState(STATE_MENU);
				}
				break;
			case STATE_TEXT:
				// The stack is kept, so this returns to the list the text was opened from.
				setState(STATE_LIST);
				break;
			case STATE_PAYMENT:
				setState(STATE_RELEASES);
				break;
			case STATE_RELEASES:
			case STATE_VARIANTS:
				setState(STATE_MENU);
				break;
		}
	}
	
	// the answer to a release order
	private void ordered(boolean succeeded)
	{
		// Runs on the sender's thread. The flag is cleared so another order can follow the result.
		ordering = false;
		sendSucceeded = succeeded;
		setState(STATE_RESULT);
	}
	
	public final void onDelivered()
	{
		ordered(true);
	}
	
	public final void onFailed()
	{
		ordered(false);
	}
	
	public final void paint(Graphics g)
	{
		int width = view.getWidth(), height = view.getHeight(), bottom = viewTop + viewHeight;
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		// The bars are drawn after the screens, so they cover the top and bottom edges.
		paintScreens(g);
		g.setColor(0xFEA934);
		g.fillRect(0, 0, width, viewTop);
		g.fillRect(0, bottom, width, height - bottom);
		font.drawString(g, 2, 1, title);
		font.drawString(g, 2, bottom + 1, selectLabel);
		// back has no case for the menu, so no label is shown there.
		if(state != STATE_MENU)
		{
			font.drawString(g, width - 2 - font.textWidth(backLabel), bottom + 1, backLabel);
		}
	}
	
	public final void onShow()
	{
	}
	
	public final void stop()
	{
		SmsBox.instance.exit();
	}
}
