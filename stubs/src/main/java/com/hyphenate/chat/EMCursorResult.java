// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): one page of a paged result.
package com.hyphenate.chat;

import java.util.List;

public class EMCursorResult<T> {
    private final List<T> data;

    EMCursorResult(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }
}
