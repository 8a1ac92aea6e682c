/*
 * Carries one colour theme, fixed at construction, to code reacting to a theme change.
 */
package skin;

import com.zenlelor.library.model.color.BaseColorTheme;

public class ThemeChangeEvent {

    private final BaseColorTheme theme;

    public ThemeChangeEvent(BaseColorTheme theme) {
        this.theme = theme;
    }

    public BaseColorTheme getTheme() {
        return theme;
    }
}
