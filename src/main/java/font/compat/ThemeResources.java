/*
 * Static helpers that read view attributes from a TypedArray, preferring the resource loaded
 * through ContextCompat by resource id and falling back to the array's own value. Others resolve
 * theme-attribute dimensions, build a ThemeContextWrapper from a referenced id, and compare the
 * configured font scale with fixed thresholds.
 */
package font.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import android.support.v4.content.ContextCompat;
import widget.ThemeTypedArray;

public abstract class ThemeResources {
    public static ColorStateList getThemeColorStateList(Context context, TypedArray typedArray, int index) {
        int resourceId;
        ColorStateList cachedList;
        // Uses ContextCompat only when the attribute is set, holds a nonzero resource id, and the
        // lookup is non-null; a literal color has id 0 and falls through.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0 && (cachedList = ContextCompat.getColorStateList(context, resourceId)) != null) {
            return cachedList;
        }
        return typedArray.getColorStateList(index);
    }

    public static ColorStateList getColorStateListFromAttributes(Context context, ThemeTypedArray themeTypedArray, int index) {
        int resourceId;
        ColorStateList cachedList;
        // Same lookup order, read through ThemeTypedArray.
        if (themeTypedArray.hasValue(index) && (resourceId = themeTypedArray.getResourceId(index, 0)) != 0 && (cachedList = ContextCompat.getColorStateList(context, resourceId)) != null) {
            return cachedList;
        }
        return themeTypedArray.getColorStateList(index);
    }

    public static int getThemeDimensionPixelSize(Context context, TypedArray typedArray, int index, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        // A theme attribute reference is resolved against the context's theme.
        if (!typedArray.getValue(index, typedValue) || typedValue.type != TypedValue.TYPE_ATTRIBUTE) {
            // Plain or unset values are read directly, with defaultValue for the unset case.
            return typedArray.getDimensionPixelSize(index, defaultValue);
        }
        // For an attribute reference, data holds the attribute id; it is resolved in the theme and
        // the temporary array is recycled.
        TypedArray themeAttrs = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
        int dimensionPixelSize = themeAttrs.getDimensionPixelSize(0, defaultValue);
        themeAttrs.recycle();
        return dimensionPixelSize;
    }

    public static Drawable getTintDrawable(Context context, TypedArray typedArray, int index) {
        int resourceId;
        Drawable cachedDrawable;
        // Same order as the color lookup, ending with the array's own drawable.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0 && (cachedDrawable = ContextCompat.getDrawable(context, resourceId)) != null) {
            return cachedDrawable;
        }
        return typedArray.getDrawable(index);
    }

    public static int getValueIndexOrDefault(TypedArray typedArray, int index, int fallbackIndex) {
        // For example, an unset index 3 with fallback 5 yields 5.
        return typedArray.hasValue(index) ? index : fallbackIndex;
    }

    public static ThemeContextWrapper getThemeContext(Context context, TypedArray typedArray, int index) {
        int resourceId;
        // Null when unset or not a resource reference, so callers must check the result.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            return new ThemeContextWrapper(context, resourceId);
        }
        return null;
    }

    public static boolean isLargeFontScale(Context context) {
        // The threshold is inclusive: a scale of exactly 1.3 counts as large.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
