/*
 * Keeps the last 20 volumes in a circular buffer. setVolume overwrites the oldest slot and
 * redraws, and onDraw reads from that slot onward so the newest bar is at the right.
 */
package cc.elnoria.app.module.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量条：最近的音量（0~100）各画成一根竖线，从中线向上下展开
 */
public class VoiceLineView extends View {

    private static final int BAR_COUNT = 20;

    private final int[] volumes = new int[BAR_COUNT];
    /**
     * The slot for the next write, which is also the oldest value.
     */
    private int next;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF0FADFE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setVolume(int volume) {
        // Clamped, so 130 becomes 100 and -5 becomes 0.
        volumes[next] = Math.max(0, Math.min(100, volume));
        next = (next + 1) % BAR_COUNT;
        invalidate();
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) BAR_COUNT;
        float middle = getHeight() / 2f;
        for (int i = 0; i < BAR_COUNT; i++) {
            // 最早的音量在左边
            int volume = volumes[(next + i) % BAR_COUNT];
            // With height 200, middle is 100 and volume 40 gives a line from 60 to 140; silence
            // still draws 2 px.
            float half = Math.max(1f, middle * volume / 100f);
            // Centred in its slot: width 400 gives step 20, so bar 0 sits at x 10.
            float x = step * i + step / 2;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
