/*
 * Robolectric tests that drive the campaign screens against the in-process forum server from
 * AppTest: browsing and filtering by tag, signing up and listing applicants, approving and
 * rejecting applicants, creating a campaign with a cover and a picture, and checking that a
 * campaign whose answer comes after the timeout is not sent twice. Data is seeded straight into
 * server.state under its lock by campaign, user and apply, and tests assert on the same state
 * after the app has talked to the server. A screen started for a result is opened with opened,
 * which stores the request in asked, and answer then hands that screen's result back.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galvedex.yanyu.AppTest;
import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.selectpic.AlbumActivity;
import com.galvedex.yanyu.service.NewCampaignService;
import com.galvedex.yanyu.vo.Campaign;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.widget.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import forumserver.State;

/** The campaign list, a campaign's sign-up and applicants, managing them, creating one. */
public class CampaignJobTest extends AppTest {
	/**
	 * Last for-result request taken by opened; answer replies to it, so each opened must be
	 * followed by its answer before the next opened.
	 */
	private ShadowActivity.IntentForResult asked;

	@Test
	public void browseCampaignsAndFilterByTag() {
		campaign("1", "J33 山间徒步", "户外");
		State.Topic party = campaign("1", "J33 周末聚会", "聚会");
		CDFanerActivity main = open(CDFanerActivity.class);
		View tab = campaignTab(main);
		// Both titles must appear before filtering, so the later absence of one shows the filter
		// worked.
		assertTrue(waitFor(() -> texts(tab).contains("J33 周末聚会") && texts(tab).contains("J33 山间徒步")));

		tab.findViewById(R.id.btn_tag).performClick();
		// The tag button shows a popup window; its list is read from the latest popup the shadow
		// application recorded.
		ListView tags = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.order_listview);
		int pos = server.state.activityclass.indexOf("聚会") + 1; // row 0 is 全部
		// Choosing the 聚会 row must drop the 户外 campaign and keep the 聚会 one.
		tags.performItemClick(null, pos, pos);
		assertTrue(waitFor(() -> !texts(tab).contains("J33 山间徒步")));
		assertTrue(texts(tab).contains("J33 周末聚会"));

