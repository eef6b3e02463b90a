/*
 * Receives media taps from post rows: single taps go to onItemClick, double taps to
 * onItemChildClick.
 */
package cc.elnoria.app.module.person.adapter;

import cc.elnoria.app.module.page.PostMultiItem;

public interface PostItemListener {
    public void onItemClick(int viewType, final PostMultiItem item);

    public void onItemChildClick(int viewType, final PostMultiItem item);
}
