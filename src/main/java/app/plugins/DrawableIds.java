/*
 * Holds drawable resource identifiers as mutable static ints; only markerIcon comes from the
 * generated R class.
 */
package app.plugins;

import com.dorrorel.dinner.R;

public abstract class DrawableIds {
    public static int transparentDrawable = 2131230968;
    public static int cameraButtonGradient = 2131231065;
    public static int markerIcon = R.drawable.place;
}
