package style;

import app.border.BorderIconCatalog;

/**
 * One border sticker: its id, its group (the tab it is listed under) and its drawable.
 */
public class BorderStyle {
    private final int id;
    private final int group;
    private final int iconRes;

    public BorderStyle(int id, int group, int iconRes) {
        this.id = id;
        this.group = group;
        this.iconRes = iconRes;
    }

    /**
     * Sticker 1001, which draws no decoration.
     */
    public static BorderStyle getDefault() {
        return BorderIconCatalog.findById(1001);
    }

    public int getId() {
        return id;
    }

    public int getGroup() {
        return group;
    }

    public int getIconRes() {
        return iconRes;
    }
}
