/*
 * Carries one key code and whether it was pressed, as Input queues it.
 */
package dormerix.core;

public final class InputEvent
{
    public int keyCode;
    public boolean pressed;

    public InputEvent(int keyCode, boolean pressed)
    {
        this.keyCode = keyCode;
        this.pressed = pressed;
    }
}
