package com.dorrorel.dinner.foot_canteen.fragment;

import com.dorrorel.dinner.entity.CanteenResponse;

/** View of foot_canteen.fragment.CanteenPresenter (CanteenFragment). */
public interface CanteenContract {

    interface CanteenView {
        void onCanteenDataLoaded(CanteenResponse response);

        void onMoreDataLoaded(CanteenResponse response);

        // a first page failed: error view
        void showErrorView(String message);

        // a further page failed: toast
        void showMessage(String message);
    }
}
