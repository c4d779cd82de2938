package app.plugins;

import com.dorrorel.dinner.R;

/**
 * This field is non-final, so assignments elsewhere change what callers read.
 */
public abstract class LayoutIds {
    public static int layoutMain = R.layout.plugin_map_view;
}
