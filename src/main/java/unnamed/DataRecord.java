package unnamed;

import java.util.Hashtable;

	public final class DataRecord {
		// Byte identifier for record type.
		public byte type;
		// Hashtable of primitive fields.
		public Hashtable values = null;
		// Extra data for a record.
		public Hashtable extras = null;
		public DataRecord(byte type){
			this.type = type;
		}
		public final Object get( String key) {
			return this.values.get(key);
		}
	}
