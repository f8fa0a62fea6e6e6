package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Fetches an audio clip over HTTP and plays it, reporting to a MediaScreen: 1 error, 2 started,
 * 4 prefetched (duration known), 5 end of media.
 */
public final class StreamPlayer implements Runnable, PlayerListener {

    /** 0 idle, 1 loading, 2 playing. */
    public int state;

    private final String userAgent;
    private final String subscriberId;
    private MediaScreen listener;
    private String url;
    private String mimeType;
    private HttpConnection connection;
    private InputStream stream;
    private Player player;
    private String errorMessage;
    private long clipDuration;

    public StreamPlayer(String userAgent, String subscriberId) {
        this.userAgent = userAgent;
        this.subscriberId = subscriberId;
    }

    public final void setListener(MediaScreen listener) {
        this.listener = listener;
    }

    /** Starts loading the clip in the background; the listener hears how it goes. */
    public final void play(String url, String mimeType) throws Exception {
        this.url = url;
        this.mimeType = mimeType;
        errorMessage = null;
        state = 1;
        new Thread(this).start();
    }

    public final void run() {
        try {
            // Read-only, with timeout exceptions enabled.
            HttpConnection c = (HttpConnection) Connector.open(url, Connector.READ, true);
            // Kept in fields so stop() on another thread can close the connection and the stream
            // mid-download.
            connection = c;
            c.setRequestProperty("user-agent", userAgent);
            c.setRequestProperty("x-nm-subno", subscriberId);
            int code = c.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            stream = c.openInputStream();
            ByteArrayOutputStream clip = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The whole clip is read into memory before playing.
            for (int n; (n = stream.read(buf)) > 0;) {
                clip.write(buf, 0, n);
            }
            byte[] b = clip.toByteArray();
            // A WAV header gives the length: data from byte 44, bytes a second at 28 (little-endian)
            clipDuration = b.length > 44 && b[0] == 'R' && b[8] == 'W' ? (b.length - 44) * 1000000L
                    / ((b[28] & 255) | (b[29] & 255) << 8 | (b[30] & 255) << 16 | (b[31] & 255) << 24)
                    : Player.TIME_UNKNOWN;

            // Plays from the bytes in memory, not from the connection.
            Player p = Manager.createPlayer(new ByteArrayInputStream(b), mimeType);
            player = p;
            p.addPlayerListener(this);
            p.realize();
            p.prefetch();

            // Locked with stop(): a stop either lands before the check and closes p here, or after
            // start and stops the running player.
            synchronized (this) {
                // stop() may have come while the clip was loading
                if (state != 1) {
                    p.close();
                    return;
                }
                p.start();
                state = 2;
            }
            // Reported outside the lock; the duration code comes after the start.
            report(2);
            report(4);
        } catch (Throwable t) {
            // Only failures while still loading are reported; after stop() set state 0, errors
            // from the closed stream stay silent.
            if (state == 1) {
                errorMessage = t.toString();
                stop();
                report(1);
            }
        }
    }

    public final void playerUpdate(Player p, String event, Object data) {
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            report(5);
        } else if (PlayerListener.ERROR.equals(event)) {
            // An ERROR event carries its message as a String.
            errorMessage = (String) data;
            report(1);
        }
    }

    /** Stops and closes the player and its connection. */
    public final synchronized void stop() {
        // Set first so run() sees the stop when it reaches its check.
        state = 0;
        if (player != null) {
            try {
                // A failing stop() does not keep close() from running.
                player.stop();
            } catch (Exception e) {
            }
            player.close();
            player = null;
        }
        try {
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
        stream = null;
        connection = null;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Clip length in microseconds, or Player.TIME_UNKNOWN; from the clip's WAV header when the
     * player gives none (MicroEmulator's WAV player always answers 0).
     */
    public final long getDuration() {
        // Read once into a local because stop() may clear the field meanwhile.
        Player p = player;
        long d = p == null ? Player.TIME_UNKNOWN : p.getDuration();
        return d > 0 ? d : clipDuration;
    }

    private void report(int code) {
        // Read once into a local so a concurrent setListener cannot change it between the check
        // and the call.
        MediaScreen l = listener;
        if (l != null) {
            l.onStateChanged(code);
        }
    }
}
