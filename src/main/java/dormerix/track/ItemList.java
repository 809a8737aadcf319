/*
 * Holds TrackObject entries together with header values read from a binary stream; entries keep
 * stream order when added by load and timer order when added by insertSorted.
 */
package dormerix.track;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class ItemList
{
    public static int KIND_NONE;
    public static int KIND_ONE;
    public static int KIND_TWO;
    private Vector items;
    public int kind;
    public int value;
    public int offset;
    public int bonus;
    public int delay;

    public ItemList() {
        this.items = new Vector();
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    public final int size() {
        return this.items.size();
    }

    public final TrackObject get(final int n) {
        return (TrackObject)this.items.elementAt(n);
    }

    /**
     * Inserts before the first entry whose timer is strictly greater, so equal timers keep arrival
     * order; with timers 1, 3, 5, a new 3 lands at index 2.
     */
    public final void insertSorted(final TrackObject trackObject) {
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            if (this.get(i).timer > trackObject.timer) {
                this.items.insertElementAt(trackObject, i);
                return;
            }
        }
        this.items.addElement(trackObject);
    }

    /**
     * Appends to any existing entries without clearing or sorting them.
     */
    public final void load(final DataInputStream dataInputStream) throws IOException {
        this.kind = dataInputStream.readByte();
        this.value = dataInputStream.readInt();
        // A stored byte of 4 becomes an offset of -20.
        this.offset = -dataInputStream.readByte() * 5;
        this.bonus = dataInputStream.readInt();
        // The int is still consumed so later fields stay aligned.
        this.bonus = 0;
        this.delay = dataInputStream.readByte() * 10;
        final byte byte1;
        if ((byte1 = dataInputStream.readByte()) > 0) {
            for (int i = 0; i < byte1; ++i) {
                final TrackObject trackObject;
                (trackObject = new TrackObject()).load(dataInputStream);
                this.items.addElement(trackObject);
            }
        }
    }

    static {
        KIND_TWO = (KIND_ONE = (KIND_NONE = 0) + 1) + 1;
    }
}
