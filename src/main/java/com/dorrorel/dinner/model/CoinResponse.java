/*
 * Carries a money balance as a float plus one page of PointsLog entries in accounting_logs, with
 * the page size in per_page. No current page number is held, unlike DiscountResponse and
 * CanteenListResponse.
 */
package com.dorrorel.dinner.model;

import java.util.List;

public class CoinResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private float money;
        private int per_page;
        private List<PointsLog> accounting_logs;

        public float getMoney() {
            return money;
        }

        public int getPer_page() {
            return per_page;
        }

        public List<PointsLog> getAccounting_logs() {
            return accounting_logs;
        }
    }

    public Data getData() {
        return data;
    }
}
