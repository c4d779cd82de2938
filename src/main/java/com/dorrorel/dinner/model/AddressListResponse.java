/*
 * Carries a list of AddressItem entries as data, which is null when unset.
 */
package com.dorrorel.dinner.model;

import java.util.List;

public class AddressListResponse extends BaseResponse {
    private List<AddressItem> data;

    public List<AddressItem> getData() {
        return data;
    }
}
