/*
 * Plays the MIDI data at a path on an endless loop. The bytes come from the cache table when
 * present, otherwise from Resources.read, and feed a new MMAPI Player kept in the static field.
 * When no bytes are found it returns early, and caught failures are printed.
 */
package dormerix.core;

import dormerix.system.Resources;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Looping MIDI music through MMAPI; any failure (no sound device, empty file) is silent.
public final class Music
{
    public static String current = null;
    public static Player player = null;
    public static final Hashtable cache = new Hashtable();

    public static void play(String path)
    {
        // Set before loading, so current names the requested track even when playback fails.
        current = path;
        try
        {
            byte[] data = (byte[]) cache.get(path);
            if (data == null)
                data = Resources.read(path);
            if (data == null || data.length == 0)
                return;

            player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
            player.setLoopCount(-1);
            player.start();
        }
        catch (Throwable t)
        {
            System.out.println("Music: cannot play " + path + ": " + t);
        }
    }
}
