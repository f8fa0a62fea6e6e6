/*
 * Title bar that draws a caption centred in its inner area over a filled bar, with one line along
 * its bottom edge and one along its right edge. resetDefaults loads the state fonts and two colors
 * from the style and fixes the border, padding and margins. prepareLayout sizes the content from
 * the caption width, or from markerIndex when that is not -1, and from the height of fonts[1].
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

	public class TitledBar extends Component {
		
		// Name of the screen.
		private String caption;
		
		/** Fixed content width, or -1 to use the caption width */
		private int markerIndex = -1;
		

		/** Fonts for the possible states */
		
		private Font[] fonts;
		

		private int barColor;
		
		public TitledBar( String newCaption, String styleText) {
			kind = 1009;
			caption = newCaption;
			inverted = true;
			styleName = styleText;
			setStyle( styleText );
		}
		

		protected final void prepareLayout() {
			// Do pre-rendering here
			if ( markerIndex == -1 ) {
				// Sizing uses fonts[1], the same font that paintContent picks when focusState is
				// 0.
				contentWidth = fonts[1].stringWidth( caption );
			} else {
				contentWidth = markerIndex;
			}
			contentHeight = fonts[1].height;
		}
		protected final void resetDefaults() {
			super.resetDefaults();
			// Load fonts for possible states.
			fonts = styleParser.getMenuFonts( styleName );
			
			setBorderWidth( 1);
			paddingBottom = 3;
			paddingTop = 3;
			paddingRight = 1;
			paddingLeft = 1;
			marginBottom = 4;
			marginTop = 4;
			marginRight = 1;
			marginLeft = 1;
			// Color slot 0 fills the bar and slot 4 draws its edge lines.
			int[] colorData = FontCache.getItemColors(this);
			backgroundColor = colorData[0];
			barColor = colorData[4];
		}
		
		/** Render the bar background and its edge lines. */
		protected final void paintBackground(Graphics graphics) {
			int xPos = marginLeft;
			int yPos = marginTop;
			int renderWidth = width - ( marginLeft + marginRight );
			int renderHeight = height - ( marginTop + marginBottom );
			
			// The clip is saved here and restored at the end, so the narrowed clip does not leak
			// into later painting.
			int sX = graphics.getClipX();
			int sY = graphics.getClipY();
			int sW = graphics.getClipWidth();
			int sH = graphics.getClipHeight();
			graphics.clipRect(xPos , yPos, renderWidth, renderHeight );
			
			graphics.setColor( backgroundColor );
			graphics.fillRect( xPos, yPos, renderWidth, renderHeight );
			graphics.setColor( barColor);
			// For example, with width 100, height 30, margins 1 and 4, and borderLeft and
			// borderTop both 1, renderWidth is 98 and renderHeight is 22. The line then runs from
			// x 2 to x 97 at y 24.
			graphics.drawLine( xPos + borderLeft, yPos + renderHeight - (borderTop * 2), xPos + renderWidth - ( borderLeft * 2 ), yPos + renderHeight - (borderTop * 2) );
			
			// The right line shares its x with the end of the bottom line and runs from borderTop
			// below the top of the bar down to it.
			graphics.drawLine(xPos + renderWidth - ( borderLeft * 2), yPos + borderTop, xPos + renderWidth - ( borderLeft * 2 ), yPos + renderHeight - (borderTop * 2) );
			graphics.setClip( sX, sY, sW, sH);
		}
		
		public final void paintContent(Graphics graphics) {
			if( null != caption){
				
				Font textFont = fonts[this.focusState + 1 ];
				// The anchor is at the inner centre with HCENTER and VCENTER, so the caption stays
				// centred whatever its width.
				textFont.drawString( 
						graphics, caption,
						innerWidth >>> 1, innerHeight >>> 1,
						Graphics.HCENTER | Graphics.VCENTER
				);
			}
		}
		

	}
