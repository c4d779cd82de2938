/*
 * One message with a type code, text content, a time string and a state int, none of which can
 * change after construction.
 */
package com.dorrorel.dinner.model;

/** One message of the feedback chat; type 1 = written by the user. */
public class FeedItem {
    private int type;
    private String content;
    private String time;
    private int state;

    /**
     * Leaves type and state at 0 and both strings null.
     */
    public FeedItem() {
    }

    /**
     * Lets a screen add a message locally without a server payload. All four values are fixed once
     * built, since there are no setters.
     */
    public FeedItem(int type, String content, String time, int state) {
        this.type = type;
        this.content = content;
        this.time = time;
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getState() {
        return state;
    }
}
