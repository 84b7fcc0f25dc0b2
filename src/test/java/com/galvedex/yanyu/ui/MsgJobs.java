/*
 * Shared base for the message-centre tests. It pins a phone-sized screen and reaches the 消息 tab
 * logged in as a given user, waiting until its private-message list has loaded. It also finds and
 * taps list rows by their drawn text. `row`, `tap` and `tapOpens` build on one another: find the
 * index, click it, then catch the screen the click started. Server ids and users are read under
 * the lock on `server.state`.
 */
package com.galvedex.yanyu.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.PrivateAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.annotation.Config;

import forumserver.State;

/** What the message-centre job tests share: a phone-sized screen (the message tab holds two lists), the message tab, rows of lists. */
@Config(qualifiers = "w360dp-h640dp")
public abstract class MsgJobs extends ThreadJobs {
	/**
	 * Takes a fresh id from the server state under its lock.
	 */
	protected String id() {
		synchronized (server.state) {
			return server.state.id();
		}
	}

	/**
	 * Gives the seeded user "1".
	 */
	protected State.User me() {
		synchronized (server.state) {
			return server.state.user("1");
		}
	}

	/** The main screen with its message tab chosen and its private messages loaded; the tab asks the user to log in first, as u. */
	protected static CDFanerActivity messageTab(State.User u) {
		// When nobody is logged in, the tab starts the login screen. The test opens that screen
		// with the started intent itself so that `returnResult` can match the result to the tab's
		// request.
		CDFanerActivity main = open(CDFanerActivity.class);
		main.findViewById(R.id.tab_notify).performClick();
		if (!CDFanerApplication.isLogin()) {
			Intent started = shadowOf(main).getNextStartedActivity();
			LoginActivity login = open(LoginActivity.class, started);
			((TextView) login.findViewById(R.id.username)).setText(u.username);
			((TextView) login.findViewById(R.id.password)).setText(u.password);
			login.findViewById(R.id.btn_login).performClick();
			if (!waitFor(login::isFinishing)) throw new AssertionError("login failed");
			returnResult(main, started, login);
		}
		// its private messages come before the test goes on (a late answer, after a logout, would draw rows with nobody logged in)
		if (!waitFor(() -> main.findViewById(R.id.noti_reply) != null
				&& ((PrivateAdapter) ((ListView) main.findViewById(R.id.pm_list)).getAdapter()).getList() != null)) throw new AssertionError("no message tab");
		return main;
	}

	/** The first row of the list showing the text (waiting for it), or -1; rows are drawn the way the list draws them. */
	protected static int row(AbsListView list, String text) {
		// A one-element array carries the index out of the lambda. The assignment inside the
		// return stores i and yields true, since i ≥ 0, so the wait stops at the first match. If
		// the wait gives up, -1 is left.
		int[] at = { -1 };
		waitFor(() -> {
			for (int i = 0; i < list.getCount(); i++)
				if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return (at[0] = i) >= 0;
			return false;
		});
		return at[0];
	}

	/** Scrolls to the row showing the text and taps it. */
	protected static void tap(AbsListView list, String text) {
		int i = row(list, text);
		if (i < 0) throw new AssertionError("no row shows " + text);
		// The row is selected first so that it is scrolled into place before the click.
		list.setSelection(i);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** Taps the row showing the text in the screen's list, and gives the Intent of the screen that it opens. */
	protected static Intent tapOpens(Activity a, int list, String text) {
		View v = a.findViewById(list);
		// A PullToRefreshBase wraps the list that actually holds the rows, so the click goes to
		// its refreshable view.
		tap(v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : (AbsListView) v, text);
		Intent[] started = new Intent[1];
		// Polls until the tap has started a screen, and keeps that intent in the array.
		if (!waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null)) throw new AssertionError("nothing opened");
		return started[0];
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands the result the started screen set back to the screen that started it, as Android does when it closes. */
	protected static void returnResult(Activity from, Intent started, Activity done) {
		// Must be called with the intent `from` started, or the result matches no request.
		shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}
}
