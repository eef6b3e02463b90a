/*
 * Draws divider lines around RecyclerView items, laid out as if three per row. getDrawSides maps
 * each item's layout position to the sides that get a line. getItemOffsets reserves room on those
 * sides, and onDraw paints a filled rectangle there for each attached child. Every rectangle uses
 * the one Paint made in the constructor.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.elnoria.app.util.other.Logger2;

/**
 * Description : Grid dividing line
 */

public class GridDividerDecoration extends RecyclerView.ItemDecoration{

    /**
     * Thickness in pixels of every drawn line. It is also the inset reserved on the top, right and
     * bottom sides.
     */
    private int dividerWidth;
    private Paint mPaint;

    /**
     * @param dividerWidth dividing line width
     * @param dividerColor dividing line color
     */
    public GridDividerDecoration(Context context, int dividerWidth, @ColorInt int dividerColor) {
        this.dividerWidth = dividerWidth;
        // Created once and reused for every rectangle, so onDraw allocates no paint per frame.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int childCount = parent.getChildCount();
        // Only children currently attached are visited, so offscreen items get nothing drawn.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The layout position, not the adapter position, picks the sides, so lines follow
            // where the item was last laid out.
            boolean[] drawSides = getDrawSides(layoutParams.getViewLayoutPosition());
            if (drawSides[0]) {
                drawLeft(child, c, parent);
            }
            if (drawSides[1]) {
                drawTop(child, c, parent);
            }
            if (drawSides[2]) {
                drawRight(child, c, parent);
            }
            if (drawSides[3]) {
                drawBottom(child, c, parent);
            }
        }
    }

    /**
     * draw bottom dividing line
     */
    private void drawBottom(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The line starts dividerWidth left of the item's margin box and ends dividerWidth past
        // its right edge, so it reaches into the vertical lines at the corners.
        int left = child.getLeft() - layoutParams.leftMargin - dividerWidth;
        int right = child.getRight() + layoutParams.rightMargin + dividerWidth;
        int top = child.getBottom() + layoutParams.bottomMargin;
        int bottom = top + dividerWidth;
        c.drawRect(left,top,right,bottom,mPaint);
    }

    /**
     * draw top dividing line
     */
    private void drawTop(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getLeft() - layoutParams.leftMargin - dividerWidth;
        int right = child.getRight() + layoutParams.rightMargin + dividerWidth;
        int bottom = child.getTop() - layoutParams.topMargin ;
        // The rectangle ends at the top of the margin box and extends dividerWidth upward.
        int top = bottom - dividerWidth;
        c.drawRect(left,top,right,bottom,mPaint);
    }

    /**
     * draw left dividing line
     */
    private void drawLeft(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Like the horizontal lines, this one extends dividerWidth above and below the margin box
        // so the corners meet.
        int top = child.getTop() - layoutParams.topMargin - dividerWidth;
        int bottom = child.getBottom() + layoutParams.bottomMargin + dividerWidth;
        int right = child.getLeft() - layoutParams.leftMargin;
        int left = right - dividerWidth;
        c.drawRect(left,top,right,bottom,mPaint);
    }

    /**
     * draw right dividing line
     */
    private void drawRight(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() - layoutParams.topMargin - dividerWidth;
        int bottom = child.getBottom() + layoutParams.bottomMargin + dividerWidth;
        // Starts at the right edge of the margin box and extends dividerWidth outward.
        int left = child.getRight() + layoutParams.rightMargin;
        int right = left + dividerWidth;
        c.drawRect(left,top,right,bottom,mPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        boolean drawSides[] = getDrawSides(layoutParams.getViewLayoutPosition());
        // The left inset is half the line width. Example: dividerWidth 4 at position 4 (remainder
        // 1) gives offsets left 2, top 0, right 0, bottom 4.
        int l = drawSides[0] ? dividerWidth / 2 : 0;
        int t = drawSides[1] ? dividerWidth : 0;
        int r = drawSides[2] ? dividerWidth : 0;
        int b = drawSides[3] ? dividerWidth : 0;
        outRect.set(l,t,r,b);
    }

    /**
     * @return boolean [left, top, right, bottom]
     */
    public boolean[] getDrawSides(int position){
        // All sides start false, so a remainder that matches no case draws nothing. A negative
        // position, for example, gives a negative remainder in Java.
        boolean[] drawSides = new boolean[]{false, false, false, false};
        int remainder = position % 3;
        Logger2.e("GridDividerDecoration",""+remainder);
        // Remainder 0 (the first column) gets only a bottom line, while remainders 1 and 2 get
        // left and bottom lines. Top and right are never set here.
        switch (remainder) {
            case 0:
                drawSides[3] = true;
                break;
            case 1:
                drawSides[0] = true;
                drawSides[3] = true;
                break;
            case 2:
                drawSides[0] = true;
                drawSides[3] = true;
                break;
        }
        return drawSides;
    }
}
