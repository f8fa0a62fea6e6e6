/*
 * Wraps a string into lines through a TextRenderer and sizes itself to the wrapped text.
 * prepareLayout creates the renderer and updateText reuses it, so updateText works only after
 * layout has run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollText extends Widget {

   public TextRenderer renderer;
   public Font font;
   public int alignment;
   private String content;
   public int lineGap;
   private short capacity = 500;
   private boolean convertHtml;
   private int totalHeight;
   private int charsPerLine;


   public ScrollText(String content) {
      super();
      this.kind = 7;
      this.content = content;
      this.setStyle(null);
   }

   protected final void resetDefaults() {
      super.resetDefaults();
      this.font = FontCache.getTitleFont(this.styleName);
      this.alignment = FontCache.getAlignment(this.styleName);
      this.lineGap = 1;
      this.convertHtml = true;
   }

   protected final void prepareLayout() {
      int availWidth = this.resolveWidth(20);
      this.totalHeight = this.resolveHeight(20);
      // Line capacity is estimated from the width of 'W': 200 pixels with a 10-pixel 'W' gives 20
      // chars a line, so 300 chars reserve 300 / 20 + 10 = 25 lines.
      this.charsPerLine = availWidth / this.font.charWidth('W');
      this.capacity = (short)(this.content.length() / this.charsPerLine + 10);
      this.renderer = new TextRenderer(this.font, this.lineGap, this.capacity);
      this.renderer.align = this.alignment;
      this.contentWidth = availWidth;
      this.renderer.setViewport(availWidth, this.totalHeight);
      this.layoutText();
   }

   private void layoutText() {
      // convertHtml is set in resetDefaults, so text goes to setHtmlText unless that flag is
      // changed.
      if (this.convertHtml) {
         this.renderer.setHtmlText(this.content);
      } else {
         this.renderer.setCodedText(this.content);
      }

      // Yields until the renderer clears busy, so the line data read next is complete.
      while(this.renderer.busy) {
         Thread.yield();
      }

      // Height is renderer.lineStarts[0] times the line pitch of font height plus lineGap.
      this.totalHeight = this.renderer.lineStarts[0] * (this.font.height + this.lineGap);
      this.contentHeight = this.totalHeight;
      this.renderer.setScroll(this.totalHeight);
   }

   public final void updateText(String content) {
      this.content = content;
      // Capacity is recomputed with the charsPerLine from the last layout.
      this.capacity = (short)(content.length() / this.charsPerLine + 10);
      this.renderer.allocLines(this.capacity);
      this.layoutText();
      this.relayout();
   }

   public final void paintContent(Graphics g) {
      this.renderer.paint(g);
   }
}
