/*
 * Works on the MIDP record stores through RecordCache and Preferences. RecordCache.open returns
 * the instance already open under a name, whatever size is asked for, so tests reach the same
 * cache by name.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.dorromex.main.MainMidlet;

/** The record stores: RecordCache, the HTTP cache at start, Preferences and the subscriber id. */
public class CacheRulesTest extends MidletHarness {

    private static byte[] read(RecordCache cache, String key) {
        return cache.readRecord(key, new RecordEntry());
    }

    @Test
    public void fullCacheEvictsTheLeastRecentlyUsedEntry() {
        // 600 bytes hold three 159-byte records (477) but not four (636), so writing d must evict
        // one.
        RecordCache cache = RecordCache.open("lru", 600);
        assertSame(cache, RecordCache.open("lru", 1));
        cache.writeRecord("a", new byte[150], null);   // 159 bytes a record
        cache.writeRecord("b", new byte[150], null);
        cache.writeRecord("c", new byte[150], null);
        assertNotNull(read(cache, "a"));   // now b is the least recently used
        cache.writeRecord("d", new byte[150], null);
        assertNull(read(cache, "b"));
        assertNotNull(read(cache, "a"));
        assertNotNull(read(cache, "c"));
        assertNotNull(read(cache, "d"));
    }

    @Test
    public void corruptRecordIsDropped() throws Exception {
        RecordCache cache = RecordCache.open("corrupt", 0);
        cache.writeRecord("x", new byte[] {1, 2, 3}, new byte[] {9});
        RecordStore store = RecordStore.openRecordStore("corrupt", false);
        // MIDP hands out record ids in rising order, so x is the record just written.
        int x = store.getNextRecordID() - 1;
        cache.writeRecord("y", new byte[] {4}, null);
        RecordEntry entry = new RecordEntry();
        assertArrayEquals(new byte[] {1, 2, 3}, cache.readRecord("x", entry));
        assertArrayEquals(new byte[] {9}, entry.data);

        // Overwriting x with two zero bytes makes it unreadable: the read returns null, removes
        // that record and leaves y intact.
        store.setRecord(x, new byte[] {0, 0}, 0, 2);
        assertNull(read(cache, "x"));
        assertEquals(1, store.getNumRecords());
        assertArrayEquals(new byte[] {4}, read(cache, "y"));
    }

    @Test
    public void httpCacheIsClearedWhenTheMidletIsMade() {
        RecordCache http = RecordCache.open("HTTPCache", 256000);
        http.writeRecord("http://127.0.0.1/kept", new byte[] {1}, null);
        assertNotNull(read(http, "http://127.0.0.1/kept"));
        // Constructing the midlet empties the HTTPCache store.
        new MainMidlet();
        assertNull(read(http, "http://127.0.0.1/kept"));
    }

    @Test
    public void preferencesAreSavedAndLoadedAndGiveTheSubscriberId() {
        Preferences.put("x-nm-subno", "4711");
        Preferences.save();
        Preferences.values.clear();
        assertTrue(Preferences.load());
        assertEquals("4711", Preferences.get("x-nm-subno"));
        // subscriberId is cleared each time so getSubscriberId looks it up again. A stored value
        // is used, a blank one gives "0", and with nothing stored the id comes from elsewhere.
        midlet.subscriberId = null;
        assertEquals("4711", midlet.getSubscriberId());

        Preferences.put("x-nm-subno", " ");
        midlet.subscriberId = null;
        assertEquals("0", midlet.getSubscriberId());

        Preferences.values.clear();
        midlet.subscriberId = null;
        assertEquals("15555550123", midlet.getSubscriberId());
    }
}
