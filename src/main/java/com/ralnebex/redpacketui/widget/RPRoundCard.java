/*
 * Paints a rounded-corner background behind a RelativeLayout's children, either a solid color or a
 * bitmap clipped to the rounded shape. The constructor reads the radius, the background type and
 * either a color or an image resource from XML attributes. onDraw paints into a fresh view-sized
 * ARGB_8888 bitmap before the children are drawn. The setters replace the color or bitmap and call
 * invalidate so the next onDraw uses them.
 */
package com.ralnebex.redpacketui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralnebex.redpacketui.ResourceIds;

public class RPRoundCard extends RelativeLayout {

	private static final int DEFAULT_RADIUS = 6;
	private static final int DEFAULT_COLOR = Color.parseColor("#35B7F3");

	private int cornerRadius = DEFAULT_RADIUS;

	private Bitmap bgBitmap;
	private int bgColor;

	/**
	 * 0 selects the solid color and 1 the bitmap; for any other value onDraw paints no background.
	 */
	private int bgType;

	public RPRoundCard(Context context) {
		this(context, null);
	}

	public RPRoundCard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RPRoundCard(Context context, AttributeSet attrs, int def_attr) {
		super(context, attrs, def_attr);
		// ViewGroups skip onDraw by default; clearing this flag lets the rounded background be
		// painted.
		setWillNotDraw(false);
		initAttributes(context, attrs, def_attr);
	}

	private void initAttributes(Context context, AttributeSet attrs, int def_attr) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.StyleableRes
				.RPRoundCard, def_attr, 0);

		cornerRadius = (int) a.getDimension(ResourceIds.StyleableRes.RPRoundCard_RPCardRadius, 6);

		bgType = a.getInt(ResourceIds.StyleableRes.RPRoundCard_RPCardBgType, 0);

		// Only one of bgColor and bgBitmap is read from attributes; the other keeps its default
		// until a setter changes it.
		if (bgType == 0) {
			bgColor = a.getColor(ResourceIds.StyleableRes.RPRoundCard_RPCardcolor, DEFAULT_COLOR);
		} else {
			int bgimgId = a.getResourceId(ResourceIds.StyleableRes.RPRoundCard_RPCardBgImg, 0);
			bgBitmap = BitmapFactory.decodeResource(getResources(), bgimgId);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		if (bgType == 0) {
			canvas.drawBitmap(createColorBitmap(w, h), 0, 0, null);
		} else if (bgType == 1) {
			// Nothing is drawn until a bitmap is present.
			if (bgBitmap != null) {
				// Stretched to the view's exact size, ignoring aspect ratio, so the image lines up
				// with the rounded mask.
				Bitmap scaled = Bitmap.createScaledBitmap(bgBitmap, w, h, false);
				canvas.drawBitmap(clipToRoundRect(scaled, w, h), 0, 0, null);
			}
		}
		super.onDraw(canvas);
	}

	private Bitmap clipToRoundRect(Bitmap source, int width, int height) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rectF = new RectF(0, 0, width, height);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The rounded rect acts as a mask; with SRC_IN the source keeps only pixels where the mask
		// is opaque, which cuts off the corners.
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

		PorterDuffXfermode xModeSourceIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		paint.setXfermode(xModeSourceIn);

		canvas.drawBitmap(source, 0, 0, paint);
		return bitmap;
	}

	private Bitmap createColorBitmap(int width, int height) {
		// create a bitmap with a rounded rect filled with the background color
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(bgColor);
		RectF rectF = new RectF(0, 0, width, height);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

		return bitmap;
	}

	public void setBGResource(int resourceId) {
		bgBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		invalidate();
	}

	public void setcolor(int color) {
		bgColor = color;
		invalidate();
	}

	public void setcolor(String color) {
		if (!TextUtils.isEmpty(color)) {
			bgColor = Color.parseColor(color);
			invalidate();
		}
	}

	public void setBGBitmap(Bitmap bitmap) {
		bgBitmap = bitmap;
		invalidate();
	}
}
