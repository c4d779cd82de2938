/*
 * Base response that carries one extra descript string, readable only through getDescript.
 */
package com.dorrorel.dinner.bean;

import com.dorrorel.dinner.model.BaseResponse;

public class DescriptResponse extends BaseResponse {
    private String descript;

    public String getDescript() {
        return descript;
    }
}
