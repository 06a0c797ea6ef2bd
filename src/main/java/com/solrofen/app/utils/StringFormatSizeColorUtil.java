/*
 * Applies a text appearance style resource to the first occurrence of highlightStr within
 * wholeStr. Callers construct it, call fillStyle, then getResult. fillStyle returns null when
 * either string is empty or the highlight is absent, and getResult stays null until a fillStyle
 * call succeeds.
 */
package com.solrofen.app.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

public class StringFormatSizeColorUtil {

	private Context mContext;
	private String wholeStr;
	private String highlightStr;
	private int start = 0;
	private int end = 0;
	private int style;
	private SpannableString spStr;

	public StringFormatSizeColorUtil(Context context, String wholeStr, String highlightStr, int style) {
		mContext = context;
		this.wholeStr = wholeStr;
		this.highlightStr = highlightStr;
		this.style = style;
	}
	/**
	 * 改变SpannableString指定文字的样式
	 *
	 */
	public StringFormatSizeColorUtil fillStyle() {

		if (TextUtils.isEmpty(wholeStr) || TextUtils.isEmpty(highlightStr)) {
			return null;
		}
		if (wholeStr.contains(highlightStr)) {
			start = wholeStr.indexOf(highlightStr);
		} else {
			return null;
		}
		// The span end is exclusive: for wholeStr "Total 12" and highlightStr "12", start is 6 and
		// end is 8.
		end = start + highlightStr.length();// end不需要-1
		spStr = new SpannableString(wholeStr);
		spStr.setSpan(new TextAppearanceSpan(mContext, style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public SpannableString getResult() {
		if (spStr != null) {
			return spStr;
		}
		return null;
	}

}
