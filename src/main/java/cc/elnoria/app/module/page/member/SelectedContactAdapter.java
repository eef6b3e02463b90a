/*
 * Renders each selected contact as an avatar only, for the horizontal strip of picks; taps on an
 * avatar are handled by the item click listener attached to this adapter.
 */
package cc.elnoria.app.module.page.member;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SelectedContactAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

	@Override
	protected void convert(BaseViewHolder helper, Contact item) {
		bindAvatar(helper, item);
	}

	public SelectedContactAdapter() {
		super(R.layout.item_group_select_member_avatar);
	}

	protected void bindAvatar(BaseViewHolder helper, Contact item) {
		WithTwoImageView avatar = helper.getView(R.id.iv_avatar);
		// The item is used without a null check, so every entry in the bound list must be
		// non-null.
		avatar.setImageSmallUrl(item.getAvatar());
	}
}
