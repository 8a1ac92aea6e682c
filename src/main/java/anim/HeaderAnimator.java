/*
 * Starts two endless rotations as soon as it is built, one per header icon, turning in opposite
 * directions; pause and resume act on both together so they stay in step.
 */
package anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import tool.audio.bassbooster.equalizer.R;

/**
 * Turns the two rotation-direction icons of the edge-lighting header, each its own way.
 */
public class HeaderAnimator {
    private final ObjectAnimator clockwise;
    private final ObjectAnimator counterClockwise;

    public HeaderAnimator(Activity activity, View root) {
        clockwise = spin(root.findViewById(R.id.clockwise_icon), 360f);
        counterClockwise = spin(root.findViewById(R.id.counter_clockwise_icon), -360f);
    }

    /**
     * One full turn (360 or -360 degrees) every 3000 ms, repeated forever at constant speed
     * because of the linear interpolator; the animator is already running when it is returned.
     */
    private static ObjectAnimator spin(View view, float degrees) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, degrees);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        return animator;
    }

    public void pause() {
        clockwise.pause();
        counterClockwise.pause();
    }

    public void resume() {
        clockwise.resume();
        counterClockwise.resume();
    }
}
