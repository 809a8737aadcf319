/*
 * Keeps one flag per achievement in memory and mirrors the flags as record 1 of the store, one
 * byte each, 1 for unlocked and 0 otherwise. Loading merges the saved flags into memory, unlocking
 * saves at once, and release saves again. Store errors are printed and swallowed, and the
 * in-memory flags stay as they are.
 */
package dormerix.race;

import javax.microedition.rms.RecordStore;

// The six achievements, kept in a record store.
public final class GameMenu {
    private static final String STORE = "achievements";
    private boolean[] unlocked = new boolean[6];

    public void init() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                for (int i = 0; i < unlocked.length && i < data.length; i++) {
                    // ORed in, so loading never clears a flag; a shorter record fills only its
                    // first flags.
                    unlocked[i] |= data[i] != 0;
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("GameMenu.init: " + e);
        }
    }

    // Re-reads the saved achievements; an unlocked one stays unlocked.
    public void reset() {
        init();
    }

    public void release() {
        save();
    }

    public boolean isUnlocked(int index) {
        return index >= 0 && index < unlocked.length && unlocked[index];
    }

    public void unlock(int index) {
        // Out-of-range indexes and flags that are already unlocked change nothing and write
        // nothing.
        if (index >= 0 && index < unlocked.length && !unlocked[index]) {
            unlocked[index] = true;
            save();
        }
    }

    private void save() {
        byte[] data = new byte[unlocked.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (unlocked[i] ? 1 : 0);
        }
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first record added to a new store gets id 1, the record that init reads and
            // later saves overwrite.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("GameMenu.save: " + e);
        }
    }
}
