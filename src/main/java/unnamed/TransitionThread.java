/*
 * Thread that shows a left or right selection on an AudioControl for 250 ms. It then sets the
 * control's state to 101 if left is still selected and to 103 otherwise, clears both flags and
 * repaints.
 */
package unnamed;

	final class TransitionThread extends Thread {
		private final AudioControl player;
		private final boolean leftSelected;
		private final boolean rightSelected;
		
		TransitionThread( AudioControl newPlayer, boolean newLeftSelected, boolean newRightSelected) {
			player = newPlayer;
			leftSelected = newLeftSelected;
			rightSelected = newRightSelected;
		}
		public final void run() {
			{
				player.leftSelected = leftSelected;
				player.rightSelected = rightSelected;
				player.repaint( false );
				player.requestRepaint( true );
				// Sleep for a bit
				try{
					sleep(250);
				} catch ( InterruptedException e) {
					// Swallow error.
				}
				// The player's field is read after the sleep, so a change made during those 250 ms
				// decides the state.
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
