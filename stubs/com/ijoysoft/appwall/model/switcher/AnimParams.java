package com.ijoysoft.appwall.model.switcher;

/**
 * Stand-in for the maker's app-wall item settings: the item layout and what it shows with no gift.
 */
public class AnimParams {
    private final int layoutId;
    private final int defaultIcon;
    private final String defaultTitle;
    private final String defaultSubtitle;

    public AnimParams(int layoutId, int defaultIcon, String defaultTitle, String defaultSubtitle) {
        this.layoutId = layoutId;
        this.defaultIcon = defaultIcon;
        this.defaultTitle = defaultTitle;
        this.defaultSubtitle = defaultSubtitle;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public String getDefaultSubtitle() {
        return defaultSubtitle;
    }
}
