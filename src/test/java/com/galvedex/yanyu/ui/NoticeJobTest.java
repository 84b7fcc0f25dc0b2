/*
 * Checks reply, follower and like notices for the seeded user "1": their counts on the main
 * screen, a reply notice pushed while the app is in the background, and where each notice list
 * leads. Notices are added straight to the server state with `notice`, and `unread` counts the
 * ones the server still marks as new, giving the expected labels before the app loads. The push is
 * delivered by calling the receiver directly, and the notification it posts is then opened through
 * its saved intent.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.broadcastReceiver.NotificationReceiver;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Collections;

import org.junit.Test;

import forumserver.State;

/** Reply, follower and like notices, their counters on the main screen, and a pushed reply notice. */
public class NoticeJobTest extends MsgJobs {
	/**
	 * A null topic makes a follower notice with an empty tid and no thread link. Otherwise the
	 * note links the topic and the post, with 赞 text when the type is "like" and reply text for
	 * any other type. `id()` takes the lock again, which Java's reentrant monitors allow.
	 */
	private State.Notice notice(String type, State.User from, State.Topic t, String pid) {
		synchronized (server.state) {
			State.Notice n = new State.Notice();
			n.id = id();
			n.uid = "1";
			n.type = type;
			n.authorid = from.uid;
			n.tid = t == null ? "" : t.tid;
			n.pid = pid;
			n.dateline = System.currentTimeMillis() / 1000;
			n.note = "<a href=\"home.php?mod=space&uid=" + from.uid + "\">" + from.username + "</a>" + (t == null ? " 关注了你"
					: (type.equals("like") ? " 赞了您的帖子 " : " 回复了您的帖子 ") + "<a href=\"forum.php?mod=redirect&goto=findpost&ptid=" + t.tid
							+ "&pid=" + pid + "\" target=\"_blank\">" + t.subject + "</a>");
			server.state.notices.add(n);
			return n;
		}
	}

	/**
	 * Counts notices of that type addressed to "1" and still marked new.
	 */
	private int unread(String type) {
		int n = 0;
		synchronized (server.state) {
			for (State.Notice x : server.state.notices)
				n += x.uid.equals("1") && x.type.equals(type) && x.isnew ? 1 : 0;
		}
		return n;
	}

	@Test
	public void noticesShowOnTheMainScreenAPushedReplyOpensItsThreadAndEachListLeadsOn() {
		State.User fan = user("fan");
		State.Topic t = thread(me(), "周末骑行路线" + id());
		State.Post reply;
		synchronized (server.state) {
			reply = new State.Post();
			reply.pid = id();
			reply.tid = t.tid;
			reply.authorid = fan.uid;
			reply.message = "我也去";
			reply.position = 2;
			server.state.posts.add(reply);
		}
		State.Notice replied = notice("post", fan, t, reply.pid);
		notice("follower", fan, null, "");
		notice("like", fan, t, "");
		// The counts are taken from the server before the app loads them, so they are what the
		// labels should show.
		int replies = unread("post"), all = replies + unread("follower") + unread("like");

		CDFanerActivity main = messageTab(me());
		// The main badge adds the unread chat count from the chat manager to the notice total.
		String badge = String.valueOf(all + EMChatManager.getInstance().getUnreadMsgsCount());
		assertTrue(waitFor(() -> text(main, R.id.msg_num).equals(badge)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.msg_num).getVisibility());
		assertTrue(waitFor(() -> text(main, R.id.noti_reply).equals("回复我的 (" + replies + ")")));
		assertEquals("新粉丝 (" + unread("follower") + ")", text(main, R.id.noti_follower));

		// the user has left the app when the push service hands over a reply notice
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
		new NotificationReceiver().onTextMessage(app(), new XGPushTextMessage("眼遇", fan.username + " 回复了你", "{\"type\":\"1\",\"tid\":\"" + t.tid + "\"}"));
		// The push raises the app's reply counter by exactly one, and the notification is read
		// back by id 101.
		assertEquals(replies + 1, app().getLoginInfo().getNotice().getNewReply());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification pushed = shadowOf(nm).getNotification(101);
		assertEquals(fan.username + " 回复了你", pushed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// with no task reported the notice is shown all the same
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		new NotificationReceiver().onTextMessage(app(), new XGPushTextMessage("眼遇", fan.username + " 又回复了你", "{\"type\":\"1\",\"tid\":\"" + t.tid + "\"}"));
		pushed = shadowOf(nm).getNotification(101);
		assertEquals(fan.username + " 又回复了你", pushed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Opening the notification's saved intent starts the main screen, which goes straight to
		// the notice list. That removes notification 101 and clears the reply counter.
		CDFanerActivity tapped = open(CDFanerActivity.class, shadowOf(pushed.contentIntent).getSavedIntent());
		NotiListActivity list = next(tapped, NotiListActivity.class);
		assertNull(shadowOf(nm).getNotification(101));
		assertEquals(0, app().getLoginInfo().getNotice().getNewReply());
		// The reply notice's row opens the thread at the reply's pid. After it is read, the server
		// no longer marks the notice as new.
		Intent toThread = tapOpens(list, R.id.notify_listview, t.subject);
		assertEquals(reply.pid, toThread.getStringExtra("pid"));
		ThreadDetailActivity thread = open(ThreadDetailActivity.class, toThread);
		assertTrue(waitFor(() -> texts(thread).contains("我也去")));
		synchronized (server.state) {
			assertFalse(replied.isnew);
		}

		// The follower list leads to the fan's personal page, and the like list leads to the
		// thread by tid.
		main.findViewById(R.id.noti_follower).performClick();
		Intent page = tapOpens(next(main, NotiListActivity.class), R.id.notify_listview, fan.username);
		assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(fan.uid, page.getStringExtra("uid"));
		main.findViewById(R.id.noti_like).performClick();
		assertEquals(t.tid, tapOpens(next(main, NotiListActivity.class), R.id.notify_listview, t.subject).getStringExtra("tid"));
	}

	@Test
	public void withoutNoticesTheListShowsNothing() {
		// A user with no notices gets labels with no count, and an empty list that is hidden.
		State.User quiet = user("quiet");
		CDFanerActivity main = messageTab(quiet);
		assertEquals("赞我的", text(main, R.id.noti_like));
		main.findViewById(R.id.noti_like).performClick();
		NotiListActivity list = next(main, NotiListActivity.class);
		View rows = list.findViewById(R.id.notify_listview);
		assertTrue(waitFor(() -> rows.getVisibility() == View.GONE));
		((PullToRefreshListView) rows).getRefreshableView().performItemClick(null, 1, 1); // the footer
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
