/*
 * Sends the user to a music player and, when none can be opened directly, shows a full-width
 * dialog recommending one. show tries the default player package first, then the last stored
 * player, then a gift entry found under "equalizer". Only when all of these fail does it create
 * the dialog, passing the chosen package name in its arguments. onCreateView reads that name back
 * and looks up a launch intent to set up the download button. onClick then opens the player,
 * launches the installed app or opens its market page.
 */
package app.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.BaseDialog;
import core.PlayerManager;
import app.gift.GiftNameFinder;
import gift.GiftManager;
import app.system.PackageUtils;
import app.theme.ThemeApplier;
import app.tools.AppPreferences;
import util.DensityUtils;
import util.DrawableUtil;
import app.util.ObjectUtils;
import util.ViewUtil;

import com.zenlelor.library.activity.base.BaseActivity;
import com.ijoysoft.appwall.GiftEntity;

import tool.audio.bassbooster.equalizer.R;

public class OpenPlayerDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The package the dialog promotes, read from the arguments in onCreateView.
     */
    private String packageName;

    /**
     * The launch intent for packageName, or null when the package manager has none. It decides
     * both the button text and what the download button does.
     */
    private Intent launchIntent;

    /**
     * Each check that finds an installed player opens it through PlayerManager and returns without
     * showing a dialog.
     */
    public static void show(BaseActivity activity) {
        String player = "com.example.player";
        if (PackageUtils.isInstalled(activity, player)) {
            PlayerManager.openPlayer(activity);
        } else {
            // 打开上次播放的音乐播放器
            String playerLast = AppPreferences.getInstance().getLastSourceMusicPlay();
            if (playerLast != null && PackageUtils.isInstalled(activity, playerLast)) {
                PlayerManager.openPlayer(activity);
                return;
            }
            // 检查是否有内置的推广应用
            GiftEntity giftEntity = GiftManager.getInstance().getGifts().find(new GiftNameFinder("equalizer"));
            if (giftEntity != null) {
                // 检测是否匹配包名
                if (!ObjectUtils.areEqual(giftEntity.getPackageName(), playerLast)) {
                    playerLast = giftEntity.getPackageName();
                    // 更新一下包名
                    AppPreferences.getInstance().setLastSourceMusicPlay(playerLast);
                }
                if (giftEntity.isInstalled()) { // 内置的音乐app安装了，启动内置的音乐app
                    PlayerManager.openPlayer(activity);
                    return;
                }
            }
            // Falls back to the default package only when neither a stored player nor a gift entry
            // supplied a name.
            String packageName = playerLast != null ? playerLast : player;

            // 弹出音乐播放器推荐窗口
            OpenPlayerDialog dialog = new OpenPlayerDialog();
            Bundle bundle = new Bundle();
            bundle.putString("packageName", packageName);
            dialog.setArguments(bundle);
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first on every click, so the close button needs no branch of its
        // own.
        dismiss();
        if (view.getId() == R.id.open_player_other) {

            PlayerManager.openPlayer(activity);

        } else if (view.getId() == R.id.open_player_download) {
            // An installed app is started through its launch intent, switched to a VIEW action. If
            // starting it throws, the error is logged and the code falls through to the market
            // page, just as it does when there is no intent.
            try {
                if (launchIntent != null) {
                    launchIntent.setAction(Intent.ACTION_VIEW);
                    activity.startActivity(launchIntent);
                    return;
                }
            } catch (Exception e) {
                util.DebugConfig.logError(getClass().getSimpleName(), e);
            }
            app.util.MarketUtils.open(activity, app.util.MarketUtils.getMarketUrl(packageName));
        }
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected int getWindowHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Uses the default package when the dialog was created without arguments.
        packageName = bundle != null ? bundle.getString("packageName") : "com.example.player";
        View view = inflater.inflate(R.layout.dialog_open_music_player, null);
        TextView textView = view.findViewById(R.id.open_player_other);
        View downloadView = view.findViewById(R.id.open_player_download);
        View downloadAdView = view.findViewById(R.id.open_player_download_ad);
        View close = view.findViewById(R.id.open_player_close);
        final float radius = DensityUtils.dpToPx(activity, 50);
        ViewUtil.setBackground(downloadView, DrawableUtil.createRoundSelector(0xff1570f8, 0x1affffff, radius));

        textView.setOnClickListener(this);
        downloadView.setOnClickListener(this);

        ViewUtil.setBackground(downloadAdView, DrawableUtil.createRoundRect(DensityUtils.dpToPx(activity, 2), 0xffff5a5a));

        ViewUtil.setBackground(close, DrawableUtil.createSelector(0, 0x1a000000));
        close.setOnClickListener(this);

        // 检查是否安装了app
        launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // When the package can be launched, the button text becomes the open string and the ad
        // marker view is hidden.
        if (launchIntent != null) {
            ((TextView) view.findViewById(R.id.open_player_download_text)).setText(R.string.open_player_open);
            downloadAdView.setVisibility(View.GONE);
        }

        // In night mode the title, message and secondary button are recolored for the dark
        // background. The title and message views are found by material library ids.
        if (ThemeApplier.isNightModeConfig(getResources().getConfiguration())) {
            TextView title = view.findViewById(com.google.android.material.R.id.title);
            TextView message = view.findViewById(com.google.android.material.R.id.message);
            title.setTextColor(Color.WHITE);
            message.setTextColor(0xb3ffffff);
            textView.setTextColor(Color.WHITE);
            ViewUtil.setBackground(textView, DrawableUtil.createRoundSelector(0x1affffff, 0x1affffff, radius));
        } else {
            ViewUtil.setBackground(textView, DrawableUtil.createRoundSelector(0xffeeeeee, 0x1a000000, radius));
        }
        return view;
    }

    @Override
    protected Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ThemeApplier.isNightModeConfig(getResources().getConfiguration()) ? 0xff3c3f4b : Color.WHITE);
        int radius = DensityUtils.dpToPx(activity, 10);
        // The radii array holds x and y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the top two corners get the 10 dp rounding.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return gradientDrawable;
    }
}
