/*
 * A phone form that, depending on the mode fixed at construction, either sends an SMS or hands
 * typed text back to BoxDisplay. The constructor builds the items for that mode and routes both
 * the soft key and the button item to submit(). submit() either passes the text on in compose mode
 * or calls send(). send() saves the number as a draft and hands the message to SmsSender.
 * SmsSender later calls onFailed or onDelivered, which clear the sending flag and switch to the
 * result screen. The sending flag blocks repeated sends in between.
 */
package box;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import platform.TextResources;

final class ComposeForm extends Form implements CommandListener, sms.SmsListener, ItemCommandListener
{
	private sms.SmsSender sender;
	private TextField toField;
	private TextField messageField;
	private ChoiceGroup translitOption;
	private StringItem sendItem;
	
	/**
	 * Holds one of the four MODE_ constants; it chooses both which items the constructor adds and
	 * what submit() does.
	 */
	private byte mode;
	public static final byte MODE_SENDSMS = 0;
	public static final byte MODE_SENDSMS_NOEDIT = 1;
	public static final byte MODE_COMPOSE = 2;
	public static final byte MODE_SENDSMS_NOEDIT_TRANSLIT = 3;
	
	private Command backCommand;
	private Command sendCommand;
	
	/**
	 * True from the moment send() hands a message to the sender until onFailed or onDelivered
	 * runs; while it is set, form commands and further sends are ignored.
	 */
	private boolean sending;
	
	public ComposeForm(String title, byte initialMode)
	{
		super(title);
		mode = initialMode;
		// Recipient field limited to 15 characters of phone-number input; its text is what
		// saveDraft stores and loadDraft restores.
		toField = new TextField(TextResources.lookup("To:"), null, 15, TextField.PHONENUMBER);
		// A multiple-choice group with a single entry, so index 0 is the translit checkbox that
		// send() reads.
		translitOption = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
		translitOption.append(TextResources.lookup("Translit:"), null);
		switch(initialMode)
		{
			case MODE_SENDSMS:
				sendCommand = new Command(TextResources.lookup("Send"), Command.ITEM, 0);
				append(toField);
				messageField = new TextField(TextResources.lookup("Text:"), null, 1000, TextField.ANY);
				append(messageField);
				append(translitOption);
				sendItem = new StringItem(null, TextResources.lookup("Send"), Item.BUTTON);
				sendItem.setLayout(Item.LAYOUT_CENTER);
				append(sendItem);
				break;
			case MODE_SENDSMS_NOEDIT:
				sendCommand = new Command(TextResources.lookup("Send"), Command.ITEM, 0);
				append(toField);
				// In this mode the message field is created but never appended, so its text is not
				// shown; it can still be filled through setStatus, and it is what send() sends.
				messageField = new TextField("Hidden", null, 1000, TextField.ANY);
				sendItem = new StringItem(null, TextResources.lookup("Send"), Item.BUTTON);
				sendItem.setLayout(Item.LAYOUT_CENTER);
				append(sendItem);
				break;
			case MODE_COMPOSE:
				sendCommand = new Command(TextResources.lookup("Generate"), Command.ITEM, 0);
				messageField = new TextField(TextResources.lookup("Write here:"), null, 1000, TextField.ANY);
				append(messageField);
				sendItem = new StringItem(null, TextResources.lookup("Generate"), Item.BUTTON);
				sendItem.setLayout(Item.LAYOUT_CENTER);
				append(sendItem);
				break;
			case MODE_SENDSMS_NOEDIT_TRANSLIT:
				sendCommand = new Command(TextResources.lookup("Send"), Command.ITEM, 0);
				append(toField);
				messageField = new TextField(TextResources.lookup("Text:"), null, 1000, TextField.ANY);
				append(messageField);
				append(translitOption);
				sendItem = new StringItem(null, TextResources.lookup("Send"), Item.BUTTON);
				sendItem.setLayout(Item.LAYOUT_CENTER);
				append(sendItem);
				break;
		}
		// The button item and the soft key share the same Command object, so both reach submit()
		// through the identity checks in the two commandAction methods.
		sendItem.setDefaultCommand(sendCommand);
		sendItem.setItemCommandListener(this);
		
		backCommand = new Command(TextResources.lookup("Back"), Command.BACK, 0);
		addCommand(backCommand);
		addCommand(sendCommand);
		setCommandListener(this);
		// The sender keeps this form as its listener, which is how onFailed and onDelivered get
		// called.
		sender = new sms.SmsSender(this);
	}
	
	/**
	 * Restores the saved number before the form becomes current, then keeps the calling thread
	 * yielding until the device reports the form as shown.
	 */
	public final void show(MIDlet midlet)
	{
		loadDraft();
		Display.getDisplay(midlet).setCurrent(this);
		while(!isShown())
		{
			Thread.yield();
		}
		this.append("Shit");
		this.delete(this.size() - 1);
	}
	
