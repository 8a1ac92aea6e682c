/*
 * Builds a rating prompt whose positive and negative buttons, plus an optional gift card, all
 * route through onClick, which closes the dialog first. The constructor sets the layout, adds the
 * gift when allowed, wires listeners and then colors the whole view tree. show styles the window
 * afterwards, and configuration changes resize it. Showing, dismissing and the positive rate click
 * are reported to AdManager.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.AdManager;
import app.ads.AdShowConfig;

import com.ijoysoft.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import java.util.LinkedList;

import filter.GiftFilter;
import gift.GiftManager;
import app.image.ImageLoader;
import listener.OnConfigurationChangeListener;

import utils.DarkModeUtil;
import util.DebugConfig;
import util.DensityUtils;
import util.DrawableUtil;
import util.ScreenUtils;
import util.ViewUtil;

import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Styles;

/**
 * Rating dialog with an optional gift promotion. A single static instance is tracked and each new
 * show replaces it. isNightMode selects the dark colours and background throughout.
 */
public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnShowListener, OnConfigurationChangeListener {
    /**
     * Cleared by dismissCurrent and by onDismiss of the same dialog, so a late callback from an
     * old dialog cannot null a newer one.
     */
    private static RateDialog instance;
    private final Activity activity;
    /**
     * Supplies the gift switch, the night-mode flag, the optional window callback and the positive
     * action.
     */
    private final AdShowConfig options;

    public RateDialog(Activity activity, AdShowConfig options) {
        super(activity, Styles.rateDialog);
        this.activity = activity;
        this.options = options;
        setContentView(Layouts.rateDialog);

        ConfigurationLinearLayout rootLayout = findViewById(Ids.rateRoot);
        rootLayout.setOnConfigurationChangeListener(this);

        // Both the options switch and the gift settings must allow it. The gift is added before
        // theming so a card inflated from the stub is colored too.
        if (options.isEnabled() && GiftManager.getInstance().getSettings().getGiftEnabled()) {
            maybeShowGift();
        }

        findViewById(Ids.ratePositive).setOnClickListener(this);
        findViewById(Ids.rateNegative).setOnClickListener(this);
        setOnDismissListener(this);
        setOnShowListener(this);

        // The night-mode flag is what the coloring helpers receive as closeActivity.
        applyThemeToViews(rootLayout, options.isNightMode());
    }

    private void applyThemeToViews(ViewGroup root, boolean closeActivity) {
        // Breadth-first walk with a queue. The root is colored when dequeued, each child when its
        // parent is scanned, and child groups again when dequeued, which repeats the same
        // coloring.
        LinkedList<ViewGroup> groupsToProcess = new LinkedList<>();
        groupsToProcess.add(root);

        while (!groupsToProcess.isEmpty()) {
            ViewGroup current = groupsToProcess.remove(0);

            if (current.getId() != 0) {
                applyColorToView(current, current.getId(), closeActivity);
            }

            for (int i = 0, count = current.getChildCount(); i < count; i++) {
                View child = current.getChildAt(i);
                if (child.getId() != 0) {
                    applyColorToView(child, child.getId(), closeActivity);
                }
                if (child instanceof ViewGroup) {
                    groupsToProcess.add((ViewGroup) child);
                }
            }
        }
    }

    private void applyColorToView(View v, int id, boolean closeActivity) {
        int color;

        // Colors are chosen by view id, and ids not listed keep their layout styling. The label
        // gets a translucent white background in night mode or black otherwise; its text is
        // semi-transparent white in night mode, opaque white otherwise.
        if (id == Ids.rateLabel) {
            GradientDrawable d = new GradientDrawable();
            d.setColor(closeActivity ? 0x1AFFFFFF : 0x1A000000);
            int radius = DensityUtils.dpToPx(v.getContext(), 4);
            // Only the top-right corner is rounded
            d.setCornerRadii(new float[]{0, 0, radius, radius, 0, 0, 0, 0});
            ViewUtil.setBackground(v, d);
            color = closeActivity ? 0x66ffffff : 0xffffffff;
            ((TextView) v).setTextColor(color);
        } else if (id == Ids.giftTitle || id == Ids.rateTitle) {
            color = closeActivity ? Colors.titleDark : Colors.titleLight;
            ((TextView) v).setTextColor(DarkModeUtil.resolveColor(v.getContext(), color));
        } else if (id == Ids.giftDescription || id == Ids.rateMessage) {
            color = closeActivity ? Colors.messageDark : Colors.messageLight;
            ((TextView) v).setTextColor(DarkModeUtil.resolveColor(v.getContext(), color));
        } else if (id == Ids.giftAction) {
            // The gift action button gets a 40 dp rounded selector built from the mode's button
            // color, with 0x26FFFFFF as the second color.
            int radius = DensityUtils.dpToPx(v.getContext(), 40);
            int backgroundColor = DarkModeUtil.resolveColor(v.getContext(), closeActivity ? Colors.buttonDark : Colors.buttonLight);
            ViewUtil.setBackground(v, DrawableUtil.createRoundSelector(backgroundColor, 0x26FFFFFF, radius));
        } else if (id == Ids.ratePositive || id == Ids.rateNegative) {
            color = closeActivity ? Colors.buttonDark : Colors.buttonLight;
            ((TextView) v).setTextColor(DarkModeUtil.resolveColor(v.getContext(), color));
        }
    }

    /**
     * The finally block clears the reference even when dismiss throws, so the next showIfNeeded
     * starts fresh.
     */
    public static void dismissCurrent() {
        try {
            if (instance != null) {
                instance.dismiss();
            }
        } catch (Exception e) {
            DebugConfig.logError("RateDialog", e);
        } finally {
            instance = null;
        }
    }

    private void bindGift(GiftEntity gift, View giftView) {
        ImageView iconView = giftView.findViewById(Ids.giftIcon);
        TextView titleView = giftView.findViewById(Ids.giftTitle);
        TextView descView = giftView.findViewById(Ids.giftDescription);

        ImageLoader.load(iconView, gift.getImageUrl(), 0);
        titleView.setText(gift.getTitle());
        descView.setText(gift.getDescription());
        // The entity is kept in the view tag so onClick can tell a gift tap from the buttons and
        // pass it to GiftManager.
        giftView.setTag(gift);
        giftView.setOnClickListener(this);
    }

    private void applyWindowStyle(Window window) {
        // A supplied window callback replaces all default styling. Otherwise the dialog takes 90%
        // of screen width, wraps its height and dims the backdrop to 0.6. The final background
        // resource replaces the transparent drawable set first.
        if (options.getWindowCallback() != null) {
            options.getWindowCallback().onWindow(activity, window);
        } else {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.getWidthByRatio(getContext(), 0.9f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.horizontalMargin = 0;
            params.dimAmount = 0.6f;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(options.isNightMode() ? Drawables.rateBackgroundDark : Drawables.rateBackgroundLight);
        }
    }

    public static void showIfNeeded(Activity activity, AdShowConfig options) {
        // Does nothing for a missing or finishing activity. Otherwise the tracked dialog is closed
        // first, so this path keeps at most one dialog up.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        dismissCurrent();
        instance = new RateDialog(activity, options);
        instance.show();
    }

    private void maybeShowGift() {
        GiftEntity gift = GiftManager.getInstance().getGifts().find(new GiftFilter(true));
        if (gift == null) {
            return;
        }

        ViewStub stub = findViewById(Ids.giftStub);
        // If the stub is gone or already inflated, the container is looked up by id instead. If
        // neither exists, no gift is bound.
        View giftView = stub != null && stub.getParent() != null ? stub.inflate() : findViewById(Ids.giftContainer);

        if (giftView == null) {
            return;
        }

        bindGift(gift, giftView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Keeps the 90% width ratio in step with the screen size of the new configuration.
            params.width = ScreenUtils.getWidthForConfiguration(getContext(), newConfig, 0.9f);
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog first. The positive button records the rate click and runs
        // the optional action; any other view acts only if its tag is a GiftEntity.
        dismissCurrent();
        if (Ids.ratePositive == v.getId()) {
            AdManager.setRateClicked(true);
            if (options.getAction() != null) {
                options.getAction().run();
            }
        } else {
            Object tag = v.getTag();
            if (tag instanceof GiftEntity) {
                GiftEntity gift = (GiftEntity) tag;
                GiftManager.getInstance().handleGiftClick(gift);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdManager.onRateDismissed();
        // AdManager hears of every dismissal, but the static reference is cleared only when it
        // still points at this dialog.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdManager.onRateShown();
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            applyWindowStyle(getWindow());
        }
    }
}
