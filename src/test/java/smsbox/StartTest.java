package smsbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static smsbox.Phone.*;

import org.junit.Test;

public class StartTest
{
	@Test
	public void startsToTheMenuMovesItsFocusAndExits()
	{
		start("target/SmsBox.jad");
		assertEquals("Главное меню", get(display(), "title"));
		assertArrayEquals(new String[] { "Каталог SMS-сообщений", "Генератор", "Сказать другу", "Новинки", "WAP-сайт", "Выход" },
			texts().toArray());
		// the catalog's name is too long for its line: it scrolls while focused
		Object catalog = focused();
		// scrollOffset grows only while the entry has the focus and returns to 0 when it loses it.
		waitFor(() -> ((Number) get(catalog, "scrollOffset")).intValue() > 0);
		press(DOWN);
		assertEquals("Генератор", focusedText());
		assertEquals(0, ((Number) get(catalog, "scrollOffset")).intValue());
		// Four downs from Generator reach Exit, and FIRE ends the MIDlet.
		press(DOWN, DOWN, DOWN, DOWN, FIRE);
		waitFor(() -> !running());
	}

	private static boolean decodes(String value)
	{
		try
		{
			// A failed decode throws, which call turns into an AssertionError, read here as false.
			return call(type("box.Converter"), "decodeProperty", value) != null;
		}
		catch (AssertionError e)
		{
			return false;
		}
	}

	@Test
	public void readsItsPropertiesByTheirRules()
	{
		start("target/test-classes/plain.jad");
		// no FriendSMS, WapLinkName or Short-Number: their entries are gone
		assertArrayEquals(new String[] { "Каталог SMS-сообщений", "Генератор", "Выход" }, texts().toArray());
		// the second release has no code: the registry stops there
		assertEquals(1, call(type("box.ReleaseRegistry"), "releaseCount"));
		assertEquals("Привет, SMS!", call(type("box.Converter"), "decodeProperty", "\\u041f\\u0440\\u0438\\u0432\\u0435\\u0442, SMS!"));
		// A non-hex digit, a cut-off escape and null all fail.
		assertFalse(decodes("\\u04G1"));
		assertFalse(decodes("ab\\u04"));
		assertFalse(decodes(null));
	}
}
