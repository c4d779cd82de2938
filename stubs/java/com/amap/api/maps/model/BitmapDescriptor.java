// Stand-in for the AMap 3D map SDK (its served jar is a native renderer): a marker image, from a bitmap or a drawable resource id.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() { return bitmap; }

    @Override
    public String toString() { return bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() : "resource 0x" + Integer.toHexString(resourceId); }
}
