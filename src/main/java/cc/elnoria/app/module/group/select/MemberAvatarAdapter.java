/*
 * Binds each Contact to a small avatar item, showing its avatar image and showing a top mark only
 * when the contact has at least one role.
 */
package cc.elnoria.app.module.group.select;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MemberAvatarAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {
    public MemberAvatarAdapter() {
        super(R.layout.item_group_select_member_avatar);
    }

    @Override
    protected void convert(BaseViewHolder helper, Contact item) {
        bindMember(helper, item);
    }

    /**
     * Kept separate from convert so a subclass can change the binding without overriding convert.
     */
    protected void bindMember(BaseViewHolder helper, final Contact contact) {
        //更新信息显示
        WithTwoImageView iv_avatar = helper.getView(R.id.iv_avatar);
        iv_avatar.setImageSmallUrl(contact.getAvatar());
        iv_avatar.setTopMarkHidden(ListUtils.isEmpty(contact.getRoleList()));
    }
}
