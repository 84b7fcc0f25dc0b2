package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.R;

/**
 * 代替 PullToRefresh 库的 PullToRefreshBase：包住一个列表，刷新头是列表的第 0 行；
 * 在顶部下拉超过头部高度后松手即进入刷新状态并回调 OnRefreshListener。
 */
public abstract class PullToRefreshBase<T extends ListView> extends LinearLayout {

	/** 只有下拉刷新一种模式 */
	public enum Mode {
		PULL_DOWN_TO_REFRESH
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private final LinearLayout header;
	private final ProgressBar spinner;
	private final TextView label, lastUpdated;
	private String pullLabel, releaseLabel, refreshingLabel;
	private OnRefreshListener onRefreshListener;
	private final int headerHeight, touchSlop;
	private boolean refreshing, pulling;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);

		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		spinner.setVisibility(GONE);
		header.addView(spinner);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		label = new TextView(context);
		label.setText(pullLabel);
		texts.addView(label);
		lastUpdated = new TextView(context);
		lastUpdated.setVisibility(GONE);
		texts.addView(lastUpdated);
		header.addView(texts);
		// 外层随内容高度，header 的高度就是露出的部分；0 时占第 0 行但不可见
		LinearLayout holder = new LinearLayout(context);
		holder.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		refreshableView = createRefreshableView(context);
		refreshableView.addHeaderView(holder, null, false);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * The mode is ignored and pulling down is the only gesture here, while in the library the mode
	 * picks which ends of the list can be pulled, or turns pulling off.
	 */
	public void setMode(Mode mode) {
	}

	/**
	 * The mode is ignored and the text always goes to the one header, where the library sets it on
	 * the header, the footer or both, as the mode names.
	 */
	public void setPullLabel(String text, Mode mode) {
		pullLabel = text;
		if (!refreshing)
			label.setText(text);
	}

	public void setReleaseLabel(String text, Mode mode) {
		releaseLabel = text;
	}

	public void setRefreshingLabel(String text, Mode mode) {
		refreshingLabel = text;
		if (refreshing)
			label.setText(text);
	}

	/** 显示刷新中的头部并回调 onRefresh，松手时也走这里 */
	public void setRefreshing() {
		if (refreshing)
			return;
		refreshing = true;
		setHeaderHeight(headerHeight);
		label.setText(refreshingLabel);
		spinner.setVisibility(VISIBLE);
		if (onRefreshListener != null)
			onRefreshListener.onRefresh();
	}

	public void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
		label.setText(pullLabel);
		spinner.setVisibility(GONE);
	}

	/** text 显示为头部的"上次更新"行 */
	public void onRefreshComplete(String text) {
		lastUpdated.setText(text);
		lastUpdated.setVisibility(VISIBLE);
		onRefreshComplete();
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	private boolean isAtTop() {
		View first = refreshableView.getChildAt(0);
		return first == null || refreshableView.getFirstVisiblePosition() == 0
				&& first.getTop() >= refreshableView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			startY = e.getY();
			pulling = false;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !refreshing && e.getY() - startY > touchSlop && isAtTop()) {
			startY = e.getY();
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!pulling)
			return super.onTouchEvent(e);
		int height = Math.max(0, (int) (e.getY() - startY) / 2);
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(height);
			label.setText(height >= headerHeight ? releaseLabel : pullLabel);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (e.getAction() == MotionEvent.ACTION_UP && height >= headerHeight)
				setRefreshing();
			else
				onRefreshComplete();
			break;
		}
		return true;
	}
}
