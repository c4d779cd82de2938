package com.dorrorel.dinner.model;

/** A pay page: data is the HTML to show. */
public class HtmlPayResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
