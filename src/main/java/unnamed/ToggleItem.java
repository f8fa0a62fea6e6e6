/*
 * Radio-style choice within a RateGroup: selecting an unchecked item checks it and tells the group
 * its index, and an item told a different index while checked unchecks itself. setGroup must be
 * called before toggle or reset, as both call the group.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ToggleItem extends CheckBox implements IndexCallback, Callback {

   public int size;
   public int groupIndex;
   private RateGroup group;


   public ToggleItem(String content, String value, boolean isChecked) {
      super(content, null, value, isChecked, 0);
      this.size = this.boxSize;
      this.kind = 1007;
      this.setStyle(null);
   }

   public final void resetDefaults() {
      super.resetDefaults();
      // Eight image paths; the first two are empty.
      String[] images = new String[]{"", "", "/selector_e.png", "/selector_s.png", "/selector_open_f.png", "/selector_f.png", "/selector_orange_s.png", "/selector_orange_s.png"};
      this.imagePaths = images;
   }

   public final String getValue() {
      return this.value;
   }

   public final void paintContent(Graphics g) {
      // Without check images it draws its own circle in colors[2] when focusState is 1 and
      // colors[1] otherwise, with a disc inset 2 pixels when checked.
      if (this.checkImages == null) {
         if (this.focusState == 1) {
            g.setColor(this.colors[2]);
            g.drawArc(0, 0, this.size, this.size, 0, 360);
         } else {
            g.setColor(this.colors[1]);
            g.drawArc(0, 0, this.size, this.size, 0, 360);
         }

         if (this.checked) {
            g.fillArc(2, 2, this.size - 4, this.size - 4, 0, 360);
            g.drawArc(0, 0, this.size, this.size, 0, 360);
         }

         this.paintCaption(g);
      } else {
         super.paintContent(g);
      }

   }

   /**
    * The user-driven path passes true; the group-driven path passes false so unchecking doesn't
    * report back to the group.
    */
   private void applyToggle(boolean save) {
      this.checked = !this.checked;
      this.repaint(false);
      if (save) {
         this.group.onIndex(this.groupIndex);
      }

   }

   protected final void toggle() {
      // Clicking a checked item does nothing, so clicking can't leave the item unchecked.
      if (!this.checked) {
         this.applyToggle(true);
      }

   }

   public final void setGroup(RateGroup g) {
      this.group = g;
   }

   public final void setGroupIndex(int index) {
      this.groupIndex = index;
   }

   public final void onIndex(int index) {
      if (this.groupIndex != index && this.checked) {
         this.applyToggle(false);
      }

   }

   /**
    * Re-announces the checked item's index so the group can pass it on to the other items.
    */
   public final void reset() {
      if (this.checked) {
         this.group.onIndex(this.groupIndex);
      }

   }
}
