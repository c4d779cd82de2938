package app.plugins;

import com.dorrorel.dinner.R;

/**
 * View ids inside LayoutIds.layoutMain. Non-final, like the other id tables.
 */
public abstract class ViewIds {
    public static int mapView = R.id.map;
    public static int progressBar = R.id.progressBar;
}
