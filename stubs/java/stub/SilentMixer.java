/*
 * Implements a Java Sound mixer with no device behind it: getLine hands out a new SilentClip for
 * any request that a Clip satisfies, and each clip reports its opening and closing through opened
 * so that getSourceLines lists the open ones. The mixer's own open and close only flip a flag and
 * leave those clips as they are.
 */
package stub;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;

/**
 * Stand-in for a sound device's mixer (see SilentMixerProvider): it hands out any number of
 * silent clips (SilentClip) in any format and has no other lines and no controls.
 */
final class SilentMixer implements Mixer {

    static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "Dorromex stubs",
            "Stand-in sound device: clips play for their length without sound", "1.0") {
    };
    static final DataLine.Info CLIP = new DataLine.Info(Clip.class, new AudioFormat[0],
            AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    private final List<Line> openClips = new ArrayList<Line>();
    private boolean open;

    public Mixer.Info getMixerInfo() {
        return INFO;
    }

    public Line.Info[] getSourceLineInfo() {
        return new Line.Info[] {CLIP};
    }

    public Line.Info[] getTargetLineInfo() {
        return new Line.Info[0];
    }

    public Line.Info[] getSourceLineInfo(Line.Info info) {
        return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
    }

    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return new Line.Info[0];
    }

    /** Any request a clip satisfies (Clip, DataLine, Line), whatever its formats. */
    public boolean isLineSupported(Line.Info info) {
        return info.getLineClass().isAssignableFrom(Clip.class);
    }

    public synchronized Line getLine(Line.Info info) {
        if (!isLineSupported(info)) {
            throw new IllegalArgumentException("Line not supported: " + info);
        }
        return new SilentClip(this);
    }

    /** Kept by the clips as they open and close. */
    synchronized void opened(SilentClip clip, boolean open) {
        if (open) {
            openClips.add(clip);
        } else {
            openClips.remove(clip);
        }
    }

    public int getMaxLines(Line.Info info) {
        return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    public synchronized Line[] getSourceLines() {
        return openClips.toArray(new Line[0]);
    }

    public Line[] getTargetLines() {
        return new Line[0];
    }

    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("Synchronization not supported");
    }

    public void unsynchronize(Line[] lines) {
        throw new IllegalArgumentException("Synchronization not supported");
    }

    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    public Line.Info getLineInfo() {
        return new Line.Info(Mixer.class);
    }

    public synchronized void open() {
        open = true;
    }

    public synchronized void close() {
        open = false;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("Control not supported: " + control);
    }

    /** The mixer itself sends no events. */
    public void addLineListener(LineListener listener) {
    }

    public void removeLineListener(LineListener listener) {
    }
}
