package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

	public final class TextRenderer implements Runnable {
		
		
		// 0 - default initial font , reserved to paint whatever font at current line.
		// 1 - regular
		// 2 - bold...
		
		public Font[] fonts;
		
		/** Storage for re-initialization */
		private Font[] baseFonts;
		
		/** vertical space between lines */
		public int lineSpacing;
		
		/** Horizontal alignment of the lines */
		public int align = Graphics.LEFT;
		
		/** Amount of space between lines. */
		public int gap;
		
		/** Width of this component... what do we lay out to */
		private int width;
		
		/** Height of the viewport */
		public int height;
		
		/** Background color to paint, 0xFFFFFFFF for none. */
		private int backColor;
		
		/** Line count, followed by the offset to the beginning of each line */
		public short[] lineStarts;
		
		/** Width of each line */
		private short[] lineWidths;
		
		/** line fonts. */
		private byte[] lineFlags;
		
		/** This text is being laid out in the background. */
		public boolean busy;
		
		/** First line to display. */
		public int firstLine;
		
		/** Scroll offset into the text. */
		private int charOffset;
		
		/** Current line... y offset into the text. */
		private int lineOffset;
		
		/** Text we are representing */
		private char[] text;
		
		/** Thread that lays out the text */
		private Thread worker;
		
		/** Cancel an operation */
		private boolean cancelled;
		
		/** Canvas that draws the text. */
		private Canvas canvas = null;
		
		/** 1 when markup still has to be converted, 2 when ready for line layout */
		private int mode;
		
		
		public TextRenderer( Font f, int newGap, short newLines ) {
			fonts = new Font[5];
			fonts[1] = f;
			fonts[2] = new Font( f, javax.microedition.lcdui.Font.STYLE_BOLD );
			fonts[3] = new Font( f, javax.microedition.lcdui.Font.STYLE_ITALIC );
			fonts[4] = new Font( f, javax.microedition.lcdui.Font.STYLE_UNDERLINED );
			fonts[0] = f;
			baseFonts = new Font[5];
			baseFonts[1] = f;
			baseFonts[2] = fonts[2];
			baseFonts[3] = fonts[3];
			baseFonts[4] = fonts[4];
			baseFonts[0] = f;
			gap = newGap;
			lineSpacing = f.height + newGap;
			backColor = 0xFFFFFFFF;
			allocLines( newLines );
		}
		
		public final void allocLines( int max) {
			lineStarts = null;
			lineWidths = null;
			lineFlags = null;
			lineStarts = new short[ max ];
			lineWidths = new short[ max ];
			lineFlags = new byte[ max ];
		}

		public final void setViewport( int newWidth, int newHeight) {
			lineOffset = 0;
			charOffset = 0;
			width = newWidth;
			height = newHeight;
		}
		
		// This doesn't reset lineOffset.
		public final void setScroll( int newHeight) {
			// Reset scroll.
			charOffset = 0;
			height = newHeight;
		}
		
		/** Moves the first shown line one row down or up while text remains that way. */
		public final boolean scrollRow( boolean down ) {
			if ( down ) {
				if ( firstLine + height / lineSpacing < lineStarts[0] ) {
					firstLine++;
					return true;
				}
			} else if ( firstLine > 0 ) {
				firstLine--;
				return true;
			}
			return false;
		}
		
		public final void paint( Graphics g ) {
			// Paint background
			if( 0xFFFFFFFF != backColor) {
				g.setColor( backColor );
				g.fillRect(0,0, width, height);
			}
			try {
				int xPos = 0;
				int yPos = 0;
				
				int endY = yPos + height;
				int counter1 = lineStarts[0];
				if ( firstLine > counter1 && counter1 > 1 ) return;
				fonts[0] = fonts[lineFlags[firstLine + 1 ]];
				
				for ( int i = firstLine ; i < counter1; i++ ) {
					
					switch (align) {
						case Graphics.HCENTER:
							xPos = ( width - lineWidths[i] ) >>> 1;
							break;
						case Graphics.RIGHT:
							xPos = width - lineWidths[i];
							break;
						default:
							xPos = 0;
					}
					
					
					Font[] localFonts = fonts;
					int localY = yPos;
					int text_len = lineStarts[i + 2] - lineStarts[i + 1];
					short text_off = lineStarts[i + 1];
					char[] localText = text;
					Graphics localGraphics = g;
					
					// Counter
					int counter;
					
					int endX = xPos;
					
					// Character
					char localChar;
					
					// Bounds from graphics context
					int gX, gY, gW, gH, gX1, gY1;
					
					Font localFont = localFonts[0];
					
					gX = localGraphics.getClipX();
					gY = localGraphics.getClipY();
					gW = localGraphics.getClipWidth();
					gH = localGraphics.getClipHeight();
					gX1 = gX + gW;
					gY1 = gY + gH;

					for ( counter = text_off; (counter < (text_off+text_len)
							&& endX < gX1
					); counter++) {
						localChar = localText[counter];
						if ( '\r' != localChar && '\n' != localChar && localChar < localFonts.length ) {
							// Control characters below the font count select a font.
							localFont = localFonts[0] = localFonts[localChar];
						} else if (localChar == ' ') {
							endX += localFont.spaceWidth + localFont.letterSpacing;
						} else {
							int nextX = endX + localFont.charWidth( localText[counter] );
							if ( nextX > gX ) {
								localFont.drawChar( localGraphics, localChar, endX, localY, gX, gY, gX1, gY1 );
								if( localFont.isBold()) localFont.drawChar( localGraphics, localChar, endX +1, localY, gX, gY, gX1, gY1 );
							}
							endX = nextX;
						}
					}
					
					localGraphics.setClip( gX, gY, gW, gH);
					
					
					yPos += lineSpacing;
					if ( yPos > endY ) {
						return;
					}
				}
			} catch ( Throwable t ) {
				g.setColor( 0xFF0000 );
				g.fillRect(0,0, width, height );
			}
		}
		

		/** Converts the simple markup tags to font codes, then lays out the text in the background. */
		public final void setHtmlText( String newContentHtml ) {
			char[] newContent = newContentHtml.toCharArray();
			if ( null != worker ) {
				// Do this before updating width to ensure that layout finishes.
				cancelled = true;
				try {
					worker.join();
				} catch ( InterruptedException e ) {
					e.printStackTrace();
				}
				worker = null;
			}
			mode = 1;
			busy = true;
			cancelled = false;
			text = newContent;
			worker = new Thread( this );
			worker.start();
		}
		
		/** Lays out the text in the background without converting markup. */
		public final void setCodedText( String codedText ) {
			char[] newContent = codedText.toCharArray();
			if ( null != worker ) {
				// Do this before updating width to ensure that layout finishes.
				cancelled = true;
				try {
					worker.join();
				} catch ( InterruptedException e ) {
					e.printStackTrace();
				}
				worker = null;
			}
			mode = 2;
			busy = true;
			cancelled = false;
			text = newContent;
			worker = new Thread( this );
			worker.start();
		}
			
		/** Breaks the text into lines no wider than the viewport width. */
		private void layoutLines ( char[] newContent , int newViewportWidth ) {
			int currentX = 0;
			int lastBreakX = 0;
			short nextMarker = 2;
			lineFlags[0] = 1;
			lineFlags[1] = 1;
			lineStarts[1] = 0;
			
			short lastBreak = 0;
			short lastLayoutBreak = 0;
			
			short characterPosition = (short) newContent.length;
			byte currentFontFlag = 1;
			boolean hasTextLine = true;
			baseFonts[0] = baseFonts[1];
			
			
			for ( short endPos = 0; endPos < characterPosition && ! cancelled; endPos++ ) {
				// for each character position
				char currentCharacter = newContent[ endPos ];
				if ( '\r' != currentCharacter && '\n' != currentCharacter && currentCharacter < 32 && currentCharacter < baseFonts.length ) {
					// Control character selects a new font.
					baseFonts[0] = baseFonts[ currentCharacter ];
					currentFontFlag = (byte) currentCharacter;
				} else {
					int newWidth = baseFonts[0].charWidth( newContent [ endPos ] );
					currentX += newWidth;
					if ( currentX > newViewportWidth && ( ' ' != currentCharacter )) {
						// If there was no break since the last line, break the word itself.
						if ( lastLayoutBreak == lastBreak ) {
							lastBreak = (short) ( endPos - 1 );
							lineFlags[nextMarker] = currentFontFlag;
							lineWidths[nextMarker - 2] = (short) ( currentX - newWidth );
							lineStarts[nextMarker++] = (short) ( lastBreak + 1 );
							currentX = newWidth;
							lastLayoutBreak = lastBreak;
							lastBreakX = 0;
						} else {
							lineFlags[nextMarker] = currentFontFlag;
							lineWidths[nextMarker - 2] = (short) lastBreakX;
							lineStarts[nextMarker++] = (short) ( lastBreak + 1 );
							currentX -= lastBreakX;
							lastLayoutBreak = lastBreak;
							lastBreakX = 0;
						}
					}
					
					switch ( currentCharacter ) {
					case '\r':
					case '\n':
						lineWidths[nextMarker - 2] = (short) currentX;
						lastBreakX = 0;
						currentX = 0;
						lastBreak = endPos;
						// Terminate the running line.
						lineFlags[nextMarker] = currentFontFlag;
						lineStarts[nextMarker++] = (short) ( lastBreak + 1 );
						lastLayoutBreak = lastBreak;
						hasTextLine = false;
						break;
					case ';':
					case ',':
					case '?':
					case ' ':
					case '.':
					case '-':
					case '+':
					case '!':
					case '\\':
					case '/':
					case ']':
					case '}':
					case ')':
						lastBreak = endPos;
						lastBreakX = currentX;
						hasTextLine = true;
						break;
					default:
						hasTextLine = true;
						break;
					}
					// A character can end two lines, and closing the last one takes a slot more.
					if ( nextMarker >= lineStarts.length - 2 ) {
						break;
					}
				}
			}
			// Close the last line.
			lineStarts[nextMarker] = characterPosition;
			lineWidths[nextMarker - 2] = (short) currentX;
			lineFlags[nextMarker] = currentFontFlag;
			if ( hasTextLine ) nextMarker++;
			lineStarts[0] = (short) (nextMarker - 2);
		}
		
		public final void run() {
			
			if ( 1 == mode) {
				{
					try {
						// Convert line breaks to spaces and the simple tags to font codes.
						char[] input = text;
						int counter = 0;
						for ( int i = 0; i < input.length; i++ ) {
							if ( input[i] == '\r' || input[i] == '\n' ) {
								input[ counter++ ] = ' ';
								// Gobble up all the unprocessed CRs
								while( 
									( i + 1) < input.length
									&& ( input[ i + 1 ] == '\r' || input[ i + 1 ]  == '\n' )
								) {
									i += 1;
								}
								continue;
							} else if ( input[i] == '&' && ( i + 3 ) < input.length ) {
								if ( input[ i + 1 ] == 'l' 
									&& input[ i + 2 ] == 't'
									&& input[ i + 3 ] == ';'
									) {
									i += 3;
									input[ counter++ ] = '<';
									continue;
								}
							} else if ( input[i] == '<' ) {
								i += 1;
								if ( input[i] == '/' ) {
									i += 1;
									if ( input[i] == 'b' ) {
										i += 1;
										if ( input[i] == 'r' ) {
											input[ counter++ ] = '\r';
										} else {
											i -= 1;
										input[ counter++ ] = '\u0001';
										}
									} else if ( input[i] == 'i' ) {
										input[ counter++ ] = '\u0001';
									} else if ( input[i] == 'u' ) {
									    input[ counter++ ] = '\u0001';
									}
								} else if ( input[i] == 'b' ) {
									i += 1;
									if ( input[i] == 'r' ) {
										if ( input[i+1] =='/') {
											i += 1;
										}
										input[ counter++ ] = '\r';
									} else {
										i -= 1;
										input[ counter++ ] = '\u0002';
									}
								} else if ( input[i] == 'i' ) {
									input[ counter++ ] = '\u0003';
								} else if ( input[i] == 'u' ) {
									input[ counter++ ] = '\u0004';
								}
										i += 1;
								// Further letters and attributes are skipped up to the closing '>'.
								while ( i < input.length - 1 && input[i] != '>' ) {
									i += 1;
								}
								continue;
							}
							input[ counter++ ] = input[i];
						}
						while ( counter < input.length ) {
							input[ counter++ ] = '\u0001';
						}
					} catch ( Throwable t ) {
						t.printStackTrace();
						String newException = t.getMessage();
						newException += "";
					text = ( new String( newException ) ).toCharArray();
					}
					mode = 2;
				}
			}
			
			if ( false == cancelled ) {
				try {
						layoutLines( text, width);
				} catch ( Throwable ti ) {
					ti.printStackTrace();
					String newException = ti.getMessage();
					newException += "";
					text = ( new String( newException ) ).toCharArray();
				}
			}
			busy = false;
		}
	}
