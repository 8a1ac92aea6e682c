/*
 * Callback told a RotateViewBase's new progress when its rotation changes.
 */
package listener;

import com.zenlelor.library.view.rotate.RotateViewBase;

public interface OnRotateChangedListener {

    void onRotateChanged(RotateViewBase view, int progress);
}
