package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cycle.
 */
public class FrameSprite extends Component {

    private String[] frames;
    private int frameOffset;

    /*
     * Should be in package scope.
     */
    int frameIndex; 
    boolean frozen;

    public FrameSprite(String[] frames) {
        this.frames = frames;
        setStyle(null);
    }

    protected final void prepareLayout() {
            // The size is taken from frames[2] alone, so all frames must be at least three and the
            // same size.
            Image image = loadImage(frames[2]);
            
            this.contentWidth = image.getWidth();
            this.contentHeight = image.getHeight();
        }

    /**
     * Sets the frame shown while not flashing.
     * 
     * @param id
     */
    public final void setFrameOffset(int id) {
        this.frameOffset = id;
    }
    
    
    /**
     * Starts a short flash sequence on a separate thread.
     */
    void startFlashing(int frame) {
        new BlinkThread(this, frame).start();
    }

    public void paintContent(Graphics g) {
        if (!frozen) {
            // While not frozen, the resting offset always wins over any set frame.
            frameIndex = frameOffset;
        }
        // Shown frames are 1 + frameIndex, so frame 0 of the array is never drawn.
        String path = frames[1 + frameIndex];
        Image i = null;
        try {
            i = loadImage(path);
        
            g.drawImage(i, 0, 0, Graphics.TOP | Graphics.LEFT);
        } catch (Throwable t) {
            // image could not be drawn: fill a red box instead
            g.setColor(0x00ff0000); 
        
            g.fillRect(0,0, innerWidth, innerHeight);
        }
    }
}
