/*
 * Sends catalog texts through the compose form in the emulator and checks the result screen, the
 * recorded SMS and the stored recipient. It also checks that an empty or refused number records no
 * message, and it calls the transliteration directly.
 */
package smsbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static smsbox.Phone.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SendTest
{
	// from the menu to the form of the first birthday text
	private static Form openForm()
	{
		// Catalog, first sub-list and first text, then LEFT_SOFT opens the send form.
		press(FIRE, FIRE, FIRE, LEFT_SOFT);
		return form();
	}

	@Test
	public void sendsATextInLatinLettersAndRemembersTheRecipient() throws Exception
	{
		start("target/test-classes/plain.jad");
		Form form = openForm();
		((TextField) form.get(0)).setString("+79001234567");
		((ChoiceGroup) form.get(2)).setSelectedIndex(0, true);
		command("Отправить");
		waitFor(() -> state() == 8);
		assertArrayEquals(new String[] { "SMS отправлено" }, texts().toArray());
		assertArrayEquals(new String[] { "+79001234567", "S dnyom rozhdeniya! Pust' mechty sbyvayutsya!" }, lastSms());
		press(FIRE);
		assertEquals(1, state());
		form = openForm();
		assertEquals("+79001234567", ((TextField) form.get(0)).getString());
		// the last recipient is remembered, in one record
		((TextField) form.get(0)).setString("+79007654321");
		command("Отправить");
		waitFor(() -> state() == 8);
		press(FIRE);
		assertEquals("+79007654321", ((TextField) openForm().get(0)).getString());
		// Sending to a second number keeps a single record in the store.
		assertEquals(1, RecordStore.openRecordStore("SmsBoxRMS", false).getNumRecords());
		command("Назад");
		// The form's back command returns to the text state with the view on screen.
		waitFor(() -> state() == 3 && access().getCurrent() == get(display(), "view"));
	}

	@Test
	public void sendsNothingWithoutARecipientAndTellsARefusal()
	{
		start("target/test-classes/plain.jad");
		Form form = openForm();
		// With no recipient the form stays and nothing is sent.
		command("Отправить");
		pause(300);
		assertEquals(form, access().getCurrent());
		((TextField) form.get(0)).setString("12*3");
		command("Отправить");
		waitFor(() -> state() == 8);
		assertArrayEquals(new String[] { "SMS не отправлено" }, texts().toArray());
		// The number is refused: the result says not sent and no message is recorded.
		assertNull(lastSms());
		press(FIRE);
		assertEquals(1, state());
	}

	@Test
	public void transliteratesEveryRussianLetter()
	{
		start("target/test-classes/plain.jad");
		assertEquals("ABVGDEYoZhZIYKLMNOPRSTUFHCChShSch'Y'EYuYa abvgdeyozhziyklmnoprstufhcchshsch'y'eyuya 1-Z!",
			call(type("box.Converter"), "transliterate", "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ абвгдеёжзийклмнопрстуфхцчшщъыьэюя 1-Z!").toString());
	}
}
