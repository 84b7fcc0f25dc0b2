package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvedex.yanyu.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import forumserver.State;

public class SearchJobTest extends ThreadJobs {
	/** Search threads and users (an empty search first), page on, keep the history, clear it. */
	@Test
	public void searchThreadsAndUsersPageOnAndClearHistory() {
		State.User author = user("鲸鱼");
		for (int i = 1; i <= 12; i++) thread(author, "鲸鱼帖" + i);
		login();
		SearchActivity s = open(SearchActivity.class);
		ListView results = s.findViewById(R.id.result_listview);
		s.findViewById(R.id.btn_search).performClick();
		SharedPreferences prefs = s.getSharedPreferences("yanyu", Context.MODE_PRIVATE);
		assertNull(prefs.getString("keyword_history", null));
		assertNull(results.getTag());

		s.findViewById(R.id.tv_type).performClick();
		ListView types = popup().getContentView().findViewById(R.id.order_listview);
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		assertEquals("用户", ((TextView) s.findViewById(R.id.tv_type)).getText().toString());
		((TextView) s.findViewById(R.id.et_search)).setText("鲸鱼");
		s.findViewById(R.id.btn_search).performClick();
		assertTrue(waitFor(() -> texts(results).contains("鲸鱼帖12")));
		assertTrue(texts(results).contains(author.username));
		// the author has no medal: the thread's row shows no badge
		assertEquals(View.INVISIBLE, row(results, "鲸鱼帖12").findViewById(R.id.vip).getVisibility());
		assertFalse(texts(results).contains("鲸鱼帖2\n"));
		assertEquals("[{\"keyword\":\"鲸鱼\",\"type\":2}]", prefs.getString("keyword_history", null));

		// scrolled to the end, the next page comes
		results.setSelection(results.getCount() - 1);
		assertTrue(waitFor(() -> results.getLastVisiblePosition() == results.getCount() - 1));
		shadowOf(results).getOnScrollListener().onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(waitFor(() -> results.getAdapter().getCount() == 1 + 12 + 1));

		// the history, offered again on a new search screen, then cleared
		SearchActivity again = open(SearchActivity.class);
		((TextView) again.findViewById(R.id.et_search)).setText("鲸");
		ListView history = popup().getContentView().findViewById(R.id.listview);
		assertTrue(texts(history.getAdapter().getView(0, null, history)).contains("鲸鱼"));
		history.getAdapter().getView(history.getCount() - 1, null, history).performClick();
		assertEquals("", prefs.getString("keyword_history", null));

		// threads but no user match: every thread has its row below the empty user header
		((TextView) again.findViewById(R.id.et_search)).setText("鲸鱼帖1");
		again.findViewById(R.id.btn_search).performClick();
		ListView found = again.findViewById(R.id.result_listview);
		// the header, the four threads, the footer
		assertTrue(waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1 + 4 + 1));
		assertTrue(texts(found).contains("相关用户(0人)"));
	}

	/** A home keyword's results, as the home builds the screen (its click is the home test's), a thread among them opens. */
	@Test
	public void homeKeywordShowsItsThreads() {
		String kw;
		synchronized (server.state) {
			kw = server.state.keywords.get(0);
		}
		State.Topic t = thread(user("作者"), kw + "的好去处");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		intent.putExtra("keywords", kw);
		SearchResultActivity r = open(SearchResultActivity.class, intent);
		ListView list = r.findViewById(R.id.listview);
		View row = row(list, t.subject);
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertEquals(t.tid, shadowOf(r).getNextStartedActivity().getStringExtra("tid"));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
