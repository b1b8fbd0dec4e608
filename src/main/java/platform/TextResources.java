/*
 * Reads resources byte by byte into strings, splits them into CRLF-separated lines, and can hold a
 * key=value table; lookup must follow loadStrings.
 */
package platform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class TextResources
{
	private static Hashtable strings;

	// Maps a single-byte Cyrillic code to its Unicode character
	private static char decodeChar(byte code)
	{
		return (char)(code < 0? (code == -88? 'Ё': code == -72? 'ё': '\u0400' | (code & 0x7f) - 48): code);
	}

	private static StringBuffer readStream(InputStream stream, int shift)
	{
		DataInputStream data = new DataInputStream(stream);
		StringBuffer buffer = new StringBuffer();

		try
		{
			// shift is added before decoding and wraps as a byte: raw 250 with shift 9 becomes
			// 259, which casts to 3. A read error ends the text at what was read so far.
			for (int b; (b = data.read()) != -1;)
				buffer.append(decodeChar((byte)(b + shift)));
		}
		catch(IOException e) { }

		return buffer;
	}

	public static StringBuffer readResource(String resource, int shift)
	{
		// The name is resolved through Object's class, so a name without a leading '/' would be
		// looked up inside java.lang.
		InputStream stream = (new Object()).getClass().getResourceAsStream(resource);
		return readStream(stream, shift);
	}

	public static Vector readLines(String resource, int shift)
	{
		String s = readResource(resource, shift).toString();
		Vector vector = new Vector();
		int i = 0;

		// Splits only on CRLF, keeping empty middle lines and dropping an empty last one; the j >
		// 0 test also stops at a CRLF at position 0, leaving the whole text as one line.
		for (int j = s.indexOf("\r\n", 0); j > 0; j = s.indexOf("\r\n", i))
		{
			vector.addElement(s.substring(i, j));
			i = j + 2;
		}

		int k = s.length();
		if (i < k)
			vector.addElement(s.substring(i, k));
		return vector;
	}

	public static void loadStrings(String resource, int shift)
	{
		strings = new Hashtable();
		Vector vector = readLines(resource, shift);
		// Scanning backward lets the first line of a duplicated key win; lines without '=' are
		// skipped.
		for (int i = vector.size() - 1; i >= 0; i--)
		{
			String s = (String)vector.elementAt(i);
			int j;
			if ((j = s.indexOf('=', 0)) != -1)
				strings.put(new String(s.substring(0, j)), new String(s.substring(j + 1, s.length())));
		}
	}

	public static String lookup(String s)
	{
		String value;
		// A missing key or an empty value returns the key itself.
		if ((value = (String)strings.get(s)) == null)
			return new String(s);
		else
			return new String(value.equals("")? s: value);
	}
}
