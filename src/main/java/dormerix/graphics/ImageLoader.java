/*
 * Loads images once and shares them through one static table, keying plain sprites by path and
 * scaled frame sets by the path plus their sizes. A failed load returns null and caches nothing,
 * so a later call tries again. The release methods and clearCache only drop table entries and do
 * not touch sprites callers already hold.
 */
package dormerix.graphics;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
    private static final Hashtable cache = new Hashtable();

    // The image at path (cached), or null when it is missing.
    public static Sprite load(String path)
    {
        // A hit returns the same Sprite object every time.
        Sprite sprite = (Sprite) cache.get(path);
        if (sprite != null)
            return (sprite);

        try
        {
            sprite = new Sprite();
            sprite.image = Image.createImage(path);
            sprite.width = sprite.image.getWidth();
            sprite.height = sprite.image.getHeight();
            cache.put(path, sprite);
            return (sprite);
        }
        catch (Throwable t)
        {
            return (null);
        }
    }

    // With arrays, frames[i] is the image scaled to widths[i] x heights[i].
    public static Sprite loadSprite(String path, int transform, int scaled, int[] widths, int[] heights)
    {
        Sprite base = load(path);
        // Without both arrays the plain sprite itself is returned.
        if (base == null || widths == null || heights == null)
            return (base);

        // The key lists every size: /car.png with widths 16,32 and heights 8,16 gives
        // /car.png|16x8|32x16. heights must be at least as long as widths.
        StringBuffer key = new StringBuffer(path);
        for (int i = 0; i < widths.length; i++)
            key.append('|').append(widths[i]).append('x').append(heights[i]);

        Sprite sprite = (Sprite) cache.get(key.toString());
        if (sprite == null)
        {
            sprite = new Sprite();
            // Shares the base image and size; only frames holds new scaled copies.
            sprite.image = base.image;
            sprite.width = base.width;
            sprite.height = base.height;
            sprite.frames = new Image[widths.length];
            for (int i = 0; i < widths.length; i++)
                sprite.frames[i] = Graphics.scaleImage(base.image, widths[i], heights[i]);

            cache.put(key.toString(), sprite);
        }

        return (sprite);
    }

    public static void release(String path)
    {
        // Drops only the plain entry; scaled sets made from that path stay cached.
        cache.remove(path);
    }

    public static void release(Sprite sprite)
    {
        // Removes every key that maps to this exact object.
        for (Enumeration keys = cache.keys(); keys.hasMoreElements(); )
        {
            Object key = keys.nextElement();
            if (cache.get(key) == sprite)
                cache.remove(key);
        }
    }

    public static void clearCache()
    {
        cache.clear();
    }
}
