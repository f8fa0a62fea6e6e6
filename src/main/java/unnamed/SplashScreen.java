/*
 * Splash screen that shows itself as soon as it is built, with a logo image above a
 * ProgressBarScreen whose spinner runs only while the screen is shown.
 */
package unnamed;

import com.dorromex.main.MainMidlet;

	public final class SplashScreen extends DetailScreen {
		private ProgressBarScreen spinner;
		
		public SplashScreen( MainMidlet newMidlet ) {
			super( newMidlet, (byte) 100 );
			show();
		}
		
		protected final void onInit() {
			// Create image
			Widget logoWidget = new ImageItem("/splash.png");
			logoWidget.setMargin( 0 );
			logoWidget.setBorderWidth( 0 );
			logoWidget.setPadding( 0 );
			panel.addWithTabOrder( logoWidget, 0, 0 );
			spinner = new ProgressBarScreen();
			// The spinner sits at y 136 under the logo, which is placed at 0,0.
			panel.addWithTabOrder( spinner, 0, 136 );
		}
		protected final void onRefresh() {
		}


		public final void onLeave() {
			// Pairs with onShown, so the spinner stops whenever the screen is left.
			spinner.setRunning(false);
		}


		public final void onShown() {
			spinner.setRunning(true);
		}
	}
