// Stand-in for Huawei HMS Push Kit (com.huawei.hms.push): a received message (data and, if any, notification part).
package com.huawei.hms.push;

import java.util.Map;

public class RemoteMessage {
    private final String data;
    private final Map<String, String> dataOfMap;
    private final Notification notification;

    /** title and body both null: a data-only message. */
    public RemoteMessage(String data, Map<String, String> dataOfMap, String title, String body) {
        this.data = data;
        this.dataOfMap = dataOfMap;
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getData() { return data; }
    public Map<String, String> getDataOfMap() { return dataOfMap; }
    public Notification getNotification() { return notification; }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() { return title; }
        public String getBody() { return body; }
    }
}
