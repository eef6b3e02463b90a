// Stand-in for the BQMM emoji keyboard SDK (renamed com.ixdetec): turns stickers and mixed messages into the text and data the chat sends.
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import org.json.JSONArray;

import java.util.List;

/**
 * A message's data is an array of [code or text, kind] pairs in order: kind "1" for a sticker
 * (by its code), "0" for plain text. Its text shows a sticker as "[its text]".
 */
public final class BQMMMessageHelper {

    private static final String KIND_TEXT = "0";
    private static final String KIND_EMOJI = "1";

    private BQMMMessageHelper() {
    }

    public static String getFaceMessageString(Emoji emoji) {
        return "[" + emoji.getEmoText() + "]";
    }

    public static JSONArray getFaceMessageData(Emoji emoji) {
        return new JSONArray().put(pair(emoji.getEmoCode(), KIND_EMOJI));
    }

    public static String getMixedMessageString(List<Object> mixedList) {
        StringBuilder text = new StringBuilder();
        for (Object part : mixedList) {
            text.append(part instanceof Emoji ? getFaceMessageString((Emoji) part) : String.valueOf(part));
        }
        return text.toString();
    }

    public static JSONArray getMixedMessageData(List<Object> mixedList) {
        JSONArray data = new JSONArray();
        for (Object part : mixedList) {
            data.put(part instanceof Emoji ? pair(((Emoji) part).getEmoCode(), KIND_EMOJI) : pair(String.valueOf(part), KIND_TEXT));
        }
        return data;
    }

    private static JSONArray pair(String value, String kind) {
        return new JSONArray().put(value).put(kind);
    }
}
