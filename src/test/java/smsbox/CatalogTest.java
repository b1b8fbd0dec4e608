/*
 * Drives the catalog in the emulator with key presses and checks the lists, text paging, scrolling
 * of a long part and the way back to the menu. It also calls the list, registry and wrapping code
 * directly by reflection to check their rules.
 */
package smsbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static smsbox.Phone.*;

import java.util.Vector;

import org.junit.Test;

public class CatalogTest
{
	private static int scroll(Object thumb)
	{
		return ((Number) get(thumb, "scrollY")).intValue();
	}

	@Test
	public void readsTheTextsOfASubListAndScrollsTheLongOne()
	{
		start("target/test-classes/plain.jad");
		// FIRE on the menu's first entry opens the catalog root.
		press(FIRE);
		assertArrayEquals(new String[] { "Поздравления", "Любовь", "English" }, texts().toArray());
		press(FIRE);
		assertArrayEquals(new String[] { "С днём рождения", "С Новым годом" }, texts().toArray());
		press(FIRE);
		assertEquals("1/3", get(display(), "title"));
		assertEquals("С днём рождения! Пусть мечты сбываются!", focusedText());
		press(RIGHT);
		assertEquals("Поздравляю! Счастья, здоровья и удачи во всём.", focusedText());
		press(RIGHT);
		assertEquals("3/3", get(display(), "title"));
		assertTrue(focusedText().startsWith("С днём рождения! Желаю,"));
		// the long text scrolls line by line to its end, and the thumb with it
		Object thumb = get(display(), "scrollScreen");
		assertTrue((Boolean) get(thumb, "enabled"));
		int end = ((Number) get(thumb, "scrollRange")).intValue();
		// Press DOWN until the scroll stops growing; it must stop exactly at scrollRange.
		for (int last = -1; scroll(thumb) > last; )
		{
			last = scroll(thumb);
			press(DOWN);
		}
		assertEquals(end, scroll(thumb));
		press(LEFT);
		assertEquals("2/3", get(display(), "title"));
		// Back from the text to its list, then back to the root, and once more to the menu, state
		// 1.
		press(RIGHT_SOFT, RIGHT_SOFT);
		assertEquals("Любовь", texts().get(1));
		press(RIGHT_SOFT);
		assertEquals(1, state());
	}

	@Test
	public void readsListsAndTextFilesByTheirRules()
	{
		start("target/test-classes/plain.jad");
		Object list = create("box.KeyValueTable", "/data/greet.lst", 9);
		assertEquals(2, call(list, "size"));
		assertEquals("С Новым годом", call(list, "keyAt", 1));
		assertEquals("/data/newyear.txt", call(list, "valueAt", 1));
		// fileTypeOf gives 0 for a .lst file and 1 for a text file.
		assertEquals((byte) 0, call(list, "fileTypeOf", "/data/greet.lst"));
		assertEquals((byte) 1, call(list, "fileTypeOf", "/data/love.txt"));
		// texts end in &~; Ё and ё decoded
		Class<?> registry = type("box.ReleaseRegistry");
		call(registry, "parse", "/data/newyear.txt");
		assertEquals(2, call(registry, "partCount"));
		assertEquals("Ёлка, снег и чудеса! С праздником!", call(registry, "partAt", 1));
		assertTrue(call(type("platform.TextResources"), "readResource", "/data/birthday.txt", 9).toString().startsWith("С днём"));
	}

	private static Vector<String> lines(String text, int width)
	{
		Object wrapped = create("box.WrappedText", display(), text);
		Object font = get(display(), "font");
		set(wrapped, "font", font);
		set(wrapped, "width", width);
		// update fills lineStarts; each pair of neighbouring starts bounds one line.
		call(wrapped, "update");
		Vector<String> lines = new Vector<String>();
		Vector<?> starts = (Vector<?>) get(wrapped, "lineStarts");
		for (int i = 1; i < starts.size(); i++)
		{
			String line = text.substring((Integer) starts.get(i - 1), (Integer) starts.get(i));
			// Each line, without its trailing space, must fit the width.
			assertTrue(line, ((Number) call(font, "textWidth", line.trim())).intValue() <= width);
			lines.add(line);
		}
		// The lines joined together must give back the whole text, so wrapping loses no character.
		assertEquals(text, String.join("", lines));
		return lines;
	}

	@Test
	public void wrapsTextAtSpacesNewlinesAndOverLongWords()
	{
		start("target/test-classes/plain.jad");
		Vector<String> lines = lines("раз два три четыре пять шесть", 60);
		assertTrue(lines.size() > 1);
		// Every line but the last ends with the space it broke at.
		for (int i = 0; i < lines.size() - 1; i++)
			assertTrue(lines.get(i).endsWith(" "));
		// A line break stays at the end of its own line.
		assertArrayEquals(new String[] { "раз\r\n", "два" }, lines("раз\r\nдва", 60).toArray());
		// A word wider than 40 pixels is split over lines.
		assertTrue(lines("длинноедлинноеслово", 40).size() > 1);
	}
}
