/*
 * Builds a vertical strip with one centered TextView per contact and reports the chosen contact
 * through OnContactSelectedListener. setName replaces the contact list, and refreshItems rebuilds
 * the children by calling createLetterItem once per entry. Because onInterceptTouchEvent claims
 * every gesture, touches reach onTouchEvent rather than the item views. onTouchEvent splits the
 * view height into equal slots and maps the finger's y position to a contact index. The per-item
 * click listeners carry the same callback.
 */
package cc.elnoria.app.util.litter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.ScreenUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人左侧字母导航栏
 */

public class ContactLetterView extends LinearLayout {

    private Context mContext;
    /**
     * Null until setCharacterListener is called; both the touch path and the item clicks skip the
     * callback while it is null.
     */
    private OnContactSelectedListener listener;

    public interface OnContactSelectedListener {
        void onContactSelected(ContactData contact);
    }

    /**
     * Starts empty, so each constructor builds no items. setName keeps the caller's list itself,
     * not a copy, and the views only change when setName is called again.
     */
    private List<ContactData> contacts = new ArrayList<>();

    public ContactLetterView(Context context) {
        super(context);
        mContext = context;
        this.setOrientation(LinearLayout.VERTICAL);
        this.refreshItems(this.contacts);
    }

    public ContactLetterView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        this.setOrientation(LinearLayout.VERTICAL);
        this.refreshItems(this.contacts);
    }

    public ContactLetterView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mContext = context;
        this.setOrientation(LinearLayout.VERTICAL);
        this.refreshItems(this.contacts);
    }

    /**
     * Rebuilds from scratch: all children are dropped first, then one item is added per contact in
     * list order. A null or empty list leaves the strip empty.
     */
    private void refreshItems(List<ContactData> contacts) {
        this.removeAllViews();
        if (contacts != null && contacts.size() >= 1) {
            for (int i = 0; i < contacts.size(); i++)
                this.addView(this.createLetterItem(contacts.get(i)));
        }
    }

    /**
     * Create a TextView with specified letter.
     *
     * @param contact 导航项对应的联系人数据
     * @return contact TextView
     */
    private TextView createLetterItem(final ContactData contact) {
        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        TextView itemView = new TextView(mContext);
        itemParam.setMargins(0, ScreenUtils.dp2px(5f), 0, 0);
        itemView.setLayoutParams(itemParam);
        itemView.setGravity(Gravity.CENTER);
        itemView.setClickable(true);
        itemView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_66));
        itemView.setSingleLine(true);
        // The entry named "我的关注" is shown as a larger star glyph at 16sp; every other entry shows
        // its own name at 10sp.
        if (contact.getName().equals("我的关注")) {//菜单样式
            itemView.setText("★");
            itemView.setTextSize(16);
        } else {//姓氏样式
            itemView.setText(contact.getName());
            itemView.setTextSize(10);
        }
        // The contact is captured per item, so a click reports the contact that item was made for.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null)
                    listener.onContactSelected(contact);
            }
        });
        return itemView;
    }

    public void setCharacterListener(OnContactSelectedListener onLetterSelectedListener) {
        this.listener = onLetterSelectedListener;
    }

    public int getAllDataSize() {
        return this.contacts.size();
    }

    public ContactData getContact(int position) {
        return (ContactData) this.contacts.get(position);
    }

    /**
     * 重新设置自定义的字母导航的内容,也就是更新字母显示的字符串,刷新内容
     */
    public void setName(List<ContactData> contacts) {
        this.contacts = contacts;
        refreshItems(contacts);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch gesture to this view's onTouchEvent instead of the item
        // TextViews.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取当前控件的高度
        final float viewHeight = getHeight();
        // Get the size of each letter
        float letterSize;
        int letterPosition;

        // DO on the events.
        switch (event.getAction()) {
            //开始接触触摸屏
            case MotionEvent.ACTION_DOWN:
                // Slot height is the view height divided by the item count. For example, a 600 px
                // strip with 20 contacts gives 30 px slots, and a touch at y = 95 yields index 3,
                // the fourth contact. With no contacts the float division gives infinity or NaN,
                // the index becomes 0, and the bounds check stops the callback.
                letterSize = viewHeight / getAllDataSize();
                letterPosition = (int) (event.getY() / letterSize);
                // Casting truncates toward zero, so a y slightly above the top still maps to index
                // 0. Only positions a full slot or more outside either end fail this range check.
                if (listener != null && letterPosition > -1 && letterPosition < contacts.size()) {
                    listener.onContactSelected(getContact(letterPosition));
                }
                break;
            //接触点滑动事件
            case MotionEvent.ACTION_MOVE:
                // While dragging, the callback fires on every move event, so the same contact can
                // be reported many times in a row.
                letterSize = viewHeight / getAllDataSize();
                letterPosition = (int) (event.getY() / letterSize);
                if (listener != null && letterPosition > -1 && letterPosition < contacts.size()) {
                    listener.onContactSelected(getContact(letterPosition));
                }
                break;
            //接触触摸屏结束
            case MotionEvent.ACTION_UP:
                // Lifting the finger reports the slot under it once more, after the down and move
                // reports.
                letterSize = viewHeight / getAllDataSize();
                letterPosition = (int) (event.getY() / letterSize);
                if (listener != null && letterPosition > -1 && letterPosition < contacts.size()) {
                    listener.onContactSelected(getContact(letterPosition));
                }
                break;
        }
        // The event is always consumed, so the later move and up events of the gesture keep
        // arriving here.
        return true;
    }

}
