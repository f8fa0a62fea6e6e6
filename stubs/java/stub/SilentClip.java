/*
 * Times each run with a single daemon Timer instead of an audio device: start or loop schedules
 * one task for the run's length, finish marks the end, stop cancels the task, and setFramePosition
 * reschedules it. While a run is going, getLongFramePosition works out the position from the time
 * elapsed since startedAt.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Stand-in for a sound device's clip line (see SilentMixerProvider): it takes the clip's data and
 * plays it without sound in real time, its position advancing at the format's frame rate, and
 * reports OPEN, START, STOP (on stop() and on reaching the end) and CLOSE to its listeners, on the
 * calling thread or, at the end, on its timer's. Loops always repeat the whole clip: loop points
 * are checked but not used.
 */
final class SilentClip implements Clip {

    private static final Timer TIMER = new Timer("silent-clip", true);

    private final SilentMixer mixer;
    private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();
    private AudioFormat format;
    private long frames;
    private boolean open;
    /** Frame position while stopped; where the run began while running. */
    private long position;
    /** While running: the pending end task, the start time (System.nanoTime), frames to play, loops. */
    private TimerTask endTask;
    private long startedAt;
    private long playFrames;
    private int loops;

    SilentClip(SilentMixer mixer) {
        this.mixer = mixer;
    }

    public void open(AudioInputStream stream) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = stream.read(buf)) > 0;) {
            data.write(buf, 0, n);
        }
        open(stream.getFormat(), data.toByteArray(), 0, data.size());
    }

    public void open(AudioFormat format, byte[] data, int offset, int length) {
        synchronized (this) {
            if (open) {
                throw new IllegalStateException("Clip is already open");
            }
            this.format = format;
            frames = length / format.getFrameSize();
            position = 0;
            open = true;
        }
        mixer.opened(this, true);
        fire(LineEvent.Type.OPEN, 0);
    }

    /** A clip opens with its data. */
    public void open() {
        throw new IllegalArgumentException("Open a clip with its data");
    }

    public void close() {
        stop();
        synchronized (this) {
            if (!open) {
                return;
            }
            open = false;
        }
        mixer.opened(this, false);
        fire(LineEvent.Type.CLOSE, position);
    }

    public void start() {
        play(0);
    }

    public void loop(int count) {
        play(count);
    }

    private void play(int count) {
        synchronized (this) {
            if (!open || endTask != null) {
                return;
            }
            schedule(count);
        }
        fire(LineEvent.Type.START, position);
    }

    /** Starts a run from position: to the end, then count more times (LOOP_CONTINUOUSLY: endless). */
    private void schedule(int count) {
        loops = count;
        playFrames = count == LOOP_CONTINUOUSLY ? Long.MAX_VALUE / 2 : frames - position + count * frames;
        startedAt = System.nanoTime();
        final TimerTask task = new TimerTask() {
            public void run() {
                finish(this);
            }
        };
        endTask = task;
        if (count != LOOP_CONTINUOUSLY) {
            TIMER.schedule(task, (toMicros(playFrames) + 999) / 1000);
        }
    }

    private void finish(TimerTask task) {
        synchronized (this) {
            if (endTask != task) {
                return;
            }
            endTask = null;
            position = frames;
            notifyAll();
        }
        fire(LineEvent.Type.STOP, frames);
    }

    public void stop() {
        synchronized (this) {
            if (endTask == null) {
                return;
            }
            position = getLongFramePosition();
            endTask.cancel();
            endTask = null;
            notifyAll();
        }
        fire(LineEvent.Type.STOP, position);
    }

    public synchronized void drain() {
        while (endTask != null && loops != LOOP_CONTINUOUSLY) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Nothing is buffered ahead of the position. */
    public void flush() {
    }

    public synchronized boolean isRunning() {
        return endTask != null;
    }

    public boolean isActive() {
        return isRunning();
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized AudioFormat getFormat() {
        return format;
    }

    public synchronized int getBufferSize() {
        return open ? (int) frames * format.getFrameSize() : AudioSystem.NOT_SPECIFIED;
    }

    public int available() {
        return 0;
    }

    public synchronized long getLongFramePosition() {
        if (endTask == null) {
            return position;
        }
        long played = (long) ((System.nanoTime() - startedAt) / 1e9 * format.getFrameRate());
        long p = position + Math.min(played, playFrames);
        return p > frames ? (p - 1) % frames + 1 : p;
    }

    public int getFramePosition() {
        return (int) getLongFramePosition();
    }

    public long getMicrosecondPosition() {
        return toMicros(getLongFramePosition());
    }

    public synchronized void setFramePosition(int frame) {
        boolean running = endTask != null;
        if (running) {
            endTask.cancel();
            endTask = null;
        }
        position = Math.max(0, Math.min(frame, frames));
        if (running) {
            schedule(loops);
        }
    }

    public void setMicrosecondPosition(long microseconds) {
        setFramePosition((int) (microseconds * format.getFrameRate() / 1000000));
    }

    public synchronized int getFrameLength() {
        return open ? (int) frames : AudioSystem.NOT_SPECIFIED;
    }

    public synchronized long getMicrosecondLength() {
        return open ? toMicros(frames) : AudioSystem.NOT_SPECIFIED;
    }

    public synchronized void setLoopPoints(int start, int last) {
        if (start < 0 || start >= frames || last < -1 || last >= frames || (last != -1 && last < start)) {
            throw new IllegalArgumentException("Invalid loop points " + start + ", " + last);
        }
    }

    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    public Line.Info getLineInfo() {
        return SilentMixer.CLIP;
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

    public void addLineListener(LineListener listener) {
        listeners.add(listener);
    }

    public void removeLineListener(LineListener listener) {
        listeners.remove(listener);
    }

    private long toMicros(long frameCount) {
        return (long) (frameCount * 1000000.0 / format.getFrameRate());
    }

    private void fire(LineEvent.Type type, long framePosition) {
        LineEvent event = new LineEvent(this, type, framePosition);
        for (LineListener l : listeners) {
            try {
                l.update(event);
            } catch (RuntimeException e) {
                // as Java Sound's event dispatch: a failing listener stops neither the others nor the clip
                e.printStackTrace();
            }
        }
    }
}
