package guide;

/**
 * One page of the effect guide: its style, image and whether it is the chosen one.
 */
public class EffectGuideItem {
    public final int style;
    public final int iconRes;
    public boolean selected;

    public EffectGuideItem(int style, int iconRes, boolean selected) {
        this.style = style;
        this.iconRes = iconRes;
        this.selected = selected;
    }
}
