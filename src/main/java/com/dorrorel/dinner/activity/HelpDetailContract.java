/*
 * Callbacks for showing a help-feedback message or the no-network state.
 */
package com.dorrorel.dinner.activity;

/** View of HelpDetailPresenter (HelpDetailActivity). */
public interface HelpDetailContract {

    interface HelpDetailView {
        void showError(String message);

        void showNoNetwork();
    }
}
