package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Обработчик секционных форм. Создаёт и размещает элементы формы, описанные
 * секциями.
 */
public class SectionSource {
    /**
     * Корневой экран, в контексте которого выполняются действия.
     */
    protected ScreenBase rootHost;

    /**
     * Фабрика внешнего вида и поведения стандартных элементов формы
     */
    public WidgetFactory styles;

    /**
     * Объект выполнения действий над элементами формы
     */
    public FormRenderer actions;

    /**
     * Имя текущего раскрытого пункта меню
     */
    private String selectedName;

    /**
     * Экран, уведомляемый о создании строк формы.
     */
    private ScreenBase host;

    /**
     * Индекс всех строк, идентифицируемых по именам.
     */
    private Hashtable rowsByName;

    /**
     * Индекс всех виджетов, идентифицируемых по именам.
     */
    private Hashtable widgetsByName;

    /**
     * Конструктор класса.
     *
     * @param host корневой экран, в контексте которого будет производиться
     *             обработка событий и прочие действия
     */
    public SectionSource(ScreenBase host) {
        // The root screen and the notified screen are the same object here.
        this.rootHost = host;
        this.host = host;

        // Создаёт фабрику компонентов
        styles = new WidgetFactory();

        // Создаёт объект управления действиями над элементами формы
        actions = new FormRenderer();

        // Создаёт индекс всех строк, чтобы иметь быстрый доступ к ним
        rowsByName = new Hashtable();

        // Создаёт индекс для всех ссылок на виджеты, чтобы иметь быстрый
        // доступ к ним
        widgetsByName = new Hashtable();
    }

    /**
     * Формирует иерархию виджетов по описанию секции и размещает её в
     * заданном контейнере.
     *
     * @param container контейнер, внутрь которого вкладываются
     *                  сформированные виджеты
     * @param section   набор данных, контейнер для которого создаётся
     */
    public final void build(ScrollBar container, ItemRecord section) {
        // Сохраняет имя текущего пункта меню
        selectedName = section.selectedName;

        // Children are built before the focus path is restored, so the widgets the path points to
        // already exist.
        buildChildren(container, section);

        // Если путь фокуса задан, передаёт его экрану
        Vector v = actions.selected;

        if (v != null) {
            rootHost.restoreFocusPath(v);
        }
    }

