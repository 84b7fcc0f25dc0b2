/*
 * Likes a thread that already has seven likers, checks the full liker list and follows one liker
 * from it. A repeated like is then refused by the server, and the count stays the same.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.galvedex.yanyu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import forumserver.State;

public class LikeJobTest extends ThreadJobs {
	/** Like a thread that seven others liked, see all likers, follow one of them. */
	@Test
	public void likeThreadThenFollowALikerFromTheLikerList() {
		State.Topic t = thread(user("作者"), "赞我吧");
		State.User fan = user("粉丝");
		// The fan plus six others make seven likes before user 1 adds the eighth.
		synchronized (server.state) {
			t.likes.add(fan.uid);
			for (int i = 0; i < 6; i++) t.likes.add(user("路人").uid);
		}
		login();
		ThreadDetailActivity a = openThread(t);
		a.findViewById(R.id.bottom_icon_like).performClick();
		assertTrue(waitFor(() -> t.likes.contains("1")));
		// an eighth liker brings the "more" arrow
		assertTrue(waitFor(() -> a.findViewById(R.id.zan_more).isShown()));
		a.findViewById(R.id.zan_more).performClick();
		ZanMoreActivity more = next(a, ZanMoreActivity.class);
		ListView list = more.findViewById(R.id.zan_list);
		// All eight likers, user 1 included.
		assertEquals(8, list.getAdapter().getCount());
		row(list, fan.username).findViewById(R.id.btn_follow).performClick();
		assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(server.state.follows("1", fan.uid));

		// a second like is refused by the server, and the screen says so
		a.findViewById(R.id.bottom_icon_like).performClick();
		assertTrue(waitFor(() -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast())));
		// Still eight: the refused like added nothing.
		assertEquals(8, t.likes.size());
	}
}
