// Stand-in for the AMap 3D map SDK (its served jar is a native renderer): the privacy consent the map needs before use.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    static boolean privacyShown, privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) { privacyShown = isContains && isShow; }

    public static void updatePrivacyAgree(Context context, boolean isAgree) { privacyAgreed = isAgree; }
}
