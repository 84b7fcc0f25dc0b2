/*
 * Builds a group chat from users that user 1 follows and checks its title, members, messages, QR
 * screen, a member added later and a group nickname seen by another member. A save with nobody
 * picked must make no group. The contact picker is opened by hand from the intent the screen
 * queued and its result is handed back, so each pick must follow the click that started it.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import forumserver.State;

/** A group chat made from the users one follows, its QR code, a member added later, and group nicknames. */
public class GroupChatJobTest extends MsgJobs {
	/**
	 * A Follow from uid 1 makes u one of the contacts the picker lists.
	 */
	private State.User followed(String name) {
		State.User u = user(name);
		synchronized (server.state) {
			State.Follow f = new State.Follow();
			f.uid = "1";
			f.fuid = u.uid;
			server.state.follows.add(f);
		}
		return u;
	}

	/** Picks the followed users in the picker the screen opened (or none), saves, and hands the result back. */
	private static void pick(Activity from, State.User... users) {
		// Consumes the oldest started intent, so it must be the picker's.
		Intent started = shadowOf(from).getNextStartedActivity();
		GroupPickContactsActivity picker = open(GroupPickContactsActivity.class, started);
		AbsListView list = (AbsListView) picker.findViewById(R.id.list);
		// Waits for the contacts to load; a name still missing makes tap fail and list the texts
		// shown.
		waitFor(() -> list.getCount() > 0);
		for (State.User u : users)
			tap(list, u.username);
		picker.findViewById(R.id.btn_save).performClick();
		// Hands the picker's result back to the screen that asked, which then creates or updates
		// the group.
		returnResult(from, started, picker);
	}

	@Test
	public void aGroupOfFollowedUsersChatsShowsItsCodeTakesAMemberAndShowsGroupNicknames() {
		// All three share a name, so the expected title is built from the usernames user()
		// returned.
		State.User a = followed("rider"), b = followed("rider"), c = followed("rider");
		CDFanerActivity main = messageTab(me());
		main.findViewById(R.id.btn_create_group).performClick();
		pick(main, a, b);
		GroupChattingActivity chat = next(main, GroupChattingActivity.class);
		String name = a.username + "," + b.username;
		assertEquals(name, text(chat, R.id.title));
		EMGroup group = EMGroupManager.getInstance().getGroup(chat.getToChatUsername());
		// Chat ids carry the dahe_ prefix; the creator, uid 1, is a member too.
		assertTrue(group.getMembers().containsAll(Arrays.asList("dahe_1", "dahe_" + a.uid, "dahe_" + b.uid)));
		((TextView) chat.findViewById(R.id.et_sendmessage)).setText("周末见");
		chat.findViewById(R.id.btn_send).performClick();
		assertTrue(waitFor(() -> texts(chat).contains("我：周末见")));

		chat.findViewById(R.id.btn_qrcode).performClick();
		TwoDimeActivity qr = next(chat, TwoDimeActivity.class);
		assertEquals(name, text(qr, R.id.name));
		assertNotNull(((ImageView) qr.findViewById(R.id.image)).getDrawable());

		chat.findViewById(R.id.btn_add_member).performClick();
		pick(chat, c);
		// Checked without waiting, so the member must be added while the result is handled.
		assertTrue(group.getMembers().contains("dahe_" + c.uid));

		chat.findViewById(R.id.btn_nickname).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) shadowOf(dialog).getView()).setText("骑手老王");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> "群昵称已修改".equals(ShadowToast.getTextOfLatestToast())));
		synchronized (server.state) {
			// Nicknames are stored per group and user, under the key groupId:uid.
			assertEquals("骑手老王", server.state.imNicks.get(group.getGroupId() + ":1"));
		}

		// a member sees the message under the sender's group nickname
		app().logout();
		// Logged in as a, the group row reads title：last message.
		Intent open = tapOpens(messageTab(a), R.id.chat_list, name + "：周末见");
		GroupChattingActivity theirs = open(GroupChattingActivity.class, open);
		// a sees the sender's group nickname, not their username.
		assertTrue(waitFor(() -> texts(theirs).contains("骑手老王：周末见")));
	}

	@Test
	public void savingWithNobodyPickedMakesNoGroup() {
		followed("rider");
		CDFanerActivity main = messageTab(me());
		// The count before, to show that no group is added.
		int groups = EMGroupManager.getInstance().getAllGroups().size();
		main.findViewById(R.id.btn_create_group).performClick();
		pick(main);
		// An empty pick is refused with a toast.
		assertEquals("请选择需要添加的群组成员", ShadowToast.getTextOfLatestToast());
		assertEquals(groups, EMGroupManager.getInstance().getAllGroups().size());
	}
}
