package app.tools;

import android.animation.Animator;

import com.airbnb.lottie.LottieAnimationView;

import utils.MainHandler;

/**
 * Lottie 动画监听器：调用 runWhenReady 之前，每轮动画结束 2 秒后继续动画；
 * 之后在本轮动画结束时（正在播放时最多等待 5 秒）执行结束回调。
 */
public class LottieLoopListener implements Animator.AnimatorListener {

    /**
     * Looping is driven by this listener: each cycle ends, waits 2 s and restarts. After
     * runWhenReady it stops and runs endCallback.
     */
    private final LottieAnimationView animationView;
    private final Runnable endCallback;
    private boolean playing;
    private boolean started;

    public LottieLoopListener(LottieAnimationView animationView, Runnable
            endCallback) {
        this.animationView = animationView;
        this.endCallback = endCallback;
        // With a repeat count of 0, every cycle ends with onAnimationEnd, which gives onCycleEnd a
        // chance to wait or finish.
        animationView.setRepeatCount(0);
    }

    // 一轮动画结束
    private void onCycleEnd() {
        playing = false;
        if (started) {
            // Pending resume and delayed end callbacks are cleared first, so no restart or queued
            // end is left pending once endCallback runs here.
            animationView.removeCallbacks(resumeRunnable);
            animationView.removeCallbacks(timeoutRunnable);
            animationView.pauseAnimation();
            endCallback.run();
        } else {
            animationView.removeCallbacks(resumeRunnable);
            // Removing first keeps at most one pending restart.
            animationView.postDelayed(resumeRunnable, 2000L);
        }
    }

    private final Runnable resumeRunnable = new Runnable() {
        @Override public void run() {
            animationView.playAnimation();
        }
    };

    /** Ends a cycle outlasting the wait; the pause keeps its own end from running endCallback. */
    private final Runnable timeoutRunnable = this::onCycleEnd;

    /**
     * 挂载监听器
     */
    public void attachListener() {
        // This assumes the animation is already playing when the listener is attached.
        playing = true;
        animationView.addAnimatorListener(this);
    }

    /**
     * 卸载监听器
     */
    public void detachListener() {
        animationView.removeAnimatorListener(this);
    }

    /**
     * 标记结束：本轮动画结束后执行结束回调
     */
    public void runWhenReady() {
        if (!EdgeColorNames.isMainThread()) {
            // The call is re-submitted through MainHandler instead of changing state on this
            // thread.
            MainHandler.getInstance().post(this::runWhenReady);
            return;
        }
        // Repeat calls are ignored, so the end is scheduled once.
        if (started) {
            return;
        }
        started = true;
        if (playing) {
            // When a cycle is running, it is given at most 5 s. onCycleEnd cancels this post if the
            // cycle finishes sooner.
            animationView.postDelayed(timeoutRunnable, 5000L);
        } else {
            onCycleEnd();
        }
    }

    @Override public void onAnimationStart(Animator animation) {
        playing = true;
    }

    @Override public void onAnimationEnd(Animator animation) {
        onCycleEnd();
    }

    @Override public void onAnimationCancel(Animator animation) {
        onCycleEnd();
    }

    @Override public void onAnimationRepeat(Animator animation) {
        onCycleEnd();
    }
}
