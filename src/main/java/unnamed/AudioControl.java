/*
 * Draws a two-button audio control, a play/stop button and a buy button, with left and right
 * arrows beside them when both URLs are set. setUrls decides which buttons are live, state picks
 * which live button gets the focused image, and setPlaying switches the first label between "play"
 * and "stop" and repaints. prepareLayout must run before painting, because every drawn image is
 * placed from the button and arrow sizes it measures.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AudioControl extends Component {

   public String playUrl;
   public String buyUrl;
   private Font[] fonts;
   private boolean playing;
   boolean leftSelected;
   boolean rightSelected;
   /**
    * Values below 103 draw the play button with the "_f" image and fonts[2]; 103 draws the buy
    * button that way instead.
    */
   public int state = 101;
   private int arrowWidth;
   private int buttonWidth;
   private int buttonHeight;


   /**
    * The single string is taken as the play URL and the buy URL starts null, so the buy button
    * gets the "_d" image until setUrls supplies one.
    */
   public AudioControl(String data) {
      this.setUrls(data, null);
      this.setStyle("bigfont");
   }

   protected final void prepareLayout() {
      this.buttonWidth = this.loadImage("/button_audio_d.png").getWidth();
      this.buttonHeight = this.loadImage("/button_audio_d.png").getHeight();
      this.arrowWidth = this.loadImage("/arrow_left_e.png").getWidth();
      // Two arrows, two buttons and a 4-pixel gap between the buttons: with a 10-pixel arrow and a
      // 40-pixel button that is 20 + 80 + 4 = 104.
      this.contentWidth = (this.arrowWidth << 1) + (this.buttonWidth << 1) + 4;
      this.contentHeight = this.buttonHeight;
   }

   public final void resetDefaults() {
      super.resetDefaults();
      this.backgroundColor = TRANSPARENT;
      this.fonts = Widget.styleParser.getMenuFonts(this.styleName);
      this.setMargin(0);
   }

   public final void paintContent(Graphics g) {
      // Any exception while loading or drawing is caught below, so painting just stops at that
      // point.
      try {
         Image arrow;
         // Arrows show only when both buttons are live; the selected flags swap in the "_s" arrow
         // images.
         if (this.playUrl != null && this.buyUrl != null) {
            if (this.leftSelected) {
               arrow = this.loadImage("/arrow_left_s.png");
            } else {
               arrow = this.loadImage("/arrow_left_e.png");
            }

            g.drawImage(arrow, 0, this.getContentHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
            if (this.rightSelected) {
               arrow = this.loadImage("/arrow_right_s.png");
            } else {
               arrow = this.loadImage("/arrow_right_e.png");
            }

            // Anchored RIGHT at contentWidth so the right arrow's right edge meets the content
            // edge.
            g.drawImage(arrow, this.contentWidth, this.getContentHeight() / 2, Graphics.VCENTER | Graphics.RIGHT);
         }

         Font font;
         // No play URL gives the "_d" image with fonts[0]; fonts[2] goes with the "_f" image and
         // fonts[1] with the "_e" one.
         if (this.playUrl == null) {
            arrow = this.loadImage("/button_audio_d.png");
            font = this.fonts[0];
         } else if (this.state < 103) {
            arrow = this.loadImage("/button_audio_f.png");
            font = this.fonts[2];
         } else {
            arrow = this.loadImage("/button_audio_e.png");
            font = this.fonts[1];
         }

         g.drawImage(arrow, this.arrowWidth, 0, Graphics.TOP | Graphics.LEFT);
         // Label is centred on the first button.
         font.drawString(g, this.playing?"stop":"play", this.arrowWidth + this.buttonWidth / 2, this.buttonHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
         if (this.buyUrl == null) {
            arrow = this.loadImage("/button_audio_d.png");
            font = this.fonts[0];
         } else if (this.state == 103) {
            arrow = this.loadImage("/button_audio_f.png");
            font = this.fonts[2];
         } else {
            arrow = this.loadImage("/button_audio_e.png");
            font = this.fonts[1];
         }

         // The buy button starts after the left arrow, the first button and the same 4-pixel gap
         // used in prepareLayout.
         g.drawImage(arrow, this.arrowWidth + this.buttonWidth + 4, 0, Graphics.TOP | Graphics.LEFT);
         font.drawString(g, "buy", this.arrowWidth + this.buttonWidth + 4 + this.buttonWidth / 2, this.buttonHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
      } catch (Exception ex) {
      }
   }

   public void startTransition(boolean enter, boolean show) {
      (new TransitionThread(this, enter, show)).start();
   }

   public final void setUrls(String playUrl, String buyUrl) {
      // Null, empty or "client:none" counts as no play URL, and state is then forced to 103 so the
      // buy side is drawn focused.
      if (playUrl != null && playUrl.length() != 0 && !playUrl.equals("client:none")) {
         this.playUrl = playUrl;
      } else {
         this.state = 103;
         this.playUrl = null;
      }

      if (buyUrl != null && buyUrl.length() != 0 && !buyUrl.equals("client:none")) {
         this.buyUrl = buyUrl;
      } else {
         this.buyUrl = null;
      }
   }

   public final void setPlaying(boolean playing) {
      this.playing = playing;
      // Without a play URL the state stays where setUrls left it.
      if (this.playUrl != null) {
         this.state = 101;
      }

      this.repaint(false);
   }

   public final int getState() {
      // A stored 103 wins; otherwise the result is 101 while playing and 102 when stopped,
      // whatever value is stored.
      return this.state == 103?103:(this.playing?101:102);
   }
}
