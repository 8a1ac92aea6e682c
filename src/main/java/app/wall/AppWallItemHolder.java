/*
 * Binds a GiftEntity to the icon, title, subtitle and badge views found inside an AppWallLayout,
 * showing the defaults from AnimParams while no gift is set. The constructor looks up the views
 * and then binds null, so the defaults appear right away. openGift always opens GiftActivity and
 * then passes any bound gift to GiftManager.
 */
package app.wall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ijoysoft.appwall.AppWallLayout;
import com.ijoysoft.appwall.GiftEntity;
import com.ijoysoft.appwall.display.GiftActivity;
import com.ijoysoft.appwall.model.switcher.AnimParams;

import gift.GiftManager;
import app.image.ImageLoader;
import app.res.WallDrawables;
import app.res.WallIds;
import app.support.GiftBadges;

/**
 * app墙 条目项目
 */
public class AppWallItemHolder {

    private ImageView iconView;
    private ImageView badgeView;
    private TextView subtitleView;
    private TextView titleView;
    private AppWallLayout layout;
    private GiftEntity gift;
    private AnimParams animParams;

    /**
     * 构造器
     */
    public AppWallItemHolder(AppWallLayout layout, AnimParams animParams) {
        this.layout = layout;
        this.animParams = animParams;
        findViews();
        setGift(null);
    }

    /**
     * 寻找视图
     */
    private void findViews() {
        // The views are looked up once, and any of them may be missing. Each update method checks
        // for null before using its view.
        iconView = layout.findViewById(WallIds.icon);
        titleView = layout.findViewById(WallIds.title);
        subtitleView = layout.findViewById(WallIds.subtitle);
        badgeView = layout.findViewById(WallIds.badge);
    }

    /**
     * 更新 图标
     */
    private void updateIcon() {
        if (iconView != null) {
            ImageLoader.load(iconView, gift == null ? null : gift.getIconUrl(),
                    animParams.getDefaultIcon());
        }
    }

    /**
     * 更新 小标题
     */
    private void updateSubtitle() {
        if (subtitleView != null) {
            subtitleView.setText(gift == null ? animParams.getDefaultSubtitle() : gift.getSubtitle());
        }
    }

    /**
     * 更新 标题
     */
    private void updateTitle() {
        if (titleView != null) {
            titleView.setText(gift == null ? animParams.getDefaultTitle() : gift.getTitle());
        }
    }

    /**
     * 更新 徽章
     */
    private void updateBadge() {
        if (badgeView != null) {
            if (gift != null) {
                // The first state takes priority over the second. With neither set, or with no
                // gift, the badge is GONE.
                boolean[] states = GiftBadges.getStates(gift);
                if (states[0]) {
                    badgeView.setImageResource(WallDrawables.badgePrimary);
                    badgeView.setVisibility(View.VISIBLE);
                    return;
                } else if (states[1]) {
                    badgeView.setImageResource(WallDrawables.badgeSecondary);
                    badgeView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取 礼物实体
     */
    public GiftEntity getGift() {
        return gift;
    }

    /**
     * 打开礼物
     */
    public void openGift() {
        Context context = layout.getContext();
        // The activity starts before the null check, so it opens even when no gift is bound.
        GiftActivity.start(context, 0);
        if (gift == null) {
            return;
        }
        GiftManager.getInstance().handleGiftClick(gift);
    }

    /**
     * 设置 礼物
     */
    public void setGift(GiftEntity giftEntity) {
        // A null gift always rebinds to the defaults. The same non-null instance, compared by
        // reference, is skipped.
        if (giftEntity == null || this.gift != giftEntity) {
            this.gift = giftEntity;
            updateIcon();
            updateTitle();
            updateSubtitle();
            updateBadge();
        }
    }

}
