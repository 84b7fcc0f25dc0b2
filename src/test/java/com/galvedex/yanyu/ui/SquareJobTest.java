/*
 * Checks the square's list and the campaign tab's tag popup on the main screen. The first test
 * seeds threads whose last-reply times set their order and opens the "all" page as a guest. It
 * walks pages by dragging the list, reloads by pull and, with the network off, checks that a pull
 * shows the cached first page. The second test picks a tag in the popup and checks the title and
 * the tick on the tag row. atEnd performs the drags, and marked reads a row's tick.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import forumserver.State;

public class SquareJobTest extends BoardJobs {
	/**
	 * The square's "all" page lists topicnew in the order the user chose (here by last reply), 20 a page, more when
	 * scrolled to the end; a pull reloads from the server, without network the last answer comes from the cache.
	 * A row shows its bean's title and author and opens the thread; the follow page asks a guest to log in.
	 */
	@Test
	public void squareListsPagesRefreshesAndFallsBackToTheCache() {
		// Stores the order by last reply (popup position 1) before the screen opens, so the first
		// load already uses it.
		app().getSharedPreferences("ad", Context.MODE_PRIVATE).edit().putString("square_order", "lastpost").putInt("square_order_position", 1).commit();
		State.Topic replied = thread("53", "刚有回复的旧帖");
		List<State.Topic> older = new ArrayList<State.Topic>();
		// Twenty more threads; the first of them becomes the one pushed to page two.
		for (int i = 0; i < 20; i++) older.add(thread("780", i == 0 ? "第二页的帖子" : "广场帖" + i));
		State.Topic oldest = older.get(0);
		synchronized (server.state) {
			// Sixty seconds older than the replied thread, so that one sorts first.
			for (State.Topic t : older) t.lastpost -= 60;
			// last replied to a day ago: the list's last row
			oldest.lastpost = oldest.dateline -= 86400;
		}
		CDFanerActivity main = open(CDFanerActivity.class);
		main.findViewById(R.id.tab_square).performClick();
		// A guest on the square's follow page is sent to the login tip with no "which" extra.
		started(main, LoginTipActivity.class, "which", null);
		View root = main.getWindow().getDecorView();
		tap(root, "全部");
		assertTrue(waitFor(() -> texts(root).contains(replied.subject)));
		PullToRefreshListView all = around(find(root, replied.subject), PullToRefreshListView.class);
		// first row, under the pull header: the thread replied to last, its title under its author
		View first = row(find(all, replied.subject));
		// Position 0 is the pull-to-refresh header, so the newest thread sits at 1.
		assertEquals(1, all.getRefreshableView().getPositionForView(first));
		// The row lists the author's name before the title.
		assertTrue(texts(first).startsWith("test\n"));
		assertFalse(texts(all).contains(oldest.subject));

		assertTrue(atEnd(all, oldest.subject));

		State.Topic fresh = thread("593", "下拉后看到的新帖");
		// A pull reloads only the first page, so the second-page thread is gone again until the
		// next drag.
		all.setRefreshing();
		assertTrue(waitFor(() -> texts(all).contains(fresh.subject)));
		assertFalse(texts(all).contains(oldest.subject));

		assertTrue(atEnd(all, oldest.subject));
		// With no active network, the pull answers from the cache of the last load. The new thread
		// is missing, and so is page two.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		State.Topic unseen = thread("593", "断网时发的帖");
		all.setRefreshing();
		// No request runs offline, so idling the main looper is enough for the list to settle.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(all).contains(fresh.subject));
		assertFalse(texts(all).contains(oldest.subject) || texts(all).contains(unseen.subject));

		tap(all, fresh.subject);
		started(main, ThreadDetailActivity.class, "tid", fresh.tid);
	}

	/** The campaign tab's tag popup (TagOrderAdapter) marks the tag picked; the title names it. */
	@Test
	public void campaignTagPopupMarksThePickedTag() {
		CDFanerActivity main = open(CDFanerActivity.class);
		main.findViewById(R.id.tab_post).performClick();
		// The list's tag is set once the campaign list has loaded; the tag popup is opened only
		// after that.
		assertTrue(waitFor(() -> main.findViewById(R.id.listview).getTag() != null));
		main.findViewById(R.id.btn_tag).performClick();
		ListView tags = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.order_listview);
		assertTrue(waitFor(() -> find(tags, "户外") != null));
		tap(tags, "户外");
		assertEquals("户外", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		main.findViewById(R.id.btn_tag).performClick();
		// Reopening the popup must move the tick from "全部" to the picked tag.
		assertTrue(waitFor(() -> marked(tags, "户外") && !marked(tags, "全部")));
	}

	/**
	 * True only when the text is found and its row's "sel" view is visible.
	 */
	private static boolean marked(ListView tags, String tag) {
		View v = find(tags, tag);
		return v != null && row(v).findViewById(R.id.sel).getVisibility() == View.VISIBLE;
	}

	/** Drags the list up, as a finger does, to its end (which loads the next page), until the text shows there. */
	static boolean atEnd(PullToRefreshListView list, String text) {
		ListView l = list.getRefreshableView();
		return waitFor(() -> {
			// Up to 60 flings per poll, each pressing at y 300 and dragging up to 0. It stops as
			// soon as the last row is visible.
			for (int i = 0; i < 60 && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
				long t = SystemClock.uptimeMillis();
				l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
				l.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 250, 0));
				l.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 0, 0));
				// The up comes 2 s after the down, and the main looper is idled after each fling
				// so scrolling and any page load run before the next check.
				l.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 0, 0));
				shadowOf(Looper.getMainLooper()).idle();
			}
			return texts(list).contains(text);
		});
	}
}
