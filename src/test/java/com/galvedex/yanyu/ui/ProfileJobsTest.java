/*
 * Covers a user's personal page and the logged-in user's own 我的 tab. That includes what the grid
 * and its entries start, the content lists reached from them, following and unfollowing, editing
 * the profile, mood and real-name data, and choosing a background. `myTab` logs in as "test"
 * through the login screen the tab starts, and `page` opens another user's page. Screens that are
 * only started are read back with `shadowOf(...).getNextStartedActivity()`, and changes are
 * checked on the server's user objects.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.my.CatItem;
import com.galvedex.yanyu.widget.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import forumserver.State;

/** A user's page, follows, content lists, my profile and its background. */
public class ProfileJobsTest extends ThreadJobs {
	/** Taps the grid entry with that name; returns the screen it started (not opened). */
	private static Intent tap(Activity a, String name) {
		// Clicks every entry whose name matches, using its drawn child, found by subtracting the
		// first visible position. Returns null when nothing was started.
		GridView g = (GridView) a.findViewById(R.id.myinfo_gridview);
		for (int i = 0; i < g.getCount(); i++)
			if (((CatItem) g.getItemAtPosition(i)).getName().equals(name))
				g.performItemClick(g.getChildAt(i - g.getFirstVisiblePosition()), i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	private static PersonalPageActivity page(State.User u) {
		// The page is opened for the user's uid and is ready once its header shows "喜欢Ta ".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class);
		i.putExtra("uid", u.uid);
		PersonalPageActivity p = open(PersonalPageActivity.class, i);
		if (!waitFor(() -> texts(p).contains("喜欢Ta "))) throw new AssertionError("no header: " + texts(p));
		return p;
	}

	/** The main screen's 我的 tab, logged in through the login screen the tab asks for, its header loaded. */
	static CDFanerActivity myTab() {
		CDFanerActivity main = open(CDFanerActivity.class);
		main.findViewById(R.id.tab_my).performClick();
		// The tab starts the login screen; its intent is kept so that the result can be matched
		// when handed back.
		Intent i = shadowOf(main).getNextStartedActivity();
		LoginActivity l = open(LoginActivity.class, i);
		((TextView) l.findViewById(R.id.username)).setText("test");
		((TextView) l.findViewById(R.id.password)).setText("test123");
		l.findViewById(R.id.btn_login).performClick();
		// The result of this wait is not checked; a failed login shows up in the header wait
		// below.
		waitFor(() -> l.isFinishing());
		shadowOf(main).receiveResult(i, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		if (!waitFor(() -> texts(main).contains("我喜欢 "))) throw new AssertionError("no header: " + texts(main));
		return main;
	}

	@Test
	public void myPageFromTheMainTabAndItsGrid() {
		synchronized (server.state) {
			// With an empty real name, the 医疗挂号 entry later refuses with a dialog and starts
			// nothing.
			server.state.user("1").realname = "";
		}
		CDFanerActivity main = myTab();
		assertTrue(texts(main).contains("test\n"));
		String[][] entries = { { "邀请好友", "InviteFriendActivity" }, { "申请认证", "VipauthActivity" }, { "专题大全", "BaseWebViewActivity" },
				{ "礼物商城", "GiftWebView" }, { "每日打卡", "MakerActivity" }, { "位置签到", "LocationMarkActivity" }, { "活动信息", "HdListActivity" },
				{ "我的打赏", "DaShangListActivity" }, { "我的收藏", "PersonalFavActivity" }, { "我的草稿", "DraftsActivity" },
				{ "公交查询", "BusSearchActivity" }, { "违章查询", "WeiZhang" }, { "快递查询", "ExpressDeliveryActivity" } };
		for (String[] e : entries)
			assertEquals(e[0], "com.galvedex.yanyu.ui." + e[1], tap(main, e[0]).getComponent().getClassName());
		main.findViewById(R.id.user_avatar).performClick();
		// Tapping the avatar starts a screen with "remote" set to true.
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("remote", false));
		main.findViewById(R.id.btn_fav).performClick();
		assertEquals(PersonalFavActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// registering with a hospital needs my real-name data first
		assertNull(tap(main, "医疗挂号"));
		assertEquals("您的挂号信息不完整....", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A campaign (活动) thread by the user. */
	private State.Topic campaign(State.User u, String subject) {
		// Special "4" together with an activity record makes the thread a campaign.
		State.Topic t = thread(u, subject);
		synchronized (server.state) {
			t.special = "4";
			t.activity = new State.Activity();
			t.activity.cls = "户外";
			t.activity.place = "公园";
			t.activity.number = 10;
		}
		return t;
	}

	@Test
	public void myAndAnotherUsersContentListsFromTheirPages() {
		State.User me = server.state.user("1"), other = user("他");
		thread(me, "一号帖");
		State.Topic liked = thread(other, "二号帖"), replied = thread(other, "三号帖"), joined = campaign(other, "四号活动");
		campaign(me, "五号活动");
		// "1" likes `liked`, replies to `replied` and applies to `joined`, while `other` likes
		// `joined`. Each of the five lists thus has exactly one of these threads to show.
		synchronized (server.state) {
			liked.likes.add("1");
			joined.likes.add(other.uid);
			State.Post p = new State.Post();
			p.pid = server.state.id();
			p.tid = replied.tid;
			p.authorid = "1";
			p.message = "回一句";
			p.position = 2;
			server.state.posts.add(p);
			State.Apply a = new State.Apply();
			a.applyid = server.state.id();
			a.tid = joined.tid;
			a.uid = "1";
			server.state.applies.add(a);
		}
		CDFanerActivity main = myTab();
		String[][] lists = { { "我发的帖", "一号帖", "ThreadDetailActivity" }, { "我点的赞", "二号帖", "ThreadDetailActivity" },
				{ "我的回复", "三号帖", "ThreadDetailActivity" }, { "我参加的活动", "四号活动", "HdDetailActivity" },
				{ "我发布的活动", "五号活动", "HdDetailActivity" } };
		// For each list: open it from the grid, check that its screen shows the list's name, and
		// check that its row opens the expected detail screen.
		for (String[] l : lists) {
			Activity a = list(tap(main, l[0]), l[1]);
			assertTrue(texts(a).contains(l[0]));
			Intent row = tapRow(a, ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView(), l[1]);
			assertEquals(l[0], "com.galvedex.yanyu.ui." + l[2], row.getComponent().getClassName());
		}
		PersonalPageActivity p = page(other);
		// Another user's lists hold only that user's own threads and likes: their campaign but not
		// "一号帖", and not "二号帖", which "1" liked.
		String ta = texts(list(tap(p, "Ta发的帖"), "三号帖"));
		assertTrue(ta.contains("四号活动") && !ta.contains("一号帖"));
		assertFalse(texts(list(tap(p, "Ta点的赞"), "四号活动")).contains("二号帖"));
	}

	/** Opens the list screen the intent names, once it shows the text. */
	@SuppressWarnings("unchecked")
	private static Activity list(Intent i, String text) {
		try {
			// The screen class is loaded by the name in the intent, which is why the cast is
			// unchecked.
			Activity a = open((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
			if (!waitFor(() -> texts(a).contains(text))) throw new AssertionError(text + " not in " + texts(a));
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the row of the list that shows the text; returns the screen it started. */
	private static Intent tapRow(Activity a, ListView list, String text) {
		// Only rows currently drawn are searched. The position passed is the first visible
		// position plus the child index.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Confirms the latest dialog. */
	private static void sure() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void followAUserSeeTheListsAndUnfollowFromMine() {
		State.User ta = user("她");
		login();
		PersonalPageActivity p = page(ta);
		assertTrue(texts(p).contains("收听\n"));
		p.findViewById(R.id.btn_send_msg).performClick();
		// The message button starts a screen whose "username" extra is "dahe_" followed by the
		// uid.
		assertEquals("dahe_" + ta.uid, shadowOf(p).getNextStartedActivity().getStringExtra("username"));
		p.findViewById(R.id.btn_add_follow).performClick();
		// Following changes the button to 已收听, counts one fan, and is recorded on the server.
		assertTrue(waitFor(() -> texts(p).contains("已收听") && texts(p).contains("喜欢Ta 1")));
		assertTrue(server.state.follows("1", ta.uid));

		p.findViewById(R.id.like_her_line).performClick();
		PersonalFollowActivity fans = next(p, PersonalFollowActivity.class);
		assertTrue(waitFor(() -> texts(fans).contains("test\n")));
		assertEquals("喜欢Ta", ((TextView) fans.findViewById(R.id.title)).getText().toString());

		CDFanerActivity main = myTab();
		main.findViewById(R.id.i_like_line).performClick();
		PersonalFollowActivity mine = next(main, PersonalFollowActivity.class);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(waitFor(() -> texts(list).contains(ta.username)));
		// The user's row in my follow list must have been laid out with a width next to its
		// button. Tapping that button asks for confirmation before unfollowing.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(ta.username)) {
				// the name has room beside the follow button
				assertTrue(list.getChildAt(i).findViewById(R.id.username).getWidth() > 0);
				list.getChildAt(i).findViewById(R.id.btn_follow).performClick();
			}
		sure();
		assertTrue(waitFor(() -> !texts(list).contains(ta.username)));
		assertFalse(server.state.follows("1", ta.uid));

		// the first page still shows 已收听: cancelling there is refused by the server, which the page says
		p.findViewById(R.id.btn_add_follow).performClick();
		sure();
		assertTrue(waitFor(() -> "您没有关注TA".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(texts(p).contains("已收听"));
	}

	/** Hands the result the screen set back to the one that started it, as Android does when it closes. */
	private static void back(Activity from, Intent started, Activity done) {
		// Must be given the intent that `from` started, or the result matches no request.
		shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** My settings, reached from my page's header. */
	static SettingActivity settings() {
		CDFanerActivity main = myTab();
		main.findViewById(R.id.setting).performClick();
		return next(main, SettingActivity.class);
	}

	@Test
	public void editMyAvatarGenderAndMood() throws Exception {
		State.User me = server.state.user("1");
		SettingActivity set = settings();
		set.findViewById(R.id.edit_info_line).performClick();
		MyinfoActivity info = next(set, MyinfoActivity.class);
		// a new avatar from the gallery: the picker's crop writes the chosen picture where the screen asked
		info.findViewById(R.id.btn_camera).performClick();
		// The intent is peeked, not taken, because `next` takes it to open the screen.
		Intent started = shadowOf(info).peekNextStartedActivity();
		SelectImageTypeActivity type = next(info, SelectImageTypeActivity.class);
		type.findViewById(R.id.tv_gallery).performClick();
		// Handing back the chooser's result makes the info screen start a pick with an output URI.
		// A 300x300 JPEG is written there and RESULT_OK is returned, after which the server holds
		// three avatar entries.
		back(info, started, type);
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertTrue(waitFor(() -> me.avatar.size() == 3));

		((TextView) info.findViewById(R.id.et_motion)).setText(me.sightml);
		info.findViewById(R.id.btn_save).performClick();
		assertEquals("您尚未修改任何信息", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.sex_line).performClick();
		started = shadowOf(info).peekNextStartedActivity();
		GenderActivity g = next(info, GenderActivity.class);
		g.findViewById(R.id.tv_female).performClick();
		back(info, started, g);
		assertEquals("女", ((TextView) info.findViewById(R.id.sex)).getText().toString());
		((TextView) info.findViewById(R.id.et_motion)).setText("今天很好");
		info.findViewById(R.id.btn_save).performClick();
		assertTrue(waitFor(info::isFinishing));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("今天很好", me.sightml);
		// Choosing 女 is stored on the server as gender "2".
		assertEquals("2", me.gender);
	}

	@Test
	public void writeMyMoodFromMyPageAndMyRealNameData() {
		State.User me = server.state.user("1");
		CDFanerActivity main = myTab();
		main.findViewById(R.id.btn_write_motion).performClick();
		WriteMotionActivity w = next(main, WriteMotionActivity.class);
		((TextView) w.findViewById(R.id.content)).setText("出去骑车");
		w.findViewById(R.id.btn_save).performClick();
		assertTrue(waitFor(w::isFinishing));
		assertEquals("出去骑车", me.sightml);

		main.findViewById(R.id.setting).performClick();
		SettingActivity set = next(main, SettingActivity.class);
		set.findViewById(R.id.update_personal_info_line).performClick();
		UpdatePersonalInfoActivity u = next(set, UpdatePersonalInfoActivity.class);
		((TextView) u.findViewById(R.id.realname)).setText("张三");
		((TextView) u.findViewById(R.id.idcard)).setText("");
		// An empty id card number is refused on the screen before any request.
		u.findViewById(R.id.btn_save).performClick();
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		((TextView) u.findViewById(R.id.idcard)).setText("110101199001011234");
		((TextView) u.findViewById(R.id.email)).setText("z@forum.example");
		u.findViewById(R.id.btn_save).performClick();
		assertTrue(waitFor(u::isFinishing));
		assertEquals("张三", me.realname);
		assertEquals("110101199001011234", me.idcard);
	}

	@Test
	public void changeMyBackgroundFromMyPage() {
		State.User me = server.state.user("1");
		CDFanerActivity main = myTab();
		// A long press offers a dialog, and its first item opens the theme list, which draws four
		// themes.
		main.findViewById(R.id.father_container).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ThemeListActivity themes = next(main, ThemeListActivity.class);
		GridView grid = (GridView) themes.findViewById(R.id.theme_gridview);
		assertTrue(waitFor(() -> grid.getChildCount() == 4));
		String gone;
		synchronized (server.state) {
			// The fourth theme is removed on the server and put back in `finally`, so later tests
			// see the full list.
			gone = server.state.themes.remove(3);
		}
		try {
			// a background the server no longer offers is refused: the list stays open
			grid.getChildAt(3).performClick();
			// The wait polls until two seconds have passed, giving a refusal time to arrive; the
			// list must still be open afterwards.
			long until = System.currentTimeMillis() + 2000;
			waitFor(() -> System.currentTimeMillis() > until);
			assertFalse(themes.isFinishing());
			grid.getChildAt(1).performClick();
			assertTrue(waitFor(themes::isFinishing));
			assertTrue(me.bgurl.endsWith("/" + server.state.themes.get(1)));
		} finally {
			synchronized (server.state) {
				server.state.themes.add(3, gone);
			}
		}
		assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
		// my page, opened again, takes the new background
		open(PersonalPageActivity.class, new Intent(main, PersonalPageActivity.class).putExtra("uid", "1"));
		assertTrue(waitFor(() -> me.bgurl.equals(app().getBgurl())));
	}
}
