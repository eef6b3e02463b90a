/*
 * Binds the rows of the full contact list. Header rows show their category text, and contact rows
 * show the avatar, nickname, account and a checkbox that mirrors isCheck. The checkbox is made
 * non-clickable, so taps reach the adapter's item click listener, which toggles the selection.
 */
package cc.elnoria.app.module.page.member;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.ContactSection;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ContactSectionAdapter extends BaseSectionQuickAdapter<ContactSection, BaseViewHolder> {
	@Override
	protected void convert(BaseViewHolder helper, ContactSection item) {
		bindItem(helper, item);
	}

	@Override
	protected void convertHead(BaseViewHolder helper, ContactSection item) {
		bindHeader(helper, item);
	}

	public ContactSectionAdapter() {
		// There is no initial data; rows come later through setNewData.
		super(R.layout.item_group_to_select_member, R.layout.item_category_header, null);
	}

	protected void bindHeader(BaseViewHolder helper, ContactSection item) {
		helper.setText(R.id.tv_category, item.header);
	}

	protected void bindItem(BaseViewHolder helper, ContactSection item) {
		Contact contact = item.t;
		WithTwoImageView avatar = helper.getView(R.id.iv_avatar);
		TextView name = helper.getView(R.id.tv_name);
		TextView account = helper.getView(R.id.tv_account);
		AppCompatCheckBox checkBox = helper.getView(R.id.cb_select);
		checkBox.setClickable(false);
		// A null contact leaves the recycled views showing whatever they held before.
		if (contact != null) {
			avatar.setImageSmallUrl(contact.getAvatar());
			name.setText(contact.getNickname());
			account.setText(contact.getAccount());
			checkBox.setChecked(contact.isCheck());
		}
	}
}
