/*
 * Gson target whose data holds a plain list of suggested words; missing words leave the list null.
 */
package com.dorrorel.dinner.model;

import java.util.List;

public class SearchSuggestions extends BaseResponse {
    private Data data;

    public static class Data {
        private List<String> words;

        public List<String> getWords() {
            return words;
        }
    }

    public Data getData() {
        return data;
    }
}
