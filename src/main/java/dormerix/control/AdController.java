/*
 * Abstract base for race controllers: subclasses load and unload resources, load an engine from a
 * path and set up controls, each returning an int, and take time updates, draws and key and
 * pointer events.
 */
package dormerix.control;

import dormerix.core.InputEvent;
import dormerix.core.PointerEvent;

// The race controller the game loop drives (TrackScreen).
public abstract class AdController
{
    public static boolean adAvailable = false;
    public static boolean moreAvailable = false;

    protected boolean pausePressed = false;

    public abstract int loadResources();

    public abstract void updateTime(long time);

    public abstract void renderControls();

    public abstract void onKeyEvent(InputEvent event);

    public abstract void onPointerEvent(PointerEvent event);

    public abstract int unloadResources();

    public abstract int loadEngine(String path);

    public abstract int initControls();
}
