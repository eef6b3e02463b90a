/*
 * Binds the same sectioned contact list and layouts as SectionMemberAdapter, with headers showing
 * their text and rows showing avatar, name, account and a checkbox. The checkbox is disabled for
 * contacts already selected or already members, and it shows isCheck for every contact. For
 * example, an existing member with isCheck true appears as a greyed box with a tick.
 */
package cc.elnoria.app.module.group.select;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SectionMemberCheckAdapter extends BaseSectionQuickAdapter<ContactSection, BaseViewHolder> {

    public SectionMemberCheckAdapter() {
        super(R.layout.item_group_to_select_member, R.layout.item_category_header, null);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ContactSection item) {
        bindHead(helper, item);
    }

    protected void bindHead(BaseViewHolder helper, ContactSection item) {
        helper.setText(R.id.tv_category, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactSection item) {
        bindMember(helper, item);
    }

    protected void bindMember(BaseViewHolder helper, ContactSection item) {
        // When the section has no contact, the row's views are left unchanged from their previous
        // binding.
        Contact contact = item.t;
        //更新信息显示
        WithTwoImageView iv_avatar = helper.getView(R.id.iv_avatar);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_account = helper.getView(R.id.tv_account);
        AppCompatCheckBox cb_select = helper.getView(R.id.cb_select);
        if (contact != null) {
            iv_avatar.setImageSmallUrl(contact.getAvatar());
            iv_avatar.setTopMarkHidden(ListUtils.isEmpty(contact.getRoleList()));
            tv_name.setText(contact.getNickname());
            tv_account.setText(contact.getAccount());
            // This differs from SectionMemberAdapter only here: existing or already-selected
            // members are disabled, and their checked state still follows contact.isCheck().
            if(contact.isSelectOrMember()){
                // Both branches set the checked state from isCheck and make the box not clickable;
                // they differ only in whether the box is enabled.
                cb_select.setClickable(false);
                cb_select.setEnabled(false);
                cb_select.setChecked(contact.isCheck());
            }else {
                cb_select.setClickable(false);
                cb_select.setEnabled(true);
                cb_select.setChecked(contact.isCheck());
            }
        }
    }
}
