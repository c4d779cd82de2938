/*
 * Adds one AddressItem as data alongside the inherited status and msg.
 */
package com.dorrorel.dinner.model;

public class AddAddressResponse extends BaseResponse {
    private AddressItem data;

    public AddressItem getData() {
        return data;
    }
}
