// Stand-in for the BQMM emoji keyboard SDK (renamed com.ixdetec): shows a chat message's text (stickers as their "[text]", no sticker art here).
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONArray;

public class BQMMMessageText extends TextView {

    private int stickerSize;

    public BQMMMessageText(Context context) {
        super(context);
    }

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BQMMMessageText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The size a sticker would be drawn at, in px. */
    public void setStickerSize(int stickerSize) {
        this.stickerSize = stickerSize;
    }

    /** Shows the message; msgType and msgData would place sticker art, which this replacement has none of. */
    public void showMessage(String message, String msgType, JSONArray msgData) {
        setText(message);
    }
}
