/*
 * Carries one pointer position and action code, as Input queues it.
 */
package dormerix.core;

public final class PointerEvent
{
    public int x;
    public int y;
    public int action;

    public PointerEvent(int x, int y, int action)
    {
        this.x = x;
        this.y = y;
        this.action = action;
    }
}
