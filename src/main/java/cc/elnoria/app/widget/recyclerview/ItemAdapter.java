/*
 * Fills a plain ViewGroup with one inflated view per data item, without recycling. Each change
 * (setNewData, addData or setData) runs rebuildViews, which removes every child and inflates and
 * binds a fresh view for each item in order. Subclasses bind data in bindItemView, or override
 * bindItem to use the index, and call bindClickListener themselves to route taps to the listener.
 */
package cc.elnoria.app.widget.recyclerview;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemAdapter<T> {

    /**
     * Stays null until setNewData runs, so getData, getItem and the add and set methods need
     * setNewData to be called first.
     */
    private List<T> mData;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private int mLayoutResId;

    private ViewGroup mParentView;

    private OnItemClickListener mOnItemClickListener;

    /**
     * A null parent returns early and leaves every field null.
     */
    protected ItemAdapter(ViewGroup parentView, int layoutResId) {
        if (parentView == null) {
            return;
        }
        this.mParentView = parentView;
        this.mLayoutResId = layoutResId;
        this.mContext = parentView.getContext();
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setNewData(List<T> data) {
        // Keeps the caller's list itself, not a copy, so later addData and setData calls change
        // that same list; a null argument is replaced with an empty ArrayList.
        this.mData = data == null ? new ArrayList<T>() : data;
        rebuildViews();
    }

    private void rebuildViews() {
        // Clearing every child first keeps views and data at the same indices after each change.
        mParentView.removeAllViews();
        for (int i = 0, len = mData.size(); i < len; i++) {
            // Inflating with a null root means the layout_ attributes on the item layout's root
            // are not applied; addView gives the view default layout params.
            View view = mLayoutInflater.inflate(this.mLayoutResId, null);
            mParentView.addView(view);
            bindItem(view, mData.get(i), i);
        }
    }

    /**
     * 覆盖默认实现进行多种
     *
     * @param view 单项视图
     * @param item 数据
     */
    protected void bindItem(View view, T item, int index) {
        bindItemView(view, item);
    }

    /**
     * 创建一条项目
     */
    protected abstract void bindItemView(View view, T item);

    /**
     * 获取所有数据
     */
    @NonNull
    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(@IntRange(from = 0) int position) {
        // Any index outside 0 to size - 1 returns null instead of throwing.
        if (position >= 0 && mData.size() > position) {
            return mData.get(position);
        }
        return null;
    }

    public void addData(@NonNull T data) {
        mData.add(data);
        rebuildViews();
    }

    public void addData(int position, @NonNull T data) {
        // The List contract throws IndexOutOfBoundsException for a position outside 0 to size,
        // before any rebuild.
        mData.add(position, data);
        rebuildViews();
    }

    public void setData(int position, @NonNull T data) {
        mData.set(position, data);
        rebuildViews();
    }

    public interface OnItemClickListener {

        void onItemClick(ItemAdapter adapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The position is fixed when the view is bound; this stays correct because each data change
     * rebuilds and rebinds every view.
     */
    protected void bindClickListener(final View itemView, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnItemClickListener != null) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks.
                    mOnItemClickListener.onItemClick(ItemAdapter.this, itemView, position);
                }
            }
        });
    }

}
