package unnamed;

import com.dorromex.main.MainMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * One page request: GET (requestMode 0) or POST (requestMode 1) of url, decoded into result, then
 * reported to the midlet through navigate(0), or navigate(3) on any failure.
 */
public final class ServerRequestTask implements Runnable {
    public MainMidlet midlet;
    public Hashtable headers;
    public String url;
    public int requestMode;
    public DataRecord result;
    public String redirectUrl;
    private byte[] postBody;

    public void setPostBody(String body) {
        // Encoded with the platform's default charset.
        postBody = body.getBytes();
    }

    public void run() {
        // Cleared first so a failed run leaves nothing of an earlier one.
        result = null;
        redirectUrl = null;
        try {
            // A fresh client per request, so no redirect of an earlier request is reported.
            HttpClient http = new HttpClient();
            byte[] body;
            if (requestMode == 1) {
                body = http.fetch("POST", url, headers, postBody);
            } else {
                body = http.load(url, headers);
            }
            redirectUrl = http.redirectLocation;

            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            // The body's first byte is read and passed to readTable, which reads the rest.
            result = ObjectReader.readTable(in, in.readByte());
        } catch (Throwable t) {
            midlet.navigate(3);
            return;
        }
        midlet.navigate(0);
    }
}
