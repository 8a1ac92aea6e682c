/*
 * Robolectric tests for the home-screen widgets: each test creates a widget through the shadow
 * AppWidgetManager and waits until the provider has drawn it. It then checks which drawable
 * resources the widget's image views show and taps views, reading back the service intent each tap
 * started. Some tests then run EqualizerService with that intent and wait again, to check that the
 * widget redraws to the new state. Several app-wide singletons are reset before each test, so
 * state from one test does not reach the next.
 */
package com.zenlelor.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ijoysoft.equalizer.entity.Effect;
import com.zenlelor.library.activity.ActivityWelcome;
import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.service.WidgetEqualizerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.theme.ThemeApplier;
import core.AppState;
import executor.BackgroundExecutor;
import util.AppComponent;
import tool.audio.bassbooster.equalizer.R;
import tool.audio.bassbooster.equalizer.tryout.TryAppRun;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TryAppRun.ShadowOwnIntentReceiver.class)
public class WidgetsTest {
    /**
     * The Robolectric application of the current test; tap results are read from its shadow.
     */
    private Application app;
    /**
     * Tracks the widgets created in a test and holds the view each one was last drawn into.
     */
    private ShadowAppWidgetManager widgets;

    /**
     * Runs before each test, because the singletons are static and keep their fields from the test
     * before.
     */
    @Before
    public void setUp() {
        // singletons outlive a test: point them at this test's application
        ReflectionHelpers.setField(AppComponent.getInstance(), "application", RuntimeEnvironment.getApplication());
        // Clears the cached theme and AppState's instance and ready flags. AppState.getInstance()
        // then builds a new state for this test instead of returning the previous one.
        ReflectionHelpers.setField(ThemeApplier.getInstance(), "theme", null);
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        ReflectionHelpers.setStaticField(AppState.class, "ready", false);
        ReflectionHelpers.setStaticField(EqualizerService.class, "serviceRunning", false);
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Gives the resource id of the drawable an ImageView was created from, or 0 when the view has
     * no drawable. A test that passes 0 as the expected id therefore checks for an empty image.
     */
    private static int imageOf(View view, int viewId) {
        android.graphics.drawable.Drawable drawable = ((ImageView) view.findViewById(viewId)).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** The providers draw on the background executor, after the broadcasts on the main looper. */
    private View await(int id, int viewId, int resId) throws InterruptedException {
        // Each round first idles the main looper, which delivers the update broadcasts. It then
        // queues a task on BackgroundExecutor and waits for it, up to 5 seconds. Three rounds
        // leave time for drawing work that hops between the main looper and the executor. A
        // timeout does not throw here: the image assert below fails instead.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch drawn = new CountDownLatch(1);
            BackgroundExecutor.execute(drawn::countDown);
            drawn.await(5, TimeUnit.SECONDS);
        }
        View view = widgets.getViewFor(id);
        // Callers get back a view that already shows the expected image, so later assertions read
        // a finished drawing.
        assertEquals(resId, imageOf(view, viewId));
        return view;
    }

    /**
     * The click fires the view's pending intent, and idling delivers it. getNextStartedService
     * takes the next recorded service intent off the queue, so each call sees only the newest tap.
     * If nothing was started it gives null, and the caller's getAction throws.
     */
    private Intent click(View view, int viewId) {
        view.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /**
     * As this test uses them, index 0 is the image shown while the equalizer is off and index 1
     * the image shown while it is on.
     */
    private int[] switchIds() {
        return ThemeApplier.getInstance().getTheme().getSwitchIds();
    }

    @Test
    public void widget1x1TogglesTheEqualizerThroughTheServiceAndFollowsIt() throws InterruptedException {
        int id = widgets.createWidget(Widget1x1.class, R.layout.widget_1x1);
        View view = await(id, R.id.widget_toggle, switchIds()[0]);
        Intent toggle = click(view, R.id.widget_toggle);
        assertEquals(EqualizerService.ACTION_EQUALIZER_ENABLE, toggle.getAction());
        // Delivers the tapped intent to a freshly built service, as the system would after the
        // widget's tap.
        Robolectric.buildService(EqualizerService.class, toggle).create().startCommand(0, 1);
        assertTrue(AppState.getInstance().isEnabled());
        // After the service enables the equalizer, the widget must redraw with the "on" image.
        await(id, R.id.widget_toggle, switchIds()[1]);
        view.findViewById(R.id.layout_widget_1x1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityWelcome.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("hideEnterAd", false));
    }

    @Test
    public void widget4x1ButtonsSendTheVolumeActions() throws InterruptedException {
        int id = widgets.createWidget(Widget4x1.class, R.layout.widget_4x1);
        // Index 0 is a volume button's normal background and index 1 the highlighted one.
        int[] bg = ThemeApplier.getInstance().getTheme().getVolumeButtonIds();
        // the stream volume is 0: the mute button is the highlighted one
        View view = await(id, R.id.widget_volume_mute_bg, bg[1]);
        assertEquals(bg[0], imageOf(view, R.id.widget_volume_30_bg));
        // This array and the one after it are parallel: button i must send action i, so their
        // order has to match.
        int[] buttons = {R.id.widget_volume_mute, R.id.widget_volume_30, R.id.widget_volume_60, R.id.widget_volume_90,
                R.id.widget_volume_100, R.id.widget_volume_130, R.id.widget_volume_160, R.id.widget_volume_max};
        String[] actions = {EqualizerService.ACTION_CHANGE_VOLUME_MUTE, EqualizerService.ACTION_CHANGE_VOLUME_30,
                EqualizerService.ACTION_CHANGE_VOLUME_60, EqualizerService.ACTION_CHANGE_VOLUME_90,
                EqualizerService.ACTION_CHANGE_VOLUME_100, EqualizerService.ACTION_CHANGE_VOLUME_130,
                EqualizerService.ACTION_CHANGE_VOLUME_160, EqualizerService.ACTION_CHANGE_VOLUME_MAX};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(actions[i], click(view, buttons[i]).getAction());
        }
        assertEquals(app.getString(R.string.volume_item_max), ((TextView) view.findViewById(R.id.widget_volume_max_text)).getText().toString());
        // the service sets the 60 preset and redraws the widgets 100 ms later: 60 is the highlighted level
        Robolectric.buildService(EqualizerService.class, new Intent(app, EqualizerService.class)
                .setAction(EqualizerService.ACTION_CHANGE_VOLUME_60)).create().startCommand(0, 1);
        // Runs the main looper 100 ms ahead, so the service's delayed widget redraw happens before
        // await checks the images.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view = await(id, R.id.widget_volume_60_bg, bg[1]);
        assertEquals(bg[0], imageOf(view, R.id.widget_volume_mute_bg));
        assertEquals("60", ((TextView) view.findViewById(R.id.widget_volume)).getText().toString());
    }

    @Test
    public void widgetEffect4x1ShowsBarsAndLevelsByStateAndToggles() throws InterruptedException {
        // The equalizer is enabled before the widget exists, so its first drawing already shows
        // the "on" switch checked below.
        AppState.getInstance().setEnabled(true, false);
        int id = widgets.createWidget(WidgetEffect4x1.class, R.layout.widget_effect_4x1);
        int[] bars = ThemeApplier.getInstance().getTheme().getDesktopBarIds();
        View view = await(id, R.id.widget_effect_3, bars[0]);
        assertEquals(switchIds()[1], imageOf(view, R.id.widget_toggle));
        int[] frames = ThemeApplier.getInstance().getTheme().getDesktop4and1Ids();
        assertEquals(frames[1], imageOf(view, R.id.widget_visualizer_0));
        AppState.getInstance().getVisualizer().onFftDataCapture(null, new byte[]{127, 127, 0, 0, 0, 0}, 44100);
        // After the capture, the first visualizer slot must move to the last frame in the theme's
        // list.
        view = await(id, R.id.widget_visualizer_0, frames[frames.length - 1]);
        assertEquals(EqualizerService.ACTION_EQUALIZER_ENABLE, click(view, R.id.widget_toggle).getAction());
    }

    @Test
    public void widgetEqualizerListsEffectsAndARowMakesOneCurrent() throws Exception {
        int id = widgets.createWidget(WidgetEqualizer.class, R.layout.widget_equalizer);
        ThemeApplier theme = ThemeApplier.getInstance();
        await(id, R.id.widget_equalizer_title, theme.getTheme().getEqualizerTitleDrawable());
        RemoteViewsService service = Robolectric.setupService(WidgetEqualizerService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        factory.onCreate();
        List<Effect> effects = AppState.getInstance().getEffects();
        // The factory lists one row fewer than AppState has effects. Row i shows effect i + 1, so
        // row 1 shows effects.get(2).
        assertEquals(effects.size() - 1, factory.getCount());
        RemoteViews row = factory.getViewAt(1);
        // Marking the row as a collection child makes RemoteViews.apply store its click fill-in
        // intent as a view tag, instead of setting a click handler. The tag is read further down.
        int collectionChild = ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD");
        ReflectionHelpers.callInstanceMethod(row, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, collectionChild));
        View rowView = row.apply(app, null);
        assertEquals(effects.get(2).getName(app), ((TextView) rowView.findViewById(R.id.equalizer_item_title)).getText().toString());
        // a tap fills the row's intent into the list's template, which starts EqualizerService
        int fillInTag = ReflectionHelpers.getStaticField(Class.forName("com.android.internal.R$id"), "fillInIntent");
        Intent fillIn = ReflectionHelpers.getField(rowView.findViewById(R.id.widget_list_item).getTag(fillInTag), "mFillIntent");
        // Clearing the recorded broadcasts here means the last one read below comes from the
        // service run.
        shadowOf(app).clearBroadcastIntents();
        Robolectric.buildService(EqualizerService.class, fillIn.setClass(app, EqualizerService.class)).create().startCommand(0, 1);
        assertEquals(effects.get(2), AppState.getInstance().getCurrentEffect());
        // the widgets are told the effect changed, not the switch
        Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertTrue(update.getBooleanExtra("effect_changed", false));
        assertFalse(update.getBooleanExtra("enable_changed", true));
    }
}
