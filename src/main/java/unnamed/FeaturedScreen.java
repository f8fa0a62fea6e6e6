/*
 * Shows a collection of tracks under a featured banner with play and purchase buttons, keeping the
 * banner text and button URLs in step with one selected track index. onRefresh lays out the
 * content and selects the first child of the "collection" context entry. populate restores a saved
 * index taken from an argument vector. onEvent reacts to ProductEntry events: it either points the
 * buttons at another entry or, on activation, drives playback by the buttons' state code, and then
 * forwards the possibly rewritten event to the superclass. Each path writes the track name into
 * the #CURRENTTRACKNAME# placeholder of the title.
 */
package unnamed;

import com.dorromex.main.MainMidlet;

import java.util.Vector;

public final class FeaturedScreen
  extends MediaScreen
{
  public FeaturedScreen(MainMidlet midlet, DataRecord record)
  {
    super(midlet, record);
  }
  
  protected final void onRefresh()
  {
    super.onRefresh();
    
    super.layoutControls(super.contentPanel, 0, super.spacing);
    
    // The banner is assigned only here, and populate and onEvent both use it, so onRefresh has to
    // run before either of them.
    this.banner = (FeaturedBanner) super.sections.find("featured");

    super.title = this.banner.title;
    
    // The placeholder is first replaced with an empty string; the first track's name overwrites
    // this description a few lines below.
    this.banner.updateDescription(StringUtils.replaceAll(super.title, 
                                                 "#CURRENTTRACKNAME#", "")); 

    this.banner.scrollable = false;

    // Selecting index 0 reads children[0], so the collection needs at least one child at this
    // point.
    super.trackIndex = 0;

    PropertyHolder track;

    ElementDef     collection = (ElementDef) this.context.get("collection");
    track = (PropertyHolder) collection.children[super.trackIndex];

    this.banner.updateDescription(StringUtils.replaceAll(super.title, 
      "#CURRENTTRACKNAME#", ((AttributeValue2) track.getProperty("linkName")).text));

    this.buttons.setUrls
    (
      ((AttributeValue2) track.getProperty("playLink"    )).value,
      ((AttributeValue2) track.getProperty("purchaseLink")).value
    );
  }
  
  public final void populate(Vector args)
  {
    if (args == null || args.size() == 0) return;
    
    // The last element of the vector is the track index and has to be an Integer; the whole vector
    // is then handed on to restoreFocusPath.
    int index = ((Integer) args.lastElement()).intValue();
    
    ElementDef collection = (ElementDef) super.context.get("collection");
    
    // Indices past the last child are ignored and leave the screen unchanged; for example, with
    // count 4 only 0 to 3 are accepted.
    if(index > collection.count - 1) return;
    super.trackIndex = index;
    PropertyHolder track = (PropertyHolder) collection.children[super.trackIndex];
    
    this.banner.updateDescription(StringUtils.replaceAll(super.title, 
      "#CURRENTTRACKNAME#", ((AttributeValue2) track.getProperty("linkName")).text));
    
    this.buttons.setUrls( 
      ((AttributeValue2) track.getProperty("playLink")).value,
      ((AttributeValue2) track.getProperty("purchaseLink")).value
    );
    
    super.restoreFocusPath(args);
    
    return;
  }
  
  public final void onEvent (Widget widget, int event, int arg, Object data)
  {
    // Event 3 on an entry only points the buttons at that entry's detail (play) and extra
    // (purchase) links; trackIndex does not change.
    if (3 == event && widget instanceof ProductEntry)
    
      this.buttons.setUrls (((ProductEntry) widget).detail, ((ProductEntry) widget).extra);
    
    else if (2 == event && widget instanceof ProductEntry)
    {
      int index = widget.getIndex();
      
      // Activating the entry that is already selected acts on the button state: 101 stops
      // playback, 102 loads the entry's detail URL, and 103 stops playback and rewrites arg to 1
      // and data to the purchase link before the event is forwarded.
      if (super.trackIndex == index)
      {
        switch (this.buttons.getState ())
        {
          case 101:
          {
            super.stopPlayback(true);
            
            break;
          }
      
          case 102:
          {
            super.sourceUrl = ((ProductEntry) widget).detail;
            
            super.load((((ProductEntry) widget).label), (ProductEntry) widget);
            
            break;
          }
      
          case 103:
          {
            super.stopPlayback(true);
      
            arg = 1;
            data = ((ProductEntry)widget).extra;
      
            break;
          }
        }
      }
      else
      { 
        // A different entry becomes current. In state 103 only the purchase link is forwarded, and
        // only when it is not "client:none". Otherwise playback stops, the banner shows the
        // entry's name and its detail URL is loaded unless it is "client:none".
        super.trackIndex = index;
        
        if (this.buttons.getState () == 103)
        {
          if (!((ProductEntry)widget).extra.equals ("client:none"))
          {
            arg = 1;
            data = ((ProductEntry)widget).extra;
          }
        }
        else
        {
          super.stopPlayback(false);
          
          this.banner.updateDescription(StringUtils.replaceAll(super.title, 
            "#CURRENTTRACKNAME#", new String (((ProductEntry) widget).chars)));
  
          super.sourceUrl = ((ProductEntry) widget).detail;
          
          if (!super.sourceUrl.equals ("client:none")) super.load(((ProductEntry) widget).label, (ProductEntry) widget);
        }
      }
    }
      
    // Every event reaches the superclass, with arg and data as they were possibly rewritten above.
    super.onEvent(widget, event, arg, data);
  }
}
