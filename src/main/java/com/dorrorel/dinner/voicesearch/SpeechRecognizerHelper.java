package com.dorrorel.dinner.voicesearch;

import com.dorrorel.dinner.model.SearchSuggestions;

/** Holder of the search-suggestion listener (SpeechSearchActivity), served by VoiceRecognizer. */
public interface SpeechRecognizerHelper {

    interface SpeechListener {
        void showSuggestions(SearchSuggestions suggestions);

        void hideSuggestions(String error);
    }
}
