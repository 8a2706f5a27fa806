package com.lornevik.autotime.timestampcamera.stamp.photostamp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A vertical stamp: its text turned a quarter, reading bottom to top. It measures as the
 * horizontal text with width and height swapped, so its width is the text's height and its height
 * the text's length.
 */
public class StampCamera_VerticalTextView extends AppCompatTextView {

    public StampCamera_VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * Draws the text's layout turned about the bottom left corner, which puts its start at the
     * bottom and its top at the left edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setColor(getCurrentTextColor());
        canvas.save();
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
