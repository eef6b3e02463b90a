// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): the body of an image message.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;
    private final int width;
    private final int height;
    private String remoteUrl;

    EMImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
        int[] size = imageSize(localUrl);
        width = size[0];
        height = size[1];
    }

    @Override
    boolean upload() {
        remoteUrl = uploadFile(localUrl);
        return remoteUrl != null;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** The image itself stands as its thumbnail. */
    public String thumbnailLocalPath() {
        return localUrl;
    }

    /** Null until the message has gone out. */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "image:" + localUrl;
    }
}
