// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): the body of a voice message.
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMMessageBody {
    private final String localUrl;
    private final int length;

    EMVoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    @Override
    boolean upload() {
        return uploadFile(localUrl) != null;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice:" + localUrl + "," + length;
    }
}
