package MelnoVio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings kept in the record store "settings", so that they outlast the MIDlet. Each record
 * holds one key and its value, written with writeUTF.
 */
public final class SettingsStore {

    private static final String STORE_NAME = "settings";

    private SettingsStore() {
    }

    /** Returns the value last put for key, or "" if none was put (or the store can't be read). */
    public static String load(String key) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            int id = findRecord(store, key);
            if (id > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                in.readUTF();
                return in.readUTF();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        } finally {
            close(store);
        }
        return "";
    }

    /** Stores value under key, replacing the value put before. */
    public static void put(String key, String value) {
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            out.writeUTF(value);
            byte[] record = bytes.toByteArray();
            store = RecordStore.openRecordStore(STORE_NAME, true);
            int id = findRecord(store, key);
            if (id > 0) {
                store.setRecord(id, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        } finally {
            close(store);
        }
    }

    /** The id of the record holding key, or 0 if there is none. */
    private static int findRecord(RecordStore store, String key)
            throws RecordStoreException, IOException {
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        try {
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                if (in.readUTF().equals(key)) {
                    return id;
                }
            }
        } finally {
            records.destroy();
        }
        return 0;
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }
}
