/*
 * Extends the base widget factory. buildElement first restyles some attribute nodes as buttons and
 * delegates to the superclass; only when that returns null does it build a widget itself, chosen
 * by node tag and filled from named properties of a PropertyHolder. Static helpers build composite
 * widgets from a named context collection: a two-column carousel, a horizontal icon strip with a
 * title and nav bar, a featured banner with an optional rating, and an info text panel. The
 * overriding hooks force fixed styles and margins on inputs, checks, button images and slots.
 */
package unnamed;

import java.util.Vector;

public final class ItemFactory
  extends WidgetFactory 
{
  public final Widget buildElement(ScreenBase screen, Node node, String name, String style)
  {
    /**
     * Attribute nodes of kind 1, 2 or 98 are drawn as buttons
     */
  
    if (node.tag == 100)
    {
      byte kind = ((AttributeValue2) node).variant;
      
      if (kind == 1 || kind == 2 || kind == 98)
        
        style = "button";
    }
    
    // The tag cases below run only for nodes the superclass does not turn into a widget.
    Widget widget = super.buildElement(screen, node, name, style);
      
    if (widget == null)
    {
      switch (node.tag)
      {
        case 104 : 
        {
          // The element name is reused as the key under which the banner's icon is registered.
          widget = ItemFactory.createRatedLink(screen, (PropertyHolder) node, name);
          
          break;
        }
          
        case 102 :
        {
          AttributeValue2 detail = (AttributeValue2) ((PropertyHolder) node).getProperty("detail");
          
          // Both come from the same "link" property: its text is the shown label and its value is
          // the target.
          AttributeValue2 linkText = (AttributeValue2) ((PropertyHolder) node).getProperty("link");
          AttributeValue2 linkTarget = (AttributeValue2) ((PropertyHolder) node).getProperty("link");
          
          ScrollingText2 text = new ScrollingText2(detail.text, linkText.text, linkTarget.value);
          text.setMarginVertical(3);
          
          widget = text;
          
          break;
        }
          
        case 107 :
        {
          String itemStyle = style;
          PropertyHolder holder = (PropertyHolder) node;
          MenuItem item = new MenuItem(
            ((AttributeValue2) holder.getProperty("linkName")).text, 
            ((AttributeValue2) holder.getProperty("title")).text, 
            itemStyle, 
            ((AttributeValue2) holder.getProperty("artist")).text, 
            ((AttributeValue2) holder.getProperty("price")).text, 
            ((AttributeValue2) holder.getProperty("playLink")).text, 
            ((AttributeValue2) holder.getProperty("playLink")).value, 
            ((AttributeValue2) holder.getProperty("purchaseLink"))
          );
          
          item.setEventData(11, null);
          
          widget = item;
          
          break;
        }
          
        case 108 :
        {
          String entryStyle = style;
          PropertyHolder holder = (PropertyHolder) node;
          
          Component entry = new ProductEntry(
            ((AttributeValue2) holder.getProperty("linkName")).text, 
            entryStyle, 
            ((AttributeValue2) holder.getProperty("playLink")).text, 
            ((AttributeValue2) holder.getProperty("playLink")).value, 
            ((AttributeValue2) holder.getProperty("purchaseLink")).value
          );
          
          // An entry whose play and purchase links both count as empty actions gets state -1; any
          // other entry gets event code 11, as menu items do.
          if (StringUtils.isEmptyAction(((AttributeValue2) holder.getProperty("playLink")).value) 
              &&
              StringUtils.isEmptyAction(((AttributeValue2) holder.getProperty("purchaseLink")).value))
            
            entry.setState(-1);
          else
            entry.setEventData(11, null);
            
          
          widget = entry;
          
          break;
        }
          
        case 109 : 
        {
          PropertyHolder holder = (PropertyHolder) node;
          
          widget = new TwoLineScreen
          (
            ((AttributeValue2) holder.getProperty("link1")).text, 
            ((AttributeValue2) holder.getProperty("link1")).value,
            ((AttributeValue2) holder.getProperty("link2")).text, 
            ((AttributeValue2) holder.getProperty("link2")).value
          );
          
          break;
        }
          
        case 105 : 
        {
          PropertyHolder holder = (PropertyHolder) node;
          
          widget = new PairedListScreen
          (
            ((AttributeValue2) holder.getProperty("text")).text, 
            "bigfont", 
            (ElementDef) holder.getProperty("collection")
          );
          
          break;
        }
          
        case 106 : 
        {
          PropertyHolder holder = (PropertyHolder) node;
          
          String rowName = name;
          
          // The rank stays -1 when the name has no brackets; "row[7]" gives 7. Non-numeric text
          // between the brackets makes parseInt throw, and that exception is not caught here.
          int rank = -1;
          
          // A rank written as [n] in the name
          if (rowName.indexOf("[") > -1 && rowName.indexOf("]") > -1)
            
            rank = Integer.parseInt(rowName.substring(rowName.indexOf("[") + 1, rowName.indexOf("]")));
            
          // The col3 property supplies both the third cell's text and the value given to the row.
          widget = new ChartRow
          (
            rank,
            new String[] {
              ((AttributeValue2) holder.getProperty("col1")).text,
              ((AttributeValue2) holder.getProperty("col2")).text,
              ((AttributeValue2) holder.getProperty("col3")).text
            },
            ((AttributeValue2) holder.getProperty("col3")).value
          );
          
          break;
        }
      }
    
    }

    // Only Component results get the screen as owner; other widgets are returned without one.
    if (widget != null && widget instanceof Component)

      ((Component) widget).owner = screen;
        
    return widget;
  }
  
  public static Widget createCarousel(ScreenBase screen, FieldSpec spec)
  {
    // The context entry under the spec's name has to be an ElementDef whose children are
    // PropertyHolder rows.
    ElementDef collection = (ElementDef) screen.context.get(spec.name);
    
    // Children beyond the collection's count are ignored.
    int count = collection.count;
    
    // Each row adds two cells, so the capacity is count * 2 and the rows are flattened as col1,
    // col2, col1, col2; three rows give six strings.
    Vector cells = new Vector(count << 1);
    
    for (int i = 0; i < count; i++)
    {
      PropertyHolder row = (PropertyHolder) collection.children[ i ];
      
      cells.addElement(((AttributeValue2) row.getProperty("col1")).text);
      
      cells.addElement(((AttributeValue2) row.getProperty("col2")).text);
    }
    
    Carousel carousel = new Carousel(cells);

    carousel.setSizeConstraints(0, -1);
        
    return carousel;
  }
  
  private static Widget createRatedLink(ScreenBase screen, PropertyHolder holder, String imageName)
  {
    AttributeValue2 image = (AttributeValue2) holder.getProperty("image");

    AttributeValue2 text = (AttributeValue2) holder.getProperty("text");

    AttributeValue2 link = (AttributeValue2) holder.getProperty("link");
    
    // rate stays -1 when the "rate" property is absent or not numeric; the parse error is
    // swallowed.
    int rate = -1;
    
    try
    {
      AttributeValue2 rateValue = (AttributeValue2) holder.getProperty("rate");
          
      if (rateValue != null)
        
        rate = Integer.parseInt(rateValue.text);
    }
    catch (NumberFormatException e) {}

    // Without an icon the banner gets a null image name; otherwise the icon is registered on the
    // screen under that name first.
    if (image.icon == null)

      imageName = null;
    else
      screen.addImage(imageName, image.icon);

    return new FeaturedBanner(text.text, link.text, link.value, rate, imageName);
  }
  
  public static Component createHorizontalStrip(ScreenBase screen, ScrollBar panel, FieldSpec spec)
  {
    ElementDef collection = (ElementDef) screen.context.get(spec.name);
    FeaturedCarousel strip = new FeaturedCarousel(collection.count, "title");
    // The strip is added below the panel's current content before it is filled. Its scrollOffset
    // then serves as the running child index and goes up by one per child.
    panel.addWithTabOrder((strip), 0, panel.getContentHeight());
    
    strip.owner = screen;
    
    for (int i = 0; i < collection.count; i++)
    {
      // Children here have to be AttributeValue2 values, unlike the PropertyHolder rows read by
      // createCarousel.
      AttributeValue2 entry = (AttributeValue2) collection.children[ i ];

      // Each icon is registered under "buttonstrip" plus its position; the third child uses
      // "buttonstrip2".
      String imageKey = "buttonstrip" + i;
      
      screen.addImage(imageKey, entry.icon);
      
      String text = entry.text;
      
      String link = entry.value;
      
      FeaturedCarousel carousel = strip;
      String iconName = imageKey;
      
      int stripWidth = carousel.innerWidth;
      
      int offset = 0;
      
      // offset is the left edge of the centred navigator. It is 0 for the first child, because the
      // navigator is created only in that pass. A strip 176 wide with a navigator 40 wide gives
      // 68.
      if (carousel.navigator != null)
        
        offset = (stripWidth - carousel.navigator.width) / 2;

      try
      {
        // The first child builds the title label, the nav bar and the centred navigator icon,
        // which carries the child's link as event data 1. The title text is cut to the width left
        // of the nav bar minus 6.
        if (carousel.scrollOffset == 0)
        {
          carousel.addWithTabOrder(carousel.titleLabel, 3, 0);
          
          carousel.addWithTabOrder(carousel.navBar,     0, 0);
          
          carousel.navBar.setPosition(carousel.contentWidth - carousel.navBar.width - 2, carousel.getContentHeight() - carousel.navBar.height - 9, false);

          carousel.navigator = new IconWidget(iconName);
          
          carousel.navigator.setEventData(1, link);
          
          carousel.navigator.owner = carousel.owner;

          carousel.navigator.backgroundColor = Widget.TRANSPARENT;
          
          carousel.addWithTabOrder(carousel.navigator,  0, 2);
          
          carousel.navigator.setPosition((stripWidth - carousel.navigator.width) / 2, 0, false);
          
          // The title sits 9 pixels above the bottom, shifted by half the height difference so it
          // lines up with the nav bar.
          carousel.titleLabel.setPosition(3, carousel.getContentHeight() 
                                - carousel.titleLabel.height - 9 - (carousel.navBar.height - carousel.titleLabel.height) / 2, false);

          int textWidth = carousel.textWidth = carousel.contentWidth - carousel.navBar.width - 6;

          carousel.titleLabel.setText(StringUtils.ellipsize(
            FontCache.getInstance().getTitleFont("bigfont"),
            text, 
            textWidth
          ));
        }
        else if (carousel.scrollOffset == 1)
        {
          // The second child goes directly right of the navigator.
          carousel.rightItems[ 0 ] = new ImageItem(iconName);
          
          carousel.addWithTabOrder((carousel.rightItems[ 0 ]), 0, 2);
          
          carousel.rightItems[ 0 ].setPosition(offset + carousel.navigator.width, 2, false);
        }
        else if (carousel.scrollOffset == 2 && carousel.visibleSlots == 5 && carousel.count > 3)
        {
          // The third child gets a slot two widths to the right only with 5 visible slots and more
          // than 3 children. With exactly 3 children it fails this test and falls through to the
          // last-child branch instead.
          carousel.rightItems[ 1 ] = new ImageItem(iconName);
          
          carousel.addWithTabOrder((carousel.rightItems[ 1 ]), 0, 2);
          
          carousel.rightItems[ 1 ].setPosition(offset + 2 * carousel.navigator.width, 2, false);
        }
        else if (carousel.scrollOffset == carousel.count - 2 && carousel.visibleSlots == 5 && carousel.count > 3)
        {
          // Going from the end, the last child sits one navigator width left of it and the
          // second-to-last two widths left. With 5 children and 5 slots, indices 0 to 4 land at
          // centre, right 0, right 1, left 1 and left 0.
          carousel.leftItems[ 1 ] = new ImageItem(iconName);
  
          carousel.addWithTabOrder((carousel.leftItems[ 1 ]), 0, 2);
  
          carousel.leftItems[ 1 ].setX(offset - 2 * carousel.navigator.width);
        }
        else if (carousel.scrollOffset == carousel.count - 1 && carousel.count > 2)
        {
          carousel.leftItems[ 0 ] = new ImageItem(iconName);
  
          carousel.addWithTabOrder((carousel.leftItems[ 0 ]), 0, 2);
  
          carousel.leftItems[ 0 ].setX(offset - carousel.navigator.width);
        }
      }
      catch (Exception e) {}
    
      // Every child is recorded at its index whether or not it got an image, and even if placing
      // it threw above.
      carousel.names[ carousel.scrollOffset ] = iconName;
      
      carousel.descriptions[ carousel.scrollOffset ] = text;
      
      carousel.subtitles[ carousel.scrollOffset ] = link;

      carousel.scrollOffset++;
    }
    
    return strip;
  }
  
  public final Widget createInput(ScreenBase screen, String name, String label, String text, int length, byte kind, String style)
  {
    // The requested style is ignored; inputs always use "button".
    return super.createInput(screen, name, label, text, length, kind, "button");
  }
  
  public final TextLabel buildCheck(ScreenBase screen, AttributeValue2 value, String style)
  {
    TextLabel label = super.buildCheck(screen, value, "bigfont");
    
    // A check whose action is empty gets state -1, as product entries do.
    if (StringUtils.isEmptyAction(value.value))
      
      label.setState(-1);
    
    return label;
  }
  
  public final LabeledImageScreen createButtonImages(String name, String label, String text)
  {
    LabeledImageScreen entry = super.createButtonImages(name, label, text);
    
    if (entry != null)
    {
      entry.backgroundColor = Widget.TRANSPARENT;
      
      entry.setMarginHorizontal(1);
      
      entry.setMarginVertical(3);
    }
    
    return entry;
  }
  
  public final ScrollText buildSlot(AttributeValue2 value)
  {
    ScrollText item = super.buildSlot(value);
    
    if (item != null)
    {
      item.setMarginHorizontal(5);
      
      item.setMarginVertical(5);
    }
    
    return item;
  }
  
  public static ScrollPanel createInfoText(ScreenBase screen, String name)
  {
    AttributeValue2 info = (AttributeValue2) screen.context.get(name);
    
    // Returns null when the entry is missing or its text is empty, so callers must handle null.
    if (info == null) return null;
    
    if (info.text == null || info.text.equals("")) return null;
    
    ScrollPanel panel; 
    
    AttributeValue2 copyright = (AttributeValue2) screen.context.get("copyright");
    
    if (copyright != null)
    
      panel = new ScrollPanel(info.text + "<br><br>" + copyright.text);
      
    else
    
      panel = new ScrollPanel(info.text);

    panel.paddingLeft   = 5;
    panel.paddingRight  = 0;
    panel.paddingTop    = 3;
    panel.paddingBottom = 3;
    
    panel.scrollBarWidth = 5;
    
    panel.imagePath = "/scroll_thumb.png";
    
    // The screen receives this panel's events.
    panel.setListener(screen);
    
    return panel;
  }
}
