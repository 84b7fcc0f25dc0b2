/*
 * Drives the chat screen the way a user reaches it. chatFromPage opens another user's page for the
 * given uid, waits for its 私信 button and follows the screen that button starts. send types into
 * the message box and presses send. The tests check four things: a sent text shows with the 我：
 * prefix and clears the box, the conversation reappears in the message tab's list and reopens, a
 * picture saved as received lists and opens, and blank text adds nothing to the conversation.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import forumserver.State;

/** A one-to-one chat begun from a user's page (私信), shown in the conversation and in the message tab's chat list. */
public class ChatJobTest extends MsgJobs {
	/** The chat that the 私信 button on the user's page opens. */
	private static ChatActivity chatFromPage(State.User with) {
		// The page is opened as someone else's (is_mine false), the case in which the test expects
		// the 私信 button.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class);
		intent.putExtra("uid", with.uid);
		intent.putExtra("is_mine", false);
		PersonalPageActivity page = open(PersonalPageActivity.class, intent);
		// The button may appear only after the page loads, so the test polls for it; on failure
		// the error lists the page's texts.
		if (!waitFor(() -> page.findViewById(R.id.btn_send_msg) != null)) throw new AssertionError("no 私信 on " + texts(page));
		page.findViewById(R.id.btn_send_msg).performClick();
		return next(page, ChatActivity.class);
	}

	private static void send(ChatActivity chat, String text) {
		((TextView) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void aMessageSentFromAUsersPageShowsInTheChatAndInTheChatList() {
		State.User friend = user("friend");
		messageTab(me());
		ChatActivity chat = chatFromPage(friend);
		assertEquals(friend.username, text(chat, R.id.title));
		send(chat, "周六一起骑车吗");
		assertTrue(waitFor(() -> texts(chat).contains("我：周六一起骑车吗")));
		assertEquals("", text(chat, R.id.et_sendmessage));

		CDFanerActivity main = messageTab(me());
		Intent again = tapOpens(main, R.id.chat_list, friend.username + "：周六一起骑车吗");
		// The list hands the chat the IM name: dahe_ followed by the friend's uid, e.g. uid 7
		// gives dahe_7.
		assertEquals("dahe_" + friend.uid, again.getStringExtra("username"));
		ChatActivity reopened = open(ChatActivity.class, again);
		assertTrue(waitFor(() -> texts(reopened).contains("我：周六一起骑车吗")));


		app().logout();
		// Seen from the friend's side, the row names the sender test and shows one unread message
		// as (1).
		assertTrue(row((AbsListView) messageTab(friend).findViewById(R.id.chat_list), "test：周六一起骑车吗 (1)") >= 0);
	}

	@Test
	public void aConversationEndingInAPictureShowsInTheChatListAndOpens() {
		State.User friend = user("friend");
		messageTab(me());
		// Saved straight into the local IM store as if received, so nothing goes over the network.
		EMMessage picture = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE); // from a client that sends pictures
		picture.setFrom("dahe_" + friend.uid);
		picture.setTo("dahe_1");
		picture.setAttribute("from_nickname", friend.username);
		EMChatManager.getInstance().saveMessage(picture);
		// A non-text last message is listed as [消息], with its unread count.
		ChatActivity chat = open(ChatActivity.class, tapOpens(messageTab(me()), R.id.chat_list, friend.username + "：[消息] (1)"));
		assertTrue(waitFor(() -> texts(chat).contains(friend.username + "：[消息]")));
	}

	@Test
	public void anEmptyMessageIsNotSent() {
		State.User friend = user("friend");
		messageTab(me());
		ChatActivity chat = chatFromPage(friend);
		send(chat, "  ");
		// Two spaces count as empty: the friend's conversation must still hold zero messages.
		assertEquals(0, EMChatManager.getInstance().getConversation("dahe_" + friend.uid).getAllMessages().size());
	}
}
