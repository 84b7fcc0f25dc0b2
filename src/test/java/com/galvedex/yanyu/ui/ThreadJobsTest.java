/*
 * Reading, replying, posting and drafts are tested end to end against an in-process forum server.
 * The helpers fill the server's State directly under its lock, and the tests check results both on
 * screen and in that state. Rows are found by asking each list's adapter to draw every row, then
 * tapped or long-pressed through the list's own listeners. next follows the screen an activity
 * started, and back hands a child screen's result to its parent, which the more menu and the album
 * picker depend on. Posting runs NewThreadService by hand from the intent the composer started,
 * and drafts are read back through Draft.
 */
package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.AppTest;
import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.selectpic.AlbumActivity;
import com.galvedex.yanyu.service.NewThreadService;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.Draft;
import com.galvedex.yanyu.vo.square.Board;
import com.galvedex.yanyu.widget.ExtendedTextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import forumserver.ForumServer;
import forumserver.State;

/** Reading, replying, posting and drafts, from the screens a user opens them on. */
public class ThreadJobsTest extends AppTest {

	@Test
	public void readsAThreadFromItsBoard() {
		login();
		State.User author = user();
		// A 15-reply target thread; index 13 of its posts is the floor 回复 13, which the findpost
		// link below points at.
		String far = thread(author, "593", "被链接的帖子", "目标帖首楼", 15);
		String pid = s().posts(far).get(13).pid;
		String aid = attach(author);
		String subject = "读帖" + aid;
		String hd = thread(author, "593", "活动" + aid, "活动首楼", 0);
		synchronized (s()) {
			s().thread(hd).special = "4";
			State.Activity a = s().thread(hd).activity = new State.Activity();
			// Both campaign times are set to the same moment one day (86400 s) ahead.
			a.to = a.from = System.currentTimeMillis() / 1000 + 86400;
		}
		String tid = thread(author, "593", subject, "首楼正文[attach]" + aid + "[/attach]<a href=\"http://forum.example/forum.php?mod=redirect&goto=findpost&ptid="
				+ far + "&pid=" + pid + "\">看那一楼</a>", 12);
		ThreadListActivity board = open(ThreadListActivity.class,
				new Intent(app(), ThreadListActivity.class).putExtra("fid", "593").putExtra("board_name", "骑友"));
		assertTrue(waitFor(() -> row(board, subject) != null));
		click(board, subject);
		ThreadDetailActivity detail = next(board, ThreadDetailActivity.class);
		assertTrue(waitFor(() -> row(detail, "首楼正文") != null));
		// A page holds ten floors here (the first floor and 回复 1 to 9, as
		// aFullFirstPageStillOffersTheLastReply also expects), so 回复 12 is only on page 2.
		assertEquals(null, row(detail, "回复 12"));

		// the picture in the first floor opens the gallery
		ViewGroup first = (ViewGroup) row(detail, "首楼正文").findViewById(R.id.multiple_line);
		// link keeps the text view holding the findpost link for the end of the test, while the
		// loop clicks the first floor's pictures.
		ExtendedTextView link = null;
		for (int i = 0; i < first.getChildCount(); i++)
			if (first.getChildAt(i) instanceof ImageView)
				first.getChildAt(i).performClick();
			else if (texts(first.getChildAt(i)).contains("看那一楼"))
				link = (ExtendedTextView) first.getChildAt(i);
		// The gallery title is position over count: 1/1 for the single attachment.
		assertEquals("1/1", ((TextView) next(detail, PicGalleryActivity.class).findViewById(R.id.title)).getText().toString());

		// "more" → go to page: 0 is refused, 2 shows the later posts
		more(detail, R.id.tv_change_page);
		TextView go = (TextView) detail.findViewById(R.id.go_page);
		// Page 0 lies before the first page and is refused with a toast.
		go.setText("0");
		detail.findViewById(R.id.btn_complete).performClick();
		assertEquals("输入页码不正确", ShadowToast.getTextOfLatestToast());
		go.setText("2");
		detail.findViewById(R.id.btn_complete).performClick();
		assertTrue(waitFor(() -> row(detail, "回复 12") != null));

		// "more" → follow the author
		more(detail, R.id.tv_follow);
		// Polls under the state's lock until the server records uid 1 following the author.
		assertTrue(waitFor(() -> {
			synchronized (s()) {
				return s().follows("1", author.uid);
			}
		}));

		// "more" → refresh shows what changed on the server meanwhile
		synchronized (s()) {
			// The first floor is changed on the server after it was loaded, so only a fresh fetch
			// can show 补充说明.
			s().posts(tid).get(0).message += "补充说明";
		}
		more(detail, R.id.tv_refresh);
		assertTrue(waitFor(() -> row(detail, "补充说明") != null));

		// a findpost link opens the other thread on the page of that post (getpostfloor)
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		// The link's first clickable span starts another thread screen; 回复 13 is the 14th floor,
		// so with ten floors a page it is on page 2.
		ThreadDetailActivity at = next(detail, ThreadDetailActivity.class);
		assertEquals(2, at.getIntent().getIntExtra("page", 0));
		assertTrue(waitFor(() -> row(at, "回复 13") != null));

		// a campaign's row opens the campaign screen
		click(board, "活动" + aid);
		// The campaign's special 4 makes its board row open the campaign screen instead of the
		// thread screen.
		HdDetailActivity campaign = next(board, HdDetailActivity.class);
		assertTrue(waitFor(() -> row(campaign, "活动首楼") != null));
	}

