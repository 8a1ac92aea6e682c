/*
 * Pager adapter that works with view holders. A subclass creates a holder for a position and binds
 * it, while the base class sets its position, adds its view to the container and keeps it in a
 * list of live holders until the pager destroys it. The holder itself is the page's key object.
 */
package com.ijoysoft.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that works with view holders: one holder per live page, bound to its position.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    /**
     * Holders whose views are in the container now; added on instantiate and removed on destroy.
     */
    private final List<ViewHolder> viewHolders = new ArrayList<>();

    public static class ViewHolder {
        public final View itemView;
        /**
         * Set by the adapter before binding and never by the holder.
         */
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    public abstract ViewHolder createViewHolder(int position);

    public abstract void bindViewHolder(ViewHolder holder);

    public List<ViewHolder> getViewHolders() {
        return viewHolders;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder holder = createViewHolder(position);
        // Set before bindViewHolder, so bind can read getPosition().
        holder.position = position;
        bindViewHolder(holder);
        container.addView(holder.itemView);
        viewHolders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        viewHolders.remove(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by identity: a page view belongs to the holder that made it.
        return ((ViewHolder) object).itemView == view;
    }
}
