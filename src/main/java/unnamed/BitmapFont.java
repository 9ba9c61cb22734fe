/*
 * Measures, wraps and draws text either with a device Font or with glyphs cut from a sheet image,
 * chosen by the static mode that all callers share. wrap splits a message at newlines and hands
 * each piece to wrapLine, which calls findBreak repeatedly. Those two share the scanPos cursor, so
 * one instance wraps one string at a time. getWidth drives every break decision, and drawText
 * advances its cursor by the same per-character widths.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
	private static final int BitmapMode = 1;
	private static final int TrueTypeMode = 0;
	private static char whitespace = ' ';
	private static int kerning;
	private static int mode;
	private int[][] fallbackColors;
	private int fallbackIndex;
	private int[] colors;
	private int colorIndex;
	private static int[][] glyphRegions;	
	public int adjacentSpacing;
	private int scanPos;
	private int glyphHeight;
	private Font font;
	private Image glyphSheet;
	public int wrapMode;
	private static BitmapFont instance = null;	
	private boolean useFallbackColors = false;
	
	private BitmapFont(int wrapMode)
	{
		this.wrapMode = wrapMode;
	}
	
	/**
	 * Only the first call creates the instance, so later wrapMode arguments are ignored.
	 */
	public static final BitmapFont getInstance(int wrapMode)
	{
		if(instance == null)
			instance = new BitmapFont(wrapMode);
		
		return instance;
	}
	
	public final int getHeight()
	{
		switch(BitmapFont.mode)
		{
			case TrueTypeMode:
				return this.font.getHeight() + this.adjacentSpacing;
				
			case BitmapMode: return this.glyphHeight;
		}
		
		return -1;
	}
	
	public final int getWidth(String str)
	{
		switch(BitmapFont.mode)
		{
			case TrueTypeMode:
				return this.font.stringWidth(str);			
				
			case BitmapMode:
				int total = 0;				
			
				for(int i = 0; i < str.length(); i++)
				{
					try
					{
						// The glyph index is the character code minus the space code minus one, so
						// '!' uses entry 0. Characters with no entry throw and are measured with
						// the device font instead.
						total += BitmapFont.glyphRegions[str.charAt(i) - whitespace - 1][2] + BitmapFont.kerning;
					}
					catch(Exception e) { total += this.font.charWidth(str.charAt(i)) + BitmapFont.kerning; }
				}
				
				return total;
		}
		
		return -1;
	}
	
	public final void setFont(Font font, int[] colors)
	{
		this.font = font;
		BitmapFont.mode = TrueTypeMode;
		this.colors = colors;
	}
	
	public final String[] wrap(String message, int maxWidth)
	{
		Vector buffer = new Vector();
		int newLine = message.indexOf('\n');
		
		while(newLine != -1)
		{
			// A newline at the very end is dropped instead of producing an empty last line; for
			// "ab\ncd\n" the pieces are "ab" and "cd".
			if(newLine == message.length() - 1)
				message = message.substring(0, newLine);
			
			else
			{
				buffer.addElement(message.substring(0, newLine));
				message = message.substring(newLine + 1);
			}
			
			newLine = message.indexOf('\n');
		}
		
		buffer.addElement(message);
		String[][] packed = new String[buffer.size()][];
	
		for(int i = 0; i < buffer.size(); i++)
		{
			// An empty piece, as between two adjacent newlines, makes findBreak return -1 at once
			// and so adds no lines.
			Vector strings = this.wrapLine((String)buffer.elementAt(i), maxWidth);
			packed[i] = new String[strings.size()];
			strings.copyInto(packed[i]);
			strings.removeAllElements();
		}
	
		int total = 0;
	
		for(int i = 0; i < packed.length; i++)
			total += packed[i].length;
	
		String[] lines = new String[total];
		total = 0;
	
		for(int i = 0; i < packed.length; i++)
		{
			System.arraycopy(packed[i], 0, 
			                 lines, total, packed[i].length);
			total += packed[i].length;
		}
	
		buffer.removeAllElements();
	
		for(int i = 0; i < packed.length; i++)
			packed[i] = null;
	
		return lines;
	}
	
	private Vector wrapLine(String s, int maxWidth)
	{
		Vector wrapped = new Vector();
		this.scanPos = 0;
		int lineStart = 0;
		
		for(int lineEnd = this.findBreak(s, maxWidth); lineEnd != -1; 
		        lineEnd = this.findBreak(s, maxWidth))
		{
			// Only one leading space is skipped: the separator left at the start of each segment
			// after a word break.
			if(s.charAt(lineStart) == ' ')
				lineStart++;
			
			wrapped.addElement(s.substring(lineStart, lineEnd));
			lineStart = lineEnd;
		}
		
		return wrapped;
	}
			
	private boolean breaksAnywhere()
	{
		// These wrap modes cut at any character instead of only between words.
		if(this.wrapMode == 2 ||
		   this.wrapMode == 3 ||
		   this.wrapMode == 8 ||
		   this.wrapMode == 9 ||
		   this.wrapMode == 13)
		
			return true;
		
		return false;
	}
	
	private int findBreak(String data, int maxWidth)
	{
		int checkPos;
		int lineWidth;
		int startPos;
		int totalSize = data.length();
		
		if(this.scanPos >= totalSize) return -1;
		
		checkPos = this.scanPos;
		startPos = this.scanPos;
		
		while(true)
	    {
			if(this.breaksAnywhere()) 
			{
				// Character mode stops at the first end index whose segment width is no longer
				// below maxWidth, or at the end of the text.
				while((checkPos < totalSize) &&
				      (this.getWidth(data.substring(startPos, checkPos)) < 
				             maxWidth)) 
				    checkPos++;
				
				this.scanPos = checkPos; 
				break;
			}
			
			else 
			{
		        while((checkPos < totalSize) && 
		              (data.charAt(checkPos) > ' ')) 
		            checkPos++;
		
		        lineWidth = this.getWidth(data.substring(startPos, checkPos));
	
		        // A single word wider than the line is cut by removing characters from its end
		        // until it fits.
		        if(this.scanPos == startPos && lineWidth > maxWidth) 
		        {
		            while((this.getWidth(data.substring(startPos, checkPos)) >
		                    maxWidth)) 
		                checkPos--;
		
		            this.scanPos = checkPos;
		            break;
		        }
				
		        else 
		        {
					// scanPos only advances past words that fit. When "aa bb" is too wide as a
					// whole, this call returns 2; the next call starts at that space and returns
					// 5, and wrapLine skips the space to give "bb".
					if(lineWidth <= maxWidth) this.scanPos = checkPos;
					
		            if(lineWidth <= maxWidth && (checkPos < totalSize) && 
		                    (data.charAt(checkPos) != '\n'))
		                checkPos++;
		
					else break;
		        }
			}
	    }
		
		return this.scanPos;		
	}
	  	
	public final void drawText(Graphics graphics, String data, int x, int y)
	{
		if(BitmapFont.mode == TrueTypeMode)
		{
			graphics.setFont(this.font);
			graphics.setColor(this.colors[this.colorIndex]);
			graphics.drawString(data, x, y, Graphics.LEFT | Graphics.TOP);
		}
		
		else if(BitmapFont.mode == BitmapMode)
		{
			int[] glyphData;
			int cursorX = x;
			int cursorY = y;
			
			for(int i = 0; i < data.length(); i++)
		    {
				try
				{	
					// The clamp maps characters at or below the space to entry 0. A space advances
					// by that entry's width without drawing.
					glyphData = BitmapFont.glyphRegions[Math.max(
					          data.charAt(i) - BitmapFont.whitespace - 1, 0)];
					
					if(data.charAt(i) == ' ')
						cursorX += glyphData[2] + BitmapFont.kerning;
					
					else
					{
						graphics.drawRegion(this.glyphSheet, glyphData[0], 
						                    glyphData[1], glyphData[2], 
		                                   this.glyphHeight, 0, cursorX, cursorY,
		                                    Graphics.LEFT | Graphics.TOP);

						cursorX += glyphData[2] + BitmapFont.kerning;
					}
				}
				
				catch(Exception e)
				{					
					// Characters outside the glyph table are drawn one at a time with the graphics
					// font and advance by its width.
					if(this.useFallbackColors)
						graphics.setColor(this.fallbackColors[this.fallbackIndex][0]);
					
					else graphics.setColor(this.colors[0]);
					
					graphics.drawString("" + data.charAt(i), cursorX, cursorY, 
					                    Graphics.LEFT | Graphics.TOP);
					
					cursorX += graphics.getFont().charWidth(
					           data.charAt(i)) + BitmapFont.kerning;
				}
		    }
		}
	}
}
