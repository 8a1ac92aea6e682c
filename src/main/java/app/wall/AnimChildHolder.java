/*
 * Inflates one child view into a shared container for an animated gift slot and binds a
 * GiftEntity's icon, title, subtitle and badge to it. When no gift is set it falls back to the
 * defaults from AnimParams. The constructor inflates first and then binds null, so the defaults
 * show at once. handleAction turns click flag bits into opening the gift, starting GiftActivity,
 * or passing the gift to GiftManager.
 */
package app.wall;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ijoysoft.appwall.GiftEntity;
import com.ijoysoft.appwall.display.GiftActivity;
import com.ijoysoft.appwall.model.switcher.AnimParams;

import gift.GiftManager;
import app.image.ImageLoader;
import app.launch.GiftLauncher;
import app.res.WallDrawables;
import app.res.WallIds;
import app.support.GiftBadges;
import app.debug.LogConfig;

/**
 * 动画子项目 持有者
 */
public class AnimChildHolder {

    private ViewGroup container;
    private GiftEntity gift;
    private View childView;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private int childIndex;
    private AnimParams animParams;
    private ImageView badgeView;

    public AnimChildHolder(ViewGroup container, AnimParams
            animParams) {
        this.container = container;
        this.animParams = animParams;
        inflateChild();
        setGift(null);
    }

    /**
     * 膨胀子项
     */
    private void inflateChild() {
        // Passing the container as root attaches the inflated layout to it, so the new child is
        // the last one.
        View.inflate(container.getContext(), animParams.getLayoutId(), container);
        // The index is captured once. Later additions or removals in the container do not update
        // it.
        childIndex = container.getChildCount() - 1;
        childView = container.getChildAt(childIndex);
        // Any of these views may be absent from the layout. Each update method skips a null view.
        iconView = childView.findViewById(WallIds.icon);
        titleView =
                childView.findViewById(WallIds.title);
        subtitleView = childView.findViewById(WallIds.subtitle);
        badgeView = childView.findViewById(WallIds.badge);
        if (LogConfig.isEnabled()) {
            Log.e("AnimChildHolder", "createChildView:" + container
                    .getChildCount());
        }

    }

    /**
     * 更新图标
     */
    private void updateIcon() {
        if (iconView != null) {
            ImageLoader.load(iconView, gift == null ? null : gift.getIconUrl(),
                    animParams.getDefaultIcon());
        }
    }

    /**
     * 更新副标题
     */
    private void updateSubtitle() {
        if (subtitleView != null) {
            subtitleView.setText(gift == null ? animParams.getDefaultSubtitle() : gift.getSubtitle());
        }
    }

    /**
     * 更新标题
     */
    private void updateTitle() {
        if (titleView != null) {
            titleView.setText(gift == null ? animParams.getDefaultTitle() : gift.getTitle());
        }
    }

    /**
     * 设置 礼物实体
     */
    public void setGift(GiftEntity giftEntity) {
        if (LogConfig.isEnabled()) {
            Log.e("AnimChildHolder", "setGiftEntity:" + getChildIndex() +
                    " title:" + (giftEntity == null ? "null" : giftEntity.getTitle()));
        }
        // A null gift always rebinds, which restores the defaults. The same non-null instance,
        // compared by reference, is skipped to avoid reloading the icon.
        if (giftEntity == null || this.gift != giftEntity) {
            this.gift = giftEntity;
            updateIcon();
            updateTitle();
            updateSubtitle();
            updateBadge();
        }
    }

    /**
     * 更新徽章
     */
    private void updateBadge() {
        if (badgeView != null) {
            if (gift != null) {
                boolean[] states = GiftBadges.getStates(gift);
                // The first state wins over the second. If neither is set, or there is no gift,
                // the badge is hidden.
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
     * 取消动画
     */
    public void cancelAnimation() {
        childView.clearAnimation();
    }

    /**
     * 获取 礼物实体
     */
    public GiftEntity getGift() {
        return gift;
    }

    /**
     * 获取子项 索引
     */
    public int getChildIndex() {
        return childIndex;
    }

    /**
     * 处理子项 动作
     */
    public void handleAction(int flags) {
        Context context = container.getContext();
        GiftEntity giftEntity = gift;
        boolean isAction = false;
        // Bit 1 marks the gift as clicked and opens it. Bit 2 starts GiftActivity. Bit 4 with a
        // gift hands it to handleGiftClick.
        if ((flags & 1) == 1 && giftEntity != null) {
            GiftManager.getInstance().getRecorder().setClicked(giftEntity, true);
            GiftLauncher.open(context, giftEntity, null);
            isAction = true;
        }
        if ((flags & 2) == 2) {
            GiftActivity.start(context, 0);
            isAction = true;
        }
        if ((flags & 4) == 4 && giftEntity != null) {
            GiftManager.getInstance().handleGiftClick(giftEntity);
        } else {
            if (isAction) {
                return;
            }
            GiftActivity.start(context, 0);
        }
    }
}
