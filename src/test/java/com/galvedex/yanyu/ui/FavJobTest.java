/*
 * Favourites a thread from its detail screen: first refused with a not-logged-in toast, then
 * accepted, and the server's fav record is checked. It then opens the favourites list with the
 * extras the personal page uses and removes the thread through the long-press menu, checking both
 * the list and the server.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import forumserver.State;

public class FavJobTest extends ThreadJobs {
	/** Favourite a thread (refused before login), find it in my favourites, cancel it there. */
	@Test
	public void favouriteThreadThenCancelItFromMyFavourites() {
		State.Topic t = thread(user("作者"), "收藏我");
		ThreadDetailActivity a = openThread(t);
		a.findViewById(R.id.bottom_icon_fav).performClick();
		assertEquals("您尚未登录！", ShadowToast.getTextOfLatestToast());
		login();
		a.findViewById(R.id.bottom_icon_fav).performClick();
		assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// The record is keyed by user 1, kind tid and the thread id.
		assertTrue(server.state.fav("1", "tid", t.tid) != null);

		// 我的收藏, opened as my page opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalFavActivity.class);
		intent.putExtra("title", "我的收藏");
		intent.putExtra("is_following", false);
		intent.putExtra("isMe", true);
		intent.putExtra("uid", "1");
		PersonalFavActivity favs = open(PersonalFavActivity.class, intent);
		ListView list = ((PullToRefreshListView) favs.findViewById(R.id.listview)).getRefreshableView();
		View row = row(list, "收藏我");
		// The position counts the refresh header, as the list's listeners expect.
		int at = list.getPositionForView(row);
		// Calls the long-press listener directly, which raises the row's popup menu.
		list.getOnItemLongClickListener().onItemLongClick(list, row, at, at);
		// The popup's delete button removes the favourite.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
		assertTrue(waitFor(() -> !texts(favs).contains("收藏我")));
		assertNull(server.state.fav("1", "tid", t.tid));
	}
}
