package unnamed;

import java.util.Hashtable;

	public final class DataRecord {
		// Byte identifier for record type.
		public byte type;
		// Field values by field name.
		public Hashtable values = null;
		// Field names by position (a decimal string).
		public Hashtable namesByIndex = null;
		public DataRecord(byte type){
			this.type = type;
		}
		public final Object get( String key) {
			return this.values.get(key);
		}
	}
