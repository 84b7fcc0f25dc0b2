/*
 * Checks the system-message screens against notices put straight into the forum server's state.
 * sys adds a notice of a given tab for uid 1 under the state's lock, and systemMessages reaches
 * the list from the message tab. One test checks the newest tip and campaign lines and the unread
 * tip count. It then checks that each line opens its kind's list, each notice opens its thread or
 * campaign, and a tapped tip is marked read. The other test checks what a user with no notices
 * sees.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galvedex.yanyu.R;

import org.junit.Test;

import forumserver.State;

/** Tip and campaign notices in the system messages, with their unread counts, each leading to its thread. */
public class SystemMessageJobTest extends MsgJobs {
	/**
	 * Every notice goes to uid 1 with a fresh id and the current time in seconds; tab sets the
	 * kind, as used here: 2 tips, 3 campaigns, 1 the plain system notice.
	 */
	private State.SysMsg sys(String tab, State.Topic t, String message) {
		synchronized (server.state) {
			State.SysMsg x = new State.SysMsg();
			x.id = id();
			x.touid = "1";
			x.tab = tab;
			x.tid = t.tid;
			x.message = message;
			x.createtime = System.currentTimeMillis() / 1000;
			server.state.sysmsgs.add(x);
			return x;
		}
	}

	/**
	 * The system-messages entry sits on the message tab of the given user's main screen.
	 */
	private static SysMsgListActivity systemMessages(State.User u) {
		CDFanerActivity main = messageTab(u);
		main.findViewById(R.id.sys_msg).performClick();
		return next(main, SysMsgListActivity.class);
	}

	@Test
	public void tipAndCampaignNoticesShowTheirCountsAndOpenTheirThreads() {
		State.User fan = user("tipper");
		State.Topic photo = thread(me(), "晒图" + id()), walk = thread(me(), "徒步活动" + id());
		// special 4 marks the thread as a campaign, so its notice is expected to open
		// HdDetailActivity instead of the thread screen.
		walk.special = "4";
		State.SysMsg tip = sys("2", photo, fan.username + " 打赏了你 5 眼遇币");
		State.SysMsg joined = sys("3", walk, fan.username + " 报名了你的活动 " + walk.subject);
		// The expected count is taken from the server state, so unread tips for uid 1 already
		// there count too; e.g. one older unread tip plus this one gives 2.
		int tips = 0;
		synchronized (server.state) {
			for (State.SysMsg x : server.state.sysmsgs)
				tips += x.touid.equals("1") && x.tab.equals("2") && !x.isread ? 1 : 0;
		}

		SysMsgListActivity sys = systemMessages(me());
		assertTrue(waitFor(() -> text(sys, R.id.dashang_new).equals(tip.message)));
		assertEquals(joined.message, text(sys, R.id.huodong_new));
		String count = String.valueOf(tips);
		assertTrue(waitFor(() -> text(sys, R.id.tv_dashang_new).equals(count)));

		sys.findViewById(R.id.dashang_line).performClick();
		// Opening the tip list hides the unread count right away.
		assertEquals(View.GONE, sys.findViewById(R.id.tv_dashang_new).getVisibility());
		SysNotifyDaShangActivity tipList = next(sys, SysNotifyDaShangActivity.class);
		assertEquals("打赏通知", text(tipList, R.id.title));
		Intent toThread = tapOpens(tipList, R.id.listview, tip.message);
		assertEquals(ThreadDetailActivity.class.getName(), toThread.getComponent().getClassName());
		assertEquals(photo.tid, toThread.getStringExtra("tid"));
		// Tapping the tip marks it read on the server; the flag is read under the state's lock.
		synchronized (server.state) {
			assertTrue(tip.isread);
		}

		sys.findViewById(R.id.huodong_line).performClick();
		Intent toCampaign = tapOpens(next(sys, SysNotifyHDActivity.class), R.id.listview, joined.message);
		assertEquals(HdDetailActivity.class.getName(), toCampaign.getComponent().getClassName());
		assertEquals(walk.tid, toCampaign.getStringExtra("tid"));

		// the tabbed list shows each kind's notices, by their threads
		sys("1", walk, "系统消息");
		SysMsgListTabActivity tabs = open(SysMsgListTabActivity.class);
		assertTrue(waitFor(() -> texts(tabs).contains(walk.subject)));
		tabs.findViewById(R.id.dashang_msg).performClick();
		// The tip tab shows the tip's thread and no longer the campaign's.
		assertTrue(waitFor(() -> texts(tabs).contains(photo.subject) && !texts(tabs).contains(walk.subject)));
	}

	@Test
	public void withoutNoticesBothKindsSayNone() {
		SysMsgListActivity sys = systemMessages(user("new"));
		assertTrue(waitFor(() -> text(sys, R.id.dashang_new).equals("暂无打赏通知")));
		assertEquals("暂无活动通知", text(sys, R.id.huodong_new));
		assertEquals(View.GONE, sys.findViewById(R.id.tv_dashang_new).getVisibility());
	}
}
