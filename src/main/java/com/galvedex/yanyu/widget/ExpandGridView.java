/*
 * Replaces the height spec with AT_MOST at Integer.MAX_VALUE >> 2, a value that fits in the spec's
 * 30 size bits. GridView therefore measures all of its rows instead of scrolling, whatever height
 * the parent offers.
 */
package com.galvedex.yanyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在 ScrollView / ListView 里的 GridView：高度撑开，显示全部行。
 */
public class ExpandGridView extends GridView {

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
