/*
 * Callbacks a restaurant's menu screen receives: the loaded cart models, or a failure message.
 */
package com.dorrorel.dinner.inCanteen;

import com.dorrorel.dinner.model.CartModels;

/** View of inCanteen.CanteenPresenter (SinggleCanteenActivity). */
public interface CanteenContract {

    interface CanteenView {
        void onCanteenLoaded(CartModels response);

        void onLoadFailed(String message);
    }
}
