/*
 * Connects a CanteenDetailedActivity to its layout. bind looks up each required view by id and
 * casts it into the matching target field. It hooks the like and share views to saveCanteen and
 * shareCanteen through debounced click listeners and copies four string resources into target
 * fields. It returns a ViewBinderUnbinder that remembers the two clickable views and the target.
 * unbind clears those listeners and the bound view fields once, and a second call throws
 * IllegalStateException.
 */
package com.dorrorel.dinner.inCanteen;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.LoadingView;

public class CanteenDetailedActivity$$ViewBinder<T extends CanteenDetailedActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {

        // The unbinder is created first so each clickable view can be stored on it as soon as it
        // is found.
        ViewBinderUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // The description string names the field and the method, and it ends up in the exception
        // that findRequiredView throws if the id is not in the layout.
        view = (View) finder.findRequiredView(source, R.id.icon_like, "field 'iconSave' and method 'saveCanteen'");
        target.iconSave = (ICONResizeTextView) finder.castView(view, R.id.icon_like, "field 'iconSave'");
        unbinder.likeView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not reach
        // saveCanteen twice; the target captured here receives the call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveCanteen();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.icon_share, "field 'iconShare' and method 'shareCanteen'");
        target.iconShare = (ICONResizeTextView) finder.castView(view, R.id.icon_share, "field 'iconShare'");
        unbinder.shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareCanteen();
            }
        });
        // These views have no click handlers, so only the field is set.
        target.detailedLoading = (LoadingView) finder.castView((View) finder.findRequiredView(source, R.id.detailed_loading, "field 'detailedLoading'"), R.id.detailed_loading, "field 'detailedLoading'");
        target.detailedScroll = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.detailed_scroll, "field 'detailedScroll'"), R.id.detailed_scroll, "field 'detailedScroll'");
        target.detailedErrorview = (ErrorView) finder.castView((View) finder.findRequiredView(source, R.id.detailed_errorview, "field 'detailedErrorview'"), R.id.detailed_errorview, "field 'detailedErrorview'");

        target.linearCertificate = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linear_certificate, "field 'linearCertificate'"), R.id.linear_certificate, "field 'linearCertificate'");
        target.linearExplain = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linear_explain, "field 'linearExplain'"), R.id.linear_explain, "field 'linearExplain'");
        target.linearNotice = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.linear_notice, "field 'linearNotice'"), R.id.linear_notice, "field 'linearNotice'");
        // gridLine is declared as a plain View, so no cast step is needed.
        target.gridLine = (View) finder.findRequiredView(source, R.id.grid_line, "field 'gridLine'");
        
        // Strings are read from the resources of the context that owns source, so they follow its
        // current configuration.
        Resources res = finder.getContext(source).getResources();
        target.address = res.getString(R.string.activity_order_detail_address) ;
        target.openTime = res.getString(R.string.on_time) ;
        target.xjTime = res.getString(R.string.select_time) ;
        target.resName = res.getString(R.string.res_name_str) ;
        return unbinder;
    }

    /**
     * Holds the target until unbind; the activity field also serves as the already-unbound flag.
     */
    protected static class ViewBinderUnbinder<T extends CanteenDetailedActivity> implements Unbinder {
        private T activity;

        View likeView;
        View shareView;

        protected ViewBinderUnbinder(T activity) {
            this.activity = activity;
        }

        /**
         * Clears the click listeners and every view field set in bind; the four string fields are
         * left as they are.
         */
        protected void unbindViews(T target) {
            likeView.setOnClickListener(null);
            target.iconSave = null;
            shareView.setOnClickListener(null);
            target.iconShare= null;
            target.detailedLoading = null;
            target.detailedScroll= null;
            target.detailedErrorview= null;
            target.linearCertificate= null;
            target.linearExplain= null;
            target.linearNotice= null;
            target.gridLine= null;
        }

        @Override
        public final void unbind() {
            T target = activity;
            // A second unbind finds activity null and throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);
            activity = null;
        }
    }

    /**
     * Protected factory, so a subclass can supply its own unbinder.
     */
    protected ViewBinderUnbinder<T> createUnbinder(T activity) {
        return new ViewBinderUnbinder<T>(activity);
    }
}
