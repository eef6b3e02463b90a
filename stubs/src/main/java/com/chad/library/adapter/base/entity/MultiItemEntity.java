// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.github.CymChad:BaseRecyclerViewAdapterHelper): an item that names its own view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
