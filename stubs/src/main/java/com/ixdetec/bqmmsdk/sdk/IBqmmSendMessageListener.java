// Stand-in for the BQMM emoji keyboard SDK (renamed com.ixdetec): hears what the user sends from the keyboard.
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IBqmmSendMessageListener {

    /** A sticker picked from the keyboard. */
    void onSendFace(Emoji emoji);

    /** The typed message: its parts are Strings and Emojis; isMixed says whether any Emoji is among them. */
    void onSendMixedMessage(List<Object> mixedList, boolean isMixed);
}
