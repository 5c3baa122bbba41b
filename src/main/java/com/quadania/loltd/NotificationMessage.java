package com.quadania.loltd;

import java.io.Serializable;

/**
 * A message for the notification service. mark is when it is due, in epoch milliseconds.
 */
public class NotificationMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String message;
    private long mark;
    private int id;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getMark() {
        return mark;
    }

    public void setMark(long mark) {
        this.mark = mark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
