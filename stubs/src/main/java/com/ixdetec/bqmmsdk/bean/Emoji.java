// Stand-in for the BQMM emoji keyboard SDK (renamed com.ixdetec): one sticker, by code and text.
package com.ixdetec.bqmmsdk.bean;

public class Emoji {

    private String emoCode;
    private String emoText;

    public String getEmoCode() {
        return emoCode;
    }

    public void setEmoCode(String emoCode) {
        this.emoCode = emoCode;
    }

    public String getEmoText() {
        return emoText;
    }

    public void setEmoText(String emoText) {
        this.emoText = emoText;
    }
}
