/*
 * Binds category header rows for a multi-type list: it inflates a header layout and shows the
 * category text of each CategoryItem in its single TextView.
 */
package cc.elnoria.app.module.search.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;

public class CategoryHeaderProvider extends me.drakeet.multitype.ItemViewBinder {

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final public TextView categoryView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            categoryView = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }


    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // This binder must be registered only for CategoryItem objects; any other item type fails
        // the cast here.
        bindCategory((CategoryViewHolder) viewHolder, (CategoryItem) o);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createCategoryHolder(inflater, parent);
    }

    @NonNull
    protected CategoryViewHolder createCategoryHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // passed only so layout parameters resolve.
        View view = inflater.inflate(R.layout.item_category_header, parent, false);
        return new CategoryViewHolder(view);
    }

    protected void bindCategory(@NonNull CategoryViewHolder holder, @NonNull CategoryItem categoryItem) {
        holder.categoryView.setText(categoryItem.getCategory());
    }
}
