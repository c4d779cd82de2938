/*
 * Response whose data field holds the favourites, exposed through getResource instead of getData.
 */
package com.dorrorel.dinner.bean;

import com.dorrorel.dinner.model.BaseResponse;

public class CollectionResource extends BaseResponse {
    private CollectionData data;

    public CollectionData getResource() {
        return data;
    }
}