	@Test
	public void repliesToAFloorWithAPicture() {
		login();
		// With one reply the floors are 楼主的话 and 回复 1; the reply sent here becomes index 2.
		String tid = thread(user(), "593", "回帖", "楼主的话", 1);
		ThreadDetailActivity detail = detail(tid);
		row(detail, "回复 1").findViewById(R.id.btn_reply).performClick();
		detail.findViewById(R.id.bottom_btn_more).performClick();
		pickPicture(detail, R.id.btn_picture);
		((TextView) detail.findViewById(R.id.et_bottom_reply)).setText("带图的回复");
		detail.findViewById(R.id.bottom_btn_send).performClick();
		// uploaded, sent, and the thread reloads at the new floor
		assertTrue(waitFor(() -> row(detail, "带图的回复") != null));
		synchronized (s()) {
			State.Post p = s().posts(tid).get(2);
			assertEquals("1", p.authorid);
			assertEquals(1, p.aids.size());
			// A reply to a floor quotes that floor, so its message contains 回复 1.
			assertTrue(p.message.contains("回复 1"));
		}
	}

	@Test
	public void replyRefusesShortTextAndSendsAGuestToLogin() {
		// No login in this test: the reply is made as a guest.
		String tid = thread(user(), "593", "游客回帖", "楼主的话", 0);
		ThreadDetailActivity detail = detail(tid);
		detail.findViewById(R.id.reply_bar).performClick();
		TextView text = (TextView) detail.findViewById(R.id.et_bottom_reply);
		text.setText("短");
		detail.findViewById(R.id.bottom_btn_send).performClick();
		// One character is refused; the toast asks for at least three.
		assertEquals("亲,回复内容不能少于3个字~", ShadowToast.getTextOfLatestToast());
		text.setText("游客的回复");
		detail.findViewById(R.id.bottom_btn_send).performClick();
		next(detail, LoginActivity.class);
		// The guest is sent to log in, and the thread still holds only its first floor.
		assertEquals(1, posts(tid));
	}

	@Test
	public void postsANewThreadFromTheSquare() {
		PostActivity post = composer();
		String subject = "新帖" + System.nanoTime();
		board(post, "593");
		((TextView) post.findViewById(R.id.post_title)).setText(subject);
		post.findViewById(R.id.btn_text).performClick();
		((TextView) post.findViewById(R.id.post_content)).setText("新帖正文");
		pickPicture(post, R.id.btn_gallery);
		assertTrue(waitFor(() -> post.findViewById(R.id.grid).getVisibility() == View.VISIBLE));
		post.findViewById(R.id.btn_send).performClick();
		// The composer only starts NewThreadService; nothing reaches the server until runService
		// runs it.
		runService();
		assertTrue(waitFor(() -> topic(subject) != null));
		synchronized (s()) {
			State.Topic t = topic(subject);
			assertEquals("593", t.fid);
			assertEquals(1, s().posts(t.tid).get(0).aids.size());
			assertTrue(s().posts(t.tid).get(0).message.contains("新帖正文"));
		}
		// Once the thread exists on the server, its draft is removed.
		assertTrue(waitFor(() -> draft(subject) == null));
		ThreadListActivity board = open(ThreadListActivity.class,
				new Intent(app(), ThreadListActivity.class).putExtra("fid", "593").putExtra("board_name", "骑友"));
		assertTrue(waitFor(() -> row(board, subject) != null));
		CDFanerActivity main = open(CDFanerActivity.class);
		main.findViewById(R.id.tab_square).performClick();
		// Runs queued main-looper work so the square tab is built before its buttons are pressed.
		pump();
		main.findViewById(R.id.btn_all).performClick();
		assertTrue(waitFor(() -> row(main, subject) != null));
	}

