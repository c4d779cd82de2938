/*
 * Sets UserChangeNameActivity's noErrorAlert from the no_error_text string and binds no views, so
 * it returns the empty unbinder, which has nothing to undo.
 */
package com.dorrorel.dinner.user;

import android.content.Context;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class UserChangeNameActivity$$ViewBinder<T extends UserChangeNameActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        Context context = finder.getContext(source);
        target.noErrorAlert = context.getResources().getString(R.string.no_error_text);
        return Unbinder.EMPTY;
    }
}
