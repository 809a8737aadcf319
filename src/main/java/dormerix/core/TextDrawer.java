/*
 * Draws white text with a one-pixel black shadow on the bound lcdui Graphics, with fonts picked by
 * index through GameState.screenAt. wrapText breaks text into lines that the Vector overload
 * stacks as one block, and formatTime builds timer strings. Drawing does nothing until
 * Graphics.context is bound.
 */
package dormerix.core;

import dormerix.graphics.Graphics;
import dormerix.graphics.Sprite;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextDrawer
{
    public static final int TEXT_COLOR = 0xFFFFFF;
    public static final int SHADOW_COLOR = 0x000000;

    private static Font fontOf(int index)
    {
        // An index with no Screen falls back to the device default font.
        Screen screen = GameState.screenAt(index);
        return (screen != null ? screen.font : Font.getDefaultFont());
    }

    public static void draw(String s, int x, int y, int anchor, int font)
    {
        javax.microedition.lcdui.Graphics g = Graphics.context;
        if (s == null || g == null)
            return;

        Font f = fontOf(font);
        // lcdui drawString rejects VCENTER (2), so it becomes TOP (16) with y raised by half the
        // font height: anchor 3 at y 100 with a 16 px font draws at y 92 with anchor 17.
        if ((anchor & 2) != 0)
        {
            y -= f.getHeight() / 2;
            anchor = (anchor & ~2) | 16;
        }
        // Missing vertical or horizontal bits default to TOP and LEFT, since drawString needs one
        // of each.
        if ((anchor & (16 | 32 | 64)) == 0)
            anchor |= 16;
        if ((anchor & (1 | 4 | 8)) == 0)
            anchor |= 4;

        g.setFont(f);
        // Shadow first, one pixel down and right, so the white text covers it.
        g.setColor(SHADOW_COLOR);
        g.drawString(s, x + 1, y + 1, anchor);
        g.setColor(TEXT_COLOR);
        g.drawString(s, x, y, anchor);
        // The context's color was set directly, so Graphics.color is put back to keep both
        // matching.
        g.setColor(Graphics.color);
    }

    public static void draw(Vector lines, int x, int y, int anchor, int font)
    {
        if (lines == null)
            return;

        // Places the whole block: VCENTER lifts it by half its height, BOTTOM by all of it; three
        // 12 px lines centred on y 60 sit at 42, 54 and 66.
        int lineHeight = fontOf(font).getHeight();
        int height = lineHeight * lines.size();
        if ((anchor & 2) != 0)
            y -= height / 2;
        else if ((anchor & 32) != 0)
            y -= height;

        // Each line keeps only its horizontal bits and is drawn from its top.
        anchor = (anchor & (1 | 4 | 8)) | 16;
        for (int i = 0; i < lines.size(); i++)
            draw((String) lines.elementAt(i), x, y + i * lineHeight, anchor, font);
    }

    // Splits at sep, then word-wraps every piece to maxWidth (less the Sprite.spacingX margins).
    public static Vector wrapText(String text, String sep, int maxWidth, int font)
    {
        Vector lines = new Vector();
        if (text == null)
            return (lines);

        Font f = fontOf(font);
        // With spacingX 4 and maxWidth 100, lines may be 92 px wide.
        int width = maxWidth - 2 * Sprite.spacingX;
        if (sep == null || sep.length() == 0)
            sep = "\n";

        int start = 0;
        // The <= lets a trailing separator or an empty text yield a final empty line; the loop
        // ends once start passes the end.
        while (start <= text.length())
        {
            int end = text.indexOf(sep, start);
            if (end < 0)
                end = text.length();

            String piece = text.substring(start, end);
            String line = "";
            int pos = 0;
            while (pos < piece.length())
            {
                int space = piece.indexOf(' ', pos);
                if (space < 0)
                    space = piece.length();

                String word = piece.substring(pos, space);
                String joined = line.length() == 0 ? word : line + " " + word;
                // A word too wide on its own still gets its own line unbroken, because only a
                // non-empty line is pushed out.
                if (line.length() > 0 && f.stringWidth(joined) > width)
                {
                    lines.addElement(line);
                    line = word;
                }
                else
                {
                    line = joined;
                }
                // Skips exactly one space, so runs of spaces leave empty words.
                pos = space + 1;
            }

            lines.addElement(line);
            start = end + sep.length();
        }

        return (lines);
    }

    // Milliseconds as MM:SS:CC (minutes, seconds, hundredths).
    public static String formatTime(long ms)
    {
        // Negative times show as 00:00:00.
        if (ms < 0)
            ms = 0;

        // 83456 ms gives 01:23:45; minutes past 99 take more digits.
        return (two(ms / 60000) + ":" + two(ms / 1000 % 60) + ":" + two(ms / 10 % 100));
    }

    private static String two(long value)
    {
        return (value < 10 ? "0" + value : String.valueOf(value));
    }
}
