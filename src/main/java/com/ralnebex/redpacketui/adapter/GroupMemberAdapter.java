/*
 * Shows a list of group members in a RecyclerView, grouping rows under sticky headers keyed by the
 * first character of each member's sortLetters. setMembers copies a given list into the adapter's
 * own list and refreshes everything. The header callbacks, the divider logic and positionOfLetter
 * all read that same list. The adapter never sorts, so rows appear in the order given, and headers
 * and dividers follow from neighbouring entries.
 */
package com.ralnebex.redpacketui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.bean.RPUserBean;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.widget.StickyHeaderAdapter;
import com.ralnebex.redpacketui.util.AvatarTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves two roles: the normal RecyclerView adapter for member rows, and the StickyHeaderAdapter
 * that supplies a header id, a header view and its binding for each position.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter and always an ArrayList, which is what lets getMembers cast it.
     */
    private List<RPUserBean> mList;
    private OnMemberClickListener listener;

    public GroupMemberAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<RPUserBean>();
    }

    public interface OnMemberClickListener {
        void onMemberClick(RPUserBean member, int position);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView avatarView;
        View lineView;

        MemberViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            avatarView = (ImageView) itemView.findViewById(R.id.item_image);
            lineView = itemView.findViewById(R.id.item_line);
        }
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        MemberViewHolder holder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_group_member_item, parent, false);
        holder = new MemberViewHolder(view);
        return holder;
    }

    @Override
    public long getHeaderId(int i) {
        // The header id is the char code of the first sort letter, so "Alice" sorted under "A"
        // gives 65, and every row sharing that letter shares one header. sortLetters must be
        // non-empty here.
        return mList.get(i).sortLetters.charAt(0);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindMember((MemberViewHolder) holder, position);
    }

    public void bindMember(MemberViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.nameView.setText(mList.get(position).userNickname);
        int defaultAvatarRes = R.drawable.rp_avatar;
        // The first row always gets the group-everyone placeholder, whatever member it holds;
        // every other row falls back to the plain avatar.
        if (position == 0) {
            defaultAvatarRes = R.drawable.rp_group_everyone;
        }
        Glide.with(mContext).load(mList.get(position).userAvatar).placeholder(defaultAvatarRes)
                .error(defaultAvatarRes).transform(new AvatarTransformation(mContext))
                .into(holder.avatarView);
        // The divider shows only when the next member has equal sortLetters. The last row of a
        // group and the last row of the list hide it.
        if (mList.size() > (position + 1) && mList.get(position).sortLetters.equals(mList.get(position + 1).sortLetters)) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so it holds the position from that bind. The
        // listener field is read only at click time, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Passes the click to the VdsAgent instrumentation hook before the member listener
                // runs.
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onMemberClick(mList.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_group_member_header, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to wrap
        // the header view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindLetterHeader(RecyclerView.ViewHolder holder, int position) {
        // The header layout's root view must itself be a TextView for this cast to succeed.
        TextView view = (TextView) holder.itemView;
        String title = String.valueOf(mList.get(position).sortLetters.charAt(0));
        // "$" marks the entry that stands for everyone in the group
        if ("$".equals(title)) {
            view.setText("任何人");
        } else {
            view.setText(title);
        }
    }


    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the first row whose uppercased first sort letter equals letter, or -1 if none does.
     * The argument is not uppercased, so for rows "$", "a", "b" the call with 'A' returns 1, but
     * the call with 'a' returns -1.
     */
    public int positionOfLetter(char letter) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mList.get(i).sortLetters.toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    public void setMembers(List<RPUserBean> members) {
        // Existing entries are dropped before the new ones are added, so each call replaces the
        // list rather than extending it.
        if (mList.size() > 0) {
            mList.clear();
        }
        mList.addAll(members);
        notifyDataSetChanged();
    }

    public ArrayList<RPUserBean> getMembers() {
        // Returns the adapter's live list, not a copy, so changes made through it bypass
        // notifyDataSetChanged.
        return (ArrayList<RPUserBean>) mList;
    }
}
