/*
 * Runs the full configuration and checks the three menu entries that depend on its properties:
 * telling a friend, ordering each release, and opening the WAP link.
 */
package smsbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static smsbox.Phone.*;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class ExtrasTest
{
	@Test
	public void tellsAFriend()
	{
		start("target/SmsBox.jad");
		press(DOWN, DOWN, FIRE);
		((TextField) form().get(0)).setString("+79001234567");
		command("Отправить");
		// State 8 is the result screen.
		waitFor(() -> state() == 8);
		assertArrayEquals(new String[] { "+79001234567", "Привет! Поставь SmsBox: SMS на любой случай." }, lastSms());
		press(FIRE);
		assertEquals(1, state());
	}

	@Test
	public void ordersEachRelease()
	{
		start("target/SmsBox.jad");
		press(DOWN, DOWN, DOWN, FIRE);
		assertArrayEquals(new String[] { "Новинки весны", "Новинки лета" }, texts().toArray());
		press(FIRE);
		assertEquals("Новинки весны", get(display(), "title"));
		assertArrayEquals(new String[] { "Заказ стоит 1 SMS. Заказать?" }, texts().toArray());
		press(FIRE);
		waitFor(() -> state() == 8);
		assertArrayEquals(new String[] { "1121", "SB101" }, lastSms());
		// Leave the result, go down to the releases entry, open it, move to the second release,
		// open it and order.
		press(FIRE, DOWN, DOWN, DOWN, FIRE, DOWN, FIRE, FIRE);
		waitFor(() -> state() == 8);
		assertArrayEquals(new String[] { "1121", "SB102" }, lastSms());
	}

	@Test
	public void opensTheWapLink()
	{
		Vector<String> messages = new Vector<String>();
		// The emulator reports the link request as a message, which this listener collects.
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		start("target/SmsBox.jad");
		press(DOWN, DOWN, DOWN, DOWN, FIRE);
		waitFor(() -> messages.contains("MIDlet requests that the device handle the following URL: http://localhost/wap"));
		assertEquals(1, state());
	}
}
