/*
 * Holds a loaded image with its size and optional scaled frames, plus static layout settings
 * shared by all sprites. spacingX is the side margin that TextDrawer.wrapText subtracts twice from
 * the wrap width.
 */
package dormerix.graphics;

import javax.microedition.lcdui.Image;

public final class Sprite
{
    public static final int FRAME_SET_A = 8;
    public static final int FRAME_SET_B = 8;
    public static int frameSet = FRAME_SET_B;
    public static int defaultScaleCount = FRAME_SET_A;
    public static int scaleCount = FRAME_SET_A;
    public static int shadeLevels = FRAME_SET_B;
    public static int spacingX = 4;
    public static int spacingY = 4;

    public Image image;
    public int width;
    public int height;
    public int offsetX;
    public Image[] frames;

    public static void setup(int x, int y)
    {
        spacingX = x;
        spacingY = y;
    }

    public int getWidth()
    {
        return (width);
    }

    public int getHeight()
    {
        return (height);
    }
}
