/*
 * Static helpers for reading, comparing, joining, de-duplicating and reordering lists. Each
 * accepts a null list and returns a neutral result such as 0, false, an empty string or null
 * instead of throwing. Element matching goes through ObjectUtils.equalsSafe or List.contains. The
 * adding and removing helpers change the caller's list in place rather than returning a copy.
 */
package cc.elnoria.app.util.other;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * list相关的工具，转字符串，合并，扫描等
 */
public class ListUtils {
        public static final String COMMA = ",";

    /**
     * Utility Class - make constructor private to prevent instantiation
     */
    private ListUtils() {
        // Throwing here also blocks instantiation through reflection, which a private constructor
        // alone would not.
        throw new AssertionError();
    }

    public static <V> int size(List<V> list) {
        return list == null ? 0 : list.size();
    }

    public static <V> boolean isEmpty(List<V> list) {
        return (list == null) || (list.size() == 0);
    }

    /**
     * Two null lists count as equal; a null and a non-null list do not. Otherwise the lists must
     * have equal sizes and matching elements at every index, so [a, b] and [b, a] differ.
     */
    public static <V> boolean equalLists(ArrayList<V> list1, ArrayList<V> list2) {

        boolean areEqual = true;

        if (list1 == null) {
            areEqual = (list2 == null);
        }
        else if (list2 == null) {
            areEqual = false;
        }
        else {
            if (list1.size() != list2.size()) {
                areEqual = false;
            }
            else {
                for (int i = 0; i < list1.size(); i++){
                    if(!ObjectUtils.equalsSafe(list1.get(i), list2.get(i))){
                        areEqual = false;
                        break;
                    }
                }
            }
        }
        return areEqual;
    }

    public static String joinWithComma(List<String> list) {
        return join(list, COMMA);
    }

    /**
     * Wraps the char in a one-character string and delegates to the String overload.
     */
    public static String join(List<String> list, char separator) {
        return join(list, new String(new char[]{separator}));
    }

    /**
     * 将字符串list使用separator连接成一个字符串
     *
     * @param list 字符串list
     * @param separator 分隔符
     * @return string
     */
    public static String join(List<String> list, String separator) {
        // A null list yields an empty string rather than "null".
        return (list == null) ? "" : TextUtils.join(separator, list);
    }

    /**
     * 返回值表示是否插入成功
     */
    public static <V> boolean addIfAbsent(List<V> list, V item) {
        // Short-circuits in order: a null list or an item already present returns false without
        // calling add.
        return (list != null) && !list.contains(item) && list.add(item);
    }

    /**
     * 向list1中添加list2中不重复的元素，返回新增元素的个数。
     */
    public static <V> int addAllIfAbsent(List<V> list1, List<V> list2) {
        // Returns how much list1 grew. Each candidate is checked against list1 as it grows, so
        // duplicates inside list2 are added once. For example, list1 [a] with list2 [a, b, b]
        // becomes [a, b] and returns 1.
        if ((list1 != null) && !ListUtils.isEmpty(list2)) {
            int count = list1.size();
            for (V item : list2) {
                if (!list1.contains(item)) {
                    list1.add(item);
                }
            }
            return list1.size() - count;
        }
        else {
            return 0;
        }
    }

    /**
     * 去除重复的元素
     */
    public static <V> int removeDuplicates(List<V> list) {
        // Keeps the first occurrence of each value and returns how many elements were removed,
        // comparing every pair in quadratic time.
        int count = 0;
        if (!ListUtils.isEmpty(list)) {
            int size = list.size();
            int k = size;
            for (int i = 0; i < k; i++) {
                for (int j = i + 1; j < k; j++) {
                    if (ObjectUtils.equalsSafe(list.get(i), list.get(j))) {//元素相同
                        // Removing shifts later elements left, so k is refreshed and j is stepped
                        // back to re-check the element now at j. Tracing [a, b, a, a]: i=0 removes
                        // index 2 twice, leaving [a, b], and the method returns 2.
                        list.remove(j);    //删除元素
                        k = list.size();
                        j--;
                    }
                }
            }
            count = size - list.size();
        }
        return count;
    }

    public static <V> boolean addIfNotNull(List<V> list, V item) {
        return (list != null) && (item != null) && (list.add(item));
    }

    public static <V> V findPrevious(List<V> list, V item) {
        // The list is first copied to an array with toArray, and the result from ArraySearch is
        // cast back to V without a checked type.
        return (list == null) ? null : (V) ArraySearch.getPrevious(list.toArray(), item, true);
    }

    public static <V> V findNext(List<V> list, V item) {
        return (list == null) ? null : (V) ArraySearch.getNext(list.toArray(), item, true);
    }



    /**
     * 利用反向填充放法返回一个相反的list
     */
    public static <V> List<V> reversed(List<V> list) {
        // A null or empty input returns the same instance, not a new list. Any other input gets a
        // fresh ArrayList filled from the last index down.
        if (isEmpty(list)) {
            return list;
        }
        List<V> rtn = new ArrayList<V>(list.size());
        for (int i = list.size() - 1; i >= 0; i--) {
            rtn.add(list.get(i));
        }
        return rtn;
    }

}
