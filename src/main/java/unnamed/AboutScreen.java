/*
 * Builds the about screen. The constructor passes 104 to DetailScreen and shows the screen.
 * onEnter creates the SectionBuilder and an "about & info" header, then calls init. onInit adds a
 * bordered scrolling panel below the header and fills it with logo images and text lines, in
 * display order.
 */
package unnamed;

import com.dorromex.main.MainMidlet;

/**
 * About & info screen
 */
public final class AboutScreen extends DetailScreen {
    /**
     * Construct about screen
     */
    public AboutScreen(MainMidlet midlet) {
        super(midlet, (byte) 104);
        show();
    }

    /**
     * Set up the title section
     */
    protected final void onEnter() {
        // sections must exist before init, because onInit adds every item through
        // sections.actions.
        sections = new SectionBuilder(this);
        sections.actions.addHeader(panel, "title", "about & info");
        init();
    }

    /**
     * Create new content panel and add data blocks
     */
    protected final void onInit() {
        contentPanel = new ScrollBar();
        // Height left under the header and above the soft-key bar; getContentHeight already
        // includes the header added in onEnter. For example, inner height 300, header 40 and soft
        // keys 30 give 230.
        contentPanel.setSizeConstraints(0, panel.innerHeight - panel.getContentHeight() - softKeyBar.height);
        contentPanel.imagePath = "/scroll_thumb.png";
        contentPanel.scrollBarWidth = 5;
        contentPanel.setMargins(2, 2, 6, 6);
        contentPanel.setBorderWidth(1);
        contentPanel.setBorderColor(11249825);
        contentPanel.setBorderStyle(3);
        panel.backgroundImage = "/background_default.png";
        // Placed at the current content height, so the panel sits directly below the header.
        panel.addChild(contentPanel, 0, panel.getContentHeight());
        sections.actions.addChild(contentPanel, new ImageItem("/logo_totalmusic.png"));
        sections.actions.addChild(contentPanel, new TextLabel(new StringBuffer().append("v.  ").append(midlet.appVersion).toString()));
        sections.actions.addChild(contentPanel, new TextLabel(midlet.phone));
        sections.actions.addChild(contentPanel, new TextLabel(new StringBuffer().append("Unique ID: ").append(midlet.getSubscriberId()).toString()));
        sections.actions.addChild(contentPanel, new ImageItem("/logo_nm.png"));
        sections.actions.addChild(contentPanel, new TextLabel("(C) 2007, 2008 Example Soft, Inc."));
        sections.actions.addChild(contentPanel, new TextLabel("All Rights Reserved."));
        sections.actions.addChild(contentPanel, new TextLabel("(C) 2007, 2008 Example Carrier"));
        sections.actions.addChild(contentPanel, new TextLabel("All Rights Reserved."));
        sections.actions.addChild(contentPanel, new ImageItem("/logo_muze.png"));
        sections.actions.addChild(contentPanel, new ImageItem("/logo_billboard2.png"));
        sections.actions.addChild(contentPanel, new TextLabel("(C) 2007, 2008 CelebrityAccess.com."));
        sections.actions.addChild(contentPanel, new TextLabel("All Rights Reserved."));
    }
}
