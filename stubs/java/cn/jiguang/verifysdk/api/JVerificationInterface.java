// Stand-in for JVerification (cn.jiguang.verifysdk): not served by Maven Central; sign-in stand-in: one-tap verification is unavailable here, so the app signs in by SMS code.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {

    /** No carrier one-tap sign-in on this device. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    /** Closes the one-tap sign-in page; this stand-in never opens one, so there is nothing to close. */
    public static void dismissLoginAuthActivity() {
    }
}
