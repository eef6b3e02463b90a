package cc.elnoria.app.util.litter;

import f.a.a.a.d_2;
import f.a.a.e_2;

/**
 * 拼音工具类
 */
public class PinyinUtil {
    public static String toPinyin(String s) {
        String quanpin = "";
        f.a.a.a.b_2 defaultFormat = new f.a.a.a.b_2();
        defaultFormat.a(f.a.a.a.a_2.dAN);
        defaultFormat.a(f.a.a.a.c_2.dAS);
        defaultFormat.a(d_2.dAV);
        char[] input = s.trim().toCharArray();
        char[] chars = input;
        int length = input.length;

        try {
            for (int i = 0; i < length; ++i) {
                char curchar = chars[i];
                if (Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyins = e_2.a(curchar, defaultFormat);
                    quanpin = quanpin + pinyins[0];
                } else {
                    quanpin = quanpin + Character.toString(curchar);
                }
            }
        } catch (f.a.a.a.a.a_2 ex) {
            ex.printStackTrace();
        }

        return quanpin;
    }
}
