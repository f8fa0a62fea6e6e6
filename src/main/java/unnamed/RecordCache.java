package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * RecordCache is a key-value storage, which caches
 * pieces of bulky data to the storage provided by
 * RecordStores.
 * <p>
 * Recently read and write elements would try to stay in RS, other key-value pairs would be removed
 * to free space in RS.
 * <p>
 * Each record stores one key-value pair. RS record versioning is used to determine
 * which entry was least recently used.
 */
public final class RecordCache {


    /**
     * Storage for record entries.
     */
    private Hashtable entries = new Hashtable();

    /**
     * Underlying RecordStore to write or read records from.
     */
    private RecordStore store;

    /**
     * RMS name.
     */
    private String name;

    /**
     * Number of subsequent openings of the same cache.
     */
    private int openCount;

    /**
     * Maximum size of the underlying storage (0 means no limit).
     */
    private int maxSize;

    /**
     * Shared storage for record caches.
     */
    private static final Hashtable instances = new Hashtable();

    /**
     * Building the cache opens the store and loads every entry at once.
     */
    private RecordCache(String s, int c) {
        this.name = s;

        this.maxSize = c;
        reloadRecords(null);
    }


    /**
     * Open a persistent cache entry (writable).
     * Name for this cache is also name for underlying record store.
     *
     * @param name cache name
     */
    public static synchronized RecordCache open(String name, int maxSize) {
        // One instance is kept per name, so maxSize counts only on the first open of a name.
        RecordCache stash = (RecordCache)instances.get(name);
        if (stash == null) {
            stash = new RecordCache(name, maxSize);
            instances.put(name, stash);
        }
        synchronized (stash) {
            stash.openCount++;
        }
        return stash;
    }

    /**
     * Read data from cache.
     *
     * @param name
     * @return array of bytes or null, if no such value
     */
    public final synchronized byte[] readRecord(String name, RecordEntry where) {
        // Record layout: int version, UTF key, unsigned short extra length, extra bytes, then the
        // value up to the end.
        RecordEntry entry = (RecordEntry) entries.get(name);
        if (entry == null) {
            return null;
        }
        where.key = name;
        try {
            byte[] stash = store.getRecord(entry.recordId);
            DataInputStream d = new DataInputStream(new ByteArrayInputStream(stash));
            try {
                where.version = d.readInt();

                // A key mismatch or read failure falls through to a full reload, which searches
                // every record for the key.
                if (name.equals(d.readUTF())) {
                    where.data = new byte[d.readUnsignedShort()];
                    d.readFully(where.data);

                    byte[] result = null;
                    result = new byte[d.available()];
                    d.readFully(result);

                    // Reading restamps the version so this entry is evicted last.
                    writeVersion(entry, stash);
                    return result;
                }
            } catch (IOException e) {
                store.deleteRecord(entry.recordId);
                entries.remove(name);
            }
        } catch (Throwable t) {
            // fall through to a full reload
        }
        return reloadRecords(where);
    }

