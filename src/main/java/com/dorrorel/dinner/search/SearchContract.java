package com.dorrorel.dinner.search;

import com.dorrorel.dinner.model.SearchResponse;

/** View of SearchPresenter (SearchResultActivity: the categories that have results). */
public interface SearchContract {

    interface View2 {
        void showResult(SearchResponse response);

        void showEmpty();

        void showError(String message);
    }
}
