/*
 * Mutable holder that pairs an integer code with a count; the constructor sets both values and
 * plain setters can change either one later.
 */
package cc.elnoria.app.module.chat.util;

/**
 * 存放code及其对应的个数
 */

public class CountedCode {
    private int code;
    private int count;

    public CountedCode(int code, int count) {
        this.code = code;
        this.count = count;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
