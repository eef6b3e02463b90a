/*
 * Converts a string to toneless lowercase pinyin and leaves every non-Chinese character unchanged.
 */
package cc.elnoria.app.util.litter;

import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 拼音工具类
 */
public class PinyinUtil {
    public static String toPinyin(String s) {
        String quanpin = "";
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Leading and trailing whitespace is dropped before conversion.
        char[] input = s.trim().toCharArray();
        char[] chars = input;
        int length = input.length;

        try {
            for (int i = 0; i < length; ++i) {
                char curchar = chars[i];
                // Only characters in U+4E00–U+9FA5 go through pinyin4j. For a character with
                // several readings, the first returned reading is used, and ü is written as v.
                if (Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                    quanpin = quanpin + pinyins[0];
                } else {
                    quanpin = quanpin + Character.toString(curchar);
                }
            }
        } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination ex) {
            ex.printStackTrace();
        }

        return quanpin;
    }
}
