/*
 * Saves game data in phone record stores, keeping one open store per name in a static cache. write
 * keeps the data in a single record, and read returns null on failure. saveInit/loadInit and
 * saveMark/loadMark write and read fields in a fixed order with data streams, so each pair must
 * stay in step. delete closes a store and drops it from the cache before deleting it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The game's saves over the phone's record stores: one store a name, its data in record 1.
 * gardenWar_init holds GameData's lasting flags, gardenWar_mark the story's save slots.
 */
public final class RecordStore {

    /**
     * Name to open store; delete removes one entry, closeAll empties it.
     */
    private static final Hashtable open = new Hashtable();

    private static javax.microedition.rms.RecordStore open(String name) throws Exception {
        javax.microedition.rms.RecordStore store = (javax.microedition.rms.RecordStore) open.get(name);
        if (store == null) {
            // true creates the store when it does not exist yet.
            store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
            open.put(name, store);
        }
        return store;
    }

    public static boolean exists(String name) {
        String[] names = javax.microedition.rms.RecordStore.listRecordStores();
        // listRecordStores returns null when the suite has no stores, hence the null test.
        for (int i = 0; names != null && i < names.length; i++)
            if (names[i].equals(name))
                return true;
        return false;
    }

    public static byte[] read(String name, int recordId) {
        try {
            // On any failure, such as a missing record, the trace is printed and null returned.
            return open(name).getRecord(recordId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void write(String name, byte[] data) {
        try {
            javax.microedition.rms.RecordStore store = open(name);
            // An empty store gets the data added; otherwise record 1 is overwritten, so only one
            // record is kept.
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delete(String name) {
        try {
            // Closed and uncached first, since a store must be closed before deleteRecordStore,
            // and a later open then reopens it fresh.
            javax.microedition.rms.RecordStore store = (javax.microedition.rms.RecordStore) open.remove(name);
            if (store != null)
                store.closeRecordStore();
            // The existence test avoids deleting a store that was never made.
            if (exists(name))
                javax.microedition.rms.RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeAll() {
        for (Enumeration e = open.elements(); e.hasMoreElements();) {
            // Each close has its own try so one failure does not keep the rest open.
            try {
                ((javax.microedition.rms.RecordStore) e.nextElement()).closeRecordStore();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        open.clear();
    }

    /** Frees the open stores once a run has ended. */
    public static void cleanup() {
        closeAll();
    }

    public static void saveAll() {
        saveInit();
        saveMark();
    }

    /** Re-reads the lasting flags and the slot marks. */
    public static void refresh() {
        // On a first run the stores are missing and the in-memory defaults stay.
        if (exists("gardenWar_init"))
            loadInit();
        if (exists("gardenWar_mark"))
            loadMark();
    }

    public static void saveUuid() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(GameData.uuid);
            write("gardenWar_uuid", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveInit() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: eight booleans in this order, then money as a four-byte int; loadInit reads
            // the same order.
            out.writeBoolean(GameData.gardenOpen);
            out.writeBoolean(GameData.hasWateringPot);
            out.writeBoolean(GameData.hasBugSweeper);
            out.writeBoolean(GameData.hasExtraBag);
            out.writeBoolean(GameData.hasRoseThorns);
            out.writeBoolean(GameData.hasThorns);
            out.writeBoolean(GameData.item7Unlocked);
            out.writeBoolean(GameData.item11Unlocked);
            out.writeInt(GameData.wallet.money);
            write("gardenWar_init", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadInit() {
        try {
            // A null record makes the stream constructor throw, leaving every field unchanged; a
            // short record leaves the fields read so far updated.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(read("gardenWar_init", 1)));
            GameData.gardenOpen = in.readBoolean();
            GameData.hasWateringPot = in.readBoolean();
            GameData.hasBugSweeper = in.readBoolean();
            GameData.hasExtraBag = in.readBoolean();
            GameData.hasRoseThorns = in.readBoolean();
            GameData.hasThorns = in.readBoolean();
            GameData.item7Unlocked = in.readBoolean();
            GameData.item11Unlocked = in.readBoolean();
            GameData.wallet.money = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveMark() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Three slots, each a flag and a UTF name; a null name is written as an empty string.
            for (int i = 0; i < 3; i++) {
                out.writeBoolean(GameData.saveExists[i]);
                out.writeUTF(GameData.saveNames[i] == null ? "" : GameData.saveNames[i]);
            }
            write("gardenWar_mark", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadMark() {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(read("gardenWar_mark", 1)));
            for (int i = 0; i < 3; i++) {
                GameData.saveExists[i] = in.readBoolean();
                // A name saved from null comes back as an empty string, not null.
                GameData.saveNames[i] = in.readUTF();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The story is over: its slot saves are cleared, and the lasting flags are written so that
     * what the ending opened is kept.
     */
    public static void reset() {
        for (int i = 0; i < 3; i++) {
            // Both the start and end saves of each slot go, and the marks written next record all
            // three as empty.
            delete("gardenWar_plotSave_start_" + i);
            delete("gardenWar_plotSave_end_" + i);
            GameData.saveExists[i] = false;
            GameData.saveNames[i] = null;
        }
        saveMark();
        saveInit();
    }
}
