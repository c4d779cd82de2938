// Stand-in for the AMap 3D map SDK (its served jar is a native renderer): the map's on-screen controls.
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControls = true, compass, scaleControls;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public boolean isCompassEnabled() { return compass; }
    public boolean isScaleControlsEnabled() { return scaleControls; }
}
