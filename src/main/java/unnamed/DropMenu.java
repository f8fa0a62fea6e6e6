package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Класс, описывающий поведение выпадающего меню. Выпадающее меню показывает
 * активное значение в сжатом состоянии и раскрывает список для выбора
 * нужного значения.
 */
public final class DropMenu extends Component
        implements ItemSource {

    /**
     * Высота подписи к выпадающему меню
     */
    private int captionHeight;

    /**
     * Строки с отображаемыми значениями
     */
    private String[] displayValues;

    /**
     * Имя элемента формы
     */
    private String label;

    /**
     * Подпись к выпадающему меню
     */
    private String caption;

    /**
     * Значения меню
     */
    private String[] values;

    /**
     * Шрифт подписи
     */
    private Font captionFont;

    /**
     * Изображение стрелки
     */
    private Image arrowImage;

    /**
     * Шрифт для строк выпадающего списка
     */
    private Font itemFont;

    /**
     * Цвет окантовки (неактивное состояние)
     */
    private int borderColor3;

    /**
     * Цвет рамки при фокусе
     */
    private int highlightColor;

    /**
     * Высота строки меню
     */
    private int rowHeight;

    /**
     * Текущее значение меню
     */
    public int selectedIndex;

    /**
     * Создаёт выпадающее меню.
     *
     * @param label название элемента формы
     * @param caption заголовок
     * @param displayValues отображаемые строки значений
     * @param values возможные значения в меню
     * @param selectedIndex индекс выбранного значения
     */
    public DropMenu(String label, String caption, String[] displayValues,
                    String[] values, int selectedIndex) {
        this.label = label;
        this.caption = caption;
        this.displayValues = displayValues;
        this.values = values;
        // displayValues and values are parallel arrays. selectedIndex must be valid in both, or
        // painting or encode throws ArrayIndexOutOfBoundsException.
        this.selectedIndex = selectedIndex;

        // Класс стилей по умолчанию
        setStyle(null);
    }

    /**
     * Вычисляет размеры выпадающего и его составных элементов.
     */
    protected final void prepareLayout() {
        contentWidth = this.resolveWidth(20);

        // Получает высоту подписи, если она задана
        if (caption != null && caption.length() > 0) {
            // captionHeight stays 0 without a caption. paintContent uses the same height plus 4,
            // so the popup in handleOwnKey opens over the value row.
            captionHeight = captionFont.height + 4;
        }

        // Загружает изображения стрелки
        arrowImage = loadImage("/button_dropdown.png");

        // Высота строки определяется высотой стрелки
        rowHeight = arrowImage.getHeight() + 3;

        // Итоговая высота складывается из высоты подписи и строки значения
        contentHeight = captionHeight + rowHeight;

        // This lays out again with the new content size. The row height is the arrow height plus
        // 3, so a 16-pixel arrow gives 19.
        relayout();
    }

    /**
     * Выбирает значения стилей по умолчанию.
     */
    protected final void resetDefaults() {
        // captionFont must be set here before prepareLayout reads its height.
        super.resetDefaults();

        // Получение шрифта подписи по CSS стилю
        captionFont = FontCache.getTitleFont(styleName);

        // Текст выпадающего списка отображается с использованием цвета
        // обычного текста.
        itemFont = FontCache.getFont(FontCache.getColor(styleName));

        // Получение палитры
        int[] p = FontCache.getPalette();

        // Получает стили рамки
        borderColor3 = FontCache.getColor(styleName);

        // Получает цвет рамки при фокусе
        highlightColor = p[2];
    }

    /**
     * Рисует подпись и текущее значение выпадающего списка.
     *
     * @param g графический контекст
     */
    public final void paintContent(Graphics g) {
        int y = 0;

        // Рисует подпись
        if (caption != null && !"".equals(caption)) {
            captionFont.drawString(g, caption, 0, 0, Graphics.TOP | Graphics.LEFT);
            y += captionFont.height + 4;
        }

        // Закрашивает ячейку белым цветом
        g.setColor(0xFFFFFF);
        // The fill and the border both use rowHeight - 1, so they stay within one row.
        g.fillRect(0, y, innerWidth - 1, rowHeight - 1);

        // Рисует тень по верхнему и левому краю
        g.setColor(0x777777);
        g.drawLine(0, y + 1, innerWidth - 1, y + 1);
        g.drawLine(1, y + 1, 1, y + rowHeight - 1);

        // The value text is inset 5 pixels horizontally and 3 vertically, clear of the shadow
        // lines.
        itemFont.drawString(g, displayValues[selectedIndex], 5, y + 3,
                Graphics.TOP | Graphics.LEFT);

        // Рисует значок
        if (arrowImage != null) {
            g.drawImage(arrowImage, innerWidth - 1, y + 2,
                    Graphics.TOP | Graphics.RIGHT);
        }

        // Рисует границу
        if (focusState == 1) {
            // Focus state 1 draws the palette highlight. Any other state draws the text colour.
            g.setColor(highlightColor);
            g.drawRect(0, y, innerWidth - 1, rowHeight - 1);
        } else {
            g.setColor(borderColor3);
            g.drawRect(0, y, innerWidth - 1, rowHeight - 1);
        }
    }

    /**
     * Обрабатывает события выпадающего списка.
     *
     * @param kc код нажатой или отпущенной клавишы
     * @param e  код обработанного события
     * @return <code>true</code>, если событие обработано, и
     *         <code>false</code> в противном случае
     */
    public final boolean handleOwnKey(int kc, int e) {
        /*
         * Если выпадающее должно раскрыться.
         */
        if (e == Canvas.FIRE) {
            int px = this.getAbsoluteX();
            // The popup opens over the value row, below the caption.
            int py = this.getAbsoluteY() + captionHeight;
            // Passing this lets the popup report the choice back. Example width: innerWidth 120
            // with a 16-pixel arrow gives 103.

            // Создаёт список, размещает его под элементом и передаёт
            // владельцу элемента
            DropdownPopup items = new DropdownPopup(px, py,
                    this.innerWidth - arrowImage.getWidth() - 1,
                    displayValues, selectedIndex, this);

            // Раскрывает список
            this.owner.onEvent(this, 2, 10, items);

            repaint(false);

            return true;
        }

        // Обычный обработчик
        return super.handleOwnKey(kc, e);
    }

    /**
     * Возвращает значение элемента в виде "имя=значение", где значение
     * закодировано для передачи в URL.
     *
     * @return строка вида "имя=значение"
     */
    public final String encode() {
        // The stored value, not the displayed string, is sent. Only the value is URL-encoded; the
        // label is not.
        return label + "=" + UrlEncoder.encode(values[selectedIndex]);
    }
}
