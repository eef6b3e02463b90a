/*
 * Shows up to six slot indicators for a six-character entry, inflated from a layout into this
 * frame. Each constructor inflates the layout, looks up the six image views and hides them all.
 * Callers then pass the number of characters entered to setTvVisibility, which shows that many
 * starting from the first.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.elnoria.app.R;

public class TextPassWord extends FrameLayout {

	/**
	 * Ordered slots: indicator1 is shown first and indicator6 last.
	 */
	private ImageView indicator1;
	private ImageView indicator2;
	private ImageView indicator3;
	private ImageView indicator4;
	private ImageView indicator5;
	private ImageView indicator6;

	public TextPassWord(Context context) {
		super(context);
		initView(context);
	}

	public TextPassWord(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TextPassWord(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Attaching the layout to this frame makes the inflated views its children, so the
		// findViewById lookups below must come after this call.
		LayoutInflater.from(context).inflate(R.layout.widget_text_pass_word, this, true);
		indicator1 = (ImageView) findViewById(R.id.iv_1);
		indicator2 = (ImageView) findViewById(R.id.iv_2);
		indicator3 = (ImageView) findViewById(R.id.iv_3);
		indicator4 = (ImageView) findViewById(R.id.iv_4);
		indicator5 = (ImageView) findViewById(R.id.iv_5);
		indicator6 = (ImageView) findViewById(R.id.iv_6);
		// Starts with no indicator shown.
		setTvVisibility(0);
	}

	/**
	 * 切换显示图标
	 */
	public void setTvVisibility(int index) {
		// index is the count of visible indicators: 3 shows indicators 1 to 3 and hides 4 to 6.
		// INVISIBLE keeps each slot's space, so the row does not shift. A value outside 0 to 6
		// matches no case and leaves the current state.
		switch (index) {
			case 0:
				indicator1.setVisibility(View.INVISIBLE);
				indicator2.setVisibility(View.INVISIBLE);
				indicator3.setVisibility(View.INVISIBLE);
				indicator4.setVisibility(View.INVISIBLE);
				indicator5.setVisibility(View.INVISIBLE);
				indicator6.setVisibility(View.INVISIBLE);
				break;
			case 1:
				indicator1.setVisibility(View.VISIBLE);
				indicator2.setVisibility(View.INVISIBLE);
				indicator3.setVisibility(View.INVISIBLE);
				indicator4.setVisibility(View.INVISIBLE);
				indicator5.setVisibility(View.INVISIBLE);
				indicator6.setVisibility(View.INVISIBLE);
				break;
			case 2:
				indicator1.setVisibility(View.VISIBLE);
				indicator2.setVisibility(View.VISIBLE);
				indicator3.setVisibility(View.INVISIBLE);
				indicator4.setVisibility(View.INVISIBLE);
				indicator5.setVisibility(View.INVISIBLE);
				indicator6.setVisibility(View.INVISIBLE);
				break;
			case 3:
				indicator1.setVisibility(View.VISIBLE);
				indicator2.setVisibility(View.VISIBLE);
				indicator3.setVisibility(View.VISIBLE);
				indicator4.setVisibility(View.INVISIBLE);
				indicator5.setVisibility(View.INVISIBLE);
				indicator6.setVisibility(View.INVISIBLE);
				break;
			case 4:
				indicator1.setVisibility(View.VISIBLE);
				indicator2.setVisibility(View.VISIBLE);
				indicator3.setVisibility(View.VISIBLE);
				indicator4.setVisibility(View.VISIBLE);
				indicator5.setVisibility(View.INVISIBLE);
				indicator6.setVisibility(View.INVISIBLE);
				break;
			case 5:
				indicator1.setVisibility(View.VISIBLE);
				indicator2.setVisibility(View.VISIBLE);
				indicator3.setVisibility(View.VISIBLE);
				indicator4.setVisibility(View.VISIBLE);
				indicator5.setVisibility(View.VISIBLE);
				indicator6.setVisibility(View.INVISIBLE);
				break;
			case 6:
				indicator1.setVisibility(View.VISIBLE);
				indicator2.setVisibility(View.VISIBLE);
				indicator3.setVisibility(View.VISIBLE);
				indicator4.setVisibility(View.VISIBLE);
				indicator5.setVisibility(View.VISIBLE);
				indicator6.setVisibility(View.VISIBLE);
				break;
		}
	}

}
