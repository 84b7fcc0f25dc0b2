/*
 * Robolectric UI tests that drive the app's screens against an in-process forum server whose
 * `server.state` both the server and the tests touch, so every read or write of it here is done
 * under `synchronized (server.state)`. Each test opens activities, taps views by id, and then
 * checks toasts, view text, started intents or the server's stored records. Answers that arrive
 * asynchronously are polled with `waitFor`. Tests that change a stored user's fields save them
 * first and restore them in `finally`, so later tests see the original values. The small static
 * helpers only wrap view lookup, typing and the latest toast.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.broadcastReceiver.NotificationReceiver;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.android.tpush.XGPushClickedResult;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import forumserver.State;

/** Check-in, sign-in, shake, bus search, convenience and web pages, invite, V badge, QR scan, links and pushes. */
public class ToolJobsTest extends BoardJobs {
	/**
	 * Delegates to `LoginJobTest.click`, so taps here behave exactly as in that test class.
	 */
	private static void click(Activity a, int id) {
		LoginJobTest.click(a, id);
	}

	/**
	 * Returns the latest toast Robolectric has recorded, which may be left over from an earlier
	 * step. Assertions therefore read it right after a synchronous tap, or poll it with `waitFor`
	 * when the toast comes from a server answer.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Works for any view that is a `TextView`; any other view type makes the cast fail.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events, as if the user had typed it.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webView);
	}

	/** The fix the location device gives (the place its setting names). */
	private static BDLocation fix() {
		// A one-element array because a lambda can only capture effectively final locals; the
		// listener writes the fix into slot 0.
		BDLocation[] fix = new BDLocation[1];
		LocationClient device = new LocationClient(app());
		device.registerLocationListener(l -> fix[0] = l);
		device.start();
		// Polls until the listener has delivered a fix, then returns that first fix.
		waitFor(() -> fix[0] != null);
		return fix[0];
	}

	/**
	 * A tap made before the main screen has kept a fix only gives the toast asking to wait for the
	 * location. Once there is a fix, removing earlier check-ins at this place makes the first
	 * confirm the day's first, and the second confirm is refused.
	 */
	@Test
	public void checkInWaitsForAFixThenSavesThePlaceOnceADayAndListsIt() {
		BDLocation fix = fix();
		LocationMarkActivity mark = open(LocationMarkActivity.class);
		click(mark, R.id.btn_mark);
		assertEquals(mark.getString(R.string.Making_sure_your_location), toast());
		// the main screen starts the location device and keeps its fix
		open(CDFanerActivity.class);
		login();
		// Matches on `poiuid`, which the stored check-in takes from the fix's address. Without
		// this removal, a check-in left by an earlier test would make the first confirm be refused
		// as well.
		synchronized (server.state) {
			server.state.checkins.removeIf(c -> c.poiuid.equals(fix.getAddrStr()));
		}
		click(mark, R.id.btn_mark);
		MarkDialogActivity dialog = next(mark, MarkDialogActivity.class);
		type(dialog, R.id.et_location_mark, "到此一游");
		click(dialog, R.id.btn_confirm);
		assertTrue(waitFor(dialog::isFinishing));
		assertEquals("签到成功", toast());
		synchronized (server.state) {
			// The check-in just saved is read from the end of the list.
			State.Checkin c = server.state.checkins.get(server.state.checkins.size() - 1);
			// Expects user "1", the fix's address as the name, its city, the typed note, and the
			// latitude and longitude stored as strings.
			assertEquals(Arrays.asList("1", fix.getAddrStr(), fix.getCity(), "到此一游", String.valueOf(fix.getLatitude()), String.valueOf(fix.getLongitude())),
					Arrays.asList(c.uid, c.name, c.city, c.content, c.latitude, c.longitude));
		}
		click(mark, R.id.btn_mark);
		MarkDialogActivity again = next(mark, MarkDialogActivity.class);
		click(again, R.id.btn_confirm);
		// The refusal comes from the server's answer, so the toast is polled rather than read at
		// once.
		assertTrue(waitFor(() -> "今天已经签到".equals(toast())));
		LocationMarkActivity history = open(LocationMarkActivity.class);
		assertTrue(waitFor(() -> texts(history).contains("我的历史签到\n" + fix.getAddrStr())));
	}

