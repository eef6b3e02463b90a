/*
 * Static string helpers for null-tolerant emptiness checks, comparison, case and character-width
 * conversion, length measurement, URL host extraction, numeric pattern tests and truncation. The
 * methods are stateless and the class cannot be instantiated.
 */
package cc.elnoria.app.util.other;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Character limit used by truncateDefault before "..." is added.
     */
    private static final int DEFAULT_LENGTH = 10;

    private StringUtils() {
        // Throws if the constructor is ever invoked, for example through reflection, so the class
        // serves only as a holder of static methods.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * <p/>
     * 判断字符序列是否为空<br/>
     * null时返回true
     *
     * @param cs 字符序列
     * @return {@code true}: 空 ; {@code false}: 非空
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * <p/>
     * 判断字符串是否为空白字符串(包括全为空格或换行的字符串)<br/>
     * 此方法与{@link #isEmpty(CharSequence)}不同的地方在于:<br/>
     * {@link #isEmpty(CharSequence)} 如果 str是" "或"\n"时 ，返回false<br/>
     * {@link #isBlank(String)} 如果str是" "或"\n"时 ，返回true<br/>
     *
     * @return {@code true}: 是空白; {@code false}: 不是空白
     */
    public static boolean isBlank(String str) {
        return null == str || str.trim().length() == 0;
    }

    /**
     * <p/>
     * 验证是否是一个正确的链接, 验证规则是:<br/>
     * 1. 链接字符串是不为空<br/>
     * 2. 开头的协议符是以http开头<br/>
     */
    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    /**
     * <p/>
     * 比较两个序列是否相等<br/>
     * 支持两个序列同是null时, 相等, 返回true<br/>
     *
     * @param cs1 序列1
     * @param cs2 序列2
     * @return {@code true}: 相等<br>{@code false}: 不相等
     */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        // The same reference, including two nulls, counts as equal.
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        int length = cs1.length();
        if (length != cs2.length()) {
            return false;
        }

        // Two Strings use String.equals; any other pairing, such as a SpannableString against a
        // String, is compared char by char, so spans play no part.
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        for (int i = 0; i < length; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compare two Strings for equality, ignoring case considerations. Two null
     * references are considered equal. Comparison is case insensitive.
     *
     * @param s1 String one to compare.
     * @param s2 String two to compare.
     * @return {@code True} if the strings are equal, ignoring case, {@code false}
     * otherwise.
     * @see String#equalsIgnoreCase(String)
     */
    public static boolean equalsIgnoreCase(String s1, String s2) {
        // The equal-length check is needed because regionMatches over s2's length alone would
        // accept an s1 with extra trailing characters.
        return s1 == s2 || (s1 != null && s2 != null && s1.length() == s2.length() && s1.regionMatches(true, 0, s2, 0, s2.length()));
    }

    /**
     * <p/>
     * 计算序列长度<br/>
     * null时返回0<br/>
     *
     * @param cs CharSequence
     * @return {@code 0}:null或""<br>{@code count}:字符序列长度
     */
    public static int length2(CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    /**
     * <p/>
     * 首字母大写<br/>
     */
    public static String capitalize(String str) {
        if (!isEmpty(str) && Character.isLowerCase(str.charAt(0))) {
            // Shifts the first char down by 32, e.g. 'a' (97) becomes 'A' (65); the rest of the
            // string is kept as is.
            String s1 = String.valueOf((char) ((int) str.charAt(0) - 32));
            return s1 + str.substring(1);
        } else {
            return str;
        }
    }

    /**
     * <p/>
     * 首字母小写<br/>
     */
    public static String decapitalize(String str) {
        if (!isEmpty(str) && Character.isUpperCase(str.charAt(0))) {
            // Shifts the first char up by 32, e.g. 'A' (65) becomes 'a' (97).
            String s1 = String.valueOf((char) ((int) str.charAt(0) + 32));
            return s1 + str.substring(1);
        } else {
            return str;
        }
    }

    /**
     * <p/>
     * 字符序列反转<br/>
     */
    public static String reverse(String str) {
        int strLen = length2(str);
        if (strLen <= 1) {
            return str;
        }
        // Swaps positions i and strLen - 1 - i over the first half; with an odd length the middle
        // char stays put, e.g. "abc" swaps only 0 and 2.
        int hafLen = strLen >> 1;
        char[] chars = str.toCharArray();
        char swap;
        for (int i = 0, j; i < hafLen; i++) {
            swap = chars[i];
            j = strLen - i - 1;
            chars[i] = chars[j];
            chars[j] = swap;
        }
        return new String(chars);
    }

    /**
     * <p/>
     * 全角转半角<br/>
     */
    public static String toDBC(String str) {
        if (isEmpty(str)) {
            return str;
        }
        char[] chars = str.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            // The code unit 12288 becomes a plain space.
            if (chars[i] == 12288) {
                chars[i] = ' ';
            } else if (65281 <= chars[i] && chars[i] <= 65374) {
                // Code units 65281 to 65374 are shifted down by 65248 onto 33 to 126, the range
                // from '!' to '~'.
                chars[i] = (char) (chars[i] - 65248);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    /**
     * <p/>
     * 半角转全角<br/>
     */
    public static String toSBC(String str) {
        if (isEmpty(str)) {
            return str;
        }
        char[] chars = str.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            // The inverse of toDBC: a space becomes 12288, and '!' (33) to '~' (126) move up by
            // 65248 to 65281 to 65374.
            if (chars[i] == ' ') {
                chars[i] = (char) 12288;
            } else if ('!' <= chars[i] && chars[i] <= '~') {
                chars[i] = (char) (chars[i] + 65248);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    /**
     * <p/>
     * 获取字符序列的长度<br/>
     * ASCII字符按0.5计，其他字符按1计，结果四舍五入<br/>
     */
    public static long getCharLength(CharSequence letter) {
        double valueLength = 0;
        for (int i = 0; i < letter.length(); i++) {
            final char temp = letter.charAt(i);
            // Chars 1 to 126 count as half and all others as one, then Math.round rounds halves
            // up: "ab" gives 1, "abc" gives 1.5 and so 2.
            if (temp > 0 && temp < 127) {
                valueLength += 0.5;
            } else {
                valueLength += 1;
            }
        }
        return Math.round(valueLength);
    }

    /**
     * <p/>
     * 取域名<br/>
     */
    public static String getDomainName(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                URL uri = new URL(url);
                String host = uri.getHost();
                if (host.startsWith("www.")) {
                    host = host.substring(4);
                }
                return host;
            } catch (MalformedURLException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public static boolean isDigitsOnly(String str) {
        // The pattern allows zero or more digits, so an empty string matches, while a sign or
        // decimal point makes it fail.
        final Pattern numPattern = Pattern.compile("[0-9]*");
        final Matcher isNum = numPattern.matcher(str);
        return isNum.matches();
    }

    public static boolean isNumber(String str) {
        // Accepts an optional sign, then digits with at most one dot that must be followed by
        // digits: "-12" and "+3.5" pass, ".5" and "3." fail.
        String reg = "^[-\\+]?([0-9]+\\.?)?[0-9]+$";
        return str.matches(reg);
    }

    public static String truncateDefault(String in) {
        return truncate(in, DEFAULT_LENGTH);
    }

    public static String truncate(String in, int length) {
        // Only strings longer than length are cut, and "..." goes after the kept part, so a
        // 12-char input with length 10 gives 13 chars; shorter or equal input is returned
        // unchanged.
        if (!TextUtils.isEmpty(in) && in.length() > length) {
            in = in.substring(0, length);
            in += "...";
        }
        return in;
    }

    public static String getFirstWord(String in) {
        if (in == null) return "";
        // Splits on single spaces, so a leading space yields an empty first word, and an input
        // without spaces is returned whole.
        String[] tmp = in.split(" ");
        return tmp.length > 0 ? tmp[0] : "";
    }

    public static String nullToEmpty(String in) {
        if (in == null) {
            return "";
        }
        return in;
    }
}
