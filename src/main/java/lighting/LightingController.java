package lighting;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.WindowManager;

import com.ijoysoft.equalizer.service.EqualizerEdgeService;
import com.zenlelor.library.model.lighting.view.DordaVoView;
import com.zenlelor.library.service.EqualizerService;

import app.mainthread.MainThreadDispatcher;
import app.tools.OverlayPermission;
import config.LightingConfig;
import event.PlayStateEvent;
import eventbus.Subscribe;
import util.AppComponent;

/**
 * The system-wide edge lighting: EqualizerEdgeService runs while music plays with lighting on and
 * the overlay permission granted, and shows a DordaVoView in a window over other apps.
 */
public class LightingController {
    private static final LightingController INSTANCE = new LightingController();
    private DordaVoView overlayView;

    public static LightingController getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the lighting service when music plays, lighting is on and the overlay is allowed;
     * stops it otherwise.
     */
    public void setPlaying(boolean playing) {
        Context context = AppComponent.getInstance().getContext();
        if (playing && EdgeLightingController.getInstance().isIdle() && EdgeLightingState.getInstance().isEnabled()
                && OverlayPermission.isOverlayAllowed(context)) {
            EqualizerEdgeService.sendAction(context, EqualizerService.ACTION_EDGE_ENABLE, null);
        } else if (EqualizerEdgeService.isRunning()) {
            EqualizerEdgeService.sendAction(context, EqualizerService.ACTION_EDGE_ENABLE_STOP, null);
        }
    }

    public void handleConfigurationChanged(boolean dark) {
        if (overlayView != null) {
            overlayView.updateRotation();
        }
    }

    /**
     * Adds the lighting window, drawn from the saved settings; the service calls this.
     */
    public void showOverlay(Context context) {
        if (overlayView != null) {
            return;
        }
        overlayView = new DordaVoView(context);
        overlayView.reload();
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(overlayView, params);
        MainThreadDispatcher.getInstance().register(this);
    }

    /**
     * While the window shows, EqualizerService leaves the play state to it: it goes when music stops.
     */
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        setPlaying(event.isPlaying());
    }

    public void hideOverlay() {
        if (overlayView != null) {
            MainThreadDispatcher.getInstance().unregister(this);
            ((WindowManager) overlayView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(overlayView);
            overlayView = null;
        }
    }

    public void setShape(LightingConfig shape) {
        if (overlayView != null) {
            overlayView.setShape(shape);
        }
    }

    public void setDegreesSpeed(float speed) {
        if (overlayView != null) {
            overlayView.setDegreesSpeed(speed);
        }
    }

    public void setDecorateDrawable(Drawable drawable) {
        if (overlayView != null) {
            overlayView.setDecorateDrawable(drawable);
        }
    }

    public void setRotateOrientation(boolean clockwise) {
        if (overlayView != null) {
            overlayView.setRotateOrientation(clockwise);
        }
    }
}
