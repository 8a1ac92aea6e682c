/*
 * Base for the settings panel of each lighting shape. create picks a subclass from the config's
 * type, and attachTo builds the view through createView and fills it through bind. Subclasses
 * report edits through the shared Listener.
 */
package dordavo.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlelor.library.activity.ActivityDordaVo;

import model.DropConfig;
import config.HoleConfig;
import config.LightingConfig;
import model.NoneConfig;
import model.NotchConfig;

public abstract class LightingPanel<T extends LightingConfig> {

    public interface Listener {
        void onChanged(LightingConfig config);
    }

    protected final ActivityDordaVo activity;
    protected T model;
    protected View view;
    protected Listener listener;

    public LightingPanel(ActivityDordaVo activity, T model) {
        this.model = model;
        this.activity = activity;
    }

    /**
     * Type 0 and any unlisted type both give a NonePanel. Each branch casts config to the class
     * its panel expects, so the config's runtime class must match its type value.
     */
    public static LightingPanel create(ActivityDordaVo activity, LightingConfig config) {
        switch (config.getType()) {
            case 1:
                return new DropPanel(activity, (DropConfig) config);
            case 2:
                return new HolePanel(activity, (HoleConfig) config);
            case 3:
                return new NotchPanel(activity, (NotchConfig) config);
            case 0:
            default:
                return new NonePanel(activity, (NoneConfig) config);
        }
    }

    /**
     * The container is emptied on every call. The view is created and bound only the first time,
     * and a later attach reuses it without rebinding. When createView returns null, the container
     * stays empty and createView and bind run again on the next call.
     */
    public void attachTo(LinearLayout container) {
        container.removeAllViews();
        if (this.view == null) {
            this.view = createView(LayoutInflater.from(container.getContext()), container);
            bind(this.model);
        }
        if (this.view != null) {
            container.addView(this.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected abstract View createView(LayoutInflater inflater, LinearLayout parent);

    protected abstract void bind(T model);

}
