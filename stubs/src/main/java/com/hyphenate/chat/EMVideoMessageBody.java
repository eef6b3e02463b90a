// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): the body of a video message.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String localThumb;
    private final int duration;
    private final int thumbnailWidth;
    private final int thumbnailHeight;
    private String remoteUrl;
    private String thumbnailUrl;

    EMVideoMessageBody(String localUrl, String localThumb, int duration) {
        this.localUrl = localUrl;
        this.localThumb = localThumb;
        this.duration = duration;
        int[] size = imageSize(localThumb);
        thumbnailWidth = size[0];
        thumbnailHeight = size[1];
    }

    /** The video must exist; a missing thumbnail only leaves its URL null. */
    @Override
    boolean upload() {
        remoteUrl = uploadFile(localUrl);
        thumbnailUrl = uploadFile(localThumb);
        return remoteUrl != null;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    /** Null until the message has gone out. */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "video:" + localUrl + "," + duration;
    }
}
