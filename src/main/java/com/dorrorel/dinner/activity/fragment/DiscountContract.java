/*
 * Callbacks for paged discounted foods, keeping first pages apart from later ones.
 */
package com.dorrorel.dinner.activity.fragment;

import com.dorrorel.dinner.model.DiscountResponse;

/** View of DiscountDataLoader (FragmentDiscount). */
public interface DiscountContract {

    interface DiscountView {
        void onFirstPageLoaded(DiscountResponse response);

        void onNextPageLoaded(DiscountResponse response);

        /**
         * An empty first page; onNoMoreData is an empty later page.
         */
        void onEmpty(String message);

        void onNoMoreData();

        void onLoadFailed(String message);
    }
}
