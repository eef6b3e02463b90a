/*
 * Centers the text together with its left or top compound drawable by shifting the canvas before
 * TextView draws.
 */
package com.ralnebex.redpacketui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RPTextView extends TextView {

	private Rect mRect = new Rect();

	public RPTextView(Context context) {
		this(context, null);
	}

	public RPTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RPTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// center the text together with its left or top drawable
		Drawable[] drawables = getCompoundDrawables();
		Paint paint = getPaint();
		Drawable drawableLeft = drawables[0];
		if (drawableLeft != null) {
			float textWidth = paint.measureText(getText().toString());
			float bodyWidth = textWidth + getCompoundDrawablePadding() + drawableLeft
					.getIntrinsicWidth();
			// Body width is text plus padding plus drawable width; on a 300px view with a 100px
			// body, the canvas moves right by (300-100)/2 = 100.
			canvas.translate((getWidth() - bodyWidth) / 2, 0);
		} else {
			Drawable drawableTop = drawables[1];
			if (drawableTop != null) {
				paint.getTextBounds(getText().toString(), 0, getText().toString().length(), mRect);
				float textheight = mRect.height();
				float bodyheight = textheight + getCompoundDrawablePadding() + drawableTop
						.getIntrinsicHeight();
				// The top drawable is only checked when there is no left one, and the height uses
				// the text's tight bounds rather than the line height.
				canvas.translate(0, (getHeight() - bodyheight) / 2);
			}
		}
		super.onDraw(canvas);
	}
}
