/*
 * Presenter that fetches search suggestions for a keyword from the suggest URL and parses the
 * reply as SearchSuggestions. On success the view's showSuggestions gets the data; on failure
 * hideSuggestions gets the error message.
 */
package com.dorrorel.dinner.voicesearch;

import android.os.Handler;

import com.dorrorel.dinner.model.SearchSuggestions;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Search words suggested for typed or spoken text ("" asks for the popular words). */
public class VoiceRecognizer extends BasePresenter<SpeechRecognizerHelper.SpeechListener> {

    public VoiceRecognizer(SpeechRecognizerHelper.SpeechListener view, Handler handler) {
        super(view, handler);
    }

    public void loadSuggestions(String keyword) {
        get(ApiUrls.getSearchSuggestUrl(), params("key", keyword), SearchSuggestions.class,
                (data, body) -> view.showSuggestions(data), (status, msg) -> view.hideSuggestions(msg));
    }
}
