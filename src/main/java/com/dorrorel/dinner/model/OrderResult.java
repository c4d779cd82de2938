package com.dorrorel.dinner.model;

/** Answer to creating a pay order; data is the order id. */
public class OrderResult extends BaseResponse {
    private int data;

    public int getData() {
        return data;
    }
}
