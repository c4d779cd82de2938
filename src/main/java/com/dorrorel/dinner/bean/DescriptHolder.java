/*
 * Gson's SerializedName maps the JSON key "msg" onto the descript field, which getDescript
 * returns.
 */
package com.dorrorel.dinner.bean;

import com.google.gson.annotations.SerializedName;

public class DescriptHolder {
    @SerializedName("msg")
    private String descript;

    public String getDescript() {
        return descript;
    }
}