    /**
     * Формирует виджеты в пределах указанной секции или подсекции.
     *
     * @param container контейнер, внутрь которого вкладываются
     *                  сформированные виджеты
     * @param section   набор данных, контейнер для которого создаётся
     */
    private void buildChildren(ScrollBar container, ItemRecord section) {
        int count;

        // Подготавливает набор для разделения
        if ((count = section.items.size()) <= 0) {
            // An empty section leaves the container untouched and skips the stretching below.
            return;
        }

        // Определяет ориентированность контейнера (вертикально/горизонтально)
        boolean vertical = true;

        // Only the exact title "horizontal" lays children out side by side. A null title or any
        // other title gives a vertical container.
        if (section.orientation != null && section.orientation.equals("horizontal")) {
            vertical = false;
        }

        // Обрабатывает все поля секции
        ScrollBar lastRow = null;
        String lastResize = null;
        boolean scrollable = true;

        for (int i = 0; i < count; i++) {
            // Elements that are not ItemRecord are plain fields and go through buildItem.
            // ItemRecord elements are nested groups and are built recursively.
            FieldSpec field;

            // Если это поле
            if (!((field = (FieldSpec) section.items.elementAt(i))
                    instanceof ItemRecord)) {
                // Поле размещается в контейнере согласно его типу. Если
                // название поля совпадает с названием текущего пункта меню,
                // поле помечается как текущее.
                buildItem(field, container, vertical);

                continue;
            }

            // Если это группа составных элементов, создаёт её и её содержимое
            // рекурсивно
            ItemRecord subhitem;

            // Преобразует поле в подпункт
            subhitem = (ItemRecord) section.items.elementAt(i);

            // Если размер имеет относительное задание, отключает возможность
            // неявного изменения размеров (изменение будет выполнено в
            // подвиджетах)
            String relSize = subhitem.heightSpec;

            // One percentage size on either axis, in any child, turns off stretching for the whole
            // section. The flag is never set back to true inside the loop.
            if (relSize.endsWith("%") || subhitem.widthSpec.endsWith("%")) {
                scrollable = false;
            }

            // Если идёт обработка вертикального контейнера, создаёт вертикальный
            // скроллер
            int behaviorw = 0;
            int behaviorh = -1;

            if (vertical) {
                // Если тип размеров не указан, по умолчанию выставляет
                // заполнение всего доступного пространства
                behaviorw = 0;
                behaviorh = -1;

                // Если выбрано задание относительного размера, пересчитывает его
                // относительно доступного размера
                if (relSize.endsWith("%")) {
                    // In a vertical container, separator gives the height. For example,
                    // innerHeight 200 with "30%" gives 60. A non-numeric prefix makes parseInt
                    // throw NumberFormatException.
                    behaviorh = container.innerHeight *
                            Integer.parseInt(relSize.substring(
                                    0,
                                    relSize.length() - 1)) / 100;
                }
            } else {
                // Если тип размеров не указан, по умолчанию выставляет
                // заполнение
                // всего доступного пространства
                behaviorw = -1;
                behaviorh = 0;

                // Если выбрано задание относительного размера, пересчитывает его
                // относительно доступного размера
                if (subhitem.widthSpec.endsWith("%")) {
                    // In a horizontal container, widthSpec gives the width. For example, innerWidth
                    // 240 with "25%" gives 60.
                    behaviorw = container.innerWidth *
                            Integer.parseInt(subhitem.widthSpec.substring(0,
                                    subhitem.widthSpec.length() - 1)) / 100;
                }
            }

            // Скроллер для контейнера
            ScrollBar scroller = new ScrollBar();

            if (subhitem.showScrollBar) {
                // Selected groups get a visible scroll thumb 5 pixels wide.
                scroller.imagePath = "/scroll_thumb.png";
                scroller.scrollBarWidth = 5;
            }

            // Constraints are set before the scroller is added. The scroller is then indexed under
            // its name, and a repeated name replaces the earlier group. The stretching pass below
            // finds the row through this index.
            scroller.setSizeConstraints(behaviorw, behaviorh);

            // Регистрирует созданный виджет в списке для поиска по имени
            widgetsByName.put(subhitem.name, scroller);

            // Регистрирует созданную строку в списке для поиска по имени
            rowsByName.put(subhitem.name, scroller);

            // Уведомляет экран о созданной строке
            host.onItemSelected(subhitem.name, scroller);

            // Вставляет рассчитанный виджет в родительский виджет
            // в раскладку, заданную оператором
            if (vertical)
                container.addWithTabOrder(scroller,
                        0, container.getContentHeight());
            else
                container.addWithTabOrder(scroller,
                        container.contentWidth, 0);

            // Добавляет дочерние элементы
            buildChildren(scroller, subhitem);

            // On the screen, onItemSelected fires before the children exist and onItemChanged
            // fires after they are built.
            String s = subhitem.heightSpec;

            // Признак закрытости контейнера
            if (s.equals("-") || subhitem.widthSpec.equals("-")) {
                // A "-" size on either axis lays the group out as soon as its children are added.
                scroller.relayout();
            }

            // Уведомляет экран о заполненной строке
            host.onItemChanged(subhitem.name, scroller);

            // Запоминает последнюю строку и строку с незаданным или
            // растягиваемым ("*") размером
            lastRow = scroller;

            // lastRow is always the last group built. lastResize keeps the name of the last group
            // whose size is empty or "*".
            if (s.equals("") || s.equals("*") ||
                    subhitem.widthSpec.equals("") || subhitem.widthSpec.equals("*")) {
                // A later matching group overrides an earlier one.
                lastResize = subhitem.name;
            }
        }

        // Если режим блокировки высоты/ширины не установлен и есть строка,
        // которая может быть изменена под размер, изменяет ему размер
        if (scrollable && lastResize != null) {
            // The row that stretches is the one named by lastResize, not the last one built.
            lastRow = findRow(lastResize);

            /*
             * Определяет доступный размер участка.
             */
            int availableSize;

            if (vertical) {
                availableSize = container.innerHeight;
            } else {
                availableSize = container.innerWidth;
            }

            /*
             * Вычисляет остаток свободного размера после подсчёта размеров
             * всех дочерних виджетов (кроме строки для растягивания).
             */
            int offset = -1;
            // offset stays -1 when no direct child is the named row. In that case every child from
            // index 0 is shifted below.
            Vector children = container.getChildren();
            count = children.size();
            boolean pushRest = false;

            for (int i = 0; i < count; i++) {
                Widget child = (Widget) children.elementAt(i);

                /*
                 * Если это строка для растягивания, запоминает её позицию.
                 * Иначе вычитает размеры виджета из остатка свободного
                 * размера.
                 */
                if (child instanceof ScrollBar
                        && findRow(lastResize) == child) {
                    // Every child except the named row, plain fields included, counts against the
                    // free space.
                    offset = i;
                } else {
                    if (vertical) {
                        availableSize -= child.height;
                    } else {
                        availableSize -= child.width;
                    }
                }
            }

            /*
             * Если после раскладки остаётся свободное место, заполняет его
             * строкой для растягивания.
             */
            int delta = 0;

            // Example: innerHeight 300 and other children totalling 220 leave 80. If lastRow is 30
            // high, delta is 50, lastRow becomes 80 high, and the children after offset move down
            // by 50.
            if (availableSize > 0) {
                pushRest = true;

                // Если это вертикальный контейнер, будет менять высоту строки,
                // иначе будет менять ширину.
                if (vertical) {
                    delta = availableSize - lastRow.height;
                    lastRow.resize(-1, availableSize, false);
                } else {
                    delta = availableSize - lastRow.width;
                    lastRow.resize(availableSize, -1, false);
                }
            }

            /*
             * Если после строки для растягивания ещё есть виджеты, сдвигает
             * их на полученную разницу размера.
             */
            if (offset < (count - 1)) {
                // Shifted children keep their other coordinate unchanged.
                for (int i = offset + 1; i < count; i++) {
                    pushRest = true;

                    // Получение виджета, у которого нужно изменить позицию
                    Widget child = (Widget) children.elementAt(i);

                    if (vertical) {
                        child.setPosition(child.getX(),
                                child.getY() + delta, false);
                    } else {
                        child.setPosition(child.getX() + delta,
                                child.getY(), false);
                    }
                }
            }

            // Корректирует размеры полосы прокрутки
            if (pushRest) {
                // An empty stretched row gets a 4x4 spacer. Any failure while adding it is
                // ignored.
                if (lastRow.getChildren().size() == 0) {
                    try {
                        actions.addSpacer(lastRow, 4, 4);
                    } catch (Exception e) {
                    }
                }

                // Content is recomputed after the resize, shifting and spacer so the scroll
                // extents match.
                lastRow.recomputeContent();
            }
        }
    }

