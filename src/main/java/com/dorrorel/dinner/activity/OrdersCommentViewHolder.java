/*
 * Callbacks telling the comment screen whether posting succeeded, or failed with a message.
 */
package com.dorrorel.dinner.activity;

/** View of OrdersCommentPresenter (OrdersCommentActivity). */
public interface OrdersCommentViewHolder {

    interface CommentView {
        void onCommentSuccess();

        void showError(String message);
    }
}
