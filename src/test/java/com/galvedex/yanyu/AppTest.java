package com.galvedex.yanyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvedex.yanyu.ui.LoginActivity;
import com.galvedex.yanyu.util.CacheHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import forumserver.ForumServer;

/** What the job tests share: the forum server replacement, the app's screens, and waiting for the server's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ForumServer server;

	/** The screens a test opened, closed after it as Android closes them (else a main screen's timer outlives its test). */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void closeTheScreens() {
		for (int i = opened.size() - 1; i >= 0; i--)
			opened.get(i).pause().stop().destroy();
		opened.clear();
	}

	@Before
	public void startServerAndLogOut() {
		server = ForumServer.start();
		// the login lives in a static field of the app, which outlives one test's Application
		app().logout();
		// so does the cache helper, with the first test's preferences (a joined campaign reloads every thread twice)
		ReflectionHelpers.setStaticField(CacheHelper.class, "mPreferenceUtils", null);
	}

	protected static CDFanerApplication app() {
		return (CDFanerApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and lets loopj's threads answer) until the condition holds; false after 15 s. */
	protected static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return condition.getAsBoolean();
	}

	protected static void idle() {
		waitFor(() -> false);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		opened.add(screen);
		return screen.get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next screen the given one started (waits for it), opened as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (started[0] == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		if (!started[0].getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + expected.getName());
		return open(expected, started[0]);
	}

	/** Logs the seeded user in through the login screen, as a user does. */
	protected static void login() {
		LoginActivity login = open(LoginActivity.class);
		((TextView) login.findViewById(R.id.username)).setText("test");
		((TextView) login.findViewById(R.id.password)).setText("test123");
		login.findViewById(R.id.btn_login).performClick();
		if (!waitFor(CDFanerApplication::isLogin)) throw new AssertionError("login failed");
	}

	/** Every visible text under the view, one string. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	protected static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
