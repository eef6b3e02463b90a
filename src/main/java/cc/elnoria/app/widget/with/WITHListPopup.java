/*
 * A PopupWindow whose show call builds its content: it inflates a layout holding a
 * WITHWrapContentListView, attaches the adapter given at construction and the caller's click
 * listener, and sets the result as the content view. show does not display the window, so the
 * caller still has to position it with PopupWindow's own show methods.
 */
package cc.elnoria.app.widget.with;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import cc.elnoria.app.R;

public class WITHListPopup extends PopupWindow {

    private Context          mContext;
    private BaseAdapter adapter;

    public WITHListPopup(Context context, BaseAdapter adapter) {
        super(context);
        this.mContext = context;
        this.adapter = adapter;
    }

    public void show(AdapterView.OnItemClickListener listener) {

        // With no parent, the root's layout attributes from XML are not applied, and every call
        // builds a fresh view tree.
        FrameLayout popRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.with_popup_list,
                null, false);
        WITHWrapContentListView listView = (WITHWrapContentListView) popRootView.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(listener);
        listView.setDivider(null);

        this.setContentView(popRootView);
    }


}
