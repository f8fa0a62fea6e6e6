/*
 * Component that paints a string with a font chosen by focus state and with a horizontal alignment
 * taken from its style. prepareLayout wraps the text with fonts[0], sets the content width and
 * height from the result, and must run before paintContent, which only swaps the font on that
 * layout. When the text fits the inner width, the whole block is aligned at once. Otherwise each
 * line is aligned by its own width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

	public final class TextLabel extends Component {
		// String to paint
		
		 private String text;

		
		/** Fonts used for different states */
		
		 private Font[] fonts;
		
		 private WrappedText layout;
		
		private int alignment;

		public TextLabel(String newText) {
			this(newText, 0, null);
		}
		
		public TextLabel(String newText, String styleText) {
			this( newText, 0, styleText );
		}
		
		public TextLabel(String newText, int newWidthConstraint, String styleText) {
			kind = 1001;
			text = newText;
			widthConstraint = newWidthConstraint;
			heightConstraint = -1;
			// Link up style.
			setStyle( styleText );
		}

		protected final void resetDefaults() {
		
			super.resetDefaults();
			
			// Load fonts for possible states from the inherited style text.
			fonts = styleParser.getMenuFonts( super.styleName );
			alignment = FontCache.getAlignment( super.styleName );
		}

		protected final void prepareLayout() {
			// Do pre-rendering here
			if( -1 == widthConstraint ) {
				// A widthConstraint of -1 lays the text out without a wrap width, so the content
				// is exactly as wide as the text.
				layout = new WrappedText( text, fonts[0], -1);

				contentWidth = layout.getTextWidth();
				
			} else {
				int newViewportWidth = resolveWidth( 10 + 10 );
				layout = new WrappedText( text, fonts[0], newViewportWidth );
				contentWidth = newViewportWidth;
			}
			contentHeight = layout.getHeight();
		}

		
		/**
		 * The layout is rebuilt before relayout so that the new content size is already in place.
		 */
		public final void setText(String newText) {
			this.text = newText;
			prepareLayout();
			relayout();
		}
		
		public final void paintContent(Graphics g) {
			// Select proper font
			int xPos = 0;
			int rendererWidth = 0;
			// Painting uses the font at focusState + 1, so fonts[0] serves only for measuring in
			// prepareLayout.
			layout.setFont( fonts[ focusState + 1 ] );
			int fontHeight = fonts[ focusState + 1 ].height;
			rendererWidth = layout.getTextWidth();
			
			if( -1 == width || innerWidth >= rendererWidth ) {
				if( alignment == Graphics.HCENTER) {
					// For example, an inner width of 100 and a text width of 60 give xPos 20.
					xPos = ( innerWidth - rendererWidth) / 2;
				} else if( alignment == Graphics.RIGHT) {
					
					xPos = innerWidth - rendererWidth;
				}
				layout.paintLines( g, xPos, 0, Graphics.TOP | Graphics.LEFT );
			} else {
				// Too wide: align and paint each line separately.
				for( int i = 0; i < layout.lineCount ; i ++){
					
					// Here the text is wider than the inner width, so xPos can go negative. Lines
					// are stacked fontHeight apart.
					rendererWidth = layout.getLineWidth( i );
					if( alignment == Graphics.HCENTER) {
						xPos = ( innerWidth - rendererWidth) / 2;
					} else if( alignment == Graphics.RIGHT) {
						xPos = innerWidth - rendererWidth;
					} else xPos = 0;
					layout.paintLine( g, i, xPos, fontHeight * i, Graphics.TOP | Graphics.LEFT );
				}
			}
			
		}

	}