	@Test
	public void postingNeedsATitleAndTextAndAFailedSendKeepsTheDraft() {
		PostActivity post = composer();
		((TextView) post.findViewById(R.id.post_title)).setText("只有标题");
		post.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// No started service means nothing was sent.
		assertEquals(null, shadowOf(app()).getNextStartedService());
		((TextView) post.findViewById(R.id.post_title)).setText("");
		post.findViewById(R.id.btn_text).performClick();
		((TextView) post.findViewById(R.id.post_content)).setText("没有标题");
		post.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app()).getNextStartedService());
		// the session has run out on the server: the post is refused and stays a draft
		String subject = "过期" + System.nanoTime();
		((TextView) post.findViewById(R.id.post_title)).setText(subject);
		// Without the cookie the server sees no session: the post is refused and the app drops its
		// login.
		HttpRequest.removeCookie();
		post.findViewById(R.id.btn_send).performClick();
		runService();
		assertTrue(waitFor(() -> !CDFanerApplication.isLogin()));
		assertEquals(null, topic(subject));
		login();
		// The draft is looked up after logging in again and is kept with SEND_ERROR.
		assertEquals(Draft.SEND_ERROR, draft(subject).getSendState());
	}

	@Test
	public void aPostWhoseAnswerComesTooLateIsNotSentAgain() throws InterruptedException {
		PostActivity post = composer();
		String subject = "慢网" + System.nanoTime();
		board(post, "593");
		((TextView) post.findViewById(R.id.post_title)).setText(subject);
		post.findViewById(R.id.btn_text).performClick();
		((TextView) post.findViewById(R.id.post_content)).setText("慢网正文");
		post.findViewById(R.id.btn_send).performClick();
		// A 1 s client timeout; while the test holds the server's lock the server cannot answer,
		// so the app gives up and toasts its failure.
		HttpAPI.getAsyncHttpClient(app()).setTimeout(1000);
		try {
			synchronized (s()) { // the server makes the post only after the app has stopped waiting
				runService();
				assertTrue(waitFor(() -> ShadowToast.showedToast("发布失败，请进入草稿箱重新发布！")));
				ShadowToast.reset();
				// 1.5 s exceeds the 1 s timeout, so any resend would also have failed and toasted;
				// no toast means no resend.
				Thread.sleep(1500); // long enough for a resend to time out as well
				pump();
				assertFalse(ShadowToast.showedToast("发布失败，请进入草稿箱重新发布！"));
			}
			// Once the lock is released, the server finishes the held request and the thread
			// appears.
			assertTrue(waitFor(() -> topic(subject) != null));
		} finally {
			// Restores the 30 s timeout for the tests that follow.
			HttpAPI.getAsyncHttpClient(app()).setTimeout(30 * 1000);
		}
		assertTrue(draft(subject) != null); // where the failure sends the user
	}

	@Test
	public void aFullFirstPageStillOffersTheLastReply() {
		// Ten replies fill the first page through 回复 9; the footer must still offer load more for
		// 回复 10.
		String tid = thread(user(), "593", "十条回复" + System.nanoTime(), "首楼", 10);
		ThreadDetailActivity detail = open(ThreadDetailActivity.class, new Intent(app(), ThreadDetailActivity.class).putExtra("tid", tid));
		assertTrue(waitFor(() -> row(detail, "回复 9") != null));
		assertEquals(null, row(detail, "回复 10"));
		assertEquals(detail.getString(R.string.load_more), ((TextView) detail.findViewById(R.id.listview_foot_more)).getText().toString());
	}

	@Test
	public void draftsAreListedResentAndDeleted() {
		CDFanerActivity main = open(CDFanerActivity.class);
		login();
		String keep = "草稿甲" + System.nanoTime(), drop = "草稿乙" + System.nanoTime();
		saveDraft(keep);
		saveDraft(drop);
		main.findViewById(R.id.tab_my).performClick();
		// The drafts entry may not be drawn at first, so it is tapped until some screen has been
		// started.
		assertTrue(waitFor(() -> {
			click(main, "我的草稿");
			return shadowOf(main).peekNextStartedActivity() != null;
		}));
		DraftsActivity drafts = next(main, DraftsActivity.class);
		assertTrue(waitFor(() -> row(drafts, keep) != null && row(drafts, drop) != null));
		// long press deletes
		Object[] hit = find(drafts.getWindow().getDecorView(), drop);
		ListView lv = (ListView) hit[0];
		// find gives the list, the row's position and the row; the long-click listener is called
		// with them directly.
		lv.getOnItemLongClickListener().onItemLongClick(lv, (View) hit[2], (Integer) hit[1], 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pump();
		assertEquals(null, row(drafts, drop));
		assertEquals(null, draft(drop));
		// a tap opens it in the composer, from where it is sent
		click(drafts, keep);
		PostActivity post = next(drafts, PostActivity.class);
		assertEquals(keep, ((TextView) post.findViewById(R.id.post_title)).getText().toString());
		board(post, "53");
		post.findViewById(R.id.btn_send).performClick();
		runService();
		// Sent from the list, the draft leaves it once the thread exists.
		assertTrue(waitFor(() -> topic(keep) != null && row(drafts, keep) == null));
		synchronized (s()) {
			assertEquals("53", topic(keep).fid);
			assertTrue(s().posts(topic(keep).tid).get(0).message.contains("草稿正文"));
		}
	}

	/** A draft saved the way the composer saves one (a row in drafts, its text in drafts_item), as a failed send. */
	private static void saveDraft(String title) {
		Draft d = new Draft();
		d.setTitle(title);
		d.setDesc("草稿正文");
		d.setFid("53");
		d.setSendState(Draft.SEND_ERROR);
		Draft.insert(app(), d);
		// The body is stored apart from the draft row, as one item holding the same text as desc.
		ContentItem.updateDraftItems(app(), d, new ArrayList<ContentItem>(Arrays.asList(new ContentItem(0, "草稿正文", null, null, null))));
	}

	/**
	 * The first draft whose title matches exactly, or null.
	 */
	private static Draft draft(String title) {
		for (Draft d : Draft.getDrafts(app()))
			if (title.equals(d.getTitle()))
				return d;
		return null;
	}

	/** The composer, from the square's post button on the main screen (logged in there). */
	private static PostActivity composer() {
		CDFanerActivity main = open(CDFanerActivity.class);
		login();
		// board() maps a fid to its grid position through this list, so it must be loaded first.
		assertTrue(waitFor(() -> CDFanerApplication.getBoardList() != null));
		main.findViewById(R.id.tab_square).performClick();
		pump();
		main.findViewById(R.id.btn_post).performClick();
		return next(main, PostActivity.class);
	}

	/**
	 * Opens the category picker and clicks each grid position whose board in the app's list has
	 * this fid; if no board has it, nothing is clicked.
	 */
	private static void board(PostActivity post, String fid) {
		post.findViewById(R.id.btn_category).performClick();
		List<Board> boards = CDFanerApplication.getBoardList();
		for (int i = 0; i < boards.size(); i++)
			if (boards.get(i).getFid().equals(fid))
				((GridView) post.findViewById(R.id.category_grid)).performItemClick(null, i, 0);
	}

	/** Runs the service the composer started, as Android would. */
	private static void runService() {
		// Builds the service from the started intent and runs one start command (flags 0, startId
		// 1), as startService would.
		Intent started = shadowOf(app()).getNextStartedService();
		Robolectric.buildService(NewThreadService.class, started).create().startCommand(0, 1);
	}

	/** Puts a picture into the phone's gallery and picks it in the album the button opens. */
	private static void pickPicture(Activity from, int button) {
		// A gallery entry is made through MediaStore, then a real PNG is written at the path it
		// reports in DATA, so the album can load the file.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "pic.png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (Cursor c = app().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			File f = new File(c.getString(0));
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), png());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		from.findViewById(button).performClick();
		AlbumActivity album = next(from, AlbumActivity.class);
		((GridView) album.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		album.findViewById(R.id.btn_finish).performClick();
		// The album's result goes back to the screen that opened it.
		back(from, album);
	}

	private ThreadDetailActivity detail(String tid) {
		ThreadDetailActivity detail = open(ThreadDetailActivity.class, new Intent(app(), ThreadDetailActivity.class).putExtra("tid", tid));
		assertTrue(waitFor(() -> row(detail, "楼主的话") != null));
		return detail;
	}

	private int posts(String tid) {
		synchronized (s()) {
			return s().posts(tid).size();
		}
	}

	private State.Topic topic(String subject) {
		synchronized (s()) {
			for (State.Topic t : s().threads)
				if (t.subject.equals(subject))
					return t;
			return null;
		}
	}

	private static void pump() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a menu entry of the thread's "more" screen and hands its answer back. */
	private static void more(ThreadDetailActivity detail, int entry) {
		detail.findViewById(R.id.btn_more).performClick();
		ThreadDetailMoreActivity more = next(detail, ThreadDetailMoreActivity.class);
		more.findViewById(entry).performClick();
		back(detail, more);
	}

	/** Hands the result the child screen finished with to the screen that started it. */
	private static void back(Activity parent, Activity child) {
		// The child's result is delivered by hand (its intent, result code and data), then the
		// looper runs so the parent acts on it.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		pump();
	}

	/** The row (as the list's adapter draws it) of some list on the screen that shows the text, or null. */
	private static View row(Activity a, String text) {
		// hit[2] is the row as the adapter drew it, not a child on screen.
		Object[] hit = find(a.getWindow().getDecorView(), text);
		return hit == null ? null : (View) hit[2];
	}

	private static void click(Activity a, String text) {
		Object[] hit = find(a.getWindow().getDecorView(), text);
		AdapterView<?> lv = (AdapterView<?>) hit[0];
		// The adapter's item id is passed so listeners that use the id see what a real tap gives
		// them.
		lv.performItemClick((View) hit[2], (Integer) hit[1], lv.getAdapter().getItemId((Integer) hit[1]));
	}

	/**
	 * Depth-first search. An AdapterView's rows are drawn fresh from its adapter, so rows out of
	 * view are found too, and the result is {list, position, row}. An AdapterView is searched even
	 * when hidden, but children of a group are searched only if the group is VISIBLE.
	 */
	private static Object[] find(View v, String text) {
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			Adapter ad = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < ad.getCount(); i++) {
				View r = ad.getView(i, null, (ViewGroup) v);
				if (texts(r).contains(text))
					return new Object[] { v, i, r };
			}
		}
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Object[] hit = find(((ViewGroup) v).getChildAt(i), text);
				if (hit != null)
					return hit;
			}
		return null;
	}

	/**
	 * Each call goes through ForumServer.start() and returns its state; callers lock this object
	 * whenever they touch it.
	 */
	static State s() {
		return ForumServer.start().state;
	}

	/** Test data, put straight into the forum server: a new user. */
	public static State.User user() {
		State s = s();
		synchronized (s) {
			State.User u = new State.User();
			u.uid = s.id();
			// The name is 作者 followed by the uid, e.g. uid 5 gives 作者5.
			u.username = "作者" + u.uid;
			u.password = "pw";
			s.users.add(u);
			return u;
		}
	}

	public static String attach(State.User u) {
		State s = s();
		synchronized (s) {
			State.Attach a = new State.Attach();
			a.aid = s.id();
			a.uid = u.uid;
			a.filename = "p.png";
			a.data = png();
			// The stored size matches the 64×48 image png() draws.
			a.width = 64;
			a.height = 48;
			s.attachments.add(a);
			return a.aid;
		}
	}

	/** A thread in the board: the first floor, then the replies "回复 1" … "回复 n"; [attach]s in the first floor are joined to it. */
	public static String thread(State.User author, String fid, String subject, String first, int replies) {
		State s = s();
		synchronized (s) {
			State.Topic t = new State.Topic();
			t.tid = s.id();
			t.fid = fid;
			t.authorid = author.uid;
			t.subject = subject;
			t.lastposter = author.username;
			t.dateline = t.lastpost = System.currentTimeMillis() / 1000;
			s.threads.add(t);
			// replies + 1 posts: position 1 is the first floor, and reply i gets position i + 1
			// and text 回复 i.
			for (int i = 0; i <= replies; i++) {
				State.Post p = new State.Post();
				p.pid = s.id();
				p.tid = t.tid;
				p.authorid = author.uid;
				p.dateline = t.dateline;
				p.position = i + 1;
				p.message = i == 0 ? first : "回复 " + i;
				// Each [attach]N in the message looks up attachment N and joins it to this post
				// and thread.
				for (Matcher m = Pattern.compile("\\[attach\\](\\d+)").matcher(p.message); m.find();) {
					State.Attach a = s.attach(m.group(1));
					a.pid = p.pid;
					a.tid = t.tid;
					p.aids.add(a.aid);
				}
				s.posts.add(p);
			}
			return t.tid;
		}
	}

	/**
	 * A 64×48 PNG of a new RGB image, so every pixel is black.
	 */
	static byte[] png() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
