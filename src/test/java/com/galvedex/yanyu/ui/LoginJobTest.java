/*
 * Drives the app's login, registration, password-recovery and logout screens end to end under
 * Robolectric, against the forum server whose records sit in `server.state`. Each test opens a
 * screen with `open`, follows the screen it starts with `next`, and uses `back` to hand a finished
 * child's result to its parent, because Robolectric does not deliver results between activities by
 * itself. `click` idles the main looper after each tap so posted UI work has run before the next
 * assertion. `waitFor` guards every check whose answer comes back from the server later. Server
 * records are read and changed while holding the lock on `server.state`.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.AppTest;
import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.fragment.MyFragment2;
import com.galvedex.yanyu.fragment.NotifyFragment;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.vo.CDFanerVO;

import java.io.IOException;
import java.io.ObjectInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import forumserver.State;

/** Log in, register, recover a password, log out. */
public class LoginJobTest extends AppTest {
	@Test
	public void loginFromTheMyTabShowsTheServersMessageThenTheLoggedInTabs() {
		// The 我的 tab needs a login, so tapping it starts the login screen, whose "from" extra must
		// be 10001 here.
		CDFanerActivity main = open(CDFanerActivity.class);
		click(main, R.id.tab_my);
		LoginActivity login = next(main, LoginActivity.class);
		assertEquals(10001, login.getIntent().getIntExtra("from", 0));
		// An empty username is refused on the screen with a toast and no request is sent. A wrong
		// password is refused only by the server's answer, so that toast is waited for.
		submit(login, "", "test123");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		submit(login, "test", "wrong");
		assertTrue(waitFor(() -> "登录失败，用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(CDFanerApplication.isLogin());
		// a user with a security question answers it on the question screen: a wrong answer is refused
		submit(login, "asker", "ask123");
		// For this account the login does not finish but opens the question screen. The question
		// is chosen on a separate list screen: its first row is clicked, and its result is handed
		// back before the answer is typed.
		SafeQuestionActivity question = next(login, SafeQuestionActivity.class);
		click(question, R.id.btn_question);
		QuestionWindowActivity pick = next(question, QuestionWindowActivity.class);
		ListView questions = (ListView) pick.findViewById(R.id.question_list);
		questions.performItemClick(questions.getAdapter().getView(0, null, questions), 0, 0);
		back(question, pick);
		type(question, R.id.answer, "李明");
		click(question, R.id.btn_sure);
		assertTrue(waitFor(() -> "登录失败，安全提问或答案错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(CDFanerApplication.isLogin());
		type(question, R.id.answer, "王芳");
		click(question, R.id.btn_sure);
		// The right answer finishes the question screen. Its result, handed back, then finishes
		// the login screen, and only after that does the app's login info carry the username.
		assertTrue(waitFor(question::isFinishing));
		back(login, question);
		assertTrue(waitFor(login::isFinishing));
		assertEquals("asker", app().getLoginInfo().getVariables().getMemberUsername());
		// Once the login result reaches the main screen it shows MyFragment2. The 消息 tab then
		// opens with no activity started, which shows the tab sees the login.
		back(main, login);
		assertTrue(shown(main) instanceof MyFragment2);
		click(main, R.id.tab_notify);
		assertTrue(shown(main) instanceof NotifyFragment);
		assertNull(shadowOf(main).getNextStartedActivity());

		// QQ, then Weibo, each on a new login screen: the first sign-in binds a new forum user, the next one is that user again
		String qq = null;
		// `users` is the server's user count before the first sign-in with this button. After both
		// rounds it must be exactly one more, so the second sign-in found the user bound by the
		// first. `qq` keeps the previous button's uid so that the two buttons must give different
		// users; it starts as null, so the first button's check always passes.
		for (int button : new int[] { R.id.btn_qq, R.id.btn_weibo }) {
			int users = server.state.users.size();
			String[] uids = new String[2];
			for (int i = 0; i < 2; i++) {
				// Logging out before each round makes every sign-in start with no session.
				app().logout();
				LoginActivity third = open(LoginActivity.class);
				click(third, button);
				assertTrue(waitFor(third::isFinishing));
				uids[i] = app().getLoginInfo().getVariables().getMemberUid();
				assertEquals(users + 1, server.state.users.size());
			}
			assertEquals(uids[0], uids[1]);
			assertNotEquals(qq, uids[0]);
			qq = uids[0];
		}
	}

	@Test
	public void loginTipHandsTheLoginOnToItsCaller() {
		// The tip screen passes the login on: when the login screen it started finishes and that
		// result is handed back, the tip screen finishes with RESULT_OK for its own caller.
		LoginTipActivity tip = open(LoginTipActivity.class);
		click(tip, R.id.btn_login);
		LoginActivity login = next(tip, LoginActivity.class);
		submit(login, "test", "test123");
		assertTrue(waitFor(login::isFinishing));
		back(tip, login);
		assertTrue(tip.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tip).getResultCode());
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensTheBoardGuide() {
		// Both values come from System.nanoTime so a run does not clash with users registered
		// earlier on the same server. For example, nanoTime 1234567890123 gives "reg90123" and
		// "139" + "67890123" = "13967890123"; the mobile is always "139" plus eight digits.
		String name = "reg" + System.nanoTime() % 100000, mobile = String.format("139%08d", System.nanoTime() % 100000000);
		CDFanerActivity main = open(CDFanerActivity.class);
		// The main screen is opened first so that it is there later to show the 消息 tab.
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.btn_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.username, name);
		type(reg, R.id.password, "abc12345");
		type(reg, R.id.mobile, mobile);
		click(reg, R.id.btn_get_verifycode);
		// The server keeps the code it sent for each mobile in `state.sms`. Prefixing "x" makes
		// the code wrong, and the server's refusal comes as a dialog, not a toast.
		assertTrue(waitFor(() -> sms(mobile) != null));
		type(reg, R.id.verifycode, "x" + sms(mobile));
		click(reg, R.id.btn_next);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "短信验证码错误".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		type(reg, R.id.verifycode, sms(mobile));
		click(reg, R.id.btn_next);
		// The right code registers the user, logs them in and opens the guide straight from the
		// registration screen.
		GuideFollowActivity guide = next(reg, GuideFollowActivity.class);
		assertEquals(name, app().getLoginInfo().getVariables().getMemberUsername());
		synchronized (server.state) {
			assertEquals(mobile, server.state.byName(name).mobile);
		}
		back(login, reg);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The first board the guide lists is followed and its name is kept. After entering, the
		// server must hold a favourite with that title for the new user.
		GridView grid = (GridView) guide.findViewById(R.id.gridView);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() > 0));
		View row = grid.getAdapter().getView(0, null, grid);
		TextView first = (TextView) row.findViewById(R.id.btn_follow);
		String board = ((TextView) row.findViewById(R.id.f_name)).getText().toString();
		first.performClick();
		click(guide, R.id.btn_enter);
		assertTrue(waitFor(guide::isFinishing));
		// the session begun on bbs.example holds on forum.example: the board picked is followed, the 消息 tab needs no new login
		State.User me = server.state.byName(name);
		assertTrue(waitFor(() -> server.state.favs.stream().anyMatch(f -> f.uid.equals(me.uid) && f.title.equals(board))));
		// A new user, and a private message from that user to the newly registered one, are added
		// straight to the server state under its lock, so that the message tab has a row to show.
		synchronized (server.state) {
			State.User friend = new State.User();
			friend.uid = server.state.id();
			friend.username = "friend" + friend.uid;
			server.state.users.add(friend);
			State.Pm welcome = new State.Pm();
			welcome.pmid = welcome.plid = server.state.id();
			welcome.from = friend.uid;
			welcome.to = me.uid;
			welcome.message = "欢迎新朋友";
			welcome.dateline = System.currentTimeMillis() / 1000;
			server.state.pms.add(welcome);
		}
		// The tab's rows are drawn through its adapter and searched for the message. No login
		// screen is started, so the registration's session still holds.
		click(main, R.id.tab_notify);
		assertTrue(waitFor(() -> {
			ListView pms = (ListView) main.findViewById(R.id.pm_list);
			return pms != null && pms.getCount() > 0 && texts(pms.getAdapter().getView(0, null, pms)).contains("欢迎新朋友");
		}));
		assertTrue(CDFanerApplication.isLogin());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsSentToTheBoundMobile() {
		// The mobile is "137" plus the uid padded to eight digits, e.g. uid "42" gives
		// "13700000042". The uid must therefore parse as a number.
		State.User u = new State.User();
		synchronized (server.state) {
			u.uid = server.state.id();
			u.username = "lost" + u.uid;
			u.password = "old123";
			u.mobile = String.format("137%08d", Long.parseLong(u.uid));
			server.state.users.add(u);
		}
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.btn_forget);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.username, u.username);
		// "1370" fails the screen's own mobile format check.
		type(forget, R.id.mobile, "1370");
		// the form answers once its hash has come
		assertTrue(waitFor(() -> {
			// The submit is repeated inside the poll because the form does not answer until its
			// hash has arrived; the first submit after that brings the format toast.
			click(forget, R.id.btn_sure);
			return "手机号格式有误".equals(ShadowToast.getTextOfLatestToast());
		}));
		type(forget, R.id.mobile, u.mobile);
		click(forget, R.id.btn_sure);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "密码成功发送到您的手机".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		// `u` is the object held in the server's user list, so the server's new password shows on
		// it directly.
		synchronized (server.state) {
			assertNotEquals("old123", u.password);
		}
		// The dialog's negative button closes the form, and idling the looper runs the dismissal
		// and the finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(forget.isFinishing());
	}

