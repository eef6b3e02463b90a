/*
 * Binds contact rows in a multi-type search result list. Each row shows the avatar, a top mark
 * driven by the role list, the nickname and account with the search keyword highlighted, and the
 * province and city. Tapping a row opens the person screen directly, not through a shared click
 * listener. setKeyword must be called before rows bind for the highlighting to match the current
 * query.
 */
package cc.elnoria.app.module.search.provide;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.widget.WithTwoImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ContactItemProvider extends me.drakeet.multitype.ItemViewBinder {

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        public final WithTwoImageView avatarView;
        public final TextView tvTitle;
        public final TextView locationView;

        ContactViewHolder(View itemView) {
            super(itemView);
            avatarView = (WithTwoImageView) itemView.findViewById(R.id.iv_avatar);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            locationView = (TextView) itemView.findViewById(R.id.tv_location);
        }
    }


    /**
     * Null until setKeyword is called and read at every bind, so a new keyword affects only rows
     * bound afterward.
     */
    private String keyword;


    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindContact((ContactViewHolder) viewHolder, (Contact) o);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createContactHolder(inflater, parent);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @NonNull
    protected ContactViewHolder createContactHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_contact, parent, false);
        return new ContactViewHolder(view);
    }


    protected void bindContact(@NonNull final ContactViewHolder holder, @NonNull final Contact contact) {
        holder.avatarView.setImageSmallUrl(contact.getAvatar());
        // The top mark is hidden exactly when ListUtils.isEmpty reports the role list empty.
        boolean top = ListUtils.isEmpty(contact.getRoleList());
        holder.avatarView.setTopMarkHidden(top);

        // Always uses the nickname-and-account format, even when the nickname is empty.
        String nameAndAccount = AppContext.getContext().getString(R.string.name_and_account1,
                contact.getNickname(), contact.getAccount());
        holder.tvTitle.setText(SpanUtils.highlightAll(nameAndAccount, keyword));


        // Province then city, with no separator; an empty result still replaces text left in a
        // recycled view.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(contact.getProvinceName())) {
            sb.append(contact.getProvinceName());
        }
        if (!TextUtils.isEmpty(contact.getCityName())) {
            sb.append(contact.getCityName());
        }
        holder.locationView.setText(sb);

        // A new listener is set on every bind so a recycled row opens the contact it now shows;
        // the click is reported to the instrumentation agent before navigating.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PersonActivity.startActivity(holder.itemView.getContext(), contact.getUserId());
            }
        });
    }

}
