package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Carousel extends Widget {
    private int labelWidth;
    private Vector items;
    private Font font;

    /**
     * Создаёт список строк с подписями к ним.
     *
     * @param items вектор с парами "текст" (String) + "подпись" (String)
     */
    public Carousel(Vector items) {
        this.items = items;
        setStyle(null); // CSS класс по умолчанию
    }

    /**
     * Вычисляет размеры списка.
     */
    protected final void prepareLayout() {
        contentWidth = this.resolveWidth(20);
        // The caption text is drawn starting at labelWidth. Subtracting the width of "  100%"
        // keeps room on the right for a caption of that width.
        labelWidth = contentWidth - font.stringWidth("  100%");
        int y = 1;

        // Заменяет строки текста на блоки, размеченные по ширине
        int count = items.size();

        // The items vector holds pairs: even slots hold the text and odd slots hold the caption.
        // Each even-slot String is replaced in place by its WrappedText, so paintContent expects
        // prepareLayout to have run first.
        for (int i = 0; i < count; i += 2) {
            String url = (String) items.elementAt(i);
            WrappedText row = new WrappedText(url, font, labelWidth);
            items.setElementAt(row, i);
            y += row.getHeight();
        }

        contentHeight = y;
    }

    /**
     * Выбирает значения стилей по умолчанию.
     */
    protected final void resetDefaults() {
        super.resetDefaults();
        font = FontCache.getTitleFont(styleName);
    }

    /**
     * Рисует строки и подписи к ним.
     *
     * @param g графический контекст
     */
    public final void paintContent(Graphics g) {
        // This starts at 1, matching prepareLayout, so the painted rows line up with the computed
        // contentHeight.
        int y = 1;
        int count = items.size();

        for (int i = 0; i < count; i += 2) {
            WrappedText row = (WrappedText) items.elementAt(i);
            String text = (String) items.elementAt(i + 1);
            row.paintLines(g, 0, y, Graphics.TOP | Graphics.LEFT);
            font.drawString(g, text, labelWidth, y, Graphics.TOP | Graphics.LEFT);
            y += row.getHeight();
        }
    }
}
