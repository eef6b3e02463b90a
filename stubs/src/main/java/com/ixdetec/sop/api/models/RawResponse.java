// Stand-in for the BQMM emoji SDK's open API (renamed com.ixdetec): a server reply as it came, with its code and message read out.
package com.ixdetec.sop.api.models;

public class RawResponse {

    private final Integer code;
    private final String message;
    private final String data;

    public RawResponse(Integer code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The whole reply body, a JSON object text. */
    public String getData() {
        return data;
    }
}
