/*
 * Panel for a shape with nothing to tune. It builds no view, so attachTo only clears the
 * container, and bind does nothing.
 */
package dordavo.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlelor.library.activity.ActivityDordaVo;

import model.NoneConfig;

public class NonePanel extends LightingPanel<NoneConfig> {
    public NonePanel(ActivityDordaVo activity, NoneConfig model) {
        super(activity, model);
    }

    @Override
    protected View createView(LayoutInflater inflater, LinearLayout parent) {
        return null;
    }

    @Override
    protected void bind(NoneConfig model) {
    }
}
