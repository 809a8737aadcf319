/*
 * Wraps the frame's lcdui Graphics in static calls that do nothing while no context is bound. It
 * also remembers the current color so the color survives rebinding and text drawing. Image helpers
 * draw sprites or clamped regions and scale images, and flush makes the application canvas repaint
 * and wait for it.
 */
package dormerix.graphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// Static drawing calls on the frame's lcdui Graphics (bound by the game loop).
public final class Graphics
{
    /**
     * Null until bind; every drawing call checks it.
     */
    public static javax.microedition.lcdui.Graphics context = null;
    public static int color = 0;

    public static void bind(javax.microedition.lcdui.Graphics g)
    {
        // Reapplying the remembered color gives each newly bound context the same color.
        context = g;
        if (g != null)
            g.setColor(color);
    }

    public static void setColor(int rgb)
    {
        // Alpha is dropped: 0xFF10203C is stored as 0x10203C.
        color = rgb & 0xFFFFFF;
        if (context != null)
            context.setColor(color);
    }

    public static void setClip(int x, int y, int w, int h)
    {
        if (context != null)
            context.setClip(x, y, w, h);
    }

    public static void fillRect(int x, int y, int w, int h)
    {
        if (context != null)
            context.fillRect(x, y, w, h);
    }

    public static void fillRect(int argb, int x, int y, int w, int h)
    {
        // The color stays set after the fill.
        setColor(argb);
        fillRect(x, y, w, h);
    }

    public static void drawLine(int rgb, int x1, int y1, int x2, int y2)
    {
        setColor(rgb);
        if (context != null)
            context.drawLine(x1, y1, x2, y2);
    }

    public static void drawImage(Sprite sprite, int x, int y, int anchor)
    {
        if (sprite != null)
            drawImage(sprite.image, x, y, anchor);
    }

    public static void drawImage(Image image, int x, int y, int anchor)
    {
        if (context != null && image != null)
            context.drawImage(image, x, y, anchor);
    }

    public static void drawRegion(Sprite sprite, int sx, int sy, int w, int h, int transform, int x, int y, int anchor)
    {
        if (sprite != null)
            drawRegion(sprite.image, sx, sy, w, h, transform, x, y, anchor);
    }

    // The region is clamped to the image.
    public static void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor)
    {
        if (context == null || image == null)
            return;

        // lcdui rejects a source region outside the image, so it is cut to fit: sx -5 and w 20 on
        // a 10 px wide image become sx 0 and w 10; an empty result draws nothing.
        if (sx < 0) { w += sx; sx = 0; }
        if (sy < 0) { h += sy; sy = 0; }
        w = Math.min(w, image.getWidth() - sx);
        h = Math.min(h, image.getHeight() - sy);
        if (w > 0 && h > 0)
            context.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
    }

    // Nearest-neighbour scaling, keeping transparency.
    public static Image scaleImage(Image src, int w, int h)
    {
        if (src == null)
            return (null);

        // Sizes below 1 become 1, since createRGBImage needs positive sizes.
        w = Math.max(1, w);
        h = Math.max(1, h);
        int sw = src.getWidth();
        int sh = src.getHeight();
        int[] in = new int[sw * sh];
        src.getRGB(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++)
        {
            // Source pixels are x*sw/w and y*sh/h, rounded down: doubling a 4 px row reads columns
            // 0,0,1,1,2,2,3,3.
            int row = (y * sh / h) * sw;
            for (int x = 0; x < w; x++)
                out[y * w + x] = in[row + x * sw / w];
        }

        // processAlpha true keeps the source alpha.
        return (Image.createRGBImage(out, w, h, true));
    }

    // Presents the frame drawn into the canvas' back buffer.
    public static void flush()
    {
        Object canvas = dormerix.system.Application.instance;
        // Runs only for a Canvas with a bound context; serviceRepaints blocks until the pending
        // paint has run.
        if (context != null && canvas instanceof Canvas)
        {
            ((Canvas) canvas).repaint();
            ((Canvas) canvas).serviceRepaints();
        }
    }
}
