package unnamed;

	final class TransitionThread extends Thread {
		private final AudioControl player;
		private final boolean showLabel;
		private final boolean fast;
		
		TransitionThread( AudioControl newPlayer, boolean newShowLabel, boolean newFast) {
			player = newPlayer;
			showLabel = newShowLabel;
			fast = newFast;
		}
		public final void run() {
			{
				player.leftSelected = showLabel;
				player.rightSelected = fast;
				player.repaint( false );
				player.requestRepaint( true );
				// Sleep for a bit
				try{
					sleep(250);
				} catch ( InterruptedException e) {
					// Swallow error.
				}
				if( player.leftSelected)
					player.state = 101;
				else
					player.state = 103;
				player.leftSelected = false;
				player.rightSelected = false;
				player.repaint( false );
				player.requestRepaint( true );
				try{
					sleep(200);
				} catch ( InterruptedException e) {
					// Swallow error.
				}
			}
		}
	}
