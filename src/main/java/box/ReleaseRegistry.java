/*
 * Static store for two data sets: pieces of a text resource split at the &~ separator, and release
 * name/code pairs read from numbered application properties.
 */
package box;

import java.util.Vector;

import platform.TextResources;

final class ReleaseRegistry
{
	private static Vector parts = new Vector();
	private static String source = "";
	
	static
	{
		source = "";
		// releases is declared further down, so the array is allocated here; its two slots stay
		// null until loadReleases runs.
		releases = new Vector[2];
	}
	
	static void parse(String filename)
	{
		// The last parsed file name is cached, so parsing the same file again keeps the existing
		// parts.
		if(filename.compareTo(source) == 0)
		{
			return;
		}
		
		parts.removeAllElements();
		
		final String separator = "&~";
		int i = 0, j = 0;
		
		String text = TextResources.readResource(filename, 9).toString();
		
		// Only text followed by a separator becomes a part: a&~b&~c gives a and b.
		for(i = 0; (j = text.indexOf(separator, i)) >= 0; i = j + separator.length())
		{
			parts.addElement(text.substring(i, j));
		}
		
		source = filename;
	}
	
	static String partAt(int index)
	{
		return (String) parts.elementAt(index);
	}
	
	static int partCount()
	{
		return parts.size();
	}
	
	static Vector[] releases;
	
	/**
	 * Reads Release-Name-1 and Release-Code-1, then -2 and so on, stopping at the first number
	 * where either is missing. Column 0 holds names and column 1 holds codes, at matching indexes.
	 */
	static void loadReleases()
	{
		releases[0] = new Vector();
		releases[1] = new Vector();
		int i = 1;
		String name;
		String code;
		try
		{
			while(true)
			{
				name = Converter.decodeProperty(SmsBox.instance.getAppProperty("Release-Name-" + String.valueOf(i)));
				code = Converter.decodeProperty(SmsBox.instance.getAppProperty("Release-Code-" + String.valueOf(i)));
				if(name != null && code != null)
				{
					++i;
					releases[0].addElement(name);
					releases[1].addElement(code);
				}
				else
				{
					break;
				}
			}
		}
		catch(Throwable t)
		{
			// stop at the first unreadable property
		}
	}
	
	static String releaseAt(int column, int index)
	{
		return (String) releases[column].elementAt(index);
	}
	
	static int releaseCount()
	{
		return releases[0].size();
	}
}
