/*
 * Tests the splash screen in three ways. A launcher start shows the Lottie title, then opens the
 * equalizer main screen and finishes. A loop listener whose animation runs past its wait calls its
 * end action only once. A start from the widget's pending intent hides the entry ad, while a plain
 * MAIN start leaves it shown.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import adcenter.PurchaseManager;
import app.tools.LottieLoopListener;
import app.tools.UiHelper;
import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityWelcomeTest {

    /**
     * Some starts are recorded on the activity's shadow and some on the application's, so the
     * activity queue is read first and the application queue is the fallback.
     */
    private static Intent startedBy(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launchShowsSplashThenOpensMainScreenAndFinishes() {
        // Uses the real launcher intent so the welcome screen sees the same action and categories
        // as a home-screen start.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Robolectric.buildActivity(ActivityWelcome.class, launch).setup().get();
        assertFalse(welcome.isFinishing());

        // Six seconds of looper time is enough for the splash to load its composition, start the
        // main screen and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertNotNull(((LottieAnimationView) welcome.findViewById(R.id.welcome_text)).getComposition());
        assertEquals(EqualizerActivity.class.getName(), startedBy(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void cycleOutlastingTheWaitEndsOnlyOnce() {
        // A one-element array lets the lambda count calls, because captured locals must be
        // effectively final.
        int[] ends = new int[1];
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LottieAnimationView view = new LottieAnimationView(host);
        host.setContentView(view);
        // One cycle of ten seconds, played on a shown drawable as on a screen.
        view.setComposition(LottieCompositionFactory.fromJsonStringSync("{\"v\":\"5.7.0\",\"fr\":1,\"ip\":0,\"op\":10,\"w\":10,\"h\":10,\"layers\":[]}", null).getValue());
        LottieLoopListener listener = new LottieLoopListener(view, () -> ends[0]++);
        view.getDrawable().setVisible(true, false);
        view.playAnimation();
        listener.attachListener();
        listener.runWhenReady();
        // Twelve seconds cover the ten-second cycle and more, yet the end action must have run
        // exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(1, ends[0]);
    }

    @Test
    public void widgetLaunchHidesEnterAd() throws Exception {
        // Reads the intent held inside the widget's pending intent, so the activity gets what a
        // widget tap would deliver.
        Intent fromWidget = shadowOf(UiHelper.createWelcomePendingIntent(RuntimeEnvironment.getApplication())).getSavedIntent();
        Robolectric.buildActivity(ActivityWelcome.class, fromWidget).setup();
        assertTrue(PurchaseManager.getInstance().isEnterAdHidden());

        // PurchaseManager is a singleton: this second start shows the flag is set again on each
        // launch rather than left over from the first.
        Robolectric.buildActivity(ActivityWelcome.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertFalse(PurchaseManager.getInstance().isEnterAdHidden());
    }
}
