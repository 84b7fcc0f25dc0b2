package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.huewu.pla.lib.internal.PLA_AbsListView;

/**
 * 代替 XListView：PLA 列表加下拉刷新头（第 0 行）和可点的加载更多尾部。
 * 顶部下拉超过头部高度松手回调 onRefresh，点尾部回调 onLoadMore。
 */
public class XListView extends PLA_AbsListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView header, footer;
	private final int headerHeight;
	private boolean refreshing, loading, footerAdded;
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(R.string.xlistview_header_hint_normal);
		LinearLayout holder = new LinearLayout(context);
		holder.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(holder, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, headerHeight / 4, 0, headerHeight / 4);
		footer.setText(R.string.xlistview_footer_hint_normal);
		// Loading more starts only from a tap here, while the library's XListView also starts it
		// when the list is pulled up past its end.
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loading || listener == null)
					return;
				loading = true;
				footer.setText(R.string.xlistview_header_hint_loading);
				listener.onLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && !footerAdded)
			addFooterView(footer, null, false);
		else if (!enable && footerAdded)
			removeFooterView(footer);
		footerAdded = enable;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.setText(refreshing ? R.string.xlistview_header_hint_loading
				: height >= headerHeight ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		header.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = header.getLayoutParams().height;
		if (ev.getAction() == MotionEvent.ACTION_DOWN || lastY == -1)
			lastY = ev.getRawY();
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				setHeaderHeight(Math.max(0, height + (int) (dy / 2)));
				// 拉动时不让列表把这次手势当成点击或滚动
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			lastY = -1;
			if (!refreshing && height > 0) {
				if (ev.getAction() == MotionEvent.ACTION_UP && height >= headerHeight && listener != null) {
					refreshing = true;
					setHeaderHeight(headerHeight);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
		}
		return super.onTouchEvent(ev);
	}
}
