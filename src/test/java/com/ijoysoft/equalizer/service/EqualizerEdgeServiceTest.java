/*
 * Follows the edge-lighting overlay through its life. With overlay permission granted and music
 * active, closing the app's only activity while lighting plays makes the app start a service with
 * the edge-enable action. Starting the edge service with that intent marks it running and adds one
 * DordaVoView to its window manager. A later start with the stop action makes the service stop
 * itself, and destroying it removes the view and clears the running flag.
 */
package com.ijoysoft.equalizer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.WindowManager;

import com.zenlelor.library.model.lighting.view.DordaVoView;
import com.zenlelor.library.service.EqualizerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import lighting.LightingController;
import util.AppComponent;

@RunWith(RobolectricTestRunner.class)
public class EqualizerEdgeServiceTest {

    @Test
    public void leavingTheAppWhileMusicPlaysStartsTheOverlayWindowAndStopRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the singleton's application field through reflection lets init bind this run's
        // application rather than one kept from an earlier test.
        ReflectionHelpers.setField(AppComponent.getInstance(), "application", null);
        AppComponent.getInstance().init(app);
        // Overlay permission and an active music stream are both set before the activity closes,
        // which is when the service start is checked.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Lighting is marked as playing before the activity closes, since the check below expects
        // the start to come only after closing.
        LightingController.getInstance().setPlaying(true);
        assertEquals(null, shadowOf(app).getNextStartedService()); // the app's own screen shows the lighting
        screen.pause().stop().destroy();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(EqualizerService.ACTION_EDGE_ENABLE, start.getAction());

        // Creates the service and delivers the start intent with flags 0 and start id 1; the stop
        // command later uses start id 2.
        ServiceController<EqualizerEdgeService> controller = Robolectric.buildService(EqualizerEdgeService.class, start).create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
        assertTrue(EqualizerEdgeService.isRunning());
        // Shadow.extract reaches the shadow window manager, whose view list holds the views added
        // to the window.
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().get(0) instanceof DordaVoView);

        controller.withIntent(new Intent(app, EqualizerEdgeService.class).setAction(EqualizerService.ACTION_EDGE_ENABLE_STOP)).startCommand(0, 2);
        // isStoppedBySelf shows the service stopped itself on the stop action; onDestroy still has
        // to be driven by the controller.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertFalse(EqualizerEdgeService.isRunning());
        // Once destroyed, the overlay view is no longer in the window manager.
        assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
    }
}
