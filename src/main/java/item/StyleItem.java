package item;

/**
 * One notification style in the picker: the stored style id and its preview image.
 */
public class StyleItem {
    public final int id;
    public final int iconRes;

    public StyleItem(int id, int iconRes) {
        this.id = id;
        this.iconRes = iconRes;
    }
}
