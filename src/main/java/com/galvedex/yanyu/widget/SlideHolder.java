package com.galvedex.yanyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑菜单容器：第一个子控件是菜单，第二个是内容；打开时内容移开菜单宽度。
 * 可用（setEnabled(true)）时能拖出菜单；direction 1 菜单在左，-1 在右。
 */
public class SlideHolder extends FrameLayout {

	private int direction = 1;
	private int offset;
	private float downX;
	private int downOffset;
	private boolean dragging;
	private final Scroller scroller;

	public SlideHolder(Context context) {
		this(context, null);
	}

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setDirection(int direction) {
		this.direction = direction;
		requestLayout();
	}

	public boolean isOpened() {
		return offset > 0;
	}

	public void close() {
		scroller.startScroll(offset, 0, -offset, 0);
		invalidate();
	}

	public void closeImmediately() {
		scroller.forceFinished(true);
		setOffset(0);
	}

	private int menuWidth() {
		return getChildCount() > 1 ? getChildAt(0).getMeasuredWidth() : 0;
	}

	private void setOffset(int offset) {
		this.offset = Math.max(0, Math.min(menuWidth(), offset));
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() < 2) {
			return;
		}
		View menu = getChildAt(0), content = getChildAt(1);
		int w = right - left;
		int menuLeft = direction > 0 ? 0 : w - menu.getMeasuredWidth();
		menu.layout(menuLeft, 0, menuLeft + menu.getMeasuredWidth(), menu.getMeasuredHeight());
		menu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		int shift = offset * direction;
		content.layout(shift, 0, shift + content.getMeasuredWidth(), content.getMeasuredHeight());
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setOffset(scroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() && !isOpened()) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downOffset = offset;
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			dragging = Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
		}
		// 打开时点内容区即关闭
		boolean onContent = direction > 0 ? downX > offset : downX < getWidth() - offset;
		return dragging || (isOpened() && onContent && ev.getAction() == MotionEvent.ACTION_UP);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downOffset = offset;
			return isEnabled() || isOpened();
		case MotionEvent.ACTION_MOVE:
			setOffset(downOffset + (int) ((ev.getX() - downX) * direction));
			dragging = dragging || Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int target = dragging && offset > menuWidth() / 2 ? menuWidth() : 0;
			dragging = false;
			scroller.startScroll(offset, 0, target - offset, 0);
			invalidate();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
