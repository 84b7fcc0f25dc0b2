/*
 * Fills the home tab from the server's forum index after a pull, then checks that each part starts
 * the right screen. The slideshow and a featured row open the thread, the row's avatar opens the
 * author, a keyword opens a search, and grid and directory entries open their boards. started
 * reads each start in order.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvedex.yanyu.R;

import org.junit.Test;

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
		// A DOWN and an UP at one point, 50 ms apart, make a tap rather than a swipe of the
		// slideshow.
		slides.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		slides.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		started(main, ThreadDetailActivity.class, "tid", t.tid);
		tap(home, t.subject);
		started(main, ThreadDetailActivity.class, "tid", t.tid);
		((View) find(home, t.subject).getParent()).findViewById(R.id.avatar).performClick();
		started(main, PersonalPageActivity.class, "uid", "1");
		// The keyword is shown wrapped in # marks but searched without them.
		tap(home, "# 骑行 #");
		started(main, SearchResultActivity.class, "keywords", "骑行");
		tap(home, "旅游");
		started(main, ThreadListActivity.class, "fid", "53");
		tap(home, "爱心公益");
		started(main, ThreadListActivity.class, "fid", "759");
	}
}
