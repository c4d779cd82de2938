package com.dorrorel.dinner.view;

/** Retry callback given through ErrorView.setErrorCallback; called by the retry button. */
public interface RetryListener extends OnRetryListener {
}
