package stub;

import java.io.IOException;

import static stub.Schema.link;
import static stub.Schema.text;

/**
 * Billing stand-in: the real billing service can't be had, so every purchase is answered as not
 * completed, and nothing is ever charged. No key, parameter, header, setting or date changes that;
 * only a test's own Java call, ContentServer.setPaid(true), makes it answer "completed", and no
 * HTTP request can reach that switch.
 */
final class Billing {

    private volatile boolean paid;

    void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The answer to a purchase request: a page of type 60 (no back key) with a link home. */
    byte[] answer(String what, String price) throws IOException {
        boolean done = paid;
        return Schema.page(Schema.NOTICE,
                "title", text(done ? "Purchase complete" : "Purchase not completed"),
                "subtitle", text(what),
                "ticker", text(""),
                "message", text(done
                        ? "Thank you. " + what + " (" + price + ") is yours."
                        : "The purchase of " + what + " was not completed. Nothing was charged."),
                "link", link(2, "Continue", "home"));
    }
}
