package font.compat;

import android.content.Context;
import android.view.ContextThemeWrapper;

/** A context themed with the style ThemeResources.getThemeContext reads from an attribute. */
public class ThemeContextWrapper extends ContextThemeWrapper {
    public ThemeContextWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