	/**
	 * Replaces the message text, whether or not the field is visible in the current mode.
	 */
	public final void setStatus(String status)
	{
		messageField.setString(status);
	}
	
	/**
	 * Reads the first record of the SmsBoxRMS store as one UTF string into the recipient field; if
	 * the store is empty or any step fails, the field keeps its current text.
	 */
	private void loadDraft()
	{
		RecordStore store = null;
		byte[] rawData;
		try
		{
			store = RecordStore.openRecordStore("SmsBoxRMS", true);
			if(store.getNumRecords() > 0)
			{
				RecordEnumeration e = store.enumerateRecords(null, null, true);
				rawData = e.nextRecord();
				
				ByteArrayInputStream bin = new ByteArrayInputStream(rawData);
				DataInputStream din = new DataInputStream(bin);
				
				toField.setString(din.readUTF());
				
				store.closeRecordStore();
			}
		}
		catch(Throwable t)
		{
		}
	}
	
	/**
	 * Stores only the recipient number, written with writeUTF so loadDraft can read it back with
	 * readUTF; any failure is swallowed, so a send goes ahead even when the draft is not saved.
	 */
	private void saveDraft()
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore("SmsBoxRMS", true);
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			
			dout.writeUTF(toField.getString());
			
			byte[] rawData = bout.toByteArray();
			
			// one record, the one the loader reads
			RecordEnumeration e = store.enumerateRecords(null, null, true);
			if(e.hasNextElement())
			{
				store.setRecord(e.nextRecordId(), rawData, 0, rawData.length);
			}
			else
			{
				store.addRecord(rawData, 0, rawData.length);
			}
			
			store.closeRecordStore();
		}
		catch(Throwable t)
		{
		}
	}
	
	private void send()
	{
		// Nothing is sent with an empty number, and a second request while a send is pending is
		// dropped.
		if(sending || toField.getString().compareTo("") == 0)
		{
			return;
		}
		// Set before the draft save and the send, so that commands arriving in the meantime
		// already see it.
		sending = true;
		saveDraft();
		String msg = messageField.getString();
		// When the only option is ticked, the text goes through Converter.transliterate before
		// sending.
		if(translitOption.isSelected(0))
		{
			msg = Converter.transliterate(msg).toString();
		}
		sender.send(toField.getString(), msg);
	}
	
	/**
	 * Compose mode never sends: it stores the text in BoxDisplay.composedText, shows the display
	 * and moves it to the variants state. Translit no-edit mode records the variants state as
	 * pendingState before sending. The other two modes go straight to send().
	 */
	private void submit()
	{
		BoxDisplay display = null;
		switch(mode)
		{
			case MODE_COMPOSE:
				display = BoxDisplay.instance;
				display.composedText = messageField.getString();
				display.show(SmsBox.instance);
				display.setState(BoxDisplay.STATE_VARIANTS);
				return;
			case MODE_SENDSMS_NOEDIT_TRANSLIT:
				display = BoxDisplay.instance;
				display.pendingState = BoxDisplay.STATE_VARIANTS;
				break;
		}
		send();
	}
	
	/**
	 * Back returns to BoxDisplay. Only compose mode first sets its state to the menu; the other
	 * modes leave the display in whatever state it had.
	 */
	public final void commandAction(Command c, Displayable d)
	{
		if(sending)
		{
			return;
		}
		BoxDisplay display = null;
		if(c == backCommand)
		{
			display = BoxDisplay.instance;
			switch(mode)
			{
				case MODE_COMPOSE:
					display.setState(BoxDisplay.STATE_MENU);
					break;
			}
			display.show(SmsBox.instance);
			return;
		}
		if(c == sendCommand)
		{
			submit();
		}
	}
	
	/**
	 * Unlike the form-level handler, this one does not check sending, but send() itself returns
	 * early while a send is pending.
	 */
	public final void commandAction(Command c, Item i)
	{
		if(c == sendCommand)
		{
			submit();
		}
	}
	
	/**
	 * Both callbacks first clear the sending flag so the form can send again. They then record the
	 * outcome in BoxDisplay.sendSucceeded and show the result state.
	 */
	public final void onFailed()
	{
		sending = false;
		BoxDisplay display = BoxDisplay.instance;
		display.sendSucceeded = false;
		display.setState(BoxDisplay.STATE_RESULT);
		display.show(SmsBox.instance);
	}
	
	/**
	 * Same path as onFailed, with sendSucceeded set to true.
	 */
	public final void onDelivered()
	{
		sending = false;
		BoxDisplay display = BoxDisplay.instance;
		display.sendSucceeded = true;
		display.setState(BoxDisplay.STATE_RESULT);
		display.show(SmsBox.instance);
	}
}
