/*
 * Tracks @-mentions in outgoing text and in incoming group messages. A lazily created singleton
 * keeps a list of candidate users, each an id plus a nickname. Outgoing text is scanned for those
 * nicknames to produce the ids to send, and clear() empties the list. Separately, it keeps the set
 * of group ids where the current user was mentioned. That set is loaded from UserPrefs on
 * construction and written back whenever recordAtGroup adds an entry or removeGroupMark removes
 * one. It also turns text that begins with @ into an image span drawn as a bitmap.
 */
package cc.elnoria.app.module.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import cc.elnoria.app.R;
import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.CenteredImageSpan;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class MentionManager {
    /**
     * The pattern is anchored at the start of input, so text must begin with @ to match. Because .
     * does not cross line breaks, the match stops at the first newline, and find() yields at most
     * one match.
     */
    private static final String mentionRegex = "^@.*";

    private static MentionManager instance;

    /**
     * Starts from the persisted set, so marks saved earlier are kept. A null from UserPrefs is
     * replaced with an empty set so later calls need no null check.
     */
    private MentionManager() {
        atGroupIds = UserPrefs.getAtGroups();
        if (atGroupIds == null) {
            atGroupIds = new HashSet<>();
        }
    }

    /**
     * Kept in step with hxIds: an entry is added to both at once, and hxIds serves as the
     * duplicate check. The list is created in getInstance, not in the constructor.
     */
    private List<MentionUser> mentionUsers;

    private List<String> hxIds = new ArrayList<>();

    /**
     * Held in memory and mirrored to UserPrefs after each change.
     */
    private Set<String> atGroupIds = null;// 被@过的会话

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static MentionManager getInstance() {
        if (instance == null) {
            instance = new MentionManager();
            instance.mentionUsers = new ArrayList<>();
        }

        return instance;
    }

    public void addMentionUser(String hxId, String nickName) {
        synchronized (hxIds) {
            // Duplicates are judged by id only, so adding the same id again with another nickname
            // keeps the first nickname.
            if (!hxIds.contains(hxId)) {
                hxIds.add(hxId);
                mentionUsers.add(new MentionUser(hxId, nickName));

            }
        }
    }

    /**
     * Uses a plain substring test against each stored nickname, so a nickname that appears without
     * the @, or inside a longer word, still counts.
     */
    public boolean containsMention(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        } else {
            synchronized (mentionUsers) {
                for (MentionUser mentionUser : mentionUsers) {
                    if (content.contains(mentionUser.getNickName())) {
                        return true;
                    }
                }
                return false;
            }

        }
    }

    /**
     * Returns null, not an empty list, both for empty content and when no nickname is found. Ids
     * come back in the order the users were added.
     */
    public List<String> getMentionedHxIds(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        } else {
            synchronized (mentionUsers) {
                List<String> mentionedIds = null;
                for (MentionUser mentionUser : mentionUsers) {
                    String hxId = mentionUser.getHxId();
                    if (content.contains(mentionUser.getNickName())) {
                        if (mentionedIds == null) {
                            mentionedIds = new ArrayList<>();
                        }
                        mentionedIds.add(hxId);
                    }
                }
                return mentionedIds;
            }
        }
    }

    /**
     * lists must not be null; its entries are copied into the array in order.
     */
    public JSONArray toJsonArray(List<String> lists) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, j = lists.size(); i < j; i++) {
            jsonArray.put(lists.get(i));
        }
        return jsonArray;
    }

    /**
     * Turns the null from getMentionedHxIds into an empty array, so callers always get a
     * JSONArray. For example, text naming two stored users yields a two-element array of their
     * ids.
     */
    public JSONArray getMentionedIdsJson(String content) {
        List<String> mentionedHxIds = getMentionedHxIds(content);
        if (mentionedHxIds == null) {
            return new JSONArray();
        }
        JSONArray mentionedIdJsonArray = toJsonArray(mentionedHxIds);
        return mentionedIdJsonArray;
    }

    /**
     * Only group messages count, and the group id is taken from the message's recipient. The group
     * is marked when ext_group_at holds the current user's id. Prefs are rewritten only when the
     * set grew, which is judged by comparing sizes.
     */
    public void recordAtGroup(EMMessage message) {
        try {
            // 记录at群
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                int oldAtGroupSize = atGroupIds.size();
                String groupId = message.getTo();
                // A HyphenateException from reading this attribute is caught below and only
                // logged, leaving the set unchanged.
                JSONArray atUserArray = message.getJSONArrayAttribute("ext_group_at");
                if (atUserArray != null) {
                    for (int i = 0; i < atUserArray.length(); i++) {
                        String userId = atUserArray.optString(i);
                        if (EMClient.getInstance().getCurrentUser().equals(userId)) {
                            if (!atGroupIds.contains(groupId)) {
                                atGroupIds.add(groupId);
                                // The loop breaks only when the group is newly added. If the group
                                // was already marked, the loop runs on without changing anything.
                                break;
                            }
                        }
                    }
                }

                if (atGroupIds.size() != oldAtGroupSize) {
                    UserPrefs.setAtGroups(atGroupIds);
                }
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    public boolean isGroupMarked(String groupId) {
        return atGroupIds.contains(groupId);
    }

    /**
     * Writes to prefs only when the id was present.
     */
    public void removeGroupMark(String groupId) {
        if (atGroupIds.contains(groupId)) {
            atGroupIds.remove(groupId);
            UserPrefs.setAtGroups(atGroupIds);
        }
    }

    public void clear() {
        synchronized (hxIds) {
            hxIds.clear();
            mentionUsers.clear();
        }
    }

    class MentionUser {
        String hxId;
        String nickName;

        public MentionUser(String hxId, String nickName) {
            this.hxId = hxId;
            this.nickName = nickName;
        }

        public String getHxId() {
            return hxId;
        }

        public String getNickName() {
            return nickName;
        }
    }

    private static final Pattern pattern = Pattern.compile(mentionRegex);

    /**
     * A null input is matched against an empty string, giving a Matcher whose find() returns false
     * instead of throwing.
     */
    public static Matcher matcher(CharSequence str) {
        if (str == null) {
            Matcher matcher = pattern.matcher("");
            return matcher;
        }
        Matcher matcher = pattern.matcher(str);
        return matcher;
    }

    public SpannableStringBuilder buildMentionSpannable(Context context, CharSequence text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        Matcher matcher = MentionManager.matcher(text);
        int lastEndIndex = 0;
        while (matcher.find()) {
            SpannableString mentionSpannableString = new SpannableString(text);
            mentionSpannableString.setSpan(new CenteredImageSpan(context, createMentionBitmap(text.toString())), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 起始位置
            spannableStringBuilder.append(text.subSequence(lastEndIndex, matcher.start()));
            spannableStringBuilder.append(mentionSpannableString);

            lastEndIndex = matcher.end();
        }
        if (lastEndIndex == 0 && text != null) {
            spannableStringBuilder.append(text);
        }
        return spannableStringBuilder;
    }

    /**
     * Draws the text in the color_4B9DFF resource at 14dp. The bitmap is sized to the measured
     * width and the ascent-to-descent height, and the baseline sits at leading minus ascent from
     * the top.
     */
    private Bitmap createMentionBitmap(String mention) {
        Paint textPaint = new Paint();

        textPaint.setColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_4B9DFF));
        textPaint.setAntiAlias(true);
        float testPaintSize = ScreenUtils.dp_2_px(14);
        textPaint.setTextSize(testPaintSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(mention);

        Bitmap fallbackDrawable = Bitmap.createBitmap((int) (textWidth), (int) (fontMetrics.descent - fontMetrics.ascent), Bitmap.Config.ARGB_8888);
        Canvas fallbackCanvas = new Canvas(fallbackDrawable);
        fallbackCanvas.drawText(mention, 0, fontMetrics.leading - fontMetrics.ascent, textPaint);
        return fallbackDrawable;
    }

}
