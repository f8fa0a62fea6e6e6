package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stub.Schema.PREVIEW;

import org.junit.Test;

/** The rules the media pages rest on: the MIME type from the play URL, StreamPlayer's HTTP error, AudioControl's states. */
public class MediaRulesTest extends MidletHarness {

    @Test
    public void theMimeTypeIsTakenFromThePlayUrlUpToTheNextParameter() throws Exception {
        open("preview?id=r01", PREVIEW);
        server.clearRequests();
        MediaScreen preview = (MediaScreen) screen();
        // The type is read from mimetype= up to the next &, so "&from=test" is not part of it.
        preview.sourceUrl = server.getBaseUrl() + "/clip?id=r05&mimetype=audio/x-wav&from=test";
        preview.load("play", null);
        MediaPreviewTest.waitForTheClip();
        // a type the device has no player for ends on the error screen
        preview.sourceUrl = server.getBaseUrl() + "/clip?id=r05&mimetype=audio/amr";
        preview.load("play", null);
        waitForScreen(103);
        // Two clip requests: the unplayable type is still fetched before the error screen.
        assertEquals(2, server.getRequestCount("/clip"));
    }

    @Test
    public void streamPlayerEndsOnAnHttpError() throws Exception {
        StreamPlayer player = new StreamPlayer("agent", "42");
        player.play(server.getBaseUrl() + "/clip?id=nothing&mimetype=audio/x-wav", "audio/x-wav");
        waitFor("the error", () -> player.getErrorMessage() != null);
        // The stub answers 404 for an unknown id. The player ends in state 0 with the status in
        // its message.
        assertTrue(player.getErrorMessage().endsWith("HTTP 404"));
        assertEquals(0, player.state);
    }

    @Test
    public void audioControlPlayAndBuyStates() throws Exception {
        AudioControl buttons = new AudioControl("1");
        // A new control starts with play chosen (102); it shows 101 while playing.
        assertEquals(102, buttons.getState());
        buttons.setPlaying(true);
        assertEquals(101, buttons.getState());
        buttons.setPlaying(false);
        assertEquals(102, buttons.getState());
        // without a play action the buy button has the focus, and keeps it
        buttons.setUrls("client:none", "buy?id=r01");
        // client:none counts as no play action, so playUrl stays null.
        assertNull(buttons.playUrl);
        assertEquals(103, buttons.getState());
        buttons.setPlaying(true);
        assertEquals(103, buttons.getState());
        buttons.setUrls("", "");
        // An empty URL gives null, not an empty string.
        assertNull(buttons.buyUrl);
    }
}
