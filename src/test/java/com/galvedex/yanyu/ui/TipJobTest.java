/*
 * Seeds an author and a thread, logs in, and tips the thread twice: once from the thread screen
 * and once from its row in the square. It then opens the tip record lists. Each tip screen is
 * opened with the intent the button started. Its result is fed back with receiveResult so the
 * caller shows the new tip. Coin balances are read from the server's user records to check that a
 * refused tip changes nothing and a paid one moves the coins.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.login.LoginVariables;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import forumserver.State;

public class TipJobTest extends ThreadJobs {
	/** Tip a thread (first beyond the balance), see it merged into the thread, then in my and the author's tip records. */
	@Test
	public void tipThreadThenSeeTipRecords() {
		State.User author = user("作者");
		State.Topic t = thread(author, "打赏我");
		// the main screen, then the 我的 tab, which brings the coin balance
		CDFanerActivity main = open(CDFanerActivity.class);
		assertTrue(waitFor(() -> texts(main).contains("# ")));
		login();
		main.findViewById(R.id.tab_my).performClick();
		// Opening 我的 loads the coin count into the login info; tipping is tried only after that
		// count arrived.
		assertTrue(waitFor(() -> ((LoginVariables) app().getLoginInfo().getVariables()).getUserinfo().getCoincount() != null));
		// The server-side balance before any tip, which the tip screen must show.
		int balance = server.state.user("1").coins;

		ThreadDetailActivity a = openThread(t);
		a.findViewById(R.id.dashang_btn).performClick();
		Intent asked = shadowOf(a).getNextStartedActivity();
		DaShangActivity tip = open(DaShangActivity.class, asked);
		assertEquals(String.valueOf(balance), ((TextView) tip.findViewById(R.id.available_cion_num)).getText().toString());
		// One coin over the balance is refused with a shortage toast and leaves the balance
		// unchanged.
		give(tip, balance + 1);
		assertTrue(waitFor(() -> "眼遇币不足".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(balance, server.state.user("1").coins);
		((TextView) tip.findViewById(R.id.et_dashang)).setText("99999999999");
		tip.findViewById(R.id.confirm).performClick();
		assertEquals("赏点眼遇币吧！", ShadowToast.getTextOfLatestToast());
		give(tip, 10);
		assertTrue(waitFor(tip::isFinishing));
		next(tip, DropCoinActivity.class);
		assertEquals(balance - 10, server.state.user("1").coins);
		// The author ends at 110 after this 10-coin tip and 115 after the later 5-coin one, so the
		// second tip is credited in full.
		assertEquals(110, author.coins);
		// Delivering the tip screen's result to the thread makes it list the tipper and amount.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, shadowOf(tip).getResultIntent());
		assertTrue(waitFor(() -> texts(a).contains("test\n好帖子\n10眼遇币")));

		// again from the thread's row in the square's 全部 page
		main.findViewById(R.id.tab_square).performClick();
		assertTrue(waitFor(() -> main.findViewById(R.id.btn_all) != null));
		main.findViewById(R.id.btn_all).performClick();
		View row = row(main.getWindow().getDecorView(), "打赏我");
		row.findViewById(R.id.dashang_btn).performClick();
		asked = shadowOf(main).getNextStartedActivity();
		DaShangActivity again = open(DaShangActivity.class, asked);
		give(again, 5);
		assertTrue(waitFor(again::isFinishing));
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(again).getResultIntent());
		assertTrue(waitFor(() -> texts(row).contains("打赏：test、test")));
		assertEquals(115, author.coins);

		// 我的打赏 (tips I gave), then the author's page, tips others gave him
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), DaShangListActivity.class);
		mine.putExtra("title", "我的打赏");
		DaShangListActivity list = open(DaShangListActivity.class, mine);
		assertTrue(waitFor(() -> texts(list).contains("打赏我")));
		Intent his = new Intent(RuntimeEnvironment.getApplication(), DaShangListActivity.class);
		his.putExtra("title", "Ta的打赏");
		his.putExtra("uid", author.uid);
		DaShangListActivity others = open(DaShangListActivity.class, his);
		// The list's tag being set marks its first load. The tipped thread is not there until the
		// other_dashang switch is chosen.
		assertTrue(waitFor(() -> others.findViewById(R.id.listview).getTag() != null));
		assertTrue(!texts(others).contains("打赏我"));
		others.findViewById(R.id.other_dashang).performClick();
		assertTrue(waitFor(() -> texts(others).contains("打赏我")));
	}

	private static void give(DaShangActivity tip, int coins) {
		((TextView) tip.findViewById(R.id.et_dashang)).setText(String.valueOf(coins));
		tip.findViewById(R.id.rb_2).performClick();
		tip.findViewById(R.id.confirm).performClick();
	}
}
