/*
 * Reads a binary layout description from a resource into a table of records keyed by their type
 * byte. load reads a header, then each top-level record through readRecord, whose child entries go
 * through readEntry; a -1 entry nests a full item record, so layouts can nest to any depth. Each
 * reader must consume fields in exactly the stream's order, since no lengths or markers let it
 * skip or recover.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class LayoutLoader {

   Hashtable entries;

   private String configPath = "/layout.config";


   public final void load() {
      InputStream stream = null;
      DataInputStream dataStream = null;

      try {
         stream = this.getClass().getResourceAsStream(this.configPath);

         dataStream = new DataInputStream(stream);
         // The leading byte is read and ignored.
         dataStream.readByte();
         int totalEntries = dataStream.readInt();
         // Capacity is 5/4 of the entry count plus one, e.g. 8 entries give 11.
         this.entries = new Hashtable(totalEntries * 5 / 4 + 1);

         for(int i = 0; i < totalEntries; ++i) {
            byte type = dataStream.readByte();
            // A later record with the same type byte replaces the earlier one.
            this.entries.put(new Byte(type), this.readRecord(dataStream, type));
         }
      } catch (IOException ex) {
         // The IOException leaves unchecked through rethrow, so callers aren't forced to declare
         // it.
         throw rethrow(ex);
      } finally {
         try {
            dataStream.close();
         } catch (Exception ex) {
         }

         try {
            if (stream != null) {
               stream.close();
            }
         } catch (Exception ex) {
         }
      }
   }

   private FieldSpec readEntry(DataInputStream stream) throws IOException {
      byte type = stream.readByte();
      FieldSpec spec = null;
      // Types -4 to -1 build a spec: -4 carries only an int height, -3 is the plain
      // name/style/kind triple, -2 adds repeat, an ignored string, width and height, and -1
      // recurses into a nested record.
      switch(type) {
      case -4:
         spec = new FieldSpec();
         spec.heightSpec = new Integer(stream.readInt()).toString();
         spec.name = "";
         spec.widgetKind = "";
         spec.style = "";
         break;
      case -3:
         spec = this.readFieldSpec(stream);
         break;
      case -2:
         spec = this.readFieldSpec(stream);
         spec.repeat = stream.readUTF();
         stream.readUTF();
         spec.widthSpec = stream.readUTF();
         spec.heightSpec = stream.readUTF();
         break;
      case -1:
         spec = this.readItemRecord(stream);
         break;
      default:
         break;
      }

      spec.type = type;
      return spec;
   }

   private FieldSpec readFieldSpec(DataInputStream stream) throws IOException {
      FieldSpec spec = new FieldSpec();
      spec.name = stream.readUTF();
      spec.style = stream.readUTF();
      // An empty style string is stored as null.
      if (spec.style != null && spec.style.equals("")) {
         spec.style = null;
      }

      spec.widgetKind = stream.readUTF();
      return spec;
   }

   private ItemRecord readItemRecord(DataInputStream stream) throws IOException {
      ItemRecord record = new ItemRecord(this);
      record.name = stream.readUTF();
      record.style = stream.readUTF();
      if (record.style != null && record.style.equals("")) {
         record.style = null;
      }

      record.orientation = stream.readUTF();
      record.widthSpec = stream.readUTF();
      record.heightSpec = stream.readUTF();
      record.showScrollBar = stream.readBoolean();
      record.widgetKind = stream.readUTF();
      int count = stream.readInt();

      for(int i = 0; i < count; ++i) {
         record.items.addElement(this.readEntry(stream));
      }

      return record;
   }

   /**
    * Every top-level record is marked -5 and carries selectedName in place of a name and sizes.
    */
   private ItemRecord readRecord(DataInputStream stream, byte type) throws IOException {
      ItemRecord record = new ItemRecord(this);
      record.type = -5;
      record.style = stream.readUTF();
      if (record.style != null && record.style.equals("")) {
         record.style = null;
      }

      record.orientation = stream.readUTF();
      record.selectedName = stream.readUTF();
      record.showScrollBar = stream.readBoolean();
      record.widgetKind = stream.readUTF();
      int count = stream.readInt();

      for(int i = 0; i < count; ++i) {
         record.items.addElement(this.readEntry(stream));
      }

      return record;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
