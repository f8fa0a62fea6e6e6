package unnamed;

	public final class ItemInfo {
		public String[] names;
		public String[] labels;
		public int weight = 100;
		public ItemInfo(PairedListScreen owner, String[] names, String[] labels) {
			this.owner =  owner;
			this.names = names;
			this.labels = labels;
		}
		public PairedListScreen owner;
	}
