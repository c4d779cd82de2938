package app.plugins;

import com.dorrorel.dinner.R;

/**
 * These fields are non-final, so the compiler cannot inline them into callers.
 */
public abstract class DrawableIds {
    public static int transparentDrawable = R.drawable.transparent;
    public static int cameraButtonGradient = R.drawable.camera_button_gradient;
    public static int markerIcon = R.drawable.place;
}
