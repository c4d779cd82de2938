/*
 * Mutable section of a grouped list: headerStr is the header text and bodyString holds the
 * ChildItem rows shown under it. bodyString is null until set.
 */
package com.dorrorel.dinner.bean;

import java.util.List;

/** A list section: a header text and its rows. */
public class HeaderGroup {
    private String headerStr;
    private List<ChildItem> bodyString;

    public String getHeaderStr() {
        return headerStr;
    }

    public void setHeaderStr(String headerStr) {
        this.headerStr = headerStr;
    }

    public List<ChildItem> getBodyString() {
        return bodyString;
    }

    public void setBodyString(List<ChildItem> bodyString) {
        this.bodyString = bodyString;
    }
}
