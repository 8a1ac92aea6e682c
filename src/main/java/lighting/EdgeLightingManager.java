package lighting;

import com.ijoysoft.equalizer.service.EqualizerEdgeService;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.service.EqualizerService;

import java.util.List;

import app.edge.EdgeManager;
import data.EdgeDatabase;
import executor.BackgroundExecutor;
import gradient.GradientUtils;
import util.AppComponent;
import utils.MainHandler;

/**
 * Switches edge lighting on and off and applies deleted or reordered edges to it.
 */
public class EdgeLightingManager {
    private static final EdgeLightingManager INSTANCE = new EdgeLightingManager();

    public static EdgeLightingManager getInstance() {
        return INSTANCE;
    }

    /**
     * The open screens show or hide their lighting; switching off also stops the system-wide one.
     */
    public void setEnabled(boolean enabled) {
        GradientUtils.getInstance().notifyEnabled(enabled);
        if (!enabled) {
            stopLighting();
        }
    }

    /**
     * Stops the system-wide lighting while the app is on screen.
     */
    public void stopLighting() {
        if (EqualizerEdgeService.isRunning()) {
            EqualizerEdgeService.sendAction(AppComponent.getInstance().getContext(), EqualizerService.ACTION_EDGE_ENABLE_STOP, null);
        }
    }

    public void removeEdge(final EdgeEntity edge) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EdgeDatabase.getInstance().delete(edge);
                EdgeManager.getInstance().postEdgesChanged();
            }
        });
    }

    /**
     * Called on a worker thread once the new order is saved: the lighting takes the colours in
     * their new order, while the list keeps the rows it is moving.
     */
    public void updateEdges(List<EdgeEntity> edges) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                GradientUtils.getInstance().applyColors();
            }
        });
    }
}
