// Stand-in for Banner 1.4 (com.youth.banner:banner): the page click listener.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position: the index of the tapped image in the list given to setImages/update. */
    void OnBannerClick(int position);
}
