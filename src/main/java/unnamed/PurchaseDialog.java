/*
 * Keeps screens shared across the app in static fields: createMenu builds the soft-key menu from a
 * definition, and showPurchase builds a confirmation screen from an item's details and a link,
 * then shows it.
 */
package unnamed;

import com.dorromex.main.MainMidlet;

/**
 * Holds the home list, the soft-key menu and the purchase confirmation shared by all screens.
 */
public final class PurchaseDialog {
    public static ScreenBase homeScreen;
    public static boolean homeShown;
    public static ScreenBase menuScreen;
    public static ScreenBase purchaseScreen;

    private PurchaseDialog() {
    }

    public static void createMenu(MainMidlet midlet, ElementDef def) {
        // A null definition leaves any earlier menu in place.
        if (def != null) {
            menuScreen = new MainMenuScreen(midlet, def);
        }
    }

    public static void showPurchase(MainMidlet m, String kind, String name, String artist, String price, AttributeValue2 link) {
        MenuScreen alert = new MenuScreen(m, (byte) 101);
        alert.title = "buy " + kind;
        // The subtitle is markup: the name in bold, the artist on the next line, and the price
        // after a blank line.
        alert.subtitle = "<b>" + name + "</b><br/>" + artist + "<br/><br/>" + price;
        alert.primaryLabel = "back";
        alert.primaryAction = 2;
        alert.secondaryLabel = link.text;
        alert.secondaryAction = 1;
        alert.secondaryLink = link.value;
        purchaseScreen = alert;
        alert.show();
    }
}
