// Stand-in for the AMap 3D map SDK (its served jar is a native renderer): makes marker images.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(null, resourceId); }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return bitmap == null ? null : new BitmapDescriptor(bitmap, 0); }
}
