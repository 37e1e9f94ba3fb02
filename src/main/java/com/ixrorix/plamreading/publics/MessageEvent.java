/*
 * Event carried on the EventBus: an int code that tells receivers what happened, plus an optional
 * payload; HBThread, for example, posts code 100 with no data.
 */
package com.ixrorix.plamreading.publics;

public class MessageEvent {
    private int message;
    private Object data;

    public static final String ACTION_BOOK_CASE_LOGIN = "login";
    public static final String ACTION_BOOK_CASE_REFRESH = "refresh";

    public Object getData() {
        return data;
    }

    public int getMessage() {
        return message;
    }

    public MessageEvent(int message, Object data) {
        this.message = message;
        this.data = data;
    }

    /**
     * Stores the array itself as data, so receivers must cast getData() back to Object[].
     */
    public MessageEvent(int message, Object[] data) {
        this.message = message;
        this.data = data;
    }

    /**
     * Leaves data null.
     */
    public MessageEvent(int message) {
        this.message = message;
    }

}
