/*
 * Shrinks the text size one pixel at a time until the current text fits the view's width minus
 * padding, starting each time from the size first read. Both text changes and width changes refit.
 * Text set before layout sees a width of 0 and is skipped until onSizeChanged supplies the width.
 */
package com.solrofen.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 字号自适应宽度的TextView
 */
public class AdaptiveFontTextView extends TextView {

    /**
     * Read lazily on the first fit that runs, so shorter text later grows back up to this size but
     * never above it.
     */
    private float maxTextSize;      //布局给定的字号，每次从它开始缩小

    public AdaptiveFontTextView(Context context) {
        super(context);
    }

    public AdaptiveFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 从布局给定的字号开始缩小，直到文字不超过可用宽度
     */
    private void refitText(String text, int viewWidth) {
        int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        // With no usable width or empty text, the current size is left as it is.
        if (availableWidth <= 0 || text.length() == 0) {
            return;
        }
        if (maxTextSize == 0) {
            maxTextSize = getTextSize();
        }
        // Trial sizes are measured on a copy, so the view's own paint changes only through
        // setTextSize.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Example: start 40px, text measures 300px at 40px, width 250px; the size drops by 1 until
        // the measured width is at most 250. It never goes below 1px, even if the text still
        // overflows.
        while (size > 1 && paint.measureText(text) > availableWidth) {
            size--;
            paint.setTextSize(size);
        }
        // Set only on a change, since setTextSize triggers a new layout.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height changes alone don't affect the fit, so only a new width refits.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
