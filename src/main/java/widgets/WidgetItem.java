package widgets;

/**
 * One entry of the widget gallery: the provider class, its title and its preview image.
 */
public class WidgetItem {
    private final Class<?> widgetClass;
    private final int title;
    private final int iconRes;

    public WidgetItem(Class<?> widgetClass, int title, int iconRes) {
        this.widgetClass = widgetClass;
        this.title = title;
        this.iconRes = iconRes;
    }

    public Class<?> getWidgetClass() {
        return widgetClass;
    }

    public int getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
