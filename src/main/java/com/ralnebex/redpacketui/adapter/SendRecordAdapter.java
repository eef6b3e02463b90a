/*
 * Feeds a RecyclerView with a list of sent red-packet records from one ArrayList of RedPacketInfo,
 * using each entry's itemType (0 header, 1 record, 2 footer) as its view type. Each holder caches
 * its child views once, and binding reads the entry at the adapter position, so list order is
 * display order. The header shows the user name, avatar, total money and packet count. Each record
 * row shows its time, amount, type text, merchant, a taken-of-total status line and one of two
 * dividers.
 */
package com.ralnebex.redpacketui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.ResourceIds;
import com.ralnebex.redpacketui.util.AvatarTransformation;
import com.ralnebex.redpacketui.util.DateUtils;

import java.util.ArrayList;

public class SendRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These must match the itemType values the caller stores on each RedPacketInfo;
     * getItemViewType returns that field unchanged.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private ArrayList<RedPacketInfo> items = new ArrayList<>();
    private Context mContext;
    private String avatarUrl;
    private String userName;

    /**
     * A null or empty username is replaced by "[unknown]" for the header.
     */
    public SendRecordAdapter(Context context, String username, String avatarUrl) {
        mContext = context;
        this.avatarUrl = avatarUrl;
        if (TextUtils.isEmpty(username)) {
            this.userName = "[unknown]";
        } else {
            this.userName = username;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER) {
            View requestView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.rp_send_record_list_header, parent, false);
            viewHolder = new HeaderViewHolder(requestView);
        } else if (viewType == TYPE_ITEM) {
            View requestView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.rp_send_record_list_item, parent, false);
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
            bindSendItem((ItemViewHolder) holder, position);
        } else if (type == TYPE_FOOTER) {
            FooterViewHolder footer = (FooterViewHolder) holder;
        }
    }

    /**
     * Uses the header entry's totalMoney, shown after a one-character prefix, and its totalCount.
     * The avatar load is skipped when avatarUrl is empty, which leaves the layout's own image.
     */
    private void bindSendHeader(HeaderViewHolder holder, int position) {
        RedPacketInfo info = items.get(position);
        holder.usernameView.setText(userName);
        holder.receivedMoneyView.setText(String.format("\uffe5%s", info.totalMoney));
        holder.sendCountView.setText(String.valueOf(info.totalCount));


        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(mContext).load(avatarUrl)
                    .placeholder(ResourceIds.DrawableRes.rp_avatar)
                    .error(ResourceIds.DrawableRes.rp_avatar)
                    .transform(new AvatarTransformation(mContext))
                    .into(holder.avatarView);
        }
    }

    /**
     * Binds one sent record; the status string is chosen first and formatted last with takenCount
     * and totalCount.
     */
    private void bindSendItem(ItemViewHolder holder, int position) {
        RedPacketInfo info = items.get(position);
        holder.timeView.setText(DateUtils.formatDisplayTime(info.date));
        holder.moneyAmountView.setText(String.format("%s元", info.redPacketAmount));
        // The raw redPacketType string is shown as it is, with no mapping.
        holder.moneyTypeView.setText(info.redPacketType);
        holder.merchantNameView.setText(info.merchantName);
        String statusStr;

        // Example: takenCount 5 with totalCount 5 picks money_record_status_all, and 3 with 5
        // picks money_record_status. Either string is then formatted with takenCount and
        // totalCount in that order.
        if (info.takenCount == info.totalCount) {
            statusStr = mContext.getString(ResourceIds.StringRes.money_record_status_all);
        } else {
            statusStr = mContext.getString(ResourceIds.StringRes.money_record_status);
        }

        // Only the entry right below the header shows firstLineView, and all others show
        // noHeadLineView.
        if (position > 0 && items.get(position - 1).itemType == TYPE_HEADER) {
            // Example: with the header at index 0, the record at 1 shows firstLineView and the
            // record at 2 shows noHeadLineView.
            holder.firstLineView.setVisibility(View.VISIBLE);
            holder.noHeadLineView.setVisibility(View.GONE);
        } else {
            holder.firstLineView.setVisibility(View.GONE);
            holder.noHeadLineView.setVisibility(View.VISIBLE);
        }
        holder.statusView.setText(String.format(statusStr, info.takenCount, info.totalCount));
    }

    @Override
    public int getItemCount() {
        // The count includes the header and footer entries.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    public void appendItem(RedPacketInfo info) {
        // Example: appending to 4 entries notifies an insert at index 4.
        items.add(info);
        notifyItemInserted(items.size() - 1);
    }

    public void prependItem(RedPacketInfo info) {
        // Every existing entry, including a header at index 0, shifts down by one position.
        items.add(0, info);
        notifyItemInserted(0);
    }

    public void appendAll(ArrayList<RedPacketInfo> allItems) {
        // Appends in the given order, then redraws all rows instead of notifying a range.
        items.addAll(allItems);
        this.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list; otherwise later
        // entries move up by one.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Caches the header views; receivedMoneyView is bound to the sent-amount view.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView usernameView;
        TextView sendCountView;
        ImageView avatarView;
        TextView receivedMoneyView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            usernameView = view.findViewById(ResourceIds.IdRes.tv_username);
            sendCountView = view.findViewById(ResourceIds.IdRes.tv_send_money_count);
            receivedMoneyView = view.findViewById(ResourceIds.IdRes.tv_send_money_amount);
            avatarView = view.findViewById(ResourceIds.IdRes.iv_avatar);
        }
    }

    /**
     * Caches one record row's views, including the two alternative divider views.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView moneyTypeView;
        TextView moneyAmountView;
        TextView timeView;
        TextView statusView;
        TextView merchantNameView;
        View firstLineView;
        View noHeadLineView;

        ItemViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            moneyTypeView = view.findViewById(ResourceIds.IdRes.tv_money_type);
            moneyAmountView = view.findViewById(ResourceIds.IdRes.tv_item_money_amount);
            timeView = view.findViewById(ResourceIds.IdRes.tv_time);
            statusView = view.findViewById(ResourceIds.IdRes.tv_item_status);
            merchantNameView = view.findViewById(ResourceIds.IdRes.tv_merchant_name);
            firstLineView = view.findViewById(ResourceIds.IdRes.view_line);
            noHeadLineView = view.findViewById(ResourceIds.IdRes.view_line_no_head);
        }
    }

    /**
     * Caches the footer's loading message view; binding sets nothing on it.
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
