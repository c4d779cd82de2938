/*
 * Keeps descript on the response itself beside status and msg, not under a data field.
 */
package com.dorrorel.dinner.model;

public class HelpDetailResponse extends BaseResponse {
    private String descript;

    public String getDescript() {
        return descript;
    }
}
