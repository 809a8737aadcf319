/*
 * Holds a bold proportional device font, sized through load, and answers text measurements from
 * it.
 */
package dormerix.core;

import javax.microedition.lcdui.Font;

// The game font: the device font, sized by name ("small", "medium", "large").
public final class Screen
{
    public Font font = Font.getDefaultFont();

    public void load(String name)
    {
        int size = Font.SIZE_MEDIUM;
        // Matching is by substring with small tested first, so a name holding both words gets
        // small; null or neither gives medium.
        if (name != null && name.indexOf("small") >= 0)
            size = Font.SIZE_SMALL;
        else if (name != null && name.indexOf("large") >= 0)
            size = Font.SIZE_LARGE;

        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, size);
    }

    public String toDisplay(String text)
    {
        return (text);
    }

    public int getLineHeight()
    {
        return (font.getHeight());
    }

    public int getLineGap()
    {
        // A sixth of the font height, rounded down: an 18 px font gives a 3 px gap.
        return (font.getHeight() / 6);
    }

    public int stringWidth(String text)
    {
        return (text == null ? 0 : font.stringWidth(text));
    }
}
