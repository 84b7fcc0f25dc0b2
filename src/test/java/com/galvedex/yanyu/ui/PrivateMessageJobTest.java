/*
 * Covers private messaging for the seeded user "1": an inbox row opens a conversation whose first
 * page holds the newest 10 messages, and a pull loads the older one. It also checks sending, a
 * send made before the conversation has loaded, refusal of an empty message, and the other user
 * finding the reply in their inbox. `writer` seeds eleven messages, `conversation` opens them from
 * the 消息 tab, and `input` finds the message box.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import forumserver.State;

/** The inbox, a conversation with its older page, sending a private message, and the other user seeing it. */
public class PrivateMessageJobTest extends MsgJobs {
	/** Another user has written 11 messages to the seeded user (the conversation's pages hold 10). */
	State.User writer() {
		// All eleven share one plid, so they form a single conversation. Datelines rise with i,
		// e.g. i = 1 is now - 99 and i = 11 is now - 89, so "第11封" is the newest.
		State.User b = user("pm");
		synchronized (server.state) {
			String plid = id();
			for (int i = 1; i <= 11; i++) {
				State.Pm p = new State.Pm();
				p.pmid = id();
				p.plid = plid;
				p.from = b.uid;
				p.to = "1";
				p.message = "第" + i + "封";
				p.dateline = System.currentTimeMillis() / 1000 - 100 + i;
				server.state.pms.add(p);
			}
		}
		return b;
	}

	private PmlistActivity conversation(State.User with) {
		CDFanerActivity main = messageTab(me());
		tap((ListView) main.findViewById(R.id.pm_list), with.username);
		return next(main, PmlistActivity.class);
	}

	/** The message box (the conversation's rows hold views with its id too). */
	private static TextView input(PmlistActivity pm) {
		// The box is taken as the first child of the send button's parent, not by its id.
		return (TextView) ((ViewGroup) pm.findViewById(R.id.btn_send).getParent()).getChildAt(0);
	}

	@Test
	public void readsTheConversationWithItsOlderPageAndRepliesAndTheOtherUserSeesIt() {
		State.User b = writer();
		PmlistActivity pm = conversation(b);
		assertEquals(b.username, ((TextView) pm.findViewById(R.id.title)).getText().toString());
		// The first page holds only the newest ten, so "第1封" is missing until the older page
		// loads.
		assertTrue(waitFor(() -> texts(pm).contains("第11封")));
		assertFalse(texts(pm).contains("第1封"));
		PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) pm.findViewById(R.id.listview);
		// The refresh loads the older page, and scrolling to the top draws its first row.
		list.setRefreshing();
		assertTrue(waitFor(() -> list.getRefreshableView().getCount() > 10));
		list.getRefreshableView().setSelection(0);
		assertTrue(waitFor(() -> texts(pm).contains("第1封")));

		TextView input = input(pm);
		input.setText("收到，谢谢");
		pm.findViewById(R.id.btn_send).performClick();
		// A successful send empties the box and shows the message. The server's last pm must run
		// from "1" to the writer.
		assertTrue(waitFor(() -> input.length() == 0 && texts(pm).contains("收到，谢谢")));
		synchronized (server.state) {
			State.Pm last = server.state.pms.get(server.state.pms.size() - 1);
			assertEquals("1", last.from);
			assertEquals(b.uid, last.to);
			assertEquals("收到，谢谢", last.message);
		}

		// After logging out, the writer's own inbox shows the reply.
		app().logout();
		ListView inbox = (ListView) messageTab(b).findViewById(R.id.pm_list);
		assertTrue(row(inbox, "收到，谢谢") >= 0);
	}

	@Test
	public void aMessageSentBeforeTheConversationLoadsStillReachesTheWriter() {
		State.User b = writer();
		CDFanerActivity main = messageTab(me());
		tap((ListView) main.findViewById(R.id.pm_list), b.username);
		PmlistActivity pm;
		synchronized (server.state) { // the server answers the conversation only after the send
			// While the lock is held the server cannot answer, so the screen opens and the send is
			// pressed before its conversation has loaded.
			pm = next(main, PmlistActivity.class);
			input(pm).setText("先到一句");
			pm.findViewById(R.id.btn_send).performClick();
		}
		assertTrue(waitFor(() -> input(pm).length() == 0 && texts(pm).contains("先到一句")));
		synchronized (server.state) {
			State.Pm last = server.state.pms.get(server.state.pms.size() - 1);
			assertEquals("先到一句", last.message);
			assertEquals(b.uid, last.to);
		}
	}

	@Test
	public void anEmptyMessageIsNotSent() {
		State.User b = writer();
		PmlistActivity pm = conversation(b);
		waitFor(() -> texts(pm).contains("第11封"));
		int before;
		synchronized (server.state) {
			before = server.state.pms.size();
		}
		// An empty box is refused with a toast, and the server's message count does not change.
		pm.findViewById(R.id.btn_send).performClick();
		assertEquals(pm.getString(R.string.please_input_pm_content), ShadowToast.getTextOfLatestToast());
		synchronized (server.state) {
			assertEquals(before, server.state.pms.size());
		}
	}
}
