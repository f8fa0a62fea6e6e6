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
        buildLayout();
    }

    /**
     * Set up the title section
     */
    protected final void onEnter() {
        // onInit reads sections, so this has to run before it.
        sections = new SectionBuilder(this);
        sections.content.add(root, "title", "about & info");
        footerModel();
    }

    /**
     * Create new content panel and add data blocks
     */
    protected final void onInit() {
        contentPanel = new ScrollBar();
        // The height fills the space left below the title content and above the soft key bar.
        // Example: 320 - 40 - 30 = 250.
        contentPanel.setSizeConstraints(0, root.innerHeight - root.getContentHeight() - softKeyBar.height);
        contentPanel.imagePath = "/scroll_thumb.png";
        ((ScrollBar)contentPanel).scrollBarWidth = 5;
        contentPanel.setMargins(2, 2, 6, 6);
        contentPanel.setBorderWidth(1);
        contentPanel.setBorderColor(11249825);
        contentPanel.setBorderStyle(3);
        root.backgroundImage = "/background_default.png";
        // Placed at y = root content height, directly under the title section.
        root.addChild(contentPanel, 0, root.getContentHeight());
        // Blocks appear in the order they are added: logo, version, phone, subscriber id, then the
        // credit lines.
        sections.content.add(contentPanel, new ImageItem("/logo_totalmusic.png"));
        sections.content.add(contentPanel, new WrappedText(new StringBuffer().append("v.  ").append(midlet.appVersion).toString()));
        sections.content.add(contentPanel, new WrappedText(midlet.phone));
        sections.content.add(contentPanel, new WrappedText(new StringBuffer().append("Unique ID: ").append(midlet.getSubscriberId()).toString()));
        sections.content.add(contentPanel, new ImageItem("/logo_nm.png"));
        sections.content.add(contentPanel, new WrappedText("(C) 2007, 2008 Example Soft, Inc."));
        sections.content.add(contentPanel, new WrappedText("All Rights Reserved."));
        sections.content.add(contentPanel, new WrappedText("(C) 2007, 2008 Example Carrier"));
        sections.content.add(contentPanel, new WrappedText("All Rights Reserved."));
        sections.content.add(contentPanel, new ImageItem("/logo_muze.png"));
        sections.content.add(contentPanel, new ImageItem("/logo_billboard2.png"));
        sections.content.add(contentPanel, new WrappedText("(C) 2007, 2008 CelebrityAccess.com."));
        sections.content.add(contentPanel, new WrappedText("All Rights Reserved."));
    }
}
