/*
 * Static helpers that read colour values from theme attributes through ThemeAttributes and mix
 * colours by alpha compositing.
 */
package util.color;

import android.support.v4.graphics.ColorUtils;
import font.compat.ThemeAttributes;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public abstract class ColorResolver {
    public static int resolveThemeColor(Context context, int attrId, int fallback) {
        TypedValue typedValue = ThemeAttributes.resolveAttribute(context, attrId);
        if (typedValue != null) {
            // The raw data field of the resolved attribute is returned as the colour.
            return typedValue.data;
        }
        return fallback;
    }

    public static int resolveNamedColor(Context context, int attrId, String attrName) {
        return ThemeAttributes.resolveColor(context, attrId, attrName);
    }

    public static int resolveViewColor(View view, int attrId) {
        return ThemeAttributes.resolveViewColor(view, attrId);
    }

    /**
     * defaultValue is returned when attrId does not resolve.
     */
    public static int resolveViewColorOr(View view, int attrId, int defaultValue) {
        return resolveThemeColor(view.getContext(), attrId, defaultValue);
    }

    public static int overlayColor(int base, int color) {
        // Draws color over base, so the top colour's alpha decides how much of base shows through.
        return ColorUtils.compositeColors(color, base);
    }

    public static int blendWithAlpha(int baseColor, int overlayColor, float alpha) {
        // Scales the overlay's own alpha before compositing. For example, overlay alpha 200 with
        // alpha 0.5 becomes round(100.0) = 100, which is then drawn over baseColor.
        return overlayColor(baseColor, ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * alpha)));
    }

    /**
     * Both resource arguments are attribute ids resolved against the view before blending.
     */
    public static int blendViewColors(View view, int baseRes, int overlayRes, float alpha) {
        return blendWithAlpha(resolveViewColor(view, baseRes), resolveViewColor(view, overlayRes), alpha);
    }
}
