/*
 * Builds and posts an order's comment. The order id and the taste, hygiene, speed and package
 * scores go as flat fields, plus one indexed id/star pair per food.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/** Sends an order's comment: the three service scores, one star score per food and the package score. */
public class OrdersCommentPresenter extends BasePresenter<OrdersCommentViewHolder.CommentView> {

    public OrdersCommentPresenter(OrdersCommentViewHolder.CommentView view, Handler handler) {
        super(view, handler);
    }

    public void submitComment(int orderId, int taste, int hygiene, int speed, ArrayList<Integer> foodIds,
                              List<Integer> mealScores, int packageScore) {
        RequestParams p = params("order_id", orderId, "taste", taste, "hygiene", hygiene, "speed", speed,
                "package", packageScore);
        // Foods and scores are paired by index, and a missing score is sent as 0. For example,
        // foodIds [7, 9] with mealScores [5] give foods[0][id]=7, foods[0][star]=5,
        // foods[1][id]=9, foods[1][star]=0. A null foodIds sends no food entries.
        for (int i = 0; foodIds != null && i < foodIds.size(); i++) {
            p.put("foods[" + i + "][id]", foodIds.get(i));
            p.put("foods[" + i + "][star]", mealScores != null && i < mealScores.size() ? mealScores.get(i) : 0);
        }
        post(ApiUrls.getCommentUrl(), p, String.class, (data, body) -> view.onCommentSuccess(),
                (status, msg) -> view.showError(msg));
    }
}
