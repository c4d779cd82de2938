/*
 * Runs one keyword search without a category and passes the whole response to the view when it
 * lists at least one category, otherwise shows the empty state; server and network errors go to
 * showError with their message.
 */
package com.dorrorel.dinner.search;

import android.os.Handler;

import com.dorrorel.dinner.model.SearchResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Searches a keyword and answers with the categories that have results. */
public class SearchPresenter extends BasePresenter<SearchContract.View2> {

    public SearchPresenter(SearchContract.View2 view, Handler handler) {
        super(view, handler);
    }

    public void search(String keyword) {
        get(ApiUrls.getSearchUrl(), params("key", keyword), SearchResponse.class, (data, body) -> {
            // Only the category list decides emptiness; search_data items are not checked here.
            if (data.getData() == null || data.getData().getCategory() == null
                    || data.getData().getCategory().isEmpty()) {
                view.showEmpty();
            } else {
                view.showResult(data);
            }
        }, (status, msg) -> view.showError(msg));
    }
}
