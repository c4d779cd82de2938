// Stand-in for the AMap 3D map SDK (its served jar is a native renderer): the map view; getMap() after onCreate gives its AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void onCreate(Bundle savedState) { map = new AMap(this); }
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() { if (map != null) map.destroy(); }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }
}
