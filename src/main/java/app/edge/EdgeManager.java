package app.edge;

import com.zenlelor.library.entity.EdgeEntity;

import data.EdgeDatabase;
import executor.BackgroundExecutor;
import gradient.GradientUtils;
import utils.MainHandler;

/**
 * Saves edge colours from the dialogs and tells the open screens and the lighting about it.
 */
public class EdgeManager {
    private static final EdgeManager INSTANCE = new EdgeManager();

    public static EdgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a new edge after the last one.
     */
    public void updateEdge(final EdgeEntity edge) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EdgeDatabase.getInstance().insert(edge);
                postEdgesChanged();
            }
        });
    }

    /**
     * Saves an existing edge's new colour.
     */
    public void updateCustomEdge(final EdgeEntity edge) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EdgeDatabase.getInstance().update(edge);
                postEdgesChanged();
            }
        });
    }

    /**
     * From a worker thread: notifyEdgesChanged on the main thread.
     */
    public void postEdgesChanged() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyEdgesChanged();
            }
        });
    }

    /**
     * Main thread: the lighting takes the new colours and the screens reload their lists.
     */
    public void notifyEdgesChanged() {
        GradientUtils.getInstance().notifyEdgesChanged();
    }
}
