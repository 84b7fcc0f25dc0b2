package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.CacheHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import forumserver.State;

public class HomeJobTest extends BoardJobs {
	/** The home tab fills from forumindex (slideshow, keywords, featured rows, category grid, board directory); each opens what it names. */
	@Test
	public void homeShowsTheForumIndexAndEachPartOpensWhatItNames() {
		State.Topic t = thread("593", "首页骑行新帖");
		picture(t, "ride.png");
		CDFanerActivity main = open(CDFanerActivity.class);
		View home = main.getWindow().getDecorView();
		// the home shows the index it saved last; a pull brings the new one
		pullHome(main);
		assertTrue(waitFor(() -> texts(home).contains(t.subject)));
		// every category of the board directory shows, with its boards
		assertTrue(texts(home).contains("生活\n更多\n爱心公益"));

		View slides = main.findViewById(R.id.hd_gallery);
		long now = SystemClock.uptimeMillis();
		slides.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		slides.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		started(main, ThreadDetailActivity.class, "tid", t.tid);
		tap(home, t.subject);
		started(main, ThreadDetailActivity.class, "tid", t.tid);
		((View) find(home, t.subject).getParent()).findViewById(R.id.avatar).performClick();
		started(main, PersonalPageActivity.class, "uid", "1");
		tap(home, "# 骑行 #");
		started(main, SearchResultActivity.class, "keywords", "骑行");
		tap(home, "旅游");
		started(main, ThreadListActivity.class, "fid", "53");
		tap(home, "爱心公益");
		started(main, ThreadListActivity.class, "fid", "759");
	}

	/** Fewer keywords than the home has places for, a directory row drawn again for the next category, an answer after the home was left. */
	@Test
	public void homeTakesFewKeywordsRedrawsBoardRowsAndOutlivesItsScreen() {
		State.Topic t = thread("593", "只有两个关键词");
		List<String> keywords;
		synchronized (server.state) {
			keywords = new ArrayList<String>(server.state.keywords);
			server.state.keywords.subList(2, keywords.size()).clear();
		}
		CDFanerActivity main = open(CDFanerActivity.class);
		View home = main.getWindow().getDecorView();
		try {
			pullHome(main);
			assertTrue(waitFor(() -> texts(home).contains(t.subject)));
			assertTrue(texts(home).contains("# " + keywords.get(1) + " #"));
		} finally {
			synchronized (server.state) {
				server.state.keywords.clear();
				server.state.keywords.addAll(keywords);
			}
		}
		// the directory's first row, drawn again for the next category, shows that category's boards
		ListView boards = main.findViewById(R.id.board);
		GridView grid = boards.getAdapter().getView(1, boards.getChildAt(0), boards).findViewById(R.id.grid);
		assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("爱心公益"));

		// a home left before its pull's answer comes: the answer is still saved, and no error shows
		State.Topic late = thread("593", "离开后才到");
		ActivityController<CDFanerActivity> left = Robolectric.buildActivity(CDFanerActivity.class).setup();
		// the new screen's scroll settles before the finger pulls
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pullHome(left.get());
		left.pause().stop().destroy();
		int toasts = ShadowToast.shownToastCount();
		assertTrue(waitFor(() -> CacheHelper.getInstance().getSearchIndex().contains(late.subject)));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
