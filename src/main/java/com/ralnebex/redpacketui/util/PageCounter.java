/*
 * Lazily created singleton that turns a list size into a number of pages of PAGE_SIZE items.
 */
package com.ralnebex.redpacketui.util;

public class PageCounter {

    public static final int PAGE_SIZE = 12;

    private static volatile PageCounter instance;
    private PageCounter() {
    }

    public static PageCounter getInstance() {
        // Double-checked locking. The volatile field lets other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (PageCounter.class) {
                if (instance == null) {
                    instance = new PageCounter();
                }
            }
        }
        return instance;
    }

    public int getPageCount(int listSize) {
        if (listSize > 0) {
            // Rounds up: 24 items give 2 pages and 25 give 3. Zero or negative sizes give 0.
            return listSize % PAGE_SIZE == 0 ? (listSize / PAGE_SIZE) : (listSize / PAGE_SIZE + 1);
        }
        return 0;
    }

}
