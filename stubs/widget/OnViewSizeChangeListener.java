package widget;

/**
 * Stand-in for the maker's ad library listener of BannerAdsContainer's size.
 */
public interface OnViewSizeChangeListener {
    void onViewSizeChanged(int width, int height);
}
