/*
 * Turns device key and pointer callbacks into input events for the shared Input queue. The
 * constructor switches to full-screen and records the canvas size in GameState. Key presses and
 * releases go through one mapping routine that forwards a normalized key to Input and keeps the
 * held-direction flags in step. Pointer presses and releases are forwarded only in landscape.
 */
package dormerix.core;

import dormerix.graphics.Graphics;
import dormerix.system.GameBase;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends GameBase
{
    public GameCanvas()
    {
        // Full-screen mode is set first because it can change the canvas size, so the width and
        // height read next match the area actually drawn.
        setFullScreenMode(true);
        GameState.screenHeight = getHeight();
        GameState.screenWidth = getWidth();
        Graphics.setColor(getBackground());
    }
    
    public final void keyReleased(int keyCode)
    {
        handleKey(keyCode, false);
    }
    
    public final void keyPressed(int keyCode)
    {
        handleKey(keyCode, true);
    }
    
    // Letter keys and their keypad digits are mapped to the same game action.
    private void handleKey(int keyCode, boolean pressed)
    {
        // In touch mode every key is dropped, so neither the held flags nor the Input queue change
        // from key input.
        if (GameState.touchMode)
            return;

        // Soft keys are checked first and forwarded with their own code, so they never fall into
        // the character or digit mappings below.
        if (keyCode == GameState.rightSoftKey)
        {
            Input.sendKey(GameState.rightSoftKey, pressed);
            return;
        }

        if (keyCode == GameState.leftSoftKey)
        {
            Input.sendKey(GameState.leftSoftKey, pressed);
            return;
        }

        // Each of these branches accepts two raw character codes plus one keypad digit and sends a
        // single Canvas action. The four direction branches also store the pressed state in the
        // matching held flag, so a release clears it again.
        if (keyCode == 82
        || keyCode == 114
        || keyCode == Canvas.KEY_NUM2)
        {
            Input.sendKey(Canvas.UP, pressed);
            upHeld = pressed;
            return;
        }

        if (keyCode == 67
        || keyCode == 99
        || keyCode == Canvas.KEY_NUM8)
        {
            Input.sendKey(Canvas.DOWN, pressed);
            downHeld = pressed;
            return;
        }

        if (keyCode == 68
        || keyCode == 100
        || keyCode == Canvas.KEY_NUM4)
        {
            Input.sendKey(Canvas.LEFT, pressed);
            leftHeld = pressed;
            return;
        }

        if (keyCode == 71
        || keyCode == 103
        || keyCode == Canvas.KEY_NUM6)
        {
            Input.sendKey(Canvas.RIGHT, pressed);
            rightHeld = pressed;
            return;
        }

        // Fire and the remaining keypad branches only send an event and keep no held flag.
        if (keyCode == 70
        || keyCode == 102
        || keyCode == Canvas.KEY_NUM5)
        {
            Input.sendKey(Canvas.FIRE, pressed);
            return;
        }

        // Keypad 0 is matched only by its keypad constant, with no alternate character codes.
        if (keyCode == Canvas.KEY_NUM0)
        {
            Input.sendKey(Canvas.KEY_NUM0, pressed);
            return;
        }

        if (keyCode == 69
        || keyCode == 101
        || keyCode == Canvas.KEY_NUM1)
        {
            Input.sendKey(Canvas.KEY_NUM1, pressed);
            return;
        }

        if (keyCode == 84
        || keyCode == 116
        || keyCode == Canvas.KEY_NUM3)
        {
            Input.sendKey(Canvas.KEY_NUM3, pressed);
            return;
        }

        if (keyCode == 88
        || keyCode == 120
        || keyCode == Canvas.KEY_NUM7)
        {
            Input.sendKey(Canvas.KEY_NUM7, pressed);
            return;
        }

        if (keyCode == 86
        || keyCode == 118
        || keyCode == Canvas.KEY_NUM9)
        {
            Input.sendKey(Canvas.KEY_NUM9, pressed);
            return;
        }

        if (keyCode == 90
        || keyCode == 122
        || keyCode == Canvas.KEY_STAR)
        {
            Input.sendKey(Canvas.KEY_STAR, pressed);
            return;
        }

        if (keyCode == 66
        || keyCode == 98
        || keyCode == Canvas.KEY_POUND)
        {
            Input.sendKey(Canvas.KEY_POUND, pressed);
            return;
        }

        // These negative codes are a second route to the four directions and fire, and they update
        // the same held flags. A code matched by no branch produces no event.
        if (keyCode == -2)
        {
            Input.sendKey(Canvas.DOWN, pressed);
            downHeld = pressed;
            return;
        }

        if (keyCode == -1)
        {
            Input.sendKey(Canvas.UP, pressed);
            upHeld = pressed;
            return;
        }

        if (keyCode == -3)
        {
            Input.sendKey(Canvas.LEFT, pressed);
            leftHeld = pressed;
            return;
        }

        if (keyCode == -4)
        {
            Input.sendKey(Canvas.RIGHT, pressed);
            rightHeld = pressed;
            return;
        }

        if (keyCode == -5)
        {
            Input.sendKey(Canvas.FIRE, pressed);
            return;
        }
    }
    
    protected final void pointerPressed(int mx, int my)
    {
        // Pointer input is sent only in landscape, with 1 for a press and 0 for a release. In
        // portrait, updateFrame draws a message and clears input instead.
        if (!GameState.isPortrait())
        {
            Input.sendPointer(mx, my, 1);
        }
    }
    
    /**
     * Drags are ignored, so only press and release positions reach Input.
     */
    protected final void pointerDragged(int mx, int my) { }
    
    protected final void pointerReleased(int mx, int my)
    {
        if (!GameState.isPortrait())
        {
            Input.sendPointer(mx, my, 0);
        }
    }
}
