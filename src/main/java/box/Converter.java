/*
 * Converts text for display: decodeProperty expands backslash-u escapes, and transliterate, which
 * convert delegates to, maps Cyrillic letters to Latin through the constant table.
 */
package box;

final class Converter
{
	// Latin letters for а..я, then ё
	private static final String[] LATIN = { "a", "b", "v", "g", "d", "e", "zh", "z", "i", "y", "k", "l", "m", "n", "o", "p",
		"r", "s", "t", "u", "f", "h", "c", "ch", "sh", "sch", "'", "y", "'", "e", "yu", "ya", "yo" };
	
	// Turns the unicode escapes of a JAD property (backslash, u, four hex digits) into characters
	static String decodeProperty(String value)
	{
		StringBuffer result = new StringBuffer();
		for(int i = 0, l = value.length(); i < l; ++i)
		{
			char c = value.charAt(i);
			if(c == '\\' && value.charAt(i + 1) == 'u')
			{
				c = (char) Integer.parseInt(value.substring(i + 2, i + 6), 16);
				// Together with the loop's increment, this skips all six escape characters.
				i += 5;
			}
			result.append(c);
		}
		return result.toString();
	}
	
	static StringBuffer transliterate(String text)
	{
		StringBuffer result = new StringBuffer();
		for(int i = 0, l = text.length(); i < l; ++i)
		{
			char c = text.charAt(i);
			// ё and Ё take slot 32, just after я (0 to 31); for example, в gives index 2, "v".
			int index = (c == 'ё' || c == 'Ё') ? 32 : (c >= 'а' && c <= 'я') ? c - 'а' : (c >= 'А' && c <= 'Я') ? c - 'А' : -1;
			if(index < 0)
			{
				result.append(c);
				continue;
			}
			String latin = LATIN[index];
			// Capital Cyrillic letters lie below а, so only the first Latin letter is upper-cased:
			// Ж gives "Zh".
			if(c < 'а')
			{
				result.append(Character.toUpperCase(latin.charAt(0)));
				latin = latin.substring(1);
			}
			result.append(latin);
		}
		return result;
	}
	
	static StringBuffer convert(String text)
	{
		return transliterate(text);
	}
}
