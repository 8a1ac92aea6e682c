/*
 * Base fragment that inflates layoutResId() and passes the view to setupViews. It then applies the
 * current theme once and registers with the main-thread dispatcher for events such as theme
 * changes. It unregisters when its views are destroyed, so events arrive only while rootView
 * exists. The host must be a BaseActivity.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.mainthread.MainThreadDispatcher;
import app.theme.ThemeApplier;
import com.zenlelor.library.activity.base.BaseActivity;
import eventbus.Subscribe;
import skin.ThemeChangeEvent;

/**
 * Fragment of a BaseActivity: inflates layoutResId(), hands it to setupViews, themes it and
 * receives the app's events while its views exist.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;
    /**
     * Set in onCreateView; onThemeChange works on it, so it must exist before the theme is
     * applied.
     */
    protected View rootView;

    protected abstract int layoutResId();

    protected abstract void setupViews(View contentView, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId(), container, false);
        setupViews(rootView, inflater, savedInstanceState);
        // The theme is applied once by hand after setupViews, so views built there get the current
        // colours before any later change event arrives.
        onThemeChange(new ThemeChangeEvent(ThemeApplier.getInstance().getTheme()));
        // Registration comes last, so no event can reach the fragment before its views are set up
        // and themed.
        MainThreadDispatcher.getInstance().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here and not in onDestroy stops events from touching a rootView whose
        // views are gone.
        MainThreadDispatcher.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        ThemeApplier.getInstance().applyThemeRecursive(rootView, event.getTheme(), null);
    }
}