	/**
	 * Without a login, the tile leads to the login tip screen. After logging in, the tile opens
	 * today's list; a check-in made through that screen then shows up when the tile is tapped
	 * again.
	 */
	@Test
	public void signInTileNeedsALoginThenShowsTodaysCheckIns() {
		BDLocation fix = fix();
		CDFanerActivity main = open(CDFanerActivity.class);
		click(main, R.id.mark_wrap);
		next(main, LoginTipActivity.class);
		login();
		synchronized (server.state) {
			server.state.checkins.removeIf(c -> c.poiuid.equals(fix.getAddrStr()));
		}
		click(main, R.id.mark_wrap);
		MakerActivity maker = next(main, MakerActivity.class);
		click(maker, R.id.btn_mark);
		LocationMarkActivity mark = next(maker, LocationMarkActivity.class);
		click(mark, R.id.btn_mark);
		MarkDialogActivity dialog = next(mark, MarkDialogActivity.class);
		click(dialog, R.id.btn_confirm);
		assertTrue(waitFor(dialog::isFinishing));
		click(main, R.id.mark_wrap);
		MakerActivity today = next(main, MakerActivity.class);
		assertTrue(waitFor(() -> texts(today).contains(fix.getAddrStr())));
		// `\d+` because other tests may already have added check-ins on the same day.
		assertTrue(text(today, R.id.mark_count).matches("今天已打卡 \\d+ 处"));
	}

	@Test
	public void shakeWinsCoinsUntilNoShakeIsLeft() throws InterruptedException {
		// Saves the user's coins and shake counters so the `finally` block can put them back.
		State.User me = server.state.user("1");
		int coins = me.coins, used = me.shakeUsed;
		String day = me.shakeDay;
		synchronized (server.state) {
			// Marks today as the shake day and uses all but one of `shakeNum` shakes (e.g. 5
			// allowed gives 4 used), so exactly one winning shake is left.
			me.shakeDay = LocalDate.now().toString();
			me.shakeUsed = server.state.shakeNum - 1;
		}
		try {
			CDFanerActivity main = open(CDFanerActivity.class);
			login();
			SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
			// The shadow accelerometer is added before `ShakeActivity` opens, so the activity
			// finds a sensor to listen on.
			Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			shadowOf(sm).addSensor(acc);
			click(main, R.id.yyy_wrap);
			ShakeActivity shake = next(main, ShakeActivity.class);
			// the settings have come: the day's shake count is known
			assertTrue(waitFor(() -> (Integer) ReflectionHelpers.getField(shake, "num") != -1));
			shake(sm, acc);
			// The latest toast is the failure message, so a server-side refusal shows up in the
			// report.
			assertTrue(toast(), waitFor(() -> text(shake, R.id.yyy_result).startsWith("恭喜你摇到 ")));
			// Once the last chance has been used, the remaining-chances label reads as used up.
			assertEquals("今天机会用完了!", text(shake, R.id.yyy_rest_num));
			synchronized (server.state) {
				assertTrue(me.coins > coins);
			}
			// A shake with no chance left only changes the label to the come-back-tomorrow text.
			shake(sm, acc);
			assertTrue(waitFor(() -> text(shake, R.id.yyy_rest_num).equals("今天的机会用完了,明天再来吧!")));
		} finally {
			synchronized (server.state) {
				// Restored under the same lock the server uses.
				me.coins = coins;
				me.shakeUsed = used;
				me.shakeDay = day;
			}
		}
	}

