/*
 * Feeds a RecyclerView with a list of received red-packet records, built from one ArrayList of
 * RedPacketInfo in which each entry's itemType picks a header, record or footer row.
 * getItemViewType reads that field. onCreateViewHolder inflates the matching layout into a holder
 * that caches its child views, and onBindViewHolder sends each position to a binder that reads the
 * entry at the same index. The header shows the user's totals and ali account state, and it
 * forwards ali clicks to the PacketView listener. Each record row shows one received packet, and
 * callers change the list only through the append, prepend, update and remove methods, each of
 * which sends its own RecyclerView notification.
 */
package com.ralnebex.redpacketui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.ResourceIds;
import com.ralnebex.redpacketui.callback.PacketView;
import com.ralnebex.redpacketui.util.AvatarTransformation;
import com.ralnebex.redpacketui.util.DateUtils;

import java.util.ArrayList;

public class ReceivedRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are public so callers can set RedPacketInfo.itemType to them; getItemViewType returns
     * that field unchanged, so the header entry carries 0 and record entries carry 1.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    private static final int TYPE_HEADER = VIEW_TYPE_HEADER;
    private static final int TYPE_ITEM = VIEW_TYPE_ITEM;
    /**
     * Footer entries use itemType 2; the footer's content comes from its layout alone, because
     * binding writes nothing to it.
     */
    private static final int TYPE_FOOTER = 2;
    public static final int VIEW_TYPE_NONE = -1;
    /**
     * This single list backs every row, and a list index is the adapter position, so the header,
     * records and footer must be stored in display order.
     */
    private ArrayList<RedPacketInfo> items = new ArrayList<>();
    private String avatarUrl;
    private String userName;
    private Context mContext;

    /**
     * Header click handlers call this directly, so it must be non-null once an ali section with a
     * click target is shown.
     */
    private PacketView listener;

    /**
     * A null or empty username falls back to the fixed text "[unknown]", which the header then
     * displays.
     */
    public ReceivedRecordAdapter(Context context, String username, String avatarUrl, PacketView listener) {
        mContext = context;
        this.avatarUrl = avatarUrl;
        if (TextUtils.isEmpty(username)) {
            this.userName = "[unknown]";
        } else {
            this.userName = username;
        }
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER) {
            View requestView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.rp_received_record_list_header, parent, false);
            viewHolder = new HeaderViewHolder(requestView);
        } else if (viewType == TYPE_ITEM) {
            View requestView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.rp_received_record_list_item, parent, false);
            viewHolder = new ItemViewHolder(requestView);
        } else if (viewType == TYPE_FOOTER){
            View requestView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.rp_record_list_footer, parent, false);
            viewHolder = new FooterViewHolder(requestView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            bindSendHeader((HeaderViewHolder) holder, position);
        } else if (type == TYPE_ITEM) {
            bindReceivedItem((ItemViewHolder) holder, position);
        } else if (type == TYPE_FOOTER) {
            FooterViewHolder footer = (FooterViewHolder) holder;
        }
    }

    /**
     * Each count is black when above zero and light grey at zero. The total money is shown after a
     * one-character prefix, and the ali section and the avatar depend on aliUserStatus and
     * avatarUrl.
     */
    private void bindSendHeader(HeaderViewHolder holder, int position) {
        RedPacketInfo info = items.get(position);
        holder.usernameView.setText(userName);

        if(info.totalCount>0){
            holder.receivedCountView.setTextColor(ContextCompat.getColor(mContext, ResourceIds.ColorRes.rp_text_all_black));
        }else{
            holder.receivedCountView.setTextColor(ContextCompat.getColor(mContext, ResourceIds.ColorRes.rp_text_light_grey));
        }
        if(info.bestCount>0){
            holder.bestCountView.setTextColor(ContextCompat.getColor(mContext, ResourceIds.ColorRes.rp_text_all_black));
        }else{
            holder.bestCountView.setTextColor(ContextCompat.getColor(mContext, ResourceIds.ColorRes.rp_text_light_grey));
        }

        holder.receivedMoneyView.setText(String.format("\uffe5%s", info.totalMoney));
        holder.receivedCountView.setText(String.valueOf(info.totalCount));
        holder.bestCountView.setText(String.valueOf(info.bestCount));
        // Hides and clears every ali view first, because updateFirstItemStatus rebinds this same
        // holder. Without the reset, a change from status 0 to 1 would leave the bind layout
        // visible beside the shown account.
        holder.aliAccountNameView.setText("");
        holder.aliAccountHintView.setVisibility(View.GONE);
        holder.showAliLayout.setVisibility(View.GONE);
        holder.bindAliLayout.setVisibility(View.GONE);
        // Status 0 shows only the bind layout. Status 1 shows the hint, the account layout and the
        // account name stored in PreferenceStore. Any other value leaves the whole ali section
        // hidden with an empty name.
        switch (info.aliUserStatus) {
            //TODO: define const for value 0 and 1
            case 0:
                holder.bindAliLayout.setVisibility(View.VISIBLE);
                // Passes true to mark a click from the bind button; the account layout passes
                // false.
                holder.bindAliButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        // Reports the click to the VdsAgent hook before the listener runs.
                        VdsAgent.onClick(this, view);
                        listener.onAliAccountClick(view, true);
                    }
                });
                break;
            case 1:
                holder.aliAccountHintView.setVisibility(View.VISIBLE);
                holder.showAliLayout.setVisibility(View.VISIBLE);
                holder.aliAccountNameView.setText(PreferenceStore.getInstance().getAliAccount());

                holder.showAliLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        listener.onAliAccountClick(view, false);
                    }
                });

                break;
        }
        // Skipped for an empty URL, so the header keeps whatever image its layout defines.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(mContext).load(avatarUrl)
                    .placeholder(ResourceIds.DrawableRes.rp_avatar)
                    .error(ResourceIds.DrawableRes.rp_avatar)
                    .transform(new AvatarTransformation(mContext))
                    .into(holder.avatarView);
        }

        // This check runs only when the header is bound: appendAll's notifyDataSetChanged rebinds
        // the header, while the single-entry insert and remove methods notify only their own
        // position.
        if (items.size() == 1) {
            //列表中只有头部时，显示没有红包的提示
            holder.noRedPacketView.setVisibility(View.VISIBLE);
        } else {
            holder.noRedPacketView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one received record: the display time from DateUtils, the amount followed by 元, the
     * sender, the merchant, a type icon, a divider and the sender avatar.
     */
    private void bindReceivedItem(ItemViewHolder holder, int position) {
        RedPacketInfo info = items.get(position);
        holder.timeView.setText(DateUtils.formatDisplayTime(info.date));
        holder.moneyAmountView.setText(String.format("%s元", info.redPacketAmount));
        holder.senderNameView.setText(info.senderNickname);

        String moneyType = info.redPacketType;
        // Example: "rand" shows rp_random_icon and "member" shows rp_exclusive_icon. Any other
        // type hides the icon view, so a recycled holder does not keep an earlier row's icon.
        switch (moneyType) {
            case "rand":
                holder.randomIconView.setVisibility(View.VISIBLE);
                holder.randomIconView.setBackgroundResource(ResourceIds.DrawableRes.rp_random_icon);
                break;
            case "member":
                holder.randomIconView.setVisibility(View.VISIBLE);
                holder.randomIconView.setBackgroundResource(ResourceIds.DrawableRes.rp_exclusive_icon);
                break;
            default:
                holder.randomIconView.setVisibility(View.GONE);
                break;
        }
        holder.merchantNameView.setText(info.merchantName);

        // Only the entry right below the header shows firstLineView, and all others show
        // noHeadLineView.
        if (position > 0 && items.get(position - 1).itemType == TYPE_HEADER) {
            // Example: with the header at index 0, the record at 1 shows firstLineView and the
            // record at 2 shows noHeadLineView; the position > 0 test keeps position 0 from
            // reading index -1.
            holder.firstLineView.setVisibility(View.VISIBLE);
            holder.noHeadLineView.setVisibility(View.GONE);
        } else {
            holder.firstLineView.setVisibility(View.GONE);
            holder.noHeadLineView.setVisibility(View.VISIBLE);
        }


        // An empty URL is replaced by a fixed non-empty string and written back into the shared
        // RedPacketInfo, so later binds of this entry see the replacement too.
        if (TextUtils.isEmpty(info.senderAvatarUrl)) {
            info.senderAvatarUrl = "none";
        }

        // Unlike the header, this load always runs, so a recycled holder does not keep the
        // previous sender's picture; rp_avatar shows while loading and when the load fails.
        Glide.with(mContext).load(info.senderAvatarUrl)
                .placeholder(ResourceIds.DrawableRes.rp_avatar)
                .error(ResourceIds.DrawableRes.rp_avatar)
                .transform(new AvatarTransformation(mContext))
                .into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        // The count includes the header and footer entries, because they share the list with the
        // records.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is exactly the stored itemType, with no mapping applied.
        return items.get(position).itemType;
    }

    public void appendItem(RedPacketInfo info) {
        // Example: with 3 entries, the new entry lands at index 3 and that position is notified.
        items.add(info);
        notifyItemInserted(items.size() - 1);
    }

    public void prependItem(RedPacketInfo info) {
        // Inserting at 0 shifts every existing entry, including a header stored there, down by one
        // position.
        items.add(0, info);
        notifyItemInserted(0);
    }

    public void updateFirstItemStatus(int status) {
        // Writes the new ali status into entry 0 and rebinds only that row. It has a visible
        // effect only when entry 0 is the header, and it throws IndexOutOfBoundsException on an
        // empty list.
        items.get(0).aliUserStatus = status;
        notifyItemChanged(0);
    }

    public void appendAll(ArrayList<RedPacketInfo> allItems) {
        // Appends in the given order and redraws every row, which also refreshes the header's
        // empty-list hint.
        items.addAll(allItems);
        this.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // ArrayList.remove throws for an index outside the list; otherwise later entries move up
        // by one and RecyclerView is told which position emptied.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Holds the header's child views, looked up once at construction so that each bind only sets
     * values.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView usernameView;
        TextView receivedCountView;
        TextView receivedMoneyView;
        TextView aliAccountHintView;
        TextView aliAccountNameView;
        ImageView avatarView;
        ImageView unbindAliAccountView;
        TextView bestCountView;
        TextView noRedPacketView;
        Button bindAliButton;
        LinearLayout bindAliLayout;
        LinearLayout showAliLayout;

        HeaderViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            usernameView = view.findViewById(ResourceIds.IdRes.tv_username);
            receivedCountView = view.findViewById(ResourceIds.IdRes.tv_received_count);
            receivedMoneyView = view.findViewById(ResourceIds.IdRes.tv_received_money_amount);
            aliAccountHintView = view.findViewById(ResourceIds.IdRes.tv_ali_account_hint);
            aliAccountNameView = view.findViewById(ResourceIds.IdRes.tv_ali_account_name);
            avatarView = view.findViewById(ResourceIds.IdRes.iv_avatar);
            unbindAliAccountView = view.findViewById(ResourceIds.IdRes.iv_unbind_ali_account);
            bestCountView = view.findViewById(ResourceIds.IdRes.tv_best_count);
            noRedPacketView = view.findViewById(ResourceIds.IdRes.tv_record_no_rp);
            bindAliLayout = view.findViewById(ResourceIds.IdRes.ll_bind_ali);
            bindAliButton = view.findViewById(ResourceIds.IdRes.btn_bind_ali_account);
            showAliLayout = view.findViewById(ResourceIds.IdRes.ll_show_ali);
        }
    }

    /**
     * Caches one record row's views; firstLineView and noHeadLineView are the two alternative
     * dividers, and binding shows exactly one of them per position.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView senderNameView;
        TextView moneyAmountView;
        TextView timeView;
        TextView merchantNameView;
        ImageView avatarView;
        ImageView randomIconView;
        View firstLineView;
        View noHeadLineView;

        ItemViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            senderNameView = view.findViewById(ResourceIds.IdRes.tv_sender_nickname);
            moneyAmountView = view.findViewById(ResourceIds.IdRes.tv_item_money_amount);
            timeView = view.findViewById(ResourceIds.IdRes.tv_time);
            merchantNameView = view.findViewById(ResourceIds.IdRes.tv_item_merchant_name);
            avatarView = view.findViewById(ResourceIds.IdRes.iv_record_sender_avatar);
            randomIconView = view.findViewById(ResourceIds.IdRes.iv_random_icon);
            firstLineView = view.findViewById(ResourceIds.IdRes.view_line);
            noHeadLineView = view.findViewById(ResourceIds.IdRes.view_line_no_head);
        }
    }

    /**
     * Caches the footer's loading message view.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView loadingMessageView;

        FooterViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            loadingMessageView = view.findViewById(ResourceIds.IdRes.tv_loading_msg);
        }
    }
}
