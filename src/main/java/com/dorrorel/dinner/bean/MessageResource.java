/*
 * Response that nests the messages one level down: getResource returns data, and its message list
 * holds the MessageItem entries, so readers call getResource().getMessage().
 */
package com.dorrorel.dinner.bean;

import com.dorrorel.dinner.model.BaseResponse;
import java.util.List;

public class MessageResource extends BaseResponse {
    private Resource data;

    public static class Resource {
        private List<MessageItem> message;

        public List<MessageItem> getMessage() {
            return message;
        }
    }

    public Resource getResource() {
        return data;
    }
}
