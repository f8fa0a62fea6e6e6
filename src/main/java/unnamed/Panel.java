package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

	public abstract class Panel {
		
		/** The canvas this panel is shown on */
		public MainCanvas canvas;
		
		/** Top-level ScrollBars in the order added */
		private Vector children;
		
		/** Total x coordinate, in the frame. */
		public int offsetX;
		/** Total y coordinate, in the frame */
		public int offsetY;
		
		/** Width of the Panel */
		public int width;
		/** Height of the Panel */
		public int height;
		
		/** The child who is currently the focus */
		public ScrollBar focus;	
		
		/** Optional color to quick fill with paintChildren.
		 *  Should be 0xFFFFFFFF to turn off. */
		public int background;
		
		/** Stores all images **/
		private Hashtable images = new Hashtable();
		
		public boolean modal;
		/** When true, input is restricted.  */
		boolean locked;
		/** Force any Child to cause a background to be painted. */
		public boolean forceBackground;
		
		public Panel( MainCanvas newDisplay, int newX, int newY ) 
		{
			width  = newX;
			height = newY;
			offsetX   = 0;
			offsetY   = 0;
			canvas = newDisplay;
			children = new Vector();
			background = 0x00FFFF00;
		}
		
		
		/** Add a ScrollBar at 0,0 to the top level of the panel and lay it out;
	     * it takes the focus when nothing has it yet.
		 * 
		 *  @param newChild The widget to add
		 * 
		 */
		public final void add( ScrollBar newChild ) {
			if ( newChild.added )
				throw new IllegalArgumentException( "No double dipping: "+ newChild );
			newChild.added = true;
			newChild.index = children.size();
			newChild.x = 0;
			newChild.y = 0;
			newChild.styleName = null;
			children.addElement( newChild );
			newChild.layout();
			if ( null == focus ) {
				advanceFocus( true );
			}
		}
		
		
		/** Draws the children to the display's graphics, optionally filling
		 * the background first.
		 * 
		 * @param g Graphics to paint to.
		 */
		protected final void paintChildren( Graphics g, boolean bg ) {
			if( forceBackground) bg = true;
			
			g.translate( offsetX, offsetY );
			
			if( bg && 0xFFFFFFFF != background) {
				g.setColor( background );
				g.fillRect(0,0, width, height );
			}
			for ( Enumeration e = children.elements(); e.hasMoreElements(); ) {
				( (ScrollBar) e.nextElement()).paint( g, bg );
			}
			g.translate(0-offsetX,0-offsetY );
		}
		
	
		/** Entry point for a key event from the MainCanvas. First allows the
		 * focused component and then this panel to handle it; navigation keys
		 * otherwise move the focus.
		 * 
		 * @param keyCode the key pressed
		 * @param gameAction its game action, or the key code of 1, 3, 7 and 9
		 */
		protected void dispatchKey( int keyCode, int gameAction ) {
			if( locked) return; 
			
			if( focus instanceof Component ) {
				if ( focus.handleInput( keyCode, gameAction ) ) { 
					return;
				}
			}
			// Then this panel's own handler.
			if ( handleEvent( keyCode, gameAction ) ) {
				return;
			}
			// else go ahead and do page navigation.
			switch ( gameAction ) {
			// Direction keys and the corner number keys.
			case Canvas.UP:
			case Canvas.LEFT:
			case Canvas.RIGHT:
			case Canvas.DOWN:
			case Canvas.KEY_NUM1:
			case Canvas.KEY_NUM3:
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM9:
				if ( focus instanceof Component ) {
					if( focus.handleKey( keyCode, gameAction ) ) return;
				} else if (null != focus ) {
					if( focus.handleKeyScroll( gameAction) ) return;
				}
				if( advanceFocus( ( gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT ) ) ) return;
				break;
			}
		}
		
		/** Transfer input focus within this panel's children. */
		private boolean advanceFocus( final boolean up ) 
		{
			Component newComponent = Component.findFocusable( children, focus, up );
			if( null != newComponent ) {
				focus = (ScrollBar) newComponent;
				return true;
			}
			return false;
		}
		
		/** Allow subclasses to handle any input that hasn't been handled by one 
		 * of the prior events
		 * 
		 * @return true if the event was handled
		 */
		protected boolean handleEvent(int keyCode, int gameAction){
			return false;
		}
		
		public final void addImage( String key, Image newImage ) {
			if( ! images.containsKey( key ) )  {
				images.put( key, newImage );
			}
		}
		
		/** 
		 * Returns requested image.
		 * 
		 * @param key Name of the Image.
		 * @return The stored image. */
		public Image getImage( String key ) {
			try {
				Image theImage = (Image)images.get(key);
				if ( null == theImage ) 
					throw new IOException("Image "+key+" not found." );
				return theImage;
			} catch ( Throwable t ) {
				throw sneakyThrow( t );
			}
		}
		
		
	    public final Vector saveFocusPath() {
	        Vector path = new Vector();
	        Component d = focus;
	       
	        while ( d != null ) {
	            path.addElement( new Integer( d.getIndex() ) );
	            d = d.focusedChild;
	        }
	        return path;
	    }
	    
	    public final int getFocusedKind(){
	    	int kind = -1;
	    	 Component d = focus;
		        while ( d != null ) {
		        	
		        	kind = d.kind;
		            d = d.focusedChild;
		        }
		        return kind;
	    }
	    
	    public static Vector buildPath( Component root) {
	        int [] path = new int[10];
	        Widget d = root;
	        int cursor = 0;
	        while ( d != null ) {
	            path[cursor++] = d.getIndex();
	            d = d.parent;
	        }
	        cursor--;
	        Vector subOut = new Vector();
	        for ( int i = cursor - 1; i >= 0; i-- ) {
	            subOut.addElement( new Integer( path[i] ) );
	        }
	        return subOut;
	    }
	    
	    public final void restoreFocusPath( Vector path ) {
	        if ( path == null || path.size() == 0 ) { return; }
	        try {
	            Integer nextFocus =  ( Integer ) path.elementAt( 0 );
	            ScrollBar temp = ( ScrollBar ) children.elementAt( nextFocus.intValue() );
	            if ( focus != null && focus != temp ) {
	                focus.setFocused( false );
	                focus = temp;
	                focus.setFocused( true );
	            } else if ( null == focus ) {
	                focus = temp;
	                focus.setFocused( true );
	            }
	            Component nextChild = focus;
	            for ( int i = 1; i < path.size(); i++ ) {
	                Integer val = ( Integer ) path.elementAt( i );
	                nextChild.setSelectedIndex( val.intValue() );
	                nextChild = nextChild.focusedChild;
	            }
	        } catch ( Exception e ) {
	        }
	    }


		public final Vector detachFocusPath() {
			Vector result = null;
			if( focus != null ) {
				result = saveFocusPath();
				focus.setFocused( false );
				focus = null;
			}
			return result;
		}

		// Rethrows a checked exception without declaring it.
		protected static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
			throw (T) thrown;
		}

	}
