/*
 * Drives the board screens as a user would, against the forum server whose state each test seeds
 * first. The first test reaches a board from the home grid, checks the order each tab gives, opens
 * a picture and a thread, and follows the thread's board link back. The second follows and
 * unfollows a board from the directory, then picks one on the first-run guide. Each tap is checked
 * either by the intent it started or by polling the screen or server with waitFor, since the
 * screens fill later.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galvedex.yanyu.R;

import org.junit.Test;

import forumserver.State;

public class BoardJobTest extends BoardJobs {
	/** A board's list from the home grid, with its new / all / elite tabs; a row opens the thread, whose board link leads back. */
	@Test
	public void boardListFromTheHomeGridShowsItsTabsAndOpensThreads() {
		// Two threads go in board 117 and one in 593; the last exists only to show that other
		// boards' threads stay out of this list.
		State.Topic elite = thread("117", "车友精华帖");
		State.Topic newer = thread("117", "车友新帖");
		thread("593", "别的版块的帖");
		// Edits go under the server state's lock, as every change to it here does. elite is pushed
		// 120 s back and newer 60 s, so newer is the later post. newer's last reply is then set to
		// its own earlier posting time, while elite's lastpost stays as thread() set it, so the 最新
		// and 全部 tabs must give opposite orders.
		synchronized (server.state) {
			elite.digest = 1;
			elite.dateline -= 120;
			// The inner assignment runs first, so lastpost receives the already reduced dateline.
			newer.lastpost = newer.dateline -= 60;
		}
		// The picture gives elite's row the image view that is clicked below to open PicActivity.
		picture(elite, "car.png");
		CDFanerActivity main = open(CDFanerActivity.class);
		tap(main.getWindow().getDecorView(), "车友");
		ThreadListActivity board = next(main, ThreadListActivity.class);
		assertEquals("车友", ((TextView) board.findViewById(R.id.page_title)).getText().toString());
		// 最新: by posting time, this board only
		assertTrue(waitFor(() -> texts(board).contains(elite.subject)));
		// A lower index means shown higher, so newer sits above elite.
		assertTrue(texts(board).indexOf(newer.subject) < texts(board).indexOf(elite.subject));
		assertFalse(texts(board).contains("别的版块的帖"));
		// a row's picture opens large
		row(board.getWindow().getDecorView(), elite.subject).findViewById(R.id.iv1).performClick();
		next(board, PicActivity.class);
		// 全部: by last reply
		tap(board.getWindow().getDecorView(), "全部");
		assertTrue(waitFor(() -> texts(board).indexOf(elite.subject) < texts(board).indexOf(newer.subject)));
		// 精华 keeps only digest threads, so newer, whose digest is never set here, drops out.
		tap(board.getWindow().getDecorView(), "精华");
		assertTrue(waitFor(() -> !texts(board).contains(newer.subject)));
		tap(board.getWindow().getDecorView(), elite.subject);
		started(board, ThreadDetailActivity.class, "tid", elite.tid);

		// Opened directly rather than from the captured intent; its board link must start the list
		// for fid 117.
		ThreadDetailActivity thread = openThread(elite);
		tap(thread.getWindow().getDecorView(), "车友");
		started(thread, ThreadListActivity.class, "fid", "117");
	}

	/** Follow a board from the home directory's "more" list; the follow shows when the lists load again; unfollow; first-run pick. */
	@Test
	public void followABoardSeeItsThreadsThenUnfollowAndPickOnFirstRun() {
		// Board 528 is the one the directory names 亲子; its thread must show on the square once the
		// board is followed.
		State.Topic t = thread("528", "亲子版块的帖");
		CDFanerActivity main = open(CDFanerActivity.class);
		View home = main.getWindow().getDecorView();
		pullHome(main);
		assertTrue(waitFor(() -> texts(home).contains("热门版块")));
		login();
		tap(home, "更多");
		BoardMore more = next(main, BoardMore.class);
		assertTrue(waitFor(() -> followButton(more, "亲子") != null));
		tap(more.getWindow().getDecorView(), "亲子");
		started(more, ThreadListActivity.class, "board_name", "亲子");
		followButton(more, "亲子").performClick();
		// The follow is checked on the server as a fav of kind fid for uid 1, the account login()
		// signs in.
		assertTrue(waitFor(() -> server.state.fav("1", "fid", "528") != null));

		// A fresh BoardMore from the same intent loads the lists again, so its 取消关注 label comes
		// from the server's record.
		BoardMore again = open(BoardMore.class, more.getIntent());
		assertTrue(waitFor(() -> "取消关注".equals(followButton(again, "亲子").getText().toString())));
		main.findViewById(R.id.tab_square).performClick();
		assertTrue(waitFor(() -> texts(main).contains(t.subject)));

		followButton(again, "亲子").performClick();
		assertTrue(waitFor(() -> server.state.fav("1", "fid", "528") == null));

		GuideFollowActivity guide = open(GuideFollowActivity.class);
		assertTrue(waitFor(() -> followButton(guide, "骑友") != null));
		followButton(guide, "骑友").performClick();
		assertEquals("已关注", followButton(guide, "骑友").getText().toString());
		guide.findViewById(R.id.btn_enter).performClick();
		assertTrue(waitFor(() -> guide.isFinishing()));
		synchronized (server.state) {
			// remove both checks that the guide's follow reached the server and undoes it; it
			// returns false when fav finds nothing.
			assertTrue(server.state.favs.remove(server.state.fav("1", "fid", "593")));
		}
	}

	/**
	 * Finds the board name by its exact text, then the follow button in the same list row; null
	 * while the name is not yet shown, which lets waitFor poll on it.
	 */
	private static TextView followButton(android.app.Activity a, String board) {
		View name = find(a.getWindow().getDecorView(), board);
		return name == null ? null : (TextView) row(name).findViewById(R.id.btn_follow);
	}
}
