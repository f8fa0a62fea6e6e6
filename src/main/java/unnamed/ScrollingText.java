package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/**
 * ScrollingText component:
 * 
 * Provides a horizontal scrolling text, the text
 * does not wrap back to its beginning, so the string
 * should end with spaces
 *
 */

public class ScrollingText
  extends Component
  implements Tickable
{
  private RefreshTask scrollTask;

  private Timer       scrollTimer;

  /**
   * scrollOffset is the step per tick, one space's width; scrollPos is the current x of the text.
   */
  private int         scrollOffset,
                      scrollPos,
                      textWidth;

  private long        scrollDelay;

  private boolean     scrolling;
  
  public char[]       chars;
  
  protected Font[]    segments;
  
  /**
   * Creates a new ScrollingText
   * @param text text to display
   * @param width width to use, if -1, the full width will be used, otherwise, it scrolls horizontally when the text is wider
   * @param style style of the text
   */
  
  public ScrollingText(String text, int width, String style)
  {
    super();
        
    this.chars = text.toCharArray();
    
    super.widthConstraint  = width;
    
    super.heightConstraint = -1;
    
    super.setStyle(style);
  }
  
  protected void resetDefaults()
  {
    super.resetDefaults();
    
    this.segments = Widget.styleParser.getMenuFonts(super.styleName);
    
    super.backgroundColor = TRANSPARENT;
    
    this.scrollDelay = 200;
  }
  
  protected void prepareLayout()
  {
    this.textWidth = this.segments[ 1 ].measureChars(this.chars, 0, this.chars.length);
    
    if (-1 == super.widthConstraint)
      
      super.contentWidth = textWidth;
    else
    {
      // If the text is wider than the space available, it scrolls by one space width per tick.
      int available = super.resolveWidth(20);

      if (this.textWidth > available)
      {
        this.scrolling = true;
        
        this.scrollOffset = this.segments[ 1 ].charWidth(' ');
      }

      super.contentWidth = available;
    }

    super.contentHeight = this.segments[ 1 ].height + 2;
  }
  
  protected final void onFocusChanged(boolean start)
  {
    if (!start)
    {
      this.stopScroll();
      
      return;
    }
    
    if (this.scrolling)
    {
      this.scrollPos = 0;
      
      // A running task is kept, so a second start only resets the position.
      if (this.scrollTask != null) return;
      
      this.scrollTask = new RefreshTask(this);
      
      this.scrollTimer = new Timer();
      
      // First step after 500 ms, then one every scrollDelay (200 ms).
      this.scrollTimer.schedule(this.scrollTask, 500, this.scrollDelay);
    }
  }
  
  public final void stopScroll()
  {
    if (!this.scrolling) return;
      this.scrollPos = 0;
      
      if (scrollTask != null)
      {
        if (this.scrollTimer != null)

          this.scrollTimer.cancel();

        this.scrollTask.cancel();
      }

      this.scrollTimer = null;
      this.scrollTask  = null;
  }
  
  public final void paintContent(Graphics g)
  {
    this.segments[ this.focusState + 1 ].drawChars(g, this.chars, 0, this.chars.length, this.scrollPos, 
                                                  1, Graphics.TOP | Graphics.LEFT);
  }
  
  public final synchronized void tick()
  {
    this.scrollPos -= this.scrollOffset;
    
    // Once the text has scrolled fully off the left, it restarts from the right edge.
    if (this.scrollPos + this.textWidth <= 0)
    
      this.scrollPos = super.contentWidth;
        
    // Background colour -1 means no background of its own, so the repaint flag differs.
    if (super.backgroundColor == -1)
    
      super.repaint(true);
        
    else
      super.repaint(false);
  }
}
