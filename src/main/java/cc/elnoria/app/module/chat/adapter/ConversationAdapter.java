/*
 * Binds one conversation row from its last message. Group chats (type 2) and one-to-one chats
 * (type 1) fill the same item layout differently. A group row shows an optional mention notice,
 * the group name, a small image, the unread state and a group-kind label. A single row shows the
 * content, the last message's hint as title, the user's avatar and a count badge. Rows are
 * recycled, so each branch hides views the other branch may have shown; any other type sets only
 * the time and the click registration.
 */
package cc.elnoria.app.module.chat.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Conversation;
import cc.elnoria.app.module.chat.provide.ChatMessage;
import cc.elnoria.app.module.chat.util.MentionManager;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.widget.BadgeView;
import cc.elnoria.app.widget.WithTwoImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;

public class ConversationAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindConversation(helper, (Conversation) item);
    }

    public ConversationAdapter() {
        super(R.layout.item_conversation);
    }

    protected void bindConversation(BaseViewHolder helper, Conversation item) {
        ChatMessage lastMessage = item.getLastMessage();

        WithTwoImageView middleImage = helper.getView(R.id.iv_avatar);
        BQMMMessageText messageText = helper.getView(R.id.tv_message);
        TextView tvType = helper.getView(R.id.tv_type);
        ImageView ivDisturb = helper.getView(R.id.iv_disturb);
        View vUnread = helper.getView(R.id.view_unread);
        BadgeView bvCount = helper.getView(R.id.bv_count);
        TextView tvTitle = helper.getView(R.id.tv_title);

        // The time comes from formatSessionTime applied to the last message's getSendStatus value,
        // and its length sets the group title width below.
        String time = DateUtils.formatSessionTime(lastMessage.getSendStatus());

        helper.setText(R.id.tv_time, time);

        // type 2: group conversation, type 1: single conversation
        if (item.getType() == 2) {
            // When MentionManager has this group marked, the colored mention notice is placed
            // before the message content.
            if (MentionManager.getInstance().isGroupMarked(item.getConversationId())) {
                messageText.setText(SpanUtils.appendColored(AppContext.getContext().getString(R.string.somebody_at_you), lastMessage.getContent()));
            } else {
                messageText.setText(lastMessage.getContent());
            }

            tvTitle.setText(lastMessage.getGroupName());
            // Longer time strings leave less room for the title: a 5-character time gives a 160dp
            // cap, a 10-character one 125dp.
            if (!TextUtils.isEmpty(time) && time.length() > 6) {
                tvTitle.setMaxWidth(ScreenUtils.dp_2_px_int(tvTitle.getContext(), 125));
            } else {
                tvTitle.setMaxWidth(ScreenUtils.dp_2_px_int(tvTitle.getContext(), 160));
            }

            middleImage.setImageSmallUrl(lastMessage.getPacketTitle());
            // A group with isPinned true shows the ivDisturb icon and a plain unread dot instead
            // of the count badge; the dot appears only while the unread count is above zero.
            if (item.isPinned()) {
                ivDisturb.setVisibility(View.VISIBLE);

                if (item.getUnreadMsgCount() > 0) {
                    if (vUnread.getVisibility() == View.GONE) {
                        vUnread.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (vUnread.getVisibility() == View.VISIBLE) {
                        vUnread.setVisibility(View.GONE);
                    }
                }

                bvCount.setVisibility(View.GONE);
            } else {
                // Otherwise the icon and dot are hidden and the unread count is shown as text in
                // the badge.
                if (ivDisturb.getVisibility() == View.VISIBLE) {
                    ivDisturb.setVisibility(View.GONE);
                }
                if (vUnread.getVisibility() == View.VISIBLE) {
                    vUnread.setVisibility(View.GONE);
                }
                if (bvCount.getVisibility() == View.GONE) {
                    bvCount.setVisibility(View.VISIBLE);
                }
                bvCount.setText(String.valueOf(item.getUnreadMsgCount()));
            }

            String groupType = lastMessage.getGroupType();

            if (!TextUtils.isEmpty(groupType)) {
                tvType.setVisibility(View.VISIBLE);
                // Group kinds map "2" to official, "1" to public and "0" to private, each with its
                // own label and background; any other value hides the label.
                switch (groupType) {
                    case "2":
                        tvType.setText(AppContext.getContext().getString(R.string.official_group));
                        tvType.setBackgroundResource(R.drawable.shape_group_type_official);
                        break;
                    case "1":
                        tvType.setText(AppContext.getContext().getString(R.string.public_group));
                        tvType.setBackgroundResource(R.drawable.shape_group_type_public);
                        break;
                    case "0":
                        tvType.setText(AppContext.getContext().getString(R.string.private_group));
                        tvType.setBackgroundResource(R.drawable.shape_group_type_private);
                        break;
                    default:
                        tvType.setVisibility(View.GONE);
                }
            } else {
                tvType.setVisibility(View.GONE);
            }
        } else if (item.getType() == 1) {
            messageText.setText(lastMessage.getContent());

            // These three views are only shown by the group branch, so a recycled group row must
            // have them hidden here.
            if (tvType.getVisibility() == View.VISIBLE) {
                tvType.setVisibility(View.GONE);
            }

            if (ivDisturb.getVisibility() == View.VISIBLE) {
                ivDisturb.setVisibility(View.GONE);
            }

            if (vUnread.getVisibility() == View.VISIBLE) {
                vUnread.setVisibility(View.GONE);
            }

            tvTitle.setText(lastMessage.getHint());
            // Single chats always use the wider 160dp cap, whatever the time length.
            tvTitle.setMaxWidth(ScreenUtils.dp_2_px_int(tvTitle.getContext(), 160));

            middleImage.setImageSmallUrl(lastMessage.getUserAvatar());

            if (bvCount.getVisibility() == View.GONE) {
                bvCount.setVisibility(View.VISIBLE);
            }
            bvCount.setText(String.valueOf(item.getUnreadMsgCount()));
        }

        // Registers taps on the message text as child clicks with BaseQuickAdapter, so the
        // adapter's item child click listener receives them.
        helper.addOnClickListener(R.id.tv_message);
    }
}
