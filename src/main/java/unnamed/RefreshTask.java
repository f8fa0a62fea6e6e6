/*
 * Timer task that calls tick on its target on every run, and does nothing while the target is
 * null.
 */
package unnamed;

import java.util.TimerTask;

	public final class RefreshTask extends TimerTask {
		private Tickable target = null;
		
		public RefreshTask( Tickable newTarget ) {
			target = newTarget;
		}
		public final void run() {
			// Run the GUI's update method.
			if( target != null){
				target.tick();
			}
		}
	}
