package org.askerov.dynamicgid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;

/**
 * 代替 DynamicGridView 库的 DynamicGridView：startEditMode 后拖动长按的格子，经过别的格子时在
 * adapter 的列表里移过去，松手时回调 OnDropListener.onActionDrop。
 */
public class DynamicGridView extends GridView {

	public interface OnDropListener {
		void onActionDrop();
	}

	private OnDropListener onDropListener;
	private boolean editMode;
	private int downPosition = INVALID_POSITION, dragPosition = INVALID_POSITION;

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof BaseDynamicGridAdapter)
			setNumColumns(((BaseDynamicGridAdapter) adapter).columnCount);
		super.setAdapter(adapter);
	}

	public void setOnDropListener(OnDropListener listener) {
		onDropListener = listener;
	}

	/** 拖动最近一次按下的格子 */
	public void startEditMode() {
		editMode = true;
		dragPosition = downPosition;
		requestLayout();
	}

	public void stopEditMode() {
		editMode = false;
		dragPosition = INVALID_POSITION;
		requestLayout();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setAlpha(getFirstVisiblePosition() + i == dragPosition ? 0.5f : 1f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (editMode)
				dragPosition = downPosition;
		}
		if (!editMode || action == MotionEvent.ACTION_DOWN)
			return super.onTouchEvent(ev);
		// 编辑时手势归拖动，不再当作点击或滚动
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (action == MotionEvent.ACTION_MOVE) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to != INVALID_POSITION && dragPosition != INVALID_POSITION && to != dragPosition) {
				BaseDynamicGridAdapter adapter = (BaseDynamicGridAdapter) getAdapter();
				@SuppressWarnings("unchecked")
				List<Object> items = adapter.getItems();
				Object dragged = items.remove(dragPosition);
				// The item moves in the list at once, without the library's swap animation or its
				// scrolling near the grid's edges.
				items.add(to, dragged);
				adapter.notifyDataSetChanged();
				dragPosition = items.indexOf(dragged);
			}
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && onDropListener != null) {
			onDropListener.onActionDrop();
		}
		return true;
	}
}
