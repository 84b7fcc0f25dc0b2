package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 代替 PullToRefresh 库的 PullToRefreshListView：内部 ListView 第 0 行是刷新头，
 * 设 adapter 时在应用自己的尾部之后加上库的（空）尾部；滚动事件转给应用的监听。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private AbsListView.OnScrollListener onScrollListener;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private boolean lastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null)
					onScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This fires once as the last row comes into view during scrolling, while the
				// library fires it when scrolling stops with the last row in view.
				boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
				if (visible && !lastItemVisible && onLastItemVisibleListener != null)
					onLastItemVisibleListener.onLastItemVisible();
				lastItemVisible = visible;
				if (onScrollListener != null)
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context) {
			private View footer;

			@Override
			public void setAdapter(ListAdapter adapter) {
				if (footer == null) {
					footer = new View(getContext());
					addFooterView(footer, null, false);
				}
				super.setAdapter(adapter);
			}
		};
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}
}
