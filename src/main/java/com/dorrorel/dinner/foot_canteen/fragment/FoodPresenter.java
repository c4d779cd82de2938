/*
 * Follows the canteen presenter's two-request pattern but parses FoodResponse2: a first page goes
 * straight to the view, while a further page is checked for an empty body first.
 */
package com.dorrorel.dinner.foot_canteen.fragment;

import android.os.Handler;

import com.dorrorel.dinner.entity.FoodResponse2;
import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.presenter.BasePresenter;

/** Food list pages (FoodFragment). */
public class FoodPresenter extends BasePresenter<FoodContract.FoodView> {

    public FoodPresenter(FoodContract.FoodView view, Handler handler) {
        super(view, handler);
    }

    public void requestData(int kind, String url, RequestParams params) {
        send(kind, url, params, FoodResponse2.class, (data, body) -> view.onFoodDataLoaded(data),
                (status, msg) -> view.showErrorMessage2(msg));
    }

    public void requestMore(int kind, String url, RequestParams params) {
        send(kind, url, params, FoodResponse2.class, (data, body) -> {
            // An empty further page calls onLoadFailed, which tells the view there is no next
            // page; an empty first page still goes to onFoodDataLoaded.
            if (isEmpty(body)) {
                view.onLoadFailed();
            } else {
                view.onMoreFoodLoaded(data);
            }
        }, (status, msg) -> view.showMessage(msg));
    }
}
