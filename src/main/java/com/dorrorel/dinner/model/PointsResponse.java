/*
 * Gson target for the points page: the current points balance, the page size, point_exchange_rate
 * kept as a string rather than a number, and one page of PointsLog entries.
 */
package com.dorrorel.dinner.model;

import java.util.List;

public class PointsResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private int points;
        private int per_page;
        private String point_exchange_rate;
        private List<PointsLog> points_log;

        public int getPoints() {
            return points;
        }

        public int getPer_page() {
            return per_page;
        }

        public String getPoint_exchange_rate() {
            return point_exchange_rate;
        }

        public List<PointsLog> getPoints_log() {
            return points_log;
        }
    }

    public Data getData() {
        return data;
    }
}
