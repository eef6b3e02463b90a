// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.github.CymChad:BaseRecyclerViewAdapterHelper): an adapter that hands each view type's items to a registered BaseItemProvider.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;
    private SparseArray<BaseItemProvider> mItemProviders;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** The view type of this item; a provider of that type binds it. */
    protected abstract int getViewType(T t);

    /** Registers the providers on mProviderDelegate. */
    public abstract void registerItemProvider();

    /** Must be called by the subclass's constructor once its own fields are set. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
        mItemProviders = mProviderDelegate.getItemProviders();
    }

    @Override
    int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? getViewType(item) : 0;
    }

    @Override
    V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(provider(viewType).layout(), parent));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(V helper, T item) {
        provider(helper.getItemViewType()).convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }

    /** Without an OnItemClickListener, a tap on a row goes to its provider. */
    @Override
    @SuppressWarnings("unchecked")
    void onItemViewClick(V holder, View view, int position) {
        if (hasItemClickListener()) {
            super.onItemViewClick(holder, view, position);
        } else {
            provider(holder.getItemViewType()).onClick(holder, getItem(position), position);
        }
    }

    private BaseItemProvider provider(int viewType) {
        BaseItemProvider provider = mItemProviders == null ? null : mItemProviders.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("no ItemProvider registered for view type " + viewType);
        }
        return provider;
    }
}
