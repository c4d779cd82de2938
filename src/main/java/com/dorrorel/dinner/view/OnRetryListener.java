package com.dorrorel.dinner.view;

/** Retry button of ErrorView / ErrorViewOther. */
public interface OnRetryListener {
    void onRetry();
}