    /**
     * Размещает поле в контейнере в зависимости от его типа.
     *
     * @param field     поле, которое нужно разместить
     * @param container контейнер, в котором размещается поле
     * @param vertical  <code>true</code> - контейнер вертикальный
     */
    protected void buildItem(FieldSpec field, ScrollBar container,
                             boolean vertical) {
        // Отступ заданной высоты
        if (field.type == -4) {
            // Type -4 is a spacer whose height is parsed from separator. A non-numeric value
            // throws NumberFormatException.
            actions.addSpacer(container, 0, Integer.parseInt(field.heightSpec));

            return;
        }

        // Узнаёт, активен ли пункт, и если да, то помечает его
        boolean selected = field.name.equals(selectedName);

        // Простые типы данных помещает в строки контейнера.
        if (field.type == -2) {
            // Types -2 and -3 are the only other handled types. Any other type adds nothing.
            actions.buildControls(rootHost, container, field, selected);
        } else if (field.type == -3) {
            actions.buildField(rootHost, container, field.style, field.name,
                    selected, vertical);
        }
    }

    /**
     * Регистрирует указанный виджет в списке виджетов и помещает там под
     * ключом название виджета. По названию к виджету будет обеспечен быстрый
     * доступ.
     *
     * @param name имя виджета
     * @param widget виджет
     */
    public final void register(String name, Widget widget) {
        // Null names or widgets are skipped, since Hashtable rejects null keys and values. Only
        // the widget index is updated, so findRow never sees these entries.
        if (name != null && widget != null) {
            widgetsByName.put(name, widget);
        }
    }

    /**
     * Ищет виджет по имени. В случае, если виджет не найден, возвращается
     * значение <code>null</code>.
     *
     * @param name имя искомого виджета
     * @return искомый виджет или null, если он не найден
     */
    public final Widget find(String name) {
        // Hashtable.get throws NullPointerException on a null name.
        return (Widget) widgetsByName.get(name);
    }

    /**
     * Ищет строку по имени. В случае, если строка не найдена, возвращается
     * значение <code>null</code>.
     *
     * @param name имя искомой строки
     * @return искомая строка или null, если она не найдена
     */
    public final ScrollBar findRow(String name) {
        // This finds only groups built by buildChildren.
        return (ScrollBar) rowsByName.get(name);
    }
}
