package box;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import platform.Screen;
import platform.ScreenManager;

/**
 * Text wrapped to width. lineStarts holds offsets starting with 0 and ending with the text length.
 * Line k spans entries k to k+1.
 */
public final class WrappedText extends Screen
{
	static final byte ALIGN_LEFT = 0;
	static final byte ALIGN_CENTER = 1;
	public byte alignment = ALIGN_LEFT;
	public String text;
	private Vector lineStarts;
	
	public WrappedText(ScreenManager manager, String text)
	{
		super(manager);
		focused = true;
		this.text = text;
	}

	/**
	 * Rebuilds all line breaks on every call. height is the number of lines times charHeight.
	 */
	public final void update()
	{
		int lineStart;							// position in text where current line starts
		int i, len = text.length();				// iteration index, length of text
		lineStart = 0;
		int lineWidth;							// current accumulated width of line
		boolean didSplit;						// if the line breaks at a space or newline, is only used inside the loop
		char c;									// current character, is only used inside the loop
		int spaceIndex = 0;						// position in text where the next line starts
		
		lineStarts = new Vector();
		lineStarts.addElement(new Integer(0));
		
		while(lineStart < len)
		{
			i = lineWidth = 0;
			didSplit = false;
			// The last space seen is the break point. A newline ends the line at once, and a '\r'
			// right after it is skipped too.
			while(lineWidth < width)
			{
				if(lineStart + i < len)
				{
					c = text.charAt(lineStart + i);
				}
				else
				{
					// The rest of the text fits, so the last boundary is the text length.
					lineStarts.addElement(new Integer(text.length()));
					height = (lineStarts.size() - 1) * font.charHeight;
					return;
				}
				if(c == '\n')
				{
					didSplit = true;
					spaceIndex = lineStart + i + 1;
					if(spaceIndex < len)
					{
						c = text.charAt(spaceIndex);
					}
					if(c == '\r')
					{
						spaceIndex++;
					}
					break;
				}
				else if(c == ' ')
				{
					didSplit = true;
					spaceIndex = lineStart + i + 1;
				}
				
				lineWidth += font.charWidth(c);
				i++;
			}
			if(!didSplit)
			{
				// If no space is found, the line ends two characters before the one that overran.
				// With i of 2 or less the next line would not advance, so width must fit at least
				// three characters.
				spaceIndex = lineStart + i - 2;	// just jump to new line
			}
			lineStarts.addElement(new Integer(spaceIndex));
			lineStart = spaceIndex;
		}
		
		height = (lineStarts.size() - 1) * font.charHeight;
	}
	
	public final void paint(Graphics g)
	{
		// blockTop is the bottom of each line. Only lines ending within viewTop to viewTop +
		// viewHeight are drawn.
		int blockTop = y, clipTop = manager.viewTop, clipBottom = clipTop + manager.viewHeight;
		int i, size = lineStarts.size();
		for(i = 1; i < size; ++i) // 1st index is always zero
		{
			blockTop += font.charHeight;
			if(blockTop >= clipTop)
			{
				if(blockTop > clipBottom)
				{
					break;
				}
				int lineStart = ((Integer) lineStarts.elementAt(i - 1)).intValue(), lineEnd = ((Integer) lineStarts.elementAt(i)).intValue();
				String line = text.substring(lineStart, lineEnd);
				
				// trim trailing line break characters
				int lineLength = lineEnd - lineStart - 1;
				// Keeps at least the first character even if it is a line break.
				while(lineLength > 0 && (line.charAt(lineLength) == '\n' || line.charAt(lineLength) == '\r'))
				{
					--lineLength;
				}
				line = line.substring(0, lineLength + 1);
				
				int lx = x;
				switch(alignment)
				{
					case ALIGN_LEFT:
						// already good
						break;
					case ALIGN_CENTER:
						// Trimmed so a trailing space at the break does not push a centered line
						// off center.
						line = line.trim();
						int lw = font.textWidth(line);
						lx += (width - lw) >> 1;
						break;
				}
				font.drawString(g, lx, blockTop - font.charHeight, line);
			}
		}
	}

	public final boolean animate()
	{
		return false;
	}

	public final boolean isFinished()
	{
		return false;
	}
}
