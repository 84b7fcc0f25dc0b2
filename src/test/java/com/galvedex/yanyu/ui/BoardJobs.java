/*
 * Shared helpers for the board-level tests: seeding threads into a board, finding and tapping
 * views by their visible text the way a user would, and checking which screen a tap started. find
 * walks down the view tree for a text, tap, row and around climb back up from what it returns, and
 * started reads the launches Robolectric recorded, one at a time.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvedex.yanyu.R;

import forumserver.State;

/** What the home, square and board jobs share: threads in a board, taps on what a screen shows, the screen a tap starts. */
public abstract class BoardJobs extends ThreadJobs {
	/**
	 * Creates the thread as user 1 through the inherited thread(User, String), then moves it to
	 * board fid under the server lock.
	 */
	protected State.Topic thread(String fid, String subject) {
		State.Topic t = thread(server.state.user("1"), subject);
		synchronized (server.state) {
			t.fid = fid;
		}
		return t;
	}

	/** Gives the thread's first floor a picture. */
	protected void picture(State.Topic t, String filename) {
		// The attachment carries empty data and is linked to the thread's first post, so the
		// thread must already have a post or get(0) throws.
		synchronized (server.state) {
			State.Attach a = new State.Attach();
			a.aid = server.state.id();
			a.uid = "1";
			a.filename = filename;
			a.data = new byte[0];
			server.state.attachments.add(a);
			server.state.posts(t.tid).get(0).aids.add(a.aid);
		}
	}

	/** Pulls the home tab down, under its slideshow, as a user does to reload it. */
	protected static void pullHome(Activity main) {
		View pull = main.findViewById(R.id.main_pull_refresh_view);
		float dp = pull.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		// Six events at y = 0, 40, …, 200: DOWN, four MOVEs and UP, each 40 ms apart, dragging at
		// a fixed x from 200 dp to 400 dp down the view.
		for (int y = 0; y <= 200; y += 40)
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now + y, y == 0 ? MotionEvent.ACTION_DOWN : y < 200 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 10, (200 + y) * dp, 0));
	}

	/** Taps the view showing the text as a user does: the nearest clickable view around it, or its row in a list. */
	protected static void tap(View root, String text) {
		View v = find(root, text);
		// On failure the message lists every text on screen, to show what was there instead.
		if (v == null) throw new AssertionError("\"" + text + "\" not shown in " + texts(root));
		// Climbs from the text view. The first ancestor with its own click listener wins before
		// any list, so a button inside a row gets its own click rather than the row's. If neither
		// is found, the walk leaves the tree and throws.
		for (;; v = (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				// The position counts header rows, as the list's item listener expects.
				int p = list.getPositionForView(v);
				list.performItemClick(v, p, list.getItemIdAtPosition(p));
				return;
			}
		}
	}

	protected static View find(View v, String text) {
		// Hidden or gone views and all their children are skipped; the whole text must match, the
		// search goes depth first, and the first hit is returned.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The list row showing the view. */
	protected static View row(View v) {
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		return v;
	}

	@SuppressWarnings("unchecked")
	protected static <T> T around(View v, Class<T> cls) {
		while (!cls.isInstance(v)) v = (View) v.getParent();
		return (T) v;
	}

	/** The screen the last tap asked for, with the extra it names. */
	protected static void started(Activity from, Class<?> cls, String key, String value) {
		Intent[] i = new Intent[1];
		// Each call takes the oldest unread started intent, so starts must be checked in the order
		// they happen; the one-slot array carries it out of the lambda.
		waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("nothing started", i[0]);
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		assertEquals(value, i[0].getStringExtra(key));
	}
}
