/*
 * Orders index labels so "@" sorts before everything else and "#" after everything else; any other
 * pair falls back to plain string order.
 */
package cc.elnoria.app.util.litter;

import java.util.Comparator;

/**
 * 通讯录 字母排序自定义排序规则
 */
public class LetterOrderComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        if (o1.equals("@") || o2.equals("#")) {
            return -1;
        } else if (o1.equals("#") || o2.equals("@")) {
            return 1;
        } else {
            return o1.compareTo(o2);
        }
    }
}