		list(tab).performItemClick(null, 1, 1); // row 0 refresh header, row 1 推荐活动
		// The recommended-campaigns row starts no screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		list(tab).performItemClick(null, 2, 2);
		HdDetailActivity detail = next(main, HdDetailActivity.class);
		// The opened detail belongs to the 聚会 campaign, matched by tid.
		assertEquals(party.tid, detail.getIntent().getStringExtra("tid"));
		assertTrue(waitFor(() -> texts(detail).contains("点击报名")));
	}

	@Test
	public void signUpToACampaignAndSeeTheApplicants() {
		State.Topic t = campaign("1", "J34 湖边骑行", "户外");
		State.User me = user("j34rider");
		login(me.username, me.password);
		// Built directly instead of with open so the test keeps the controller for the pause and
		// resume below.
		ActivityController<HdDetailActivity> c = Robolectric.buildActivity(HdDetailActivity.class, detailIntent(t)).setup();
		HdDetailActivity detail = c.get();
		assertTrue(waitFor(() -> texts(detail).contains("点击报名")));
		detail.findViewById(R.id.manager).performClick();
		HdApplyActivity form = next(detail, HdApplyActivity.class);

		((TextView) form.findViewById(R.id.et_name)).setText("李骑");
		((TextView) form.findViewById(R.id.et_tel)).setText("12912345678");
		form.findViewById(R.id.et_gender).performClick();
		// Item 0 of the gender dialog is stored as gender 1, as the server-side check below
		// confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// With 12912345678 the form refuses to post and shows 手机号格式有误.
		form.findViewById(R.id.btn_post).performClick();
		assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());

		((TextView) form.findViewById(R.id.et_tel)).setText("13912345678");
		((TextView) form.findViewById(R.id.et_message)).setText("带两个水壶");
		form.findViewById(R.id.btn_post).performClick();
		// The form finishes once the sign-up is accepted.
		assertTrue(waitFor(form::isFinishing));
		State.Apply a;
		// server.state is read under its own lock because the server thread writes it.
		synchronized (server.state) {
			a = server.state.applies.stream().filter(x -> x.tid.equals(t.tid)).findFirst().get();
		}
		assertEquals(me.uid, a.uid);
		assertEquals("李骑 13912345678 1 带两个水壶", a.realname + " " + a.mobile + " " + a.gender + " " + a.message);

		c.pause().resume(); // back from the form
		// After signing up, the detail shows 查看报名 and the same button opens the applicant list.
		assertTrue(waitFor(() -> texts(detail).contains("查看报名")));
		detail.findViewById(R.id.manager).performClick();
		HdApplyListActivity applicants = next(detail, HdApplyListActivity.class);
		applicants.findViewById(R.id.btn_un_shen).performClick();
		assertTrue(waitFor(() -> texts(applicants).contains("j34rider")));
	}

	@Test
	public void organiserApprovesOneApplicantAndRemovesAnother() {
		State.Topic t = campaign("1", "J35 夜跑", "户外");
		State.Apply first = apply(t, user("j35a")), second = apply(t, user("j35b"));
		// The seeded login user sees 报名管理 on this campaign, and the button then opens
		// ManageMember.
		login();
		HdDetailActivity detail = open(HdDetailActivity.class, detailIntent(t));
		assertTrue(waitFor(() -> texts(detail).contains("报名管理")));
		detail.findViewById(R.id.manager).performClick();
		ManageMember manage = next(detail, ManageMember.class);
		ListView pending = (ListView) manage.findViewById(R.id.memberlistto);
		assertTrue(waitFor(() -> texts(pending).contains("j35a") && texts(pending).contains("j35b")));

		// Row 0 is j35a: approving it sets status approved and drops it from the pending list, so
		// row 0 then holds j35b.
		pending.getChildAt(0).findViewById(R.id.operation).performClick();
		assertTrue(waitFor(() -> first.status.equals("approved")));
		assertTrue(waitFor(() -> !texts(pending).contains("j35a")));
		// Deleting the new row 0 rejects j35b and removes it.
		pending.getChildAt(0).findViewById(R.id.del).performClick();
		assertTrue(waitFor(() -> second.status.equals("rejected")));
		assertTrue(waitFor(() -> !texts(pending).contains("j35b")));
		// The confirmed list then shows the approved applicant.
		manage.findViewById(R.id.hasconfirm).performClick();
		assertTrue(waitFor(() -> texts(manage.findViewById(R.id.memberlisthas)).contains("j35a")));
	}

	@Test
	public void createACampaignWithCoverAndPictureThenSeeItInTheList() throws Exception {
		CDFanerActivity main = open(CDFanerActivity.class);
		login();
		View tab = campaignTab(main);
		tab.findViewById(R.id.create_hd).performClick();
		NewCampaignActivity form = next(main, NewCampaignActivity.class);

		// Next with an empty title is refused with a toast.
		form.findViewById(R.id.btn_next).performClick();
		assertEquals("请填写活动标题", ShadowToast.getTextOfLatestToast());

		((TextView) form.findViewById(R.id.et_title)).setText("J36 城墙骑行");
		// Start 09:00 and end 17:00 three days ahead, deadline 20:00 the day before, so the
		// deadline falls before the start.
		LocalDate d = LocalDate.now().plusDays(3);
		date(form, R.id.et_starttime, d, 9);
		date(form, R.id.et_endtime, d, 17);
		date(form, R.id.et_deadline, d.minusDays(1), 20);
		((TextView) form.findViewById(R.id.et_site)).setText("南门");
		form.findViewById(R.id.et_catagory).performClick();
		((GridView) form.findViewById(R.id.category_grid)).performItemClick(null, 0, 0); // 骑友
		((TextView) form.findViewById(R.id.et_joinnum)).setText("20");
		// cover: the gallery hands a picture, the system crop hands it back cut
		File cover = new File(app().getCacheDir(), "cover.jpg");
		jpeg(new FileOutputStream(cover));
		form.findViewById(R.id.btn_cover_gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		// The gallery answers with the cover file's URI; the form then starts a crop for a result,
		// which the test waits for.
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
		ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
		assertTrue(waitFor(() -> (crop[0] = shadowOf(form).getNextStartedActivityForResult()) != null));
		// The crop hands back a 40x25 bitmap in the data extra.
		shadowOf(form).receiveResult(crop[0].intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888)));
		form.findViewById(R.id.btn_next).performClick();

		((TextView) form.findViewById(R.id.post_content)).setText("沿城墙骑一圈");
		ContentValues shot = new ContentValues(); // the one picture in the phone's media store
		shot.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.jpg");
		shot.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The query reads back the DATA path of the new media row; a real JPEG is then written
		// there so the album has a picture to show.
		Cursor c = app().getContentResolver().query(app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		// The path's folders may not exist yet, so they are made before writing.
		f.getParentFile().mkdirs();
		jpeg(new FileOutputStream(f));
		form.findViewById(R.id.btn_gallery).performClick();
		// Picking cell 0 and finishing the album hands the choice back to the form through answer.
		AlbumActivity album = opened(form, AlbumActivity.class);
		((GridView) album.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		album.findViewById(R.id.btn_finish).performClick();
		answer(form, album);
		// Lets the form handle the returned picture before posting.
		idle();
		form.findViewById(R.id.btn_hd_post).performClick();
		// Posting finishes the form at once and leaves the upload to NewCampaignService.
		assertTrue(form.isFinishing());

		Intent send = shadowOf(app()).getNextStartedService();
		// Robolectric records started services without running them, so the service is built and
		// started by hand with the recorded intent.
		Robolectric.buildService(NewCampaignService.class, send).create().startCommand(0, 1);
		State.Topic[] made = new State.Topic[1];
		assertTrue(waitFor(() -> (made[0] = thread("J36 城墙骑行")) != null));
		State.Activity a = made[0].activity;
		// The server keeps the category from grid cell 0 (骑友), the site and the head count
		// entered.
		assertEquals("骑友 南门 20", a.cls + " " + a.place + " " + a.number);
		synchronized (server.state) {
			State.Post p = server.state.posts(made[0].tid).get(0);
			assertEquals(2, p.aids.size()); // the cover and the picture
			assertTrue(p.aids.contains(a.coverAid));
			assertTrue(p.message.startsWith("沿城墙骑一圈"));
		}

		((PullToRefreshListView) tab.findViewById(R.id.listview)).setRefreshing();
		assertTrue(waitFor(() -> texts(tab).contains("J36 城墙骑行")));
	}

	@Test
	public void aCampaignWhoseAnswerComesTooLateIsNotSentAgain() throws InterruptedException {
		login();
		String subject = "慢网活动" + System.nanoTime();
		Campaign c = new Campaign(); // what the form hands the service
		c.setSubject(subject);
		c.setFid("-1");
		c.setItemList(new ArrayList<ContentItem>(Arrays.asList(new ContentItem(0, "慢网正文", null, null, null))));
		// A 1-second timeout lets the request time out while the server is blocked on the lock;
		// the finally restores 30 seconds.
		HttpAPI.getAsyncHttpClient(app()).setTimeout(1000);
		try {
			synchronized (server.state) { // the server makes the campaign only after the app has stopped waiting
				Robolectric.buildService(NewCampaignService.class, new Intent(app(), NewCampaignService.class).putExtra("campaign", c))
						.create().startCommand(0, 1);
				// The failure toast appears once the app stops waiting.
				assertTrue(waitFor(() -> ShadowToast.showedToast("发布失败！")));
				ShadowToast.reset();
				Thread.sleep(1500); // long enough for a resend to time out as well
				shadowOf(Looper.getMainLooper()).idle();
				// No second 发布失败！ means the timed-out request was not resent and failed again.
				assertFalse(ShadowToast.showedToast("发布失败！"));
			}
			// Once the lock is released the server makes the campaign from the single request.
			assertTrue(waitFor(() -> thread(subject) != null));
		} finally {
			HttpAPI.getAsyncHttpClient(app()).setTimeout(30 * 1000);
		}
	}

	/** The main screen's campaign tab, opened by its button. */
	private static View campaignTab(CDFanerActivity main) {
		// Clicks the tab button and idles so the fragment tagged tag_post exists before its view
		// is read.
		main.findViewById(R.id.tab_post).performClick();
		idle();
		return main.getSupportFragmentManager().findFragmentByTag("tag_post").getView();
	}

	private static ListView list(View tab) {
		// The inner ListView, whose positions include the pull-to-refresh header row.
		return ((PullToRefreshListView) tab.findViewById(R.id.listview)).getRefreshableView();
	}

	/** Picks a day and hour in DateActivity from the field's click and hands the result back. */
	private void date(NewCampaignActivity form, int field, LocalDate day, int hour) {
		// The field starts DateActivity for a result.
		form.findViewById(field).performClick();
		DateActivity picker = opened(form, DateActivity.class);
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		((TimePicker) picker.findViewById(R.id.time_picker)).setHour(hour);
		// DatePicker months start at 0, hence the minus one above; confirming sets the picker's
		// result, which answer hands to the form.
		picker.findViewById(R.id.btn_confirm).performClick();
		answer(form, picker);
	}

	/** The screen `from` started for a result, opened; answer() hands its result back. */
	private <T extends Activity> T opened(Activity from, Class<T> cls) {
		// Taking the next request removes it from the shadow's queue, so each call sees a new one.
		asked = shadowOf(from).getNextStartedActivityForResult();
		return open(cls, asked.intent);
	}

	private void answer(Activity from, Activity picker) {
		// Replies with the result code and intent the picker set when it finished.
		shadowOf(from).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void jpeg(OutputStream out) throws Exception {
		try (OutputStream o = out) {
			// Writes a 64x40 JPEG at quality 90; try-with-resources closes the stream even if
			// compress throws.
			Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	private Intent detailIntent(State.Topic t) {
		// Builds the extras the detail screen is opened with from the seeded topic, with hdclose
		// "0".
		return new Intent(app(), HdDetailActivity.class).putExtra("ishd", true).putExtra("tid", t.tid).putExtra("title", t.subject)
				.putExtra("authorid", t.authorid).putExtra("hdclose", "0");
	}

	/** An open campaign (sign-up until tomorrow) by uid, as the server keeps it. */
	private State.Topic campaign(String uid, String subject, String cls) {
		// Writes under server.state's lock because the server reads it from its own thread.
		synchronized (server.state) {
			State.Topic t = new State.Topic();
			t.tid = server.state.id();
			t.fid = "1322";
			t.authorid = uid;
			t.subject = subject;
			t.special = "4";
			t.dateline = t.lastpost = System.currentTimeMillis() / 1000;
			t.activity = new State.Activity();
			t.activity.cls = cls;
			t.activity.place = "东湖";
			t.activity.number = 10;
			// Times are in seconds: sign-up closes one day (86400 s) after now, and the campaign
			// starts two days after now and lasts an hour (3600 s).
			t.activity.from = t.dateline + 2 * 86400;
			t.activity.to = t.activity.from + 3600;
			t.activity.expiration = t.dateline + 86400;
			State.Post p = new State.Post();
			p.pid = server.state.id();
			p.tid = t.tid;
			p.authorid = uid;
			p.message = subject + "，欢迎报名";
			p.dateline = t.dateline;
			// The thread's opening post at position 1, reading the subject plus 欢迎报名.
			p.position = 1;
			server.state.threads.add(t);
			server.state.posts.add(p);
			return t;
		}
	}

	private State.User user(String name) {
		synchronized (server.state) {
			State.User u = new State.User();
			u.uid = server.state.id();
			u.username = name;
			// The password is pw plus the name, e.g. pwj34rider, which login(name, password) then
			// uses.
			u.password = "pw" + name;
			u.mobile = "13700000000";
			server.state.users.add(u);
			return u;
		}
	}

	private State.Apply apply(State.Topic t, State.User u) {
		synchronized (server.state) {
			// A sign-up with only ids set; the organiser test waits for its status to become
			// approved or rejected.
			State.Apply a = new State.Apply();
			a.applyid = server.state.id();
			a.tid = t.tid;
			a.uid = u.uid;
			server.state.applies.add(a);
			return a;
		}
	}

	private State.Topic thread(String subject) {
		synchronized (server.state) {
			// First topic with exactly this subject, or null while none exists, so waitFor can
			// poll it.
			return server.state.threads.stream().filter(t -> t.subject.equals(subject)).findFirst().orElse(null);
		}
	}

	private static void login(String name, String password) {
		LoginActivity login = open(LoginActivity.class);
		((TextView) login.findViewById(R.id.username)).setText(name);
		((TextView) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Fails the test if the application does not report a login within waitFor's 15 seconds.
		assertTrue("login failed", waitFor(CDFanerApplication::isLogin));
	}
}
