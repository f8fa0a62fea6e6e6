/*
 * A dialog-like screen whose public title, subtitle, labels, actions and link must be set before
 * onInit and onEnter read them. onInit builds a bordered scrolling content panel that fills the
 * height left above the soft keys. It adds the subtitle text and one or two buttons arranged by
 * the section's MenuLayout. onEnter adds a header showing the title, and onRefresh pins the button
 * strip near the bottom of the content panel.
 */
package unnamed;

import com.dorromex.main.MainMidlet;

public final class MenuScreen
  extends DetailScreen
{
  public String     
    title,
    subtitle,
    primaryLabel,
    secondaryLabel,
    secondaryLink;
    
  public int        
    primaryAction,
    secondaryAction;
  
  private TitledBar primaryButton;
  
  private TitledBar secondaryButton;
  
  private Widget    buttonStrip;
  
  public MenuScreen(MainMidlet midlet, byte type)
  {
    super(midlet, type);
  }
  
  protected final void onEnter()
  {
    super.onEnter();

    Widget header = new ImageTextItem(this.title, "title");
      
    super.panel.addWithTabOrder(header, 0, 0);
  }
  
  protected final void onInit()
  {
    super.contentPanel = new ScrollBar();

    // The height is the panel's inner height minus what is already laid out and minus the soft key
    // bar.
    super.contentPanel.setSizeConstraints
    (
      0, 
      super.panel.innerHeight - super.panel.getContentHeight() - super.softKeyBar.height
    );
    
    super.contentPanel.scrollBarWidth = 5;
    
    super.contentPanel.setMargins(2, 2, 6, 6);
    
    super.contentPanel.setBorderWidth(1);
    
    super.contentPanel.setBorderColor(0xABA8A1);
    
    super.contentPanel.setBorderStyle(3);

    super.panel.backgroundImage = "/background_default.png";

    super.panel.addWithTabOrder
    (
      super.contentPanel, 
      0, 
      super.panel.getContentHeight()
    );
    
    ScrollText subtitleItem = new ScrollText(this.subtitle);
    
    subtitleItem.backgroundColor = Widget.TRANSPARENT;
    
    subtitleItem.setSizeConstraints(0, -1);
    
    super.contentPanel.addWithTabOrder(subtitleItem, 0, 5);
    
    // The array holds two buttons only when a secondary label is set; the primary button is always
    // created.
    TitledBar[] buttons = new TitledBar[this.secondaryLabel != null ? 2 : 1];
    
    this.primaryButton = new TitledBar(this.primaryLabel, "button");
    
    this.primaryButton.setEventData(this.primaryAction, null);
    
    this.primaryButton.owner = this;
    
    buttons[ 0 ] = this.primaryButton;
    
    if (this.secondaryLabel != null)
    {
      this.secondaryButton = new TitledBar(this.secondaryLabel, "button");
      
      // Only the secondary button carries link data; the primary button's event data is null.
      this.secondaryButton.setEventData(this.secondaryAction, this.secondaryLink);
      
      this.secondaryButton.owner = this;
      
      buttons[ 1 ] = this.secondaryButton;
    }
    
    // sections.actions has to be a MenuLayout for this cast to succeed.
    this.buttonStrip = ((MenuLayout) super.sections.actions).arrangePair(
      super.contentPanel, buttons);
  }
  
  protected final void onRefresh()
  {
    super.onRefresh();
    
    // This relies on onInit having created primaryButton and buttonStrip. With an inner height of
    // 200 and a button 30 high, the strip is placed at y = 166.
    this.buttonStrip.setPosition(-1, 
                                 super.contentPanel.innerHeight - this.primaryButton.height - 4/*buttonGap*/, 
                                 false);
  
    // On the exit confirmation (screen 105) the secondary button starts focused.
    if (super.screenId == 105 && this.secondaryButton != null)
    {
      this.restoreFocusPath(Panel.buildPath(this.secondaryButton));
    }
  }
}
