/*
 * Response whose data is a list of pay channels, each with an id, name and icon string. getData
 * returns the stored list itself, which is null when absent.
 */
package com.dorrorel.dinner.bean;

import com.dorrorel.dinner.model.BaseResponse;
import java.util.List;

/** Pay channels offered for a recharge. */
public class PayChannelResponse extends BaseResponse {
    private List<PayChannel> data;

    public static class PayChannel {
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    public List<PayChannel> getData() {
        return data;
    }
}
