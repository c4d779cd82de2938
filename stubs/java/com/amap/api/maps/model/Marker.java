// Stand-in for the AMap 3D map SDK (its served jar is a native renderer): a marker on the map; remove() takes it off.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> onMap;
    private LatLng position;
    private final BitmapDescriptor icon;

    public Marker(List<Marker> onMap, MarkerOptions options) {
        this.onMap = onMap;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public void remove() { onMap.remove(this); }

    @Override
    public String toString() { return "marker at " + position + " icon " + icon; }
}