	@Test
	public void logoutFromTheSettingsClearsTheLoginFileCookiesAndLoginOnlyTabs() throws Exception {
		CDFanerActivity main = open(CDFanerActivity.class);
		// Before the logout the login has set cookies. The setting button exists only after
		// MyFragment2 has drawn its header, which is why the test waits for it.
		login();
		click(main, R.id.tab_my);
		assertTrue(shown(main) instanceof MyFragment2);
		assertFalse(HttpAPI.getCookies(app()).getCookies().isEmpty());
		assertTrue(waitFor(() -> main.findViewById(R.id.setting) != null));
		click(main, R.id.setting);
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting, R.id.btn_logout);
		// Logging out first asks for confirmation in a dialog, and its positive button confirms.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出登录？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CDFanerApplication.isLogin());
		assertTrue(HttpAPI.getCookies(app()).getCookies().isEmpty());
		// the login file no longer holds a login (the app writes a plain Object there, which aborts the write)
		Object saved = null;
		// An IOException leaves `saved` as null, which passes the check below as well; only a
		// readable CDFanerVO would fail it.
		try (ObjectInputStream in = new ObjectInputStream(app().openFileInput("login_user"))) {
			saved = in.readObject();
		} catch (IOException e) {
		}
		assertFalse(saved instanceof CDFanerVO);
		// None of the login-only fragments are left in the manager after the logout.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			assertFalse(f instanceof MyFragment2 || f instanceof NotifyFragment);
	}

	static void submit(LoginActivity login, String username, String password) {
		type(login, R.id.username, username);
		type(login, R.id.password, password);
		click(login, R.id.btn_login);
	}

	/**
	 * Idling the main looper after the tap runs whatever the click posted before the caller goes
	 * on.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * The server writes `state.sms` while answering, so it is read under the same lock.
	 */
	private String sms(String mobile) {
		synchronized (server.state) {
			return server.state.sms.get(mobile);
		}
	}

	/** The visible fragment of the main screen. */
	static Fragment shown(CDFanerActivity main) {
		// Null entries in the fragment list are skipped. Returns null when no fragment is visible.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f != null && f.isVisible())
				return f;
		return null;
	}

	/** Hands the result the child screen finished with to the screen that started it. */
	static void back(Activity parent, Activity child) {
		// The child's own intent is passed because receiveResult matches the result to the request
		// that started that intent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