	/** A still phone, then a jolt 100 ms later (the listener times by the wall clock), a while after the last shake. */
	private static void shake(SensorManager sm, Sensor acc) throws InterruptedException {
		Thread.sleep(600);
		// The first event (all zeros) sets a baseline; the second, 300 on every axis, is the jump.
		// The event timestamp stays 1, so the spacing comes only from the real sleeps.
		for (float v : new float[] { 0, 300 }) {
			Thread.sleep(100);
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setTimestamp(1).setValues(new float[] { v, v, v }).build());
		}
	}

	/**
	 * Copies the adapter's items in order, so the result can be compared with `equals` against a
	 * list of station names.
	 */
	private static List<Object> stations(BusSearchActivity bus) {
		ListAdapter a = ((ListView) bus.findViewById(R.id.busstations)).getAdapter();
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i < a.getCount(); i++)
			l.add(a.getItem(i));
		return l;
	}

	/**
	 * The from-field starts at the fix. Line "25" lists its stations in one direction and, after
	 * `down`, in reverse. An unknown line gives a toast, and a transfer plan is built between two
	 * stops.
	 */
	@Test
	public void busSearchStartsAtTheFixListsALinesStationsAndPlansATransfer() {
		BDLocation fix = fix();
		open(CDFanerActivity.class);
		BusSearchActivity bus = open(BusSearchActivity.class);
		// `replace` drops every occurrence of the province name, so an address that starts with
		// the province shows from the city onward.
		assertEquals(fix.getAddrStr().replace(fix.getProvince(), ""), text(bus, R.id.from));
		click(bus, R.id.search);
		// An empty line field is rejected locally, so the toast is checked at once.
		assertEquals("请输入查询线路", toast());
		// lines and stations of stubs/transit.json, the city the fix lies in
		type(bus, R.id.which, "25");
		click(bus, R.id.search);
		assertTrue(waitFor(() -> stations(bus).equals(Arrays.asList("绿湖路", "科技园", "体育中心", "南湖公园", "云州南站"))));
		click(bus, R.id.down);
		assertTrue(waitFor(() -> stations(bus).equals(Arrays.asList("云州南站", "南湖公园", "体育中心", "科技园", "绿湖路"))));
		type(bus, R.id.which, "99路");
		click(bus, R.id.search);
		assertTrue(waitFor(() -> "查询不到相关线路".equals(toast())));
		// Switches to the route planner, which first requires a destination.
		click(bus, R.id.hasconfirm);
		click(bus, R.id.searchline);
		assertEquals("请输入终点", toast());
		type(bus, R.id.from, "青禾大学");
		type(bus, R.id.to, "云州南站");
		click(bus, R.id.searchline);
		// Only the first plan is checked, with `contains`, so any further plans in the result text
		// do not matter.
		assertTrue(waitFor(() -> text(bus, R.id.lineresult).contains("方案1\n0、在青禾大学乘坐1路，经过2站，到达绿湖路\n1、在绿湖路换乘25路，经过4站，到达云州南站\n")));
		type(bus, R.id.to, "火星");
		click(bus, R.id.searchline);
		// An unknown destination replaces the whole result text with the no-plan message.
		assertTrue(waitFor(() -> "查询不到换乘方案".equals(text(bus, R.id.lineresult))));
	}

	@Test
	public void convenienceTileOpensThePortalWhoseHospitalLinkNeedsALoginAndRealNameData() {
		State.User me = server.state.user("1");
		// The four real-name fields are saved; clearing only `realname` is enough to make the data
		// incomplete.
		String[] saved = { me.realname, me.idcard, me.mobile, me.email };
		synchronized (server.state) {
			me.realname = "";
		}
		try {
			CDFanerActivity main = open(CDFanerActivity.class);
			click(main, R.id.convenient_wrap);
			WebConvenient portal = next(main, WebConvenient.class);
			WebView web = web(portal);
			assertEquals("http://portal.example/plugin.php?id=sso:bmfw", shadowOf(web).getLastLoadedUrl());
			// `shouldOverrideUrlLoading` is called directly to stand for link taps. The
			// `pathsearch` host opens bus search, a portal link loads in the same view, and
			// `ylghurl` first sends the user to the login tip.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pathsearch/");
			next(portal, BusSearchActivity.class);
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://portal.example/x");
			assertEquals("http://portal.example/x", shadowOf(web).getLastLoadedUrl());
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ylghurl/");
			Intent tip = shadowOf(portal).getNextStartedActivity();
			assertEquals(LoginTipActivity.class.getName(), tip.getComponent().getClassName());
			login();
			// The OK result is delivered only after `login()`, so the portal resumes with a
			// logged-in user and checks the real-name data.
			shadowOf(portal).receiveResult(tip, Activity.RESULT_OK, null);
			AlertDialog incomplete = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您的挂号信息不完整....", shadowOf(incomplete).getMessage().toString());
			// The positive button of the incomplete-data dialog leads to the personal-info editor.
			incomplete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			UpdatePersonalInfoActivity info = next(portal, UpdatePersonalInfoActivity.class);
			type(info, R.id.realname, "张三");
			type(info, R.id.idcard, "410105199001011234");
			type(info, R.id.mobile, "13800000001");
			type(info, R.id.email, "zs@mail.example");
			click(info, R.id.btn_save);
			assertTrue(waitFor(info::isFinishing));
			synchronized (server.state) {
				assertEquals("张三", me.realname);
			}
			// Going back from the editor to the portal brings up a dialog that repeats the saved
			// name and ID number.
			LoginJobTest.back(portal, info);
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(texts(confirm.getWindow().getDecorView()).contains("姓名：\n张三\n身份证：\n410105199001011234\n"));
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			RegisteDoctor doctor = next(portal, RegisteDoctor.class);
			String url = doctor.getIntent().getStringExtra("url");
			// Only the shape of `data` is checked: at least 16 characters drawn from word
			// characters, `+`, `/` and `=`.
			assertTrue(url, url.matches("http://www\\.169000\\.net/guahaocommonindex\\.gl\\?source=13&data=[\\w+/=]{16,}"));
			assertEquals(url, shadowOf(web(doctor)).getLastLoadedUrl());
			// traffic violations and parcels, as my page opens them
			for (Class<? extends Activity> c : Arrays.asList(WeiZhang.class, ExpressDeliveryActivity.class)) {
				// Each page is opened with a `url` extra, and the check is that it loads exactly
				// that address.
				Activity page = open(c, new Intent(app(), c).putExtra("url", "http://m." + c.getSimpleName() + ".example/"));
				assertEquals("http://m." + c.getSimpleName() + ".example/", shadowOf(web(page)).getLastLoadedUrl());
			}
		} finally {
			synchronized (server.state) {
				// Restored even when an assertion fails, since other tests read the same user.
				me.realname = saved[0];
				me.idcard = saved[1];
				me.mobile = saved[2];
				me.email = saved[3];
			}
		}
	}

	@Test
	public void webPagesLoadTheirAddressWithTheLoginAndTakeThePageTitleWhenGivenNone() {
		login();
		String[][] pages = { { "专题大全", "http://bang.example/plugin.php?id=sso:special" }, { "礼物商城", "http://bang.example/plugin.php?id=sso:store" } };
		BaseWebViewActivity topics = open(BaseWebViewActivity.class, new Intent(app(), BaseWebViewActivity.class).putExtra("title", pages[0][0])
				.putExtra("url", pages[0][1]).putExtra("show", true));
		GiftWebView gifts = open(GiftWebView.class, new Intent(app(), GiftWebView.class).putExtra("title", pages[1][0]).putExtra("url", pages[1][1]));
		for (BaseWebViewActivity a : new BaseWebViewActivity[] { topics, gifts }) {
			// Picks the title/URL pair that belongs to the activity under check.
			String[] p = a == topics ? pages[0] : pages[1];
			assertEquals(p[0], text(a, R.id.title));
			assertEquals(p[1], shadowOf(web(a)).getLastLoadedUrl());
		}
		// After `login()`, the cookie store holds a non-empty cookie for the gift page's address.
		assertTrue(CookieManager.getInstance().getCookie(pages[1][1]).length() > 0);
		// a link from the home page or the square, its title empty
		WebViewActivity link = open(WebViewActivity.class, new Intent(app(), WebViewActivity.class).putExtra("url", "http://portal.example/ad").putExtra("title", ""));
		// With an empty title extra, the page title reported by the chrome client fills the title
		// bar.
		shadowOf(web(link)).getWebChromeClient().onReceivedTitle(web(link), "广告页");
		assertEquals("广告页", text(link, R.id.title));
	}

	@Test
	public void inviteShowsMyInviteCodeOnlyWhenLoggedIn() {
		Intent i = new Intent(app(), InviteFriendActivity.class).putExtra("title", "邀请好友").putExtra("uid", "1");
		InviteFriendActivity out = open(InviteFriendActivity.class, i);
		// Without a login, the code cannot be fetched and the failure text is shown.
		assertTrue(waitFor(() -> text(out, R.id.invite_text).equals("获取邀请码失败")));
		login();
		InviteFriendActivity in = open(InviteFriendActivity.class, i);
		// The code is checked only by shape: six word characters followed by the fixed hint line.
		assertTrue(waitFor(() -> text(in, R.id.invite_text).matches("我的邀请码：\\w{6}\n好友注册时填写邀请码即可")));
		assertEquals("邀请好友", text(in, R.id.title));
	}

	@Test
	public void vBadgeOpensAQqChatOrAsksToAddTheAccountByHand() {
		VipauthActivity v = open(VipauthActivity.class);
		// With activity checking on, starting an intent that nothing resolves throws, which the
		// screen turns into the add-by-hand toast.
		shadowOf(app()).checkActivities(true);
		click(v, R.id.qq);
		assertEquals("无法启动QQ，请手动添加该QQ为好友", toast());
		Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=2"));
		ResolveInfo qq = new ResolveInfo();
		qq.activityInfo = new ActivityInfo();
		qq.activityInfo.packageName = "qq.example";
		qq.activityInfo.name = "qq.example.Chat";
		// Registers an activity for exactly this chat URI, so the second tap can start it; the
		// started intent's data is then compared.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(chat, qq);
		click(v, R.id.qq);
		assertEquals(chat.getData(), shadowOf(v).getNextStartedActivity().getData());
	}

	@Test
	public void scanNeedsALoginThenOpensThePageOfTheUserInTheCode() throws Exception {
		State.User u = user("码");
		CDFanerActivity main = open(CDFanerActivity.class);
		click(main, R.id.btn_scan);
		// Without a login, scanning only toasts and opens the login screen.
		assertEquals("未登录", toast());
		next(main, LoginActivity.class);
		login();
		click(main, R.id.btn_scan);
		MipcaActivityCapture scan = next(main, MipcaActivityCapture.class);
		assertEquals("1", scan.getIntent().getStringExtra("uid"));
		// `camera` is private, so it is read by reflection to reach the shadow camera.
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera cam = (Camera) f.get(scan);
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The size of a YUV 4:2:0 preview frame: a full-size luma plane plus half as much chroma,
		// e.g. 640×480 gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// A flat mid-grey frame holds no code, so the scanner must stay open.
		Arrays.fill(frame, (byte) 128);
		shadowOf(cam).invokePreviewCallback(frame);
		assertFalse(scan.isFinishing());
		// the decoder fails on a few codes held one way (some user ids): each frame shows the code a quarter turn further, as a turning hand would
		int side = Math.min(size.width, size.height);
		BitMatrix qr = new QRCodeWriter().encode("dahe_" + u.uid, BarcodeFormat.QR_CODE, side, side);
		for (int turn = 0; turn < 4 && !scan.isFinishing(); turn++, qr.rotate90()) {
			for (int y = 0; y < side; y++)
				for (int x = 0; x < side; x++)
					frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			shadowOf(cam).invokePreviewCallback(frame);
		}
		assertTrue(scan.isFinishing());
		// The decoded uid is passed on to the personal page.
		assertEquals(u.uid, next(scan, PersonalPageActivity.class).getIntent().getStringExtra("uid"));
	}

	@Test
	public void linksAndPushesOpenTheThreadOrCampaignTheyName() {
		State.User me = server.state.user("1");
		State.Topic t = thread(me, "链接帖"), hd = thread(me, "链接活动");
		State.Post far = new State.Post();
		synchronized (server.state) {
			// The test expects the topic whose `special` is "4" to open `HdDetailActivity` and the
			// plain one `ThreadDetailActivity`.
			hd.special = "4";
			far.pid = server.state.id();
			far.tid = t.tid;
			far.authorid = "1";
			far.message = "第十五楼";
			// A reply at position 15 is expected to land on page 2 (checked below).
			far.position = 15;
			server.state.posts.add(far);
		}
		for (State.Topic l : Arrays.asList(t, hd)) {
			CDFanerActivity main = open(CDFanerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("yanyu://thread?tid=" + l.tid)));
			started(next(main, DecideTypeActivity.class), l == t ? ThreadDetailActivity.class : HdDetailActivity.class, "tid", l.tid);
		}
		// Tid 0 names no thread, so the decider toasts and finishes itself.
		CDFanerActivity gone = open(CDFanerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("yanyu://thread?tid=0")));
		DecideTypeActivity decide = next(gone, DecideTypeActivity.class);
		assertTrue(waitFor(() -> "无内容或者内容已被删除".equals(toast()) && decide.isFinishing()));
		// The `cdfer` scheme carries the tid in the path rather than in a query.
		CDFanerActivity cdfer = open(CDFanerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("cdfer://thread/" + t.tid)));
		started(cdfer, ThreadDetailActivity.class, "tid", t.tid);
		// a tap on a pushed reply opens the page of its floor in the main screen the link opened (singleTask), and no campaign
		new NotificationReceiver().onNotifactionClickedResult(app(), new XGPushClickedResult() {
			public String getCustomContent() {
				return "{\"tid\":\"" + t.tid + "\",\"pid\":\"" + far.pid + "\"}";
			}
		});
		// The receiver's intent is taken from the application and handed to `onNewIntent`, as a
		// singleTask activity that is already running would receive it.
		cdfer.onNewIntent(shadowOf(app()).getNextStartedActivity());
		ThreadDetailActivity detail = next(cdfer, ThreadDetailActivity.class);
		assertEquals(2, detail.getIntent().getIntExtra("page", 0));
		assertEquals(far.pid, detail.getIntent().getStringExtra("pid"));
		// No second activity is started, so the push opened no campaign screen.
		assertNull(shadowOf(cdfer).getNextStartedActivity());
	}
}
