package com.galvedex.yanyu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 通讯录右侧字母索引条：按到某个字母，列表跳到该字母分组的第一行。
 */
public class Sidebar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context) {
		this(context, null);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - (h - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			setBackgroundColor(0x33000000);
			int i = (int) (event.getY() / getHeight() * LETTERS.length);
			if (i >= 0 && i < LETTERS.length && listView != null && listView.getAdapter() instanceof SectionIndexer) {
				SectionIndexer indexer = (SectionIndexer) listView.getAdapter();
				Object[] sections = indexer.getSections();
				for (int s = 0; s < sections.length; s++) {
					if (LETTERS[i].equals(sections[s])) {
						listView.setSelection(indexer.getPositionForSection(s));
						break;
					}
				}
			}
		} else {
			setBackgroundColor(Color.TRANSPARENT);
		}
		return true;
	}
}
