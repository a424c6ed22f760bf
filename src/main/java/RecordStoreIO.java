/*
 * Saves a byte array as the only record of a named RMS record store and reads it back; every
 * exception is caught, so callers see only a false result or null.
 */
import javax.microedition.rms.RecordStore;

public final class RecordStoreIO {
    public static boolean saveRecord(String name, byte[] data, int length) {
        boolean ok = false;
        try {
            // Deleting first makes the new data record 1, which loadRecord reads.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {}
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                store.addRecord(data, 0, length);
            } finally {
                store.closeRecordStore();
            }
            ok = true;
        } catch (Exception e) {}
        return ok;
    }

    public static byte[] loadRecord(String name) {
        byte[] data = null;
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                data = store.getRecord(1);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {}
        return data;
    }
}
