/*
 * Shares one thread three ways from its detail screen: to an outside platform, to an app friend
 * over the chat SDK, and to a chat group. The server is seeded with a follow from user "1" to the
 * friend, so the friend appears in the share list. The test also creates a private group whose
 * member id is the friend's uid with the "dahe_" prefix. Each way starts from a fresh share screen
 * and is checked through the toast and the last message of the matching conversation, which must
 * carry the thread's subject and link.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.galvedex.yanyu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import forumserver.State;

public class ShareJobTest extends ThreadJobs {
	/** Share a thread: a platform, app friends (none picked first), a chat group. */
	@Test
	public void shareThreadToPlatformFriendAndGroup() throws Exception {
		State.Topic t = thread(user("作者"), "分享我");
		State.User friend = user("好友");
		synchronized (server.state) {
			State.Follow f = new State.Follow();
			// The follow goes from uid "1", the user the test logs in as, so the friend is listed
			// on the share screen.
			f.uid = "1";
			f.fuid = friend.uid;
			server.state.follows.add(f);
		}
		login();
		// Chat ids are the forum uid with the "dahe_" prefix, the same id the friend's
		// conversation is looked up by below.
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("骑行群", "", new String[] { "dahe_" + friend.uid }, true, 200);
		ThreadDetailActivity a = openThread(t);
		// The shared text is the subject, a space and the thread's page address built from its
		// tid.
		String link = "分享我 http://forum.example/thread-" + t.tid + "-1-1.html";

		share(a).findViewById(R.id.share_weixin).performClick();
		assertTrue(waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));

		ShareActivity share = share(a);
		share.findViewById(R.id.share_yy).performClick();
		ShareYYActivity yy = next(share, ShareYYActivity.class);
		yy.findViewById(R.id.btn_save).performClick();
		// Saving with no friend picked only shows a toast and sends nothing.
		assertEquals("亲,请选择分享的好友...", ShadowToast.getTextOfLatestToast());
		ListView friends = yy.findViewById(R.id.list);
		View row = row(friends, friend.username);
		friends.performItemClick(row, friends.getPositionForView(row), 0);
		yy.findViewById(R.id.btn_save).performClick();
		assertTrue(waitFor(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast())));
		EMMessage sent = EMChatManager.getInstance().getConversation("dahe_" + friend.uid).getLastMessage();
		assertEquals(link, sent.getBody().getMessage());
		// The message also carries the sender's nickname as an attribute: "test" for the logged-in
		// user.
		assertEquals("test", sent.getStringAttribute("from_nickname"));

		share = share(a);
		share.findViewById(R.id.share_group).performClick();
		ShareToGroupActivity pick = next(share, ShareToGroupActivity.class);
		ListView groups = pick.findViewById(R.id.list);
		row = row(groups, "骑行群");
		groups.performItemClick(row, groups.getPositionForView(row), 0);
		GroupChattingActivity chat = next(pick, GroupChattingActivity.class);
		assertTrue(waitFor(() -> texts(chat).contains(link)));
		// Picking the group opens its chat, which shows the link, and the group's conversation
		// holds it as its last message.
		assertEquals(link, EMChatManager.getInstance().getConversation(group.getGroupId()).getLastMessage().getBody().getMessage());
	}

	/**
	 * Taps the share icon again and takes the new share screen, so each way of sharing starts from
	 * its own screen.
	 */
	private static ShareActivity share(ThreadDetailActivity a) {
		a.findViewById(R.id.bottom_icon_share).performClick();
		return next(a, ShareActivity.class);
	}
}
