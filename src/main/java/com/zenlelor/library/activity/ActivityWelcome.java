/*
 * Splash screen that ends at once if launched with the start_for_provider extra, or if it is not
 * the task root and the app is already initialized. Otherwise it sets up ads when the app-wide
 * initialized flag is still false, schedules an AppState load on a handler, and plays a Lottie
 * animation whose callback calls navigateNext. navigateNext shows the main interstitial. Only the
 * interstitial's callback opens the equalizer, after clearing the handler's pending work, and
 * finishes.
 */
package com.zenlelor.library.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tools.AdController;
import app.tools.LottieLoopListener;
import app.tools.NotchHelper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import util.AppComponent;

import tool.audio.bassbooster.equalizer.R;

import core.AppState;

/**
 * 启动页
 */
public class ActivityWelcome extends BaseActivity {
    private LottieLoopListener animationController;
    private int delayMillis = 1500;

    @Override
    protected boolean onPreCreate(@Nullable Bundle savedInstanceState) {
        // Both early exits end the activity and return true from onPreCreate. The normal path
        // defers to the base class.
        if (getIntent() != null && getIntent().getBooleanExtra("start_for_provider", false)) {
            AndroidUtil.end(this);
            return true;
        }
        if (!isTaskRoot()) {
            if (AppComponent.getInstance().isAppInitialized()) {
                AndroidUtil.end(this);
                return true;
            }
        }
        return super.onPreCreate(savedInstanceState);
    }

    /**
     * Bound to the creating thread's looper. Message 0 leads to navigateNext, the same step the
     * animation callback triggers.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                navigateNext();
            }
        }
    };

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        AdController.applyHideAdExtra(getIntent());
        NotchHelper.applyNotchMode(this);
        // 初始化 Lottie 控制器
        animationController = new LottieLoopListener(
                findViewById(R.id.welcome_text),
                this::navigateNext
        );

        // 注册监听器
        animationController.attachListener();

        // 启动启动页拉起/预加载流程
        start();
    }

    // ---------------- Start / Prepare Flow ----------------
    private void start() {
        prepareAndStart();
    }

    private void prepareAndStart() {
        // Ad setup and warm-up run only while the flag is false. Setting it afterwards makes later
        // launches skip them.
        if (!AppComponent.getInstance().isAppInitialized()) {
            AdController.setupAds(getApplicationContext());
            AdController.warmUpAds(getApplicationContext());
            AppComponent.getInstance().setAppInitialized(true);
        }
        // With the default 1500 ms, the AppState load runs 1000 ms after this call.
        handler.postDelayed(ActivityWelcome::loadThemeData, delayMillis - 500);
        // 播放动画
        animationController.runWhenReady();
    }

    private static void loadThemeData() {
        AppState.getInstance().load();
    }

    private void navigateNext() {
        AdController.showMainInterstitial(this, this::openEqualizerAndFinish);
    }

    private void openEqualizerAndFinish() {
        // Drops the delayed AppState load and any queued message. If the load has not run yet, it
        // will not run from here.
        handler.removeCallbacksAndMessages(null);
        EqualizerActivity.start(this);
        overridePendingTransition(R.anim.zoom_in, 0);
        AndroidUtil.end(this);
    }

    @Override
    protected boolean shouldSkipAppInit() {
        return true;
    }

    @Override
    protected boolean hasDordaVo() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onDestroy() {
        // Guarded because animationController is assigned only in setupViews.
        if (animationController != null) {
            animationController.detachListener();
        }
        super.onDestroy();
    }
}
