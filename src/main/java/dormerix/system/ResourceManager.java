package dormerix.system;

import dormerix.core.Music;

// Owns the music player shared with Music.
public final class ResourceManager
{
    private static final String[] TUNES = { "/mainmenu.mid", "/skijump.mid" };

    // Prefetches the tunes.
    public void load()
    {
        for (int i = 0; i < TUNES.length; i++)
        {
            byte[] data = Resources.read(TUNES[i]);
            if (data != null)
                Music.cache.put(TUNES[i], data);
        }
    }

    // Stops the current music.
    public void reset()
    {
        if (Music.player != null)
        {
            try
            {
                Music.player.close();
            }
            catch (Throwable t)
            {
            }
            Music.player = null;
        }
    }

    // Stops the music and frees the prefetched tunes.
    public void release()
    {
        reset();
        Music.cache.clear();
    }
}
