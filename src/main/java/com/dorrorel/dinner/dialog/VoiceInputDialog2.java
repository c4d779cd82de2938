package com.dorrorel.dinner.dialog;

import android.content.Context;

/** The voice input dialog as used by the address, name, store and feedback editors. */
public class VoiceInputDialog2 extends VoiceInputDialog {

    public VoiceInputDialog2(Context context, int theme, boolean listenAtOnce) {
        super(context, theme, listenAtOnce);
    }
}
