/*
 * Keeps key and pointer events in two separate FIFO vectors: the send methods append at the tail,
 * and the poll and consume methods read or drop the head. Clearing one queue leaves the other
 * untouched.
 */
package dormerix.core;

import java.util.Vector;

// Event queues filled by the lcdui event thread and drained by the game loop.
public final class Input
{
    private static final Vector keys = new Vector();
    private static final Vector pointers = new Vector();

    public static void sendKey(int keyCode, boolean pressed)
    {
        keys.addElement(new InputEvent(keyCode, pressed));
    }

    public static void sendPointer(int x, int y, int action)
    {
        pointers.addElement(new PointerEvent(x, y, action));
    }

    /**
     * With remove false the head is only peeked and stays queued; null means nothing is waiting.
     */
    public static InputEvent pollKey(boolean remove)
    {
        return (InputEvent) poll(keys, remove);
    }

    public static PointerEvent pollPointer(boolean remove)
    {
        return (PointerEvent) poll(pointers, remove);
    }

    private static Object poll(Vector queue, boolean remove)
    {
        // Locking makes the empty check, read and removal one step, so a reset or another poll in
        // between cannot empty the queue and make elementAt throw.
        synchronized (queue)
        {
            if (queue.isEmpty())
                return (null);

            Object head = queue.elementAt(0);
            if (remove)
                queue.removeElementAt(0);

            return (head);
        }
    }

    public static void consumeKey()
    {
        poll(keys, true);
    }

    public static void consumePointer()
    {
        poll(pointers, true);
    }

    public static void resetKeys()
    {
        keys.removeAllElements();
    }

    public static void resetTouch()
    {
        pointers.removeAllElements();
    }
}
