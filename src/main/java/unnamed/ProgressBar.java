/*
 * Draws a 3-pixel-high bar filled in proportion to progress over total, with a lighter line along
 * its middle row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar extends Widget {

   public int total;
   public int progress;
   private int fillColor;
   private int highlightColor;


   public ProgressBar() {
      this.setStyle(null);
   }

   protected final void prepareLayout() {
      this.contentHeight = 3;
   }

   protected final void resetDefaults() {
      super.resetDefaults();
      this.backgroundColor = TRANSPARENT;
      this.fillColor = 4377855;
      this.highlightColor = 11594495;
      this.setMargin(0);
   }

   public final synchronized void paintContent(Graphics g) {
      if (this.total > 0 && this.progress > 0) {
         // Integer percent capped at 100: 30 of 120 gives 25, so a 200-pixel bar fills 50 pixels
         // and the highlight runs from 0 to 49; nothing is drawn while total or progress is zero
         // or below.
         int ratio = this.progress * 100 / this.total;
         if (ratio > 100) {
            ratio = 100;
         }

         int barWidth = this.innerWidth * ratio / 100;
         g.setColor(this.fillColor);
         g.fillRect(0, 0, barWidth, 3);
         g.setColor(this.highlightColor);
         g.drawLine(0, 1, barWidth - 1, 1);
      }

   }
}
