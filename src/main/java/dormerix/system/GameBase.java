/*
 * Runs the game on its own thread and draws each frame into an off-screen image that paint copies
 * to the screen. start launches the thread once. The thread waits until the canvas is shown,
 * records the screen size and initialises the game. It then loops about every 33 ms: it acts on
 * hide and show changes, rebuilds the image when needed, clears it to the background colour and
 * runs one GameState frame. hideNotify and showNotify only flip a volatile flag, and the game
 * thread acts on it.
 */
package dormerix.system;

import dormerix.core.GameState;
import dormerix.core.Music;
import dormerix.graphics.Graphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// The canvas: a back buffer drawn by the game thread and shown by paint().
public abstract class GameBase extends Canvas implements Runnable
{
    /**
     * The target frame period, about 30 frames per second.
     */
    public static final int FRAME_MS = 33;

    /**
     * Forces a new back buffer on the next frame even when the size is unchanged; cleared once the
     * buffer is rebuilt.
     */
    public boolean loadRequested = false;
    public boolean musicSkipped = false;
    public boolean upHeld, leftHeld, rightHeld, downHeld;
    /**
     * Volatile because Application.destroyApp clears it on the MIDlet thread while the game thread
     * reads it.
     */
    volatile boolean running = false;
    private volatile boolean hidden = false;
    /**
     * The hidden state last acted on; comparing it with hidden makes pause and resume each run
     * once per change, on the game thread.
     */
    private boolean held = false;
    private Image buffer = null;

    public int getBackground()
    {
        return (0x000000);
    }

    public boolean isUpHeld()
    {
        return (upHeld);
    }

    public boolean isDownHeld()
    {
        return (downHeld);
    }

    public boolean isRightHeld()
    {
        return (rightHeld);
    }

    public boolean isLeftHeld()
    {
        return (leftHeld);
    }

    void start()
    {
        if (!running)
        {
            running = true;
            new Thread(this).start();
        }
    }

    public void run()
    {
        // the first screen is laid out for the canvas's real size, known once it is shown
        while (!isShown())
        {
            try
            {
                Thread.sleep(FRAME_MS);
            }
            catch (InterruptedException e)
            {
            }
        }
        GameState.screenWidth = getWidth();
        GameState.screenHeight = getHeight();
        GameState.initGame();
        while (running)
        {
            long frameStart = System.currentTimeMillis();
            if (hidden != held)
            {
                held = hidden;
                if (held)
                {
                    // Remembers whether no music player was open when the pause began.
                    musicSkipped = Music.player == null;
                    GameState.pauseGame();
                }
                else
                {
                    GameState.initGame();
                }
            }

            int w = getWidth();
            int h = getHeight();
            if (buffer == null || loadRequested || buffer.getWidth() != w || buffer.getHeight() != h)
            {
                // Math.max keeps both sides at least 1, because createImage rejects a zero size.
                buffer = Image.createImage(Math.max(1, w), Math.max(1, h));
                loadRequested = false;
            }

            Graphics.bind(buffer.getGraphics());
            Graphics.setColor(getBackground());
            Graphics.fillRect(0, 0, w, h);
            // An exception in one frame is printed and the loop carries on with the next frame.
            try
            {
                GameState.updateFrame();
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }

            // Sleeps for what remains of the 33 ms, with a floor of 5 ms: a 30 ms frame leaves 3,
            // which is raised to 5, and a 40 ms frame leaves -7, which also becomes 5.
            long sleep = FRAME_MS - (System.currentTimeMillis() - frameStart);
            try
            {
                Thread.sleep(Math.max(5L, sleep));
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    protected void paint(javax.microedition.lcdui.Graphics g)
    {
        // Reads the field once so a rebuild on the game thread cannot swap it between the null
        // check and the draw.
        Image frame = buffer;
        if (frame != null)
            g.drawImage(frame, 0, 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    protected void hideNotify()
    {
        hidden = true;
    }

    protected void showNotify()
    {
        hidden = false;
    }
}
