package com.dorrorel.dinner.dialog;

/**
 * Option taps of ShareDialog / CallOptionsDialog. The dialogs call onFirstOption, onSecondOption and
 * onLastOption; screens implement those or the share names, so each default forwards to the other name.
 */
public interface ShareDialogListener {
    default void onFirstOption() {
        onShareFirst();
    }

    default void onShareFirst() {
        onShareToFriend();
    }

    default void onShareToFriend() {
        onShareSession();
    }

    default void onShareSession() {
    }

    default void onSecondOption() {
        onShareSecond();
    }

    default void onShareSecond() {
        onShareToTimeline();
    }

    default void onShareToTimeline() {
        onShareTimeline();
    }

    default void onShareTimeline() {
    }

    default void onLastOption() {
    }
}
