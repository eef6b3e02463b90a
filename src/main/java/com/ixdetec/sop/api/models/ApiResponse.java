/*
 * Holds one API reply: a status code, a message, a single data value, a list of items and a
 * timestamp. Getters return values as they were set, with two exceptions: the message reads as
 * empty when unset, and the timestamp setter stores milliseconds.
 */
package com.ixdetec.sop.api.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiResponse<T> implements Serializable {
    private Integer code;
    private String message;
    private T data;
    private List<T> items = new ArrayList<>();
    private Long timestamp;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        if (message != null) {
            return message;
        }
        return "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * Stores the given seconds as milliseconds.
     */
    public void setTimestamp(Long timestamp) {
        // For example, 1700 seconds is stored as 1700000; a null argument throws
        // NullPointerException when it is unboxed.
        this.timestamp = timestamp * 1000;
    }
}
