/*
 * Groups parallel text and url arrays with their owning PairedListScreen; x starts at 100.
 */
package unnamed;

	public final class ItemInfo {
		public String[] texts;
		public String[] urls;
		public int x = 100;
		public ItemInfo(PairedListScreen owner, String[] texts, String[] urls) {
			this.owner =  owner;
			this.texts = texts;
			this.urls = urls;
		}
		public PairedListScreen owner;
	}
