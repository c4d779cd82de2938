/*
 * Base response with one extra descript string, exposed through getDescript.
 */
package com.dorrorel.dinner.bean;

import com.dorrorel.dinner.model.BaseResponse;

public class ResponseBean extends BaseResponse {
    private String descript;

    public String getDescript() {
        return descript;
    }
}
