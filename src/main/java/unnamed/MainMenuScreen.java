package unnamed;

import com.dorromex.main.MainMidlet;

import java.util.Vector;

public final class MainMenuScreen extends DetailScreen {

    /**
     * Определение пунктов меню.
     */
    private ElementDef menuModel;

    /**
     * Создаёт главное меню.
     *
     * @param handler обработчик
     * @param mainMenu определение пунктов меню
     */
    public MainMenuScreen(MainMidlet handler, ElementDef mainMenu) {
        super(handler, (byte) 102);

        // Сохраняет спецификацию меню
        menuModel = mainMenu;

        // Отображает меню на экране
        show();
    }

    /**
     * Настраивает оформление панели меню перед отображением на ней
     * компонентов.
     */
    protected final void onEnter() {
        // Экран не использует фон, поэтому фон убирается
        this.background = -1;

        // Получает цвет фона
        panel.backgroundColor = FontCache.getColor("menu");

        // Добавляет рамку основному блоку
        panel.setBorderWidth(1);
        // The border uses the same colour as the panel background.
        panel.setBorderColor(panel.backgroundColor);
        panel.setBorderStyle(3);

        // Отступ основного блока
        panel.setPadding(4);

    }

    /**
     * Заполняет пустой экран меню компонентами.
     */
    protected final void onInit() {
        // Все элементы меню
        int count = menuModel.count;

        // menuModel.children holds key entries, each an AttributeValue2.
        for (int i = 0; i < count; i++) {
            // Пункт меню для отображения заголовка
            AttributeValue2 item = (AttributeValue2) menuModel.children[i];

            // Создаёт ссылку на экран
            TextLabel link = new TextLabel(item.text,
                    0, "menu");

            // Ссылка без фона
            link.backgroundColor = Widget.TRANSPARENT;

            // Размер элемента - максимально
            link.setSizeConstraints(-1, -1);

            // Текст для экрана будет пунктом меню
            link.setEventData(1, item.value);
            // With this screen as owner, activating a link reaches this screen's onEvent with
            // item.value as the event data.
            link.owner = this;

            // Добавляет элемент под предыдущими
            panel.addWithTabOrder(link,
                    0, panel.getContentHeight());
        }
    }

    /**
     * Пересчитывает размеры и положение меню.
     */
    protected final void onRefresh() {
        // Компонует дисплей после изменения одного из его элементов
        panel.relayout();

        // Выставляет фокус на первый пункт
        Vector vlist = new Vector(2);

        // The focus path gives index 0 at two levels, so the first menu item gets focus.
        vlist.addElement(new Integer(0));
        vlist.addElement(new Integer(0));
        restoreFocusPath(vlist);

        // Высота значка софт-клавиши
        int arrowOffsetY = getImage("/sk_right_e.png").getHeight();

        width = panel.width;
        height = panel.height;
        // The menu is anchored bottom-right above the soft key icon. Example: a 240x320 display, a
        // 100x80 panel and a 16-pixel icon give offsetX 140 and offsetY 224.
        offsetX = canvas.getWidth() - panel.width;
        offsetY = canvas.getHeight() - panel.height - arrowOffsetY;
    }

    /**
     * Действия, выполняемые при переходе на экран.
     */
    public final void onShown() {
        panel.repaint(true);
    }

    /**
     * Действия, выполняемые при переходе с экрана.
     */
    public final void onLeave() {
    }

    /**
     * Обрабатывает события формы.
     *
     * @param keyCode    код нажатой клавиши
     * @param gameAction игровое действие клавиши
     * @return <code>true</code> - если событие обработано, и <code>false</code>
     *         в противном случае
     */
    protected final boolean handleEvent(int keyCode, int gameAction) {
        // Если зафиксировано нажатие на клавишу или кнопку
        switch (keyCode) {
            // All three codes close the menu through onEvent with event 2.
            case -11:
            case -7:
            case -6:
                onEvent(null, 2, 4, null);
                return true;
        }

        return super.handleEvent(keyCode, gameAction);
    }

    /**
     * Обрабатывает события формы.
     *
     * @param source объект, вызвавший событие
     * @param type   код обработанного события
     * @param action код действия события
     * @param data   данные события
     */
    public final void onEvent(Widget source, int type, int action, Object data) {
        // After closing, the event still goes to the base class.
        if (2 == type) {
            // Закрывает меню
            canvas.goBack();
        }

        // Обрабатывает события базового класса
        super.onEvent(source, type, action, data);
    }
}
