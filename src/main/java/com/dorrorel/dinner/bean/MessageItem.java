/*
 * Read-only message with id, type, title, content, the url of the page it opens, and created_at
 * kept as a string. There are only getters, so nothing here changes these values.
 */
package com.dorrorel.dinner.bean;

/** One message to the user; url is the page it opens. */
public class MessageItem {
    private int id;
    private String type;
    private String title;
    private String content;
    private String url;
    private String created_at;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCreated_at() {
        return created_at;
    }
}
