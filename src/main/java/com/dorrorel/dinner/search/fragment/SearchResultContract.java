package com.dorrorel.dinner.search.fragment;

import com.dorrorel.dinner.model.SearchResponse;

/** View of SearchFragmentPresenter (one category's results, paged). */
public interface SearchResultContract {

    interface View {
        void showResults(SearchResponse response);

        void appendResults(SearchResponse response);

        // a further page failed or there is none: toast, paging stops
        void showError(String message);

        // the first page failed: error view
        void showMessage(String message);
    }
}
