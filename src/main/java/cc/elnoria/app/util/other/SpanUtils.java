/*
 * Builds styled and clickable CharSequences for Android TextViews by attaching spans to
 * SpannableString or SpannableStringBuilder objects. The keyword methods search the plain text
 * with indexOf and add a fresh span for each match. The topic and mention builders lay out an
 * optional bold remark, a space, then the content. They shift server-supplied topic offsets by the
 * remark length so the spans land inside the content. Topic clicks open TopicDetailActivity,
 * mention clicks open PersonActivity, and other click regions forward to the caller's listener.
 */
package cc.elnoria.app.util.other;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.MentionsResponse;
import cc.elnoria.app.logic.json.PostTopicResponse;
import cc.elnoria.app.module.page.activity.TopicDetailActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.widget.span.OnSpanClickListener;
import cc.elnoria.app.widget.span.WITHTouchableSpan;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class SpanUtils {

    /**
     * 将text里面所有关键词keyword高亮显示
     */
    public static CharSequence highlightAll(String text, String keyword) {
        // Returns null, not the input, when either string is empty, so callers must be ready for a
        // null CharSequence.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        int index = text.indexOf(keyword);
        //创建一个 SpannableStringBuilder 对象，因为要对StringBuilder设置多个字体样式
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_4B9DFF));
        if (index >= 0) {
            builder.setSpan(yellowSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Each search restarts one character after the previous match, so overlapping matches are
        // all colored: in "aaa" with keyword "aa", matches at 0 and 1 both get spans. The loop
        // ends once indexOf returns -1.
        while (index != -1) {
            index = index + 1;
            index = text.indexOf(keyword, index);
            if (index >= 0) {
                // A new span object is needed for every match, because setting a span that is
                // already attached only moves it to the new range.
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_4B9DFF)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        //返回 SpannableStringBuilder对象
        return builder;
    }

    /**
     * 将text里面所有关键词keyword高亮显示,并且设置颜色
     */
    public static CharSequence highlightAllWithColor(String text, String keyword, int colorId) {
        // Same search as highlightAll, except that colorId is a color resource id resolved through
        // ContextCompat for every span, not a ready color value.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        int index = text.indexOf(keyword);
        //创建一个 SpannableStringBuilder 对象，因为要对StringBuilder设置多个字体样式
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), colorId));
        if (index >= 0) {
            builder.setSpan(yellowSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        while (index != -1) {
            index = index + 1;
            index = text.indexOf(keyword, index);
            if (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), colorId)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        //返回 SpannableStringBuilder对象
        return builder;
    }

    /**
     * @description 关键字高亮变蓝处理
     */
    public static SpannableStringBuilder highlightText(SpannableStringBuilder builder, String keyword) {
        // Works on the caller's builder in place and returns that same instance; an empty keyword
        // leaves it untouched.
        if (TextUtils.isEmpty(keyword)) {
            return builder;
        }
        int index = builder.toString().indexOf(keyword);
        if (index >= 0) {
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_3A94FF)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        while (index != -1) {
            // Only spans are added inside this loop, never text, so positions from the fresh
            // toString stay valid for setSpan.
            index = builder.toString().indexOf(keyword, index + 1);
            if (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_4B9DFF)), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        //返回 SpannableStringBuilder对象
        return builder;
    }

    /**
     * @description 在文字后拼接字符串 原文字为蓝色字体
     */
    public static SpannableString appendColored(String text, String append) {
        // Only the leading text, 0 to text.length(), is colored; for text "abc" and append "de"
        // the span covers 0 to 3 and "de" stays plain.
        StringBuilder sb = new StringBuilder(text).append(append);
        SpannableString ss = new SpannableString(sb);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_4B9DFF)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * @description 在文字后拼接字符串 后缀加下划线
     */
    public static SpannableString appendUnderlined(String text, String suffix) {
        StringBuilder sb = new StringBuilder(text);
        sb.append(suffix);
        SpannableString ss = new SpannableString(sb);
        // The underline runs from the end of text to the end of the joined string, e.g. text "ab"
        // and suffix "cd" underline 2 to 4.
        ss.setSpan(new UnderlineSpan(), text.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 设置clickable span
     */
    public static SpannableString spanClickable(String text, String s, final View.OnClickListener listener) {
        // Only the first occurrence of s becomes clickable; if s is absent, start is -1 and the
        // string is returned without any span.
        int start = text.indexOf(s);
        int end = start + s.length();
        Logger2.e("SpannableString", "start = " + start);
        SpannableString ss = new SpannableString(text);
        if (start > -1) {
            ss.setSpan(new ClickableLinkSpan() {
                @Override
                @Instrumented
                public void onClick(@NonNull View widget) {
                    // The click is reported to VdsAgent before the optional listener runs.
                    VdsAgent.onClick(this, widget);
                    Logger2.e("onClick");
                    if (listener != null) {
                        listener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Replaces the default link look with color_99 and an underline.
                    ds.setColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_99));
                    ds.setUnderlineText(true);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 高亮,点击事件
     */
    public static SpannableString highlightClickable(final Context context, final String keyword, String text, final OnSpanClickListener listener) {
        // Normal and pressed text colors come from the same resource; only the two background
        // values differ, transparent and color_D9.
        int normalColor = ContextCompat.getColor(context, R.color.color_003E7A);
        int pressedTextColor = ContextCompat.getColor(context, R.color.color_003E7A);
        int normalBgColor = ContextCompat.getColor(context, R.color.transparent);
        int pressedBgColor = ContextCompat.getColor(context, R.color.color_D9);
        //给标签添加点击等事件
        //创建一个 SpannableString对象
        SpannableString spannableString = new SpannableString(text);
        int start = 0;
        // An empty keyword must return here: indexOf("") would match at start every time and end
        // would equal start, so the loop would never advance.
        if (TextUtils.isEmpty(keyword)) {
            return spannableString;
        }
        while (start > -1) {
            start = text.indexOf(keyword, start);
            if (start > -1) {
                final int end = start + keyword.length();
                spannableString.setSpan(
                        new WITHTouchableSpan(normalColor, pressedTextColor, normalBgColor, pressedBgColor) {
                            @Override
                            public void onSpanClick(View widget) {
                                if (listener != null) {
                                    listener.onSpanClick(widget);
                                }
                            }
                        },
                        start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                );
                // Resuming at end, not start + 1, keeps matches from overlapping: in "aaa" with
                // keyword "aa" only 0 to 2 is marked, unlike highlightAll.
                start = end;
            }
        }
        return spannableString;
    }

    /**
     * 设置话题字体高亮
     */
    public static SpannableStringBuilder buildTopicText(final Context context, String remark, String contentText, List<PostTopicResponse> list, final OnSpanClickListener listener) {
        // A remark, when present, is made bold and clickable, and a single space then separates it
        // from the content.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(remark);
        if (!TextUtils.isEmpty(remark)) {//设置备注加粗
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, remark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置备注点击事件
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (listener != null) {
                        listener.onSpanClick(view);
                    }
                }

                // An empty updateDrawState stops ClickableSpan from applying its default link
                // color and underline, so the text keeps the look set by other spans; the other
                // empty overrides below do the same.
                @Override
                public void updateDrawState(TextPaint ds) {

                }
            }, 0, remark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(" ");
        }
        int offset = 0;
        // The whole content range becomes clickable with the same listener; its start is total
        // length minus content length, which is the remark length plus one when a remark is
        // present.
        stringBuilder.append(contentText);
        //设置点击事件
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onSpanClick(view);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        }, stringBuilder.length() - contentText.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(remark)) {//如果有备注
            // Topic start values are relative to contentText, so they are shifted past the remark
            // and its space: remark "Hi" gives offset 3, and a topic at start 4 with length 5 is
            // marked from 7 to 12.
            offset = remark.length() + 1;
        }
        // A topic range outside the text makes setSpan throw; the exception is logged, later
        // topics are not processed, and spans set for earlier topics remain.
        try {
            if (!ListUtils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    final PostTopicResponse topic = list.get(i);
                    stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_1C7FE2)), topic.getStart() + offset, topic.getStart() + topic.getLength() + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Each span captures its own topic from the loop, so a click opens the
                            // detail page for that topic id.
                            TopicDetailActivity.startActivity(context, topic.getTopic_id());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {

                        }
                    }, topic.getStart() + offset, topic.getStart() + topic.getLength() + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
        } catch (Exception e) {
            Logger2.e("话题高亮异常");
        }
        return stringBuilder;
    }

    /**
     * 设置话题字体高亮
     */
    public static SpannableStringBuilder highlightTopics(final Context context, String contentText, List<PostTopicResponse> list) {
        // Same topic marking as buildTopicText but without a remark, so topic offsets are applied
        // to contentText unchanged.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(contentText);
        try {
            if (!ListUtils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    final PostTopicResponse topic = list.get(i);
                    stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_1C7FE2)), topic.getStart(), topic.getStart() + topic.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            Logger2.e("in");
                            TopicDetailActivity.startActivity(context, topic.getTopic_id());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {

                        }
                    }, topic.getStart(), topic.getStart() + topic.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
        } catch (Exception e) {
            Logger2.e("话题高亮异常");
        }
        return stringBuilder;
    }

    /**
     * Colors str and makes it clickable, then appends a space and str1 as plain text. The spans
     * are set before appending and are EXCLUSIVE_EXCLUSIVE, so the appended text does not extend
     * them.
     */
    public static SpannableStringBuilder appendClickable(String str, String str1, final OnSpanClickListener listener) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
        //设置为蓝色
        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_003E7A)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onSpanClick(view);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
            }
        }, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" ");
        stringBuilder.append(str1);
        return stringBuilder;
    }

    /**
     * Builds str, a space, then str1 and str2: str plus its trailing space is bold and triggers
     * firstListener; str1, when not empty, is colored, triggers secondListener and is followed by
     * a space; str2 is appended plain. For str "Ann" and str1 "Bob", the first span covers 0 to 4
     * and the second 4 to 7.
     */
    public static SpannableStringBuilder appendTwoClickable(final String str, String str1, String str2, final OnSpanClickListener firstListener, final OnSpanClickListener secondListener) {
        String allStr = str + " ";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(allStr);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, allStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (firstListener != null) {
                    firstListener.onSpanClick(view);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        }, 0, allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // When str1 is empty, no second span and no extra space are added, so str2 follows str's
        // trailing space directly.
        if (!TextUtils.isEmpty(str1)) {
            stringBuilder.append(str1);
            //设置为蓝色
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_003E7A)), allStr.length(), str1.length() + allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (secondListener != null) {
                        secondListener.onSpanClick(view);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {

                }
            }, allStr.length(), str1.length() + allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(" ");
        }
        stringBuilder.append(str2);
        return stringBuilder;
    }


    /**
     * 设置话题字体高亮,解析备注和@功能
     */
    public static SpannableStringBuilder buildMentionText(final Context context, final String remark,
                                                          final String contentText, List<PostTopicResponse> topics, final List<MentionsResponse> mentions,
                                                          final OnSpanClickListener listener) {
        SpannableStringBuilder stringBuilder;
        int offset = 0;
        stringBuilder = new SpannableStringBuilder(remark);
        if (!TextUtils.isEmpty(remark)) {//设置备注加粗
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, remark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置备注点击事件
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (listener != null) {
                        listener.onSpanClick(view);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {

                }
            }, 0, remark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(" ");
            // offset stays 0 without a remark; with one it is the length after the remark and its
            // space, i.e. remark length plus one, the start of contentText.
            offset = stringBuilder.length();
        }
        stringBuilder.append(contentText);
        try {
            if (!ListUtils.isEmpty(topics)) {
                for (int i = 0; i < topics.size(); i++) {
                    final PostTopicResponse topic = topics.get(i);
                    // Null topic entries are skipped; only an IndexOutOfBoundsException from a bad
                    // range is caught below, and it ends the topic loop.
                    if (topic != null) {
                        //设置话题的高亮
                        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_4B9DFF)), topic.getStart() + offset, topic.getStart() + topic.getLength() + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //设置话题的点击事件
                        stringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                TopicDetailActivity.startActivity(context, topic.getTopic_id());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {

                            }
                        }, topic.getStart() + offset, topic.getStart() + topic.getLength() + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger2.e("Exception", "IndexOutOfBoundsException = " + e.toString());
            e.printStackTrace();
        }
        if (!ListUtils.isEmpty(mentions)) {
            // One space separates the mentions from the text before them, but none is added when
            // the builder is still empty.
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(" ");
            }
            for (int i = 0; i < mentions.size(); i++) {
                final MentionsResponse mention = mentions.get(i);
                // Entries that carry an id get their id and nickname copied into the mention_user
                // fields, so both forms are read through the same getters afterwards; this changes
                // the caller's objects.
                if (mention != null && !TextUtils.isEmpty(mention.getId())) {
                    mention.setMention_user_id(mention.getId());
                    mention.setMention_user_nickname(mention.getNickname());
                }
                // Entries with no nickname are skipped and add no text or spans.
                if (mention == null || TextUtils.isEmpty(mention.getMention_user_nickname())) {
                    continue;
                }
                // Nicknames longer than ten characters are cut, e.g. "abcdefghijkl" becomes
                // "@abcdefghij...".
                String mentionedName = "@" + StringUtils.truncateDefault(mention.getMention_user_nickname());
                stringBuilder.append(mentionedName);
                // The range is computed right after appending, as the last mentionedName.length()
                // characters of the builder.
                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.color_004386)), stringBuilder.length() - mentionedName.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置@点击事件
                stringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The user id is read when the click happens, after the copy above has
                        // filled it.
                        PersonActivity.startActivity(context, mention.getMention_user_id());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                }, stringBuilder.length() - mentionedName.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置@之间的空格
                if (i != mentions.size() - 1) {
                    // Spaces are added only between entries by list index; the last index gets
                    // none.
                    stringBuilder.append(" ");
                }
            }
        }
        return stringBuilder;
    }
}
