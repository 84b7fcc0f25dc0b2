package com.galvedex.yanyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：第一个子控件滚到顶时下拉出现头部，松开超过头部高度即回调 onHeaderRefresh。
 */
public class PullToRefreshLinearLayout extends LinearLayout {

	private final TextView header;
	private final int headerHeight;
	private float downY;
	private boolean refreshing;
	private String lastUpdated = "";
	private OnHeaderRefreshListener onHeaderRefreshListener;

	public PullToRefreshLinearLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		setHeaderTop(-headerHeight);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	/** 刷新结束：收起头部，记下更新时间 */
	public void onHeaderRefreshComplete(String lastUpdated) {
		refreshing = false;
		this.lastUpdated = lastUpdated == null ? "" : lastUpdated;
		setHeaderTop(-headerHeight);
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}

	private int getHeaderTop() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && getChildCount() > 1) {
			View content = getChildAt(1);
			return ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& !content.canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				int top = (int) Math.max(0, (ev.getY() - downY) / 2) - headerHeight;
				setHeaderTop(top);
				header.setText((top >= 0 ? "松开后刷新" : "下拉刷新") + "\n" + lastUpdated);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && getHeaderTop() >= 0) {
				refreshing = true;
				setHeaderTop(0);
				header.setText("正在刷新...");
				if (onHeaderRefreshListener != null) {
					onHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (!refreshing) {
				setHeaderTop(-headerHeight);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshLinearLayout view);
	}
}
