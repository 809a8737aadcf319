/*
 * Runs the game through the MIDlet lifecycle. The first startApp creates the canvas, shows it and
 * starts its thread, and later calls show it again and call showNotify. pauseApp forwards to
 * hideNotify. destroyApp stops the loop and, once the game has loaded, tears down and clears its
 * state.
 */
package dormerix.system;

import dormerix.core.GameState;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet; instance is the game canvas.
public class Application extends MIDlet
{
    /**
     * Typed as Object and cast to GameBase at each use; it stays null until the first startApp,
     * which is how a resume is told apart from a first start.
     */
    public static Object instance = null;
    private static Application store = null;

    public Application()
    {
        store = this;
    }

    public static Application getStore()
    {
        return (store);
    }

    public boolean getBoolean(String key, boolean def)
    {
        String value = getAppProperty(key);
        // Only an absent property yields def; any present value other than "true" in any case,
        // after trimming, yields false.
        return (value == null ? def : value.trim().equalsIgnoreCase("true"));
    }

    public String getString(String key, String def)
    {
        String value = getAppProperty(key);
        return (value == null ? def : value.trim());
    }

    protected void startApp()
    {
        if (instance == null)
        {
            GameBase canvas = new dormerix.core.GameCanvas();
            instance = canvas;
            Display.getDisplay(this).setCurrent(canvas);
            canvas.start();
        }
        else
        {
            Display.getDisplay(this).setCurrent((GameBase) instance);
            ((GameBase) instance).showNotify();
        }
    }

    protected void pauseApp()
    {
        if (instance != null)
            ((GameBase) instance).hideNotify();
    }

    protected void destroyApp(boolean unconditional)
    {
        if (instance != null)
            ((GameBase) instance).running = false;
        if (GameState.loaded)
        {
            GameState.destroyApp();
            GameState.clearLoaded();
        }
    }

    // Ends the game: saves, stops and leaves the MIDlet.
    public static void exit()
    {
        // destroyApp runs first so the loop flag and game state are dealt with before the platform
        // is told the MIDlet has ended.
        store.destroyApp(true);
        store.notifyDestroyed();
    }
}
