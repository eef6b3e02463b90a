/*
 * One shared instance, made on the first getInstance call under the class lock, keeps a single
 * pinyin4j output format that its constructor fixes. toPinyin feeds each char of the text through
 * the library with that format and builds the result in order.
 */
package com.ralnebex.redpacketui.helper;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns names into lower-case pinyin for sorting members by letter: each Chinese character becomes
 * its first reading without tone, every other character stays as it is, so "张3" gives "zhang3".
 */
public class PinyinHelper {
    private static PinyinHelper instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so a reading such as lü comes out as lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String toPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        // A null text throws here; an empty text gives an empty string.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // The library gives null for a char that is not a Chinese character, and several
                // readings for a character with more than one; only the first is kept.
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On this exception readings stays null, and the char is appended unchanged.
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                pinyin.append(readings[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
