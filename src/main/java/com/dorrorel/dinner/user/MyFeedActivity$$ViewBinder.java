/*
 * Connects the voice button in a MyFeedActivity layout to the activity's btnVoice method. It
 * returns an Unbinder that later detaches that click listener. bind finds the view, keeps it in
 * the unbinder for the later cleanup, and attaches a debouncing listener that forwards clicks to
 * the target.
 */
package com.dorrorel.dinner.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrorel.dinner.R;

public class MyFeedActivity$$ViewBinder<T extends MyFeedActivity> implements ViewBinder<T> {
  protected VoiceButtonUnbinder<T> createUnbinder(T target) {
    return new VoiceButtonUnbinder<T>(target);
  }

  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    VoiceButtonUnbinder<T> unbinder = createUnbinder(target);
    View view;

    // Butter Knife throws if the layout has no voice_btn; the description string names the missing
    // binding in that error.
    view = finder.findRequiredView(source, R.id.voice_btn, "method 'btnVoice'");
    unbinder.voiceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnVoice();
      }
    });
    return unbinder;
  }

  protected static class VoiceButtonUnbinder<T extends MyFeedActivity> implements Unbinder {
    private T target;

    View voiceButton;

    protected VoiceButtonUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      voiceButton.setOnClickListener(null);
    }

    @Override public final void unbind() {
      T target = this.target;
      // The target is nulled after the first unbind, so a second call fails here instead of
      // touching the listener again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      this.target = null;
    }
  }
}
