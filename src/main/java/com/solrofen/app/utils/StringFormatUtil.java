/*
 * Colours the first occurrence of one substring inside a whole string for display. You construct
 * it with both texts and a colour resource id, call fillColor(), then read getResult();
 * getResult() is null until fillColor() has run. When either text is empty or the part is not
 * found, the result is the whole string with no span.
 */
package com.solrofen.app.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class StringFormatUtil {

    private Context mContext;
    private String wholeStr;
    private String highlightStr;
    private int start = 0;
    private int end = 0;
    private int color;
    private SpannableString spStr;

    public StringFormatUtil(Context context, String wholeStr, String highlightStr, int color) {
        mContext = context;
        this.wholeStr = wholeStr;
        this.highlightStr = highlightStr;
        this.color = color;
    }

    /**
     * 改变SpannableString指定文字的颜色
     *
     */
    public StringFormatUtil fillColor() {
        // A null whole string becomes an empty SpannableString, so getResult() is not null after
        // fillColor().
        spStr = new SpannableString(wholeStr == null ? "" : wholeStr);
        if (TextUtils.isEmpty(wholeStr) || TextUtils.isEmpty(highlightStr) || !wholeStr.contains(highlightStr)) {
            return this;
        }
        // Example: whole 共3件 and part 3 give start 1 and end 2, which colours exactly one
        // character.
        start = wholeStr.indexOf(highlightStr);
        end = start + highlightStr.length();// end不需要-1
        // The colour is a resource id resolved through the context, not an ARGB value.
        spStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableString getResult() {
        return spStr;
    }

}