    /**
     * Delete cache entry.
     *
     * @param s
     * @return
     */
    public final synchronized boolean deleteEntry(String s) {
        try {
            RecordEntry e = (RecordEntry) entries.get(s);
            if (e == null) {
                return false;
            }
            store.deleteRecord(e.recordId);
            entries.remove(s);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Add a new value to the cache.
     *
     * @param name
     * @param data
     * @param extra
     */
    public final synchronized void writeRecord(String name, byte[] data, byte[] extra) {
        // Estimate: 4 for the version, 2 each for UTF and extra lengths; name.length() counts
        // chars, not UTF bytes.
        int len = data.length + name.length() + 6;
        if (extra != null) {
            len += extra.length + 2;
        }
        if (!hasSpaceFor(len)) {
            return;
        }
        // Try 1 writes as is, try 2 after reloading, try 3 after wiping the whole store.
        for (int i = 1; i <= 3; i++) {
            switch (i) {
                case 2: {
                    reloadRecords(null);
                    break;
                }
                case 3:
                    clear();
                    break;
                default:
                    break;
            }
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(buf);
                int version = store.getVersion();
                d.writeInt(version);
                d.writeUTF(name);
                if (extra == null) {
                    d.writeShort(0);
                } else {
                    // Extra is cut to 65535 bytes to fit the unsigned short length.
                    d.writeShort(extra.length & 0xffff);
                    d.write(extra, 0, extra.length & 0xffff);
                }
                d.write(data);
                byte[] record = null;
                record = buf.toByteArray();
                RecordEntry entry = (RecordEntry) entries.get(name);
                // Any older record under the key is deleted before the new one is added.
                if (entry != null) {
                    store.deleteRecord(entry.recordId);
                    entries.remove(name);
                } else {
                    entry = new RecordEntry();
                }
                entry.recordId = store.addRecord(record, 0, record.length);
                entry.key = name;
                entries.put(name, entry);
                entry.version = version;
                return;
            } catch (Exception e) {
                // retry
            }
        }
    }

    /**
     * Checks if there is (or can be made) enough space.
     *
     * @param needed
     * @return
     */
    private synchronized boolean hasSpaceFor(int needed) {
        if (this.maxSize == 0) {
            return true;
        }
        if (needed > maxSize) {
            return false;
        }
        for (int i = 1; i <= 3; i++) {
            try {
                // Entries out of step with the record count are reloaded before space is measured.
                if ((i == 2) || (store.getNumRecords() != entries.size())) {
                    reloadRecords(null);
                }
                if (i == 3) {
                    clear();
                }
                if ((store == null) || (store.getSize() + store.getSizeAvailable() < needed)) {
                    return false;
                }
                int freeSpace = maxSize - store.getSize();
                // Evicts the lowest-version entry, one at a time, until the need fits or nothing
                // is left.
                while ((needed > freeSpace) && (!entries.isEmpty())) {
                    RecordEntry min = null;
                    Enumeration ent = entries.elements();
                    min = (RecordEntry) ent.nextElement();
                    while (ent.hasMoreElements()) {
                        RecordEntry entry = (RecordEntry) ent.nextElement();
                        if (entry.version < min.version) {
                            min = entry;
                        }
                    }
                    int size = store.getRecordSize( min.recordId );
                    
                    store.deleteRecord(min.recordId);
                    entries.remove(min.key);
                    freeSpace += size;
                }
                // Re-checked against the store size, since freeSpace only estimates the space
                // freed.
                if (store.getSize() + needed <= maxSize) {
                    return true;
                }
            } catch (Exception ex) {
                // retry
            }
        }
        return false;
    }

    /**
     * Erase old stash.
     * reinitialize store and read up entries table.
     */
    public final synchronized void clear() {
        close();
        try {
            // Deletion failure is ignored; reloading then reopens or recreates the store.
            RecordStore.deleteRecordStore(name);
        } catch (Throwable t) {
            // ignore
        }
        reloadRecords(null);
    }

    /**
     * Stamps the record with the store's current version, so that
     * it counts as recently used.
     *
     * @param en
     * @param data
     */
    private synchronized void writeVersion(RecordEntry en, byte[] data) throws RecordStoreException {
        int v = store.getVersion();
        // Overwrites the first four bytes, the big-endian version, as writeInt stored it.
        data[3] = (byte) v;
        data[2] = (byte) (v >>> 8);
        data[1] = (byte) (v >>> 16);
        data[0] = (byte) (v >> 24);
        store.setRecord(en.recordId, data, 0, data.length);
        en.version = v;
    }

    /**
     * Reloads all records.
     *
     * @param where
     * @return
     */
    private synchronized byte[] reloadRecords(RecordEntry where) {

        close();
        RecordEnumeration rs = null;
        byte[] data = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            rs = store.enumerateRecords(null, null, false);
            while (rs.hasNextElement()) {
                RecordEntry entry = new RecordEntry();
                entry.recordId = rs.nextRecordId();
                byte[] s = null;
                s = store.getRecord(entry.recordId);
                DataInputStream d = new DataInputStream(new ByteArrayInputStream(s));
                try {
                    entry.version = d.readInt();
                    entry.key = d.readUTF();
                    // If the wanted key is met, its extra and value are read out and it is
                    // restamped.
                    if (where != null && (entry.key.equals(where.key))) {
                                where.version = entry.version;
                                where.data = new byte[d.readUnsignedShort()];
                                d.readFully(where.data);
                                data = new byte[d.available()];
                                d.readFully(data);
                                writeVersion(entry, s);
                            }
                    entries.put( entry.key, entry );
                } catch (IOException e) {
                    // cleanup corrupt record
                    store.deleteRecord(entry.recordId);
                }
            }
        } catch (Throwable t) {
            // Any failure leaves the cache closed with no entries, so readRecord returns null.
            close();
            return null;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
        return data;
    }

    /**
     * Closes current instance of record store.
     */
    private synchronized void close() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Throwable t) {
                // do nothing
            }
            store = null;
        }
        entries.clear();
    }
}
