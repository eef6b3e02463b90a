/*
 * Draws a vertical A–Z plus # index bar, splitting its height into equal slots, one per letter. A
 * touch's y position maps to a slot. When the slot changes, the listener and the optional hint
 * TextView get the new letter, and that letter is redrawn highlighted. Release or cancel clears
 * the highlight, background and hint.
 */
package com.ralnebex.redpacketui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralnebex.redpacketui.ResourceIds;

public class RPSideBar extends View {

	private Context mContext;
	// display letters
	public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private TextView hintView; // display the current letter when touching on this bar.
	private Paint paint = new Paint();
	private TouchingLetterListener listener;
	/**
	 * Index into LETTERS of the touched letter, or -1 when none is touched.
	 */
	private int currentIndex = -1;

	public interface TouchingLetterListener {
		void onTouchingLetterChanged(String letter);
	}

	public RPSideBar(Context context) {
		super(context);
		mContext = context;
	}

	public RPSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public RPSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public void setTextView(TextView textView) {
		hintView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = this.getHeight();
		int w = this.getWidth();
		// Integer division: a 550px bar gives 20px slots, leaving the 10px remainder empty at the
		// bottom.
		int itemHeight = h / LETTERS.length;

		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(ResourceIds.ColorRes.rp_text_grey));
			paint.setColor(Color.BLACK);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);

			paint.setTextSize(this.dip2px(mContext, 12.0F));
			// highlight the letter that is currently touched
			if (i == currentIndex) {
				paint.setColor(getResources().getColor(ResourceIds.ColorRes.rp_primary_dark));
				paint.setFakeBoldText(true);
			}

			float posX = w / 2 - paint.measureText(LETTERS[i]) / 2.0F;
			// The baseline sits at the bottom of slot i, so letter 0 is drawn at y = itemHeight.
			canvas.drawText(LETTERS[i], posX, (itemHeight * i + itemHeight), paint);
			// Reset so the highlight color and bold do not carry over to the next letter.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldIndex = this.currentIndex;
		RPSideBar.TouchingLetterListener listener = this.listener;
		// Scales y to a slot: y=300 on a 540px bar gives 300/540*27 = 15, the letter P. Touches
		// outside the bar give indices beyond 0..26, which are ignored below.
		int indexInLetters = (int) (y / (float) this.getHeight() * LETTERS.length);

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundDrawable(new ColorDrawable(0));
			currentIndex = -1;
			invalidate();
			if (hintView!= null) {
				hintView.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundResource(ResourceIds.DrawableRes.rp_sidebar_background);

			// Fires only when the slot changes, so moving within one letter does not notify again.
			if (oldIndex != indexInLetters && indexInLetters >= 0 && indexInLetters < LETTERS.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[indexInLetters]);
				}

				if (hintView != null) {
					hintView.setText(LETTERS[indexInLetters]);
					hintView.setVisibility(View.VISIBLE);
				}

				this.currentIndex = indexInLetters;
				this.invalidate();
			}
		}

		// Consuming every event keeps later move and up events coming here.
		return true;
	}

	public void setOnTouchingLetterChangedListener(RPSideBar.TouchingLetterListener listener) {
		this.listener = listener;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5F);
	}

}
