package smsbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static smsbox.Phone.*;

import java.util.HashSet;
import java.util.Vector;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class GeneratorTest
{
	@Test
	public void generatesVariantsAndSendsOne()
	{
		start("target/test-classes/plain.jad");
		press(DOWN, FIRE);
		((TextField) form().get(0)).setString("Привет, я люблю тебя");
		command("Создать");
		waitFor(() -> state() == 13);
		Vector<String> variants = texts();
		assertEquals(5, variants.size());
		for (String variant : variants)
		{
			// привет has a pattern of 100; each form of тебя has a comma
			assertTrue(variant, variant.matches("(Приветик|Здравствуй|Салют),.* тебя,.*"));
		}
		// At least two variants differ, since each copy is varied on its own.
		assertTrue(new HashSet<String>(variants).size() > 1);
		press(DOWN);
		String chosen = focusedText();
		press(FIRE);
		((TextField) form().get(0)).setString("+79001234567");
		command("Отправить");
		waitFor(() -> state() == 8);
		assertEquals(chosen, lastSms()[1]);
		press(FIRE);
		// A send from the variants returns there, and a rebuild gives five new variants.
		assertEquals(13, state());
		assertEquals(5, texts().size());
	}

	private static Object transform(Object variator, String text)
	{
		Vector<String> texts = new Vector<String>();
		texts.add(text);
		return ((Vector<?>) call(variator, "transformAll", texts)).get(0);
	}

	@Test
	public void appliesFormsPatternsAndAlternativesByTheirRules()
	{
		start("target/test-classes/plain.jad");
		// chances of 100: the form of кот, the pattern ур at the start, middle and end, очень after each long word
		Object variator = create("box.TextVariator", "/gen/patterns.txt", "/gen/forms.txt", "/gen/alternatives.txt");
		assertEquals("Котик, очень Юрок очень бюрак очень абажюр очень", transform(variator, "Кот, Урок бурак абажур"));
		// in a text with no Cyrillic letter the inserted words are Latin
		assertEquals("Hello ochen' my friend ochen'", transform(variator, "Hello my friend"));
		// a form and a pattern of seven parts, which 100 does not divide: each pick is one of them
		Vector<String> texts = new Vector<String>();
		// A thousand texts make any pick outside 1–7 near certain to show.
		for (int i = 0; i < 1000; i++)
			texts.add("пёс ёж");
		for (Object variant : (Vector<?>) call(variator, "transformAll", texts))
			assertTrue(variant.toString(), variant.toString().matches("[1-7] [1-7]"));
	}
}
