/*
 * Renders the details of one red packet as a single RecyclerView list that holds a header row,
 * receiver rows and footer rows. Each RedPacketInfo entry picks its own row kind through its
 * itemType field, so callers place the header and footers into the same list as ordinary entries
 * using the append, prepend and remove methods. onCreateViewHolder inflates a layout per type, and
 * onBindViewHolder sends header and item rows to their bind methods. The header's status line is
 * chosen from the packet's status, its type and whether the viewer sent it.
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
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.util.AvatarTransformation;
import com.ralnebex.redpacketui.util.DateUtils;

import java.util.ArrayList;

public class RedPacketDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values must match the itemType stored in each RedPacketInfo, because getItemViewType
     * returns that field directly.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_RECORD_FOOTER = 2;
    private static final int TYPE_DETAIL_FOOTER = 3;

    private Context mContext;

    private ArrayList<RedPacketInfo> infos = new ArrayList<>();

    public RedPacketDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An itemType outside 0 to 3 matches no branch, so null is returned.
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_details_list_header, parent, false);
            vh = new DetailHeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_details_list_item, parent, false);
            vh = new DetailItemViewHolder(view);
        } else if (viewType == TYPE_RECORD_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_record_list_footer, parent, false);
            vh = new DetailFooterViewHolder(view);
        } else if (viewType == TYPE_DETAIL_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_details_list_footer, parent, false);
            vh = new RecordFooterViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            bindHeader((DetailHeaderViewHolder) holder, position);
        } else if (type == TYPE_ITEM) {
            bindItem((DetailItemViewHolder) holder, position);
        } else if (type == TYPE_RECORD_FOOTER) {
            // Footer rows carry no data, so binding does nothing beyond the cast.
            DetailFooterViewHolder vh = (DetailFooterViewHolder) holder;
        } else if (type == TYPE_DETAIL_FOOTER) {
            RecordFooterViewHolder vh = (RecordFooterViewHolder) holder;
        }
    }

    private void bindHeader(DetailHeaderViewHolder holder, int position) {
        RedPacketInfo info = infos.get(position);
        // "SEND" in messageDirect marks the viewer as the sender, and that selects the sender
        // wording in every status branch below.
        String sendId = info.messageDirect;
        holder.senderView.setText(info.senderNickname);
        // With an empty URL no load starts, so the avatar view keeps whatever image it already
        // shows.
        if (!TextUtils.isEmpty(info.senderAvatarUrl)) {
            Glide.with(mContext).load(info.senderAvatarUrl).placeholder(R.drawable.rp_avatar)
                    .error(R.drawable.rp_avatar).transform(new AvatarTransformation(mContext))
                    .into(holder.avatarView);
        }
        holder.greetingView.setText(info.redPacketGreeting);
        // An empty myAmount means the viewer took nothing, so both the amount and its use label
        // are hidden. Otherwise an amount of "1.50" shows as "￥1.50".
        if (TextUtils.isEmpty(info.myAmount)) {
            holder.amountView.setVisibility(View.GONE);
            holder.useView.setVisibility(View.GONE);
        } else {
            holder.amountView.setVisibility(View.VISIBLE);
            holder.amountView.setText(String.format("￥%s", info.myAmount));
            holder.useView.setVisibility(View.VISIBLE);
        }

        // The header icon distinguishes random packets from exclusive ones; any other type hides
        // the icon.
        switch (info.redPacketType) {
            case "rand":
                holder.groupRandomView.setVisibility(View.VISIBLE);
                holder.groupRandomView.setBackgroundResource(R.drawable.rp_random_icon);
                break;
            case "member":
                holder.groupRandomView.setVisibility(View.VISIBLE);
                holder.groupRandomView.setBackgroundResource(R.drawable.rp_exclusive_icon);
                break;
            default:
                holder.groupRandomView.setVisibility(View.GONE);
        }

        // A status other than 0, 1 or -1 leaves the status line blank.
        String statusString = "";

        if (info.status == 0) {        // 当前状态为红包可领取
            if (sendId.equals("SEND")) {
                // The counts are turned into strings with + "" before they are passed to
                // String.format. The sender wording takes four arguments: taken count, total
                // count, taken money and total amount.
                statusString = String.format(mContext.getString(R.string.group_money_available_sender), info.takenCount + "", info.totalCount + "", info.takenMoney, info.redPacketAmount);
            } else {
                statusString = String.format(mContext.getString(R.string.group_money_available_receiver), info.takenCount + "", info.totalCount + "");
            }
        } else if (info.status == 1) {   // 当前状态为红包不可领取
            // For a packet that can no longer be taken, random packets add timeLength to the text
            // and every other type omits it. In both cases the sender wording also includes the
            // total amount.
            if (info.redPacketType.equals("rand")) {
                if (sendId.equals("SEND")) {
                    statusString = String.format(mContext.getString(R.string.group_money_unavailable_rand_sender), info.totalCount + "", info.redPacketAmount, info.timeLength);

                } else {
                    statusString = String.format(mContext.getString(R.string.group_money_unavailable_rand_receiver), info.totalCount + "", info.timeLength);
                }
            } else {
                if (sendId.equals("SEND")) {
                    statusString = String.format(mContext.getString(R.string.group_money_unavailable_avg_sender), info.totalCount + "", info.redPacketAmount);
                } else {
                    statusString = String.format(mContext.getString(R.string.group_money_unavailable_avg_receiver), info.totalCount + "");
                }
            }
        } else if (info.status == -1) {    // 当前状态为红包已过期
            statusString = String.format(mContext.getString(R.string.group_money_expired), info.takenCount + "", info.totalCount + "", info.takenMoney, info.redPacketAmount);

        }
        holder.statusView.setText(statusString);
    }

    private void bindItem(DetailItemViewHolder holder, int position) {
        RedPacketInfo info = infos.get(position);

        holder.moneyToUserView.setText(info.receiverNickname);
        // On a receiver row, redPacketAmount is the amount that receiver took, shown through the
        // money unit format.
        holder.amountView.setText(String.format(mContext.getString(R.string.money_detail_money_unit), info.redPacketAmount));
        holder.timeView.setText(DateUtils.formatDisplayTime(info.date));
        // An empty URL is replaced with "none" in the stored info itself, so Glide always receives
        // a non-empty model, and later binds of this row see "none".
        if (TextUtils.isEmpty(info.receiverAvatarUrl)) {
            info.receiverAvatarUrl = "none";
        }
        Glide.with(mContext).load(info.receiverAvatarUrl).placeholder(R.drawable.rp_avatar)
                .error(R.drawable.rp_avatar).transform(new AvatarTransformation(mContext))
                .into(holder.avatarView);
        // The best-taker badge is shown or hidden only for random packets; rows of other types
        // leave its visibility unchanged.
        if (info.redPacketType.equals("rand")) {
            if (info.isBest) {
                holder.bestIconView.setVisibility(View.VISIBLE);
            } else {
                holder.bestIconView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the data rather than the position, so a header must sit at index
        // 0 only if the caller puts it there.
        return infos.get(position).itemType;
    }

    public void appendInfo(RedPacketInfo info) {
        this.infos.add(info);
        // The index passed is the last slot after the add, for example 3 when the list grows from
        // 3 to 4 entries.
        notifyItemInserted(infos.size() - 1);
    }

    public void prependInfo(RedPacketInfo info) {
        this.infos.add(0, info);
        notifyItemInserted(0);
    }

    public void appendInfos(ArrayList<RedPacketInfo> infos) {
        this.infos.addAll(infos);
        // The whole list is redrawn instead of notifying only the inserted range.
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        // An index outside the list makes ArrayList.remove throw IndexOutOfBoundsException before
        // any notification is sent.
        infos.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Caches the header row's views once per holder so that bindHeader avoids repeated
     * findViewById calls.
     */
    private static class DetailHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView senderView;
        TextView greetingView;
        TextView statusView;
        TextView amountView;
        ImageView avatarView;
        TextView useView;
        ImageView groupRandomView;

        DetailHeaderViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            senderView = (TextView) itemView.findViewById(R.id.tv_money_sender);
            greetingView = (TextView) itemView.findViewById(R.id.tv_greeting);
            statusView = (TextView) itemView.findViewById(R.id.tv_money_status);
            amountView = (TextView) itemView.findViewById(R.id.tv_money_amount);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            useView = (TextView) itemView.findViewById(R.id.tv_money_use);
            groupRandomView = (ImageView) itemView.findViewById(R.id.iv_group_random);
        }
    }

    private static class DetailItemViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView amountView;
        TextView timeView;
        TextView moneyToUserView;
        /**
         * bestIconView is a TextView badge, not an image.
         */
        TextView bestIconView;

        DetailItemViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.iv_item_avatar_icon);
            moneyToUserView = (TextView) itemView.findViewById(R.id.tv_money_to_user);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            amountView = (TextView) itemView.findViewById(R.id.tv_item_money_amount);
            bestIconView = (TextView) itemView.findViewById(R.id.tv_best_icon);
        }
    }

    /**
     * Holds a footer row with no bound views; it is only inflated and shown.
     */
    private static class DetailFooterViewHolder extends RecyclerView.ViewHolder {

        DetailFooterViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {

        }
    }

    private static class RecordFooterViewHolder extends RecyclerView.ViewHolder {

        RecordFooterViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {

        }
    }
}
