/*
 * Finds topics written between two hash signs and either counts them, lists their offsets, or
 * rebuilds the text with each topic drawn as a colored bitmap of itself. All three go through
 * matcher, which swaps null input for an empty string, so they return 0, an empty list or an empty
 * builder.
 */
package cc.elnoria.app.module.homepage.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;

import cc.elnoria.app.R;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.widget.CenteredImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicSpans {

    private static final Pattern pattern;
    // Matches topics written as #topic#
    private static final String TOPIC_REGEX = "#[^#]+#";

    static {
        pattern = Pattern.compile(TOPIC_REGEX);
    }

    public static Matcher matcher(CharSequence input) {
        if (input == null) {
            return pattern.matcher("");
        } else {
            return pattern.matcher(input);
        }
    }

    public static int count(CharSequence input) {
        Matcher matcher = matcher(input);
        int n = 0;
        while (matcher.find()) {
            n++;
        }
        return n;
    }

    public static List<JsonData> findTopics(CharSequence input) {
        Matcher matcher = matcher(input);
        List<JsonData> results = new ArrayList<>();
        // Each match becomes a JsonData with type "1", the topic with both hash signs, and its
        // start and exclusive end; for "hi #a# x" that is 3 and 6.
        while (matcher.find()) {
            Log.e("matcher", "matcher.start()    " + matcher.start());
            Log.e("matcher", "matcher.end()      " + matcher.end());
            String topic = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            JsonData JsonData = new JsonData("1", topic, start, end);
            results.add(JsonData);
        }
        return results;
    }

    public static SpannableStringBuilder buildSpannable(Context context, CharSequence input) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        Matcher matcher = matcher(input);
        int startIndex = 0;
        // Appends the plain text since the previous match, then the topic with an image span over
        // its full length, so the characters stay the same while the topic draws as a picture.
        while (matcher.find()) {
            SpannableString topicString = new SpannableString(matcher.group());
            Bitmap bitmap = createTextBitmap(matcher.group());
            CenteredImageSpan tagSpan = new CenteredImageSpan(context, bitmap);
            topicString.setSpan(tagSpan, 0, topicString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableBuilder.append(input.subSequence(startIndex, matcher.start()));
            spannableBuilder.append(topicString);
            startIndex = matcher.end();
        }
        // Adds the tail after the last topic, or the whole input when nothing matched; null input
        // skips this.
        if (input != null) {
            spannableBuilder.append(input.subSequence(startIndex, input.length()));
        }
        return spannableBuilder;
    }

    // Draws the text into a bitmap in the topic color
    private static Bitmap createTextBitmap(String contentTxt) {
        int textColor = ContextCompat.getColor(AppContext.getContext(), R.color.color_1C7FE2);
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(ScreenUtils.dp_2_px(15));
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) paint.measureText(contentTxt);
        // Ascent is negative, so descent minus ascent is the full glyph height, and drawing at
        // leading minus ascent keeps the ascenders inside the bitmap.
        int height = (int) (fm.descent - fm.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(contentTxt, 0, fm.leading - fm.ascent, paint);
        return bitmap;
    }
}
