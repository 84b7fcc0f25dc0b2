package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 代替 PullToRefresh 库的 PullToRefreshExpandableListView：包住 ExpandableListView 的下拉刷新。
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context) {
		// Built from the context alone, whereas the library's version also receives the XML
		// attributes.
		return new ExpandableListView(context);
	}
}
