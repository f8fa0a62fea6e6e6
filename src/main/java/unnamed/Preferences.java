/*
 * Keeps string settings in a static table and persists them to the "preferences" record store, one
 * record per key/value pair written as two UTF strings. load fills the table from the store and
 * clears the dirty flag, put marks it dirty, and save rewrites the whole store only when something
 * changed. Both load and save end with close, so the static store handle is open only during those
 * calls.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class Preferences {

   public static RecordStore store;
   public static Hashtable values = new Hashtable();
   public static boolean dirty;
   public static String saveFlagKey = "SAVE_FLAG";
   public static String completedKey = "completed";


   public static boolean load() {
      boolean retval = false;

      try {
         RecordEnumeration ex = null;
         // Opening with create set to false fails when the store doesn't exist; the exception is
         // caught and load returns false.
         if ((store = RecordStore.openRecordStore("preferences", false)) != null) {
            ex = store.enumerateRecords(null, null, false);

            while(ex.hasNextElement()) {
               byte[] data = ex.nextRecord();
               ByteArrayInputStream byteInStream = new ByteArrayInputStream(data);
               DataInputStream dataInStream = new DataInputStream(byteInStream);
               String key = dataInStream.readUTF();
               String value = dataInStream.readUTF();
               // Going through put sets dirty for every record, which is why dirty is cleared
               // after the loop.
               put(key, value);
               dataInStream.close();
               byteInStream.close();
            }
            ex.destroy();
         }

         dirty = false;
         retval = true;
      } catch (Exception e) {
      } finally {
         close();
      }

      return retval;
   }

   public static void save() {
      // Skipped when nothing changed or the table is empty, so an empty table never wipes the
      // stored records.
      if (dirty && !values.isEmpty()) {
         try {
            // The store is deleted first so the rebuilt one holds only the current table; a failed
            // delete is ignored.
            RecordStore.deleteRecordStore("preferences");
            dirty = true;
         } catch (Exception ex) {
         }

         ByteArrayOutputStream byteOutStream = null;
         DataOutputStream dataOutStream = null;
         Enumeration e = null;

         try {
            store = RecordStore.openRecordStore("preferences", true);
            byteOutStream = new ByteArrayOutputStream();
            dataOutStream = new DataOutputStream(byteOutStream);

            String key;
            String value;
            byte[] data;
            // Resetting the buffer after each add keeps every record to exactly one key/value
            // pair.
            for(e = values.keys(); e.hasMoreElements(); byteOutStream.reset()) {
               key = (String)e.nextElement();
               value = (String)values.get(key);
               dataOutStream.writeUTF(key);
               dataOutStream.writeUTF(value);
               data = byteOutStream.toByteArray();
               store.addRecord(data, 0, data.length);
            }

            // A SAVE_FLAG record mapping to "completed" goes last, after all pairs; load reads it
            // back as an ordinary entry.
            dataOutStream.writeUTF(saveFlagKey);
            dataOutStream.writeUTF(completedKey);
            data = byteOutStream.toByteArray();
            store.addRecord(data, 0, data.length);
            byteOutStream.reset();
            dirty = false;
         } catch (Exception ex) {
         } finally {
            try {
               if (dataOutStream != null) {
                  dataOutStream.close();
               }

               if (byteOutStream != null) {
                  byteOutStream.close();
               }
            } catch (Exception ex) {
            } finally {
               close();
            }
         }

      }
   }

   public static String put(String key, String value) {
      String last;
      try {
         // Hashtable rejects a null key or value with NullPointerException; then null comes back
         // and dirty is left alone.
         last = (String)values.put(key, value);
         dirty = true;
      } catch (NullPointerException e) {
         last = null;
      }

      return last;
   }

   public static String get(String key) {
      String value = null;

      try {
         // A null key also ends up returning null.
         value = (String)values.get(key);
      } catch (NullPointerException e) {
      }

      return value;
   }

   public static void close() {
      if (store != null) {
         try {
            store.closeRecordStore();
         } catch (Exception ex) {
         }

         store = null;
      }

   }
}
