// Stand-in for iFlytek MSC speech SDK (com.iflytek.cloud): not served by Maven Central (vendor Msc.jar + native libs); device/cloud stand-in, see SpeechRecognizer.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    /** Registers the app ("appid=...") with the speech service; recognisers can be created afterwards. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
