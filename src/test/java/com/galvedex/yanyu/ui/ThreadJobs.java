/*
 * Provides UI tests with helpers that add users and threads directly to the forum server's state,
 * each under the state's lock, and that open a thread screen or find a list row by its text.
 * thread() creates the topic and its first post with one shared tid in board "1006", so the opened
 * screen can be awaited by subject. row() polls find() until a matching row appears and throws
 * with the screen's texts if none does.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galvedex.yanyu.AppTest;

import org.robolectric.RuntimeEnvironment;

import forumserver.State;

/** What the thread jobs share: users and threads of their own in the server, and the thread screen. */
public abstract class ThreadJobs extends AppTest {
	/**
	 * The new uid is appended to the name, so repeated calls with the same name still give
	 * distinct usernames.
	 */
	protected State.User user(String name) {
		synchronized (server.state) {
			State.User u = new State.User();
			u.uid = server.state.id();
			u.username = name + u.uid;
			u.password = "pw";
			server.state.users.add(u);
			return u;
		}
	}

	/** A thread by the given user in the board 校园, with the subject as its text. */
	protected State.Topic thread(State.User author, String subject) {
		synchronized (server.state) {
			State.Topic t = new State.Topic();
			State.Post p = new State.Post();
			// Topic and post share one tid; the post gets its own pid from the same counter.
			t.tid = p.tid = server.state.id();
			p.pid = server.state.id();
			t.fid = "1006";
			t.authorid = p.authorid = author.uid;
			t.lastposter = author.username;
			t.subject = subject;
			p.message = subject;
			p.position = 1;
			t.dateline = t.lastpost = p.dateline = System.currentTimeMillis() / 1000;
			server.state.threads.add(t);
			server.state.posts.add(p);
			return t;
		}
	}

	/** The thread screen, opened as the lists open it, once its first floor has loaded. */
	protected static ThreadDetailActivity openThread(State.Topic t) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadDetailActivity.class);
		intent.putExtra("tid", t.tid);
		final ThreadDetailActivity a = open(ThreadDetailActivity.class, intent);
		if (!waitFor(() -> texts(a).contains(t.subject))) throw new AssertionError("thread not shown: " + texts(a));
		return a;
	}

	/** The row of a list under the view (the first list that has one) that shows the text. */
	protected static View row(View root, String text) {
		View[] row = new View[1];
		// The one-element array lets the lambda pass the found row out, since a lambda cannot
		// assign a local variable.
		if (!waitFor(() -> (row[0] = find(root, text)) != null)) throw new AssertionError("no row with " + text + " in " + texts(root));
		return row[0];
	}

	private static View find(View v, String text) {
		// Hidden views and non-groups end the search. Inside an AdapterView, a child is taken
		// whole when any text under it matches; otherwise the search goes deeper. The first hit in
		// child order wins.
		if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) return null;
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i), r = g instanceof AdapterView && texts(c).contains(text) ? c : find(c, text);
			if (r != null) return r;
		}
		return null;
	}
}
