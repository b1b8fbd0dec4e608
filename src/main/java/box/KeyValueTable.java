/*
 * Parses a text resource of quoted pairs into two parallel lists, so keyAt(i) and valueAt(i)
 * belong together.
 */
package box;

import java.util.Vector;

import platform.TextResources;

final class KeyValueTable
{
	static final byte TYPE_LST = 0;
	static final byte TYPE_TXT = 1;
	/**
	 * Names ending in lst map to TYPE_LST; every other name, txt or not, maps to TYPE_TXT.
	 */
	public static final byte fileTypeOf(String filename)
	{
		if(filename.endsWith("lst"))
			return TYPE_LST;
		if(filename.endsWith("txt"))
			return TYPE_TXT;
		return TYPE_TXT;
	}
	
	private Vector keys, values;
	
	public KeyValueTable(String filename, int shift)
	{
		keys = new Vector();
		values = new Vector();
		
		StringBuffer buffer = TextResources.readResource(filename, shift);
		int length = buffer.length();
		
		char c;
		StringBuffer dataBuffer = new StringBuffer();
		// Counts quotes within the current pair: text after the 1st quote is the key and text
		// after the 3rd is the value, while anything outside quotes is skipped. For example
		// "a"="b" yields key a and value b.
		byte quoteCount = 0;
		for(int i = 0; i < length; ++i)
		{
			switch(c = buffer.charAt(i))
			{
				// A NUL character ends parsing at once.
				case '\0':
					return;
				case '\"':
					switch(++quoteCount)
					{
						case 4:
							values.addElement(dataBuffer.toString());
							dataBuffer.delete(0, dataBuffer.length());
							quoteCount = 0;
							break;
						case 2:
							keys.addElement(dataBuffer.toString());
							dataBuffer.delete(0, dataBuffer.length());
							break;
					}
					break;
				default:
					if(quoteCount == 1 | quoteCount == 3)
					{
						dataBuffer.append(c);
					}
					break;
			}
		}
	}
	
	public final String keyAt(int index)
	{
		return (String) keys.elementAt(index);
	}
	
	public final String valueAt(int index)
	{
		return (String) values.elementAt(index);
	}
	
	/**
	 * Counts keys; if the input ends inside a value, there is one more key than values.
	 */
	public final int size()
	{
		return keys.size();
	}
}
