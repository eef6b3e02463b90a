// Stand-in for the BQMM emoji SDK's open API (renamed com.ixdetec): how many sticker packs are new, and since when.
package com.ixdetec.sop.api.models.open.modelinfos;

public class NewEmojiTip {

    private int newEmojiCount;
    private String newEmojiCountTimestamp;

    public int getNewEmojiCount() {
        return newEmojiCount;
    }

    public void setNewEmojiCount(int newEmojiCount) {
        this.newEmojiCount = newEmojiCount;
    }

    public String getNewEmojiCountTimestamp() {
        return newEmojiCountTimestamp;
    }

    public void setNewEmojiCountTimestamp(String newEmojiCountTimestamp) {
        this.newEmojiCountTimestamp = newEmojiCountTimestamp;
    }
}
