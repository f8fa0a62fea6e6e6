package unnamed;

	final class TransitionThread extends Thread {
		private final Player2 player;
		private final boolean showLabel;
		private final boolean fast;
		
		TransitionThread( Player2 newPlayer, boolean newShowLabel, boolean newFast) {
			player = newPlayer;
			showLabel = newShowLabel;
			fast = newFast;
		}
		public final void run() {
			{
				player.showLabel = showLabel;
				player.fast = fast;
				player.setActive( false );
				player.setShown( true );
				// Sleep for a bit
				try{
					sleep(250);
				} catch ( InterruptedException e) {
					// Swallow error.
				}
				if( player.showLabel)
					player.state = 101;
				else
					player.state = 103;
				player.showLabel = false;
				player.fast = false;
				player.setActive( false );
				player.setShown( true );
				try{
					sleep(200);
				} catch ( InterruptedException e) {
					// Swallow error.
				}
			}
		}
	}
