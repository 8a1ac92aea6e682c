/*
 * Keeps the app's user settings in the preference store named "equalizer_preference", using
 * BasePreference's typed get and put calls. Each setting pairs a private method that returns its
 * fixed key with a getter and a setter. The getter supplies a default when nothing is stored, and
 * the setter writes under the same key. One lazily created instance is shared through getInstance.
 * Changing a key string leaves any value saved under the old key unread, and getters then fall
 * back to their defaults.
 */
package app.tools;

import prefs.BasePreference;

public class AppPreferences extends BasePreference {
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static AppPreferences instance;

    /**
     * The constructor is private, so getInstance is the only way to obtain the store.
     */
    private AppPreferences() {
        super("equalizer_preference");
    }

    private String allowedAppsKey() {
        return "preference_allowed_apps";
    }

    private String degreesSpeedKey() {
        return "preference_degrees_speed";
    }

    private String effectStyleKey() {
        return "preference_effect_style";
    }

    private String firstClickMaxVolumeKey() {
        return "preference_first_click_max_volume";
    }

    private String firstPermissionsKey() {
        return "preference_first_permissions";
    }

    private String firstSaveEffectKey() {
        return "preference_first_save_effect";
    }

    private String lastSourceMusicPlayKey() {
        return "preference_last_source_music_play";
    }

    private String lightingEnableKey() {
        return "preference_lighting_enable";
    }

    private String notifyStyleKey() {
        return "preference_notify_style";
    }

    private String presetEdgePositionKey() {
        return "preference_preset_edge_position";
    }

    private String rotateOrientationKey() {
        return "preference_rotate_orientation";
    }

    private String tabIndexKey() {
        return "preference_tab_index";
    }

    private String unlinkRadiusKey() {
        return "preference_unlink_radius";
    }

    private String usePresetEdgeKey() {
        return "preference_use_preset_edge";
    }

    public float getDegreesSpeed() {
        // With nothing stored, the speed reads 0.34.
        return getFloat(degreesSpeedKey(), 0.34f);
    }

    public int getEffectStyle() {
        return getInt(effectStyleKey(), 0);
    }

    public static AppPreferences getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a second
        // thread that also saw null from creating another instance.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    public String getLastSourceMusicPlay() {
        // Returns null until a source has been saved.
        return getString(lastSourceMusicPlayKey(), null);
    }

    public int getNotifyStyle() {
        return getInt(notifyStyleKey(), 0);
    }

    public int getPresetEdgePosition() {
        return getInt(presetEdgePositionKey(), 0);
    }

    public int getTabIndex() {
        return getInt(tabIndexKey(), 0);
    }

    /**
     * These two flags default to false, unlike the first-run flags below.
     */
    public boolean isAllowedApps() {
        return getBoolean(allowedAppsKey(), false);
    }

    /**
     * The first-run flags, lighting and rotation all default to true, so they read true until a
     * setter stores false.
     */
    public boolean isFirstClickMaxVolume() {
        return getBoolean(firstClickMaxVolumeKey(), true);
    }

    public boolean isFirstPermissions() {
        return getBoolean(firstPermissionsKey(), true);
    }

    public boolean isFirstSaveEffect() {
        return getBoolean(firstSaveEffectKey(), true);
    }

    public boolean isLightingEnabled() {
        return getBoolean(lightingEnableKey(), true);
    }

    public boolean isRotateOrientation() {
        return getBoolean(rotateOrientationKey(), true);
    }

    public boolean isUnlinkRadius() {
        return getBoolean(unlinkRadiusKey(), false);
    }

    public boolean isUsePresetEdge() {
        // Defaults to false, so the preset edge is not used until it is enabled.
        return getBoolean(usePresetEdgeKey(), false);
    }

    public void setAllowedApps(boolean enabled) {
        putBoolean(allowedAppsKey(), enabled);
    }

    public void setDegreesSpeed(float speed) {
        putFloat(degreesSpeedKey(), speed);
    }

    public void setEffectStyle(int style) {
        putInt(effectStyleKey(), style);
    }

    public void setFirstClickMaxVolume(boolean firstClick) {
        putBoolean(firstClickMaxVolumeKey(), firstClick);
    }

    public void setFirstPermissions(boolean firstPermissions) {
        putBoolean(firstPermissionsKey(), firstPermissions);
    }

    public void setFirstSaveEffect(boolean isFirstSaveEffect) {
        putBoolean(firstSaveEffectKey(), isFirstSaveEffect);
    }

    public void setLastSourceMusicPlay(String source) {
        putString(lastSourceMusicPlayKey(), source);
    }

    public void setLightingEnabled(boolean isLightingEnabled) {
        putBoolean(lightingEnableKey(), isLightingEnabled);
    }

    public void setNotifyStyle(int style) {
        putInt(notifyStyleKey(), style);
    }

    public void setPresetEdgePosition(int edgePosition) {
        putInt(presetEdgePositionKey(), edgePosition);
    }

    public void setRotateOrientation(boolean rotateOrientation) {
        putBoolean(rotateOrientationKey(), rotateOrientation);
    }

    public void setTabIndex(int tabIndex) {
        putInt(tabIndexKey(), tabIndex);
    }

    public void setUnlinkRadius(boolean isUnlinkRadius) {
        putBoolean(unlinkRadiusKey(), isUnlinkRadius);
    }

    public void setUsePresetEdge(boolean usePresetEdge) {
        putBoolean(usePresetEdgeKey(), usePresetEdge);
    }
}
