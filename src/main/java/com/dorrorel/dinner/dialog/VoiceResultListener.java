package com.dorrorel.dinner.dialog;

/** Text recognised by a voice input dialog (or picked on a word pad). */
public interface VoiceResultListener {
    String onResult(String text);
}
