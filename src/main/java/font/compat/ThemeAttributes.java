package font.compat;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/** Theme attribute lookups used by util.color.ColorResolver. */
public final class ThemeAttributes {
    private ThemeAttributes() {
    }

    /** The attribute's value in the context's theme, or null when the theme does not set it. */
    public static TypedValue resolveAttribute(Context context, int attrId) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attrId, value, true) ? value : null;
    }

    /** The colour the theme sets for attrId; attrName names the attribute in the error. */
    public static int resolveColor(Context context, int attrId, String attrName) {
        TypedValue value = resolveAttribute(context, attrId);
        if (value == null) {
            throw new IllegalArgumentException(attrName + " requires a value for the attribute "
                    + context.getResources().getResourceName(attrId) + " in its theme");
        }
        return value.data;
    }

    public static int resolveViewColor(View view, int attrId) {
        return resolveColor(view.getContext(), attrId, view.getClass().getCanonicalName());
    }
}
