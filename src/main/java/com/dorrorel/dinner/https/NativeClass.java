/*
 * Loads the native library "mulazim" when the class first initializes and exposes one static
 * native method that takes a Context and returns a String.
 */
package com.dorrorel.dinner.https;

import android.content.Context;

public class NativeClass {
    static {
        System.loadLibrary("mulazim");
    }
    public static native String a(Context context);
}
