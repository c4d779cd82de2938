package com.dorrorel.dinner.bean;

import com.dorrorel.dinner.model.BaseResponse;

public class CollectionResource extends BaseResponse {
    private CollectionData resource;

    public CollectionData getResource() {
        return resource;
    }
}
