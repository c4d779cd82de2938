/*
 * Loads one category's search results page by page through BasePresenter's get(). The first page
 * goes straight to showResults with failures to showMessage; later pages are checked for items,
 * and an empty one is reported as the no-more-data error instead of being appended.
 */
package com.dorrorel.dinner.search.fragment;

import android.os.Handler;

import com.dorrorel.dinner.model.SearchResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.util.ErrorMessages;

/** Search results of one category: the first page, then further pages. */
public class SearchFragmentPresenter extends BasePresenter<SearchResultContract.View> {

    public SearchFragmentPresenter(SearchResultContract.View view, Handler handler) {
        super(view, handler);
    }

    /**
     * The page is fixed at 1; a null keyword drops the key parameter because params() skips null
     * values.
     */
    public void search(int categoryId, String keyword) {
        get(ApiUrls.getSearchUrl(), params("key", keyword, "category_id", categoryId, "page", 1), SearchResponse.class,
                (data, body) -> view.showResults(data), (status, msg) -> view.showMessage(msg));
    }

    /**
     * Any later page: a response without items goes to showError with the no-more-data message,
     * and request errors also use showError rather than showMessage.
     */
    public void search(int categoryId, String keyword, int page) {
        get(ApiUrls.getSearchUrl(), params("key", keyword, "category_id", categoryId, "page", page), SearchResponse.class,
                (data, body) -> {
                    if (data.getData() == null || data.getData().getSearch_data() == null
                            || data.getData().getSearch_data().getItems() == null
                            || data.getData().getSearch_data().getItems().isEmpty()) {
                        view.showError(ErrorMessages.getNoMoreDataMessage());
                    } else {
                        view.appendResults(data);
                    }
                }, (status, msg) -> view.showError(msg));
    }
}
