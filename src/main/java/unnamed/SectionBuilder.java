package unnamed;

public final class SectionBuilder
  extends SectionSource
{
  public SectionBuilder(ScreenBase screen) 
  {
    super(screen);
    
    super.styles = new ItemFactory();
    
    super.actions = new MenuLayout();
  }
  
  /**
   * Builds the section of a FieldSpec; the h-scroll, table and irtb variants get their own widgets
   * @param spec FieldSpec to build
   * @param panel Parent container
   * @param variant passed on to the layout
   */
  
  protected final void buildItem(FieldSpec spec, ScrollBar panel, boolean variant)
  {
    if (spec.widgetKind != null && spec.widgetKind.equals("h-scroll"))
    {
      Component strip = ItemFactory.createHorizontalStrip(rootHost, panel, spec);
      
      // The strip adds itself to the panel, so it is only registered here rather than placed by
      // the layout.
      this.register(spec.name, strip);
      
      return;
    }
    
    if (spec.widgetKind != null && spec.widgetKind.equals("table"))
    {
      Widget table = ItemFactory.createCarousel(rootHost, spec);

      table.setMargins(6, 3, 2, 2);
      
      actions.placeChild(this.rootHost, panel, spec.name, table, variant);
      
      return;
    }
    
    if (spec.widgetKind != null && spec.widgetKind.equals("irtb"))
    {
      ScrollPanel info = ItemFactory.createInfoText(rootHost, spec.name);
      
      // The info panel is null when there is no text; then nothing is placed.
      if (info != null) actions.placeChild(this.rootHost, panel, spec.name, info, variant);
      
      return;
    }
    
    super.buildItem(spec, panel, variant);
  }
}
