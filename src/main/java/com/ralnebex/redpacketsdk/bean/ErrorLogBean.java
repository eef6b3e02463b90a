/*
 * Holds the details of one failed request as a mutable Serializable record: the request's name,
 * address, timestamp, error text and request id. Setters fill it, getters read it back, and
 * toString joins all five values into one line for logging.
 */
package com.ralnebex.redpacketsdk.bean;

import java.io.Serializable;

/**
 * Every field starts as null until its setter runs, so toString prints null for any value that was
 * never set.
 */
public class ErrorLogBean implements Serializable {
    private String name;//接口名称
    private String url;//接口请求地址
    private String timestamp;//时间戳
    private String errorMsg;//错误信息
    private String requestId;//请求id


    public String getErrorMsg() {
        return errorMsg;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getName() {
        return name;
    }

    /**
     * The timestamp is kept as a String, with no parsing or format check.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ErrorLogBean{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
