package com.dorrorel.dinner.view;

/**
 * Taps on the title bar (HeaderLayout calls onLeftClick, onRightClick and onLeftSecondClick).
 * Screens implement these or older names of the same buttons; each default forwards to the next
 * name of the same button, so a tap reaches whichever one a screen implements.
 */
public interface TitleBarListener {
    default void onLeftClick() {
        onBackClick();
    }

    default void onBackClick() {
        onBackClicked();
    }

    default void onBackClicked() {
    }

    default void onRightClick() {
        onRightClicked();
    }

    default void onRightClicked() {
        onRightIconClick();
    }

    default void onRightIconClick() {
        onSaveClick();
    }

    default void onSaveClick() {
        onMenuClick();
    }

    default void onMenuClick() {
        onActionClick();
    }

    default void onActionClick() {
    }

    default void onLeftSecondClick() {
        onMiddleClick();
    }

    default void onMiddleClick() {
        onCenterClick();
    }

    default void onCenterClick() {
    }

    default void onTitleClick() {
        onTitleClicked();
    }

    default void onTitleClicked() {
    }
}
