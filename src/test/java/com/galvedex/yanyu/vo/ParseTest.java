/*
 * Fetches real answers from the test forum server over HTTP and runs them through the app's
 * `convert` methods to check the beans that screens read. The first test seeds an author, an image
 * attachment and a thread with two replies, then checks the forum list, the thread detail and the
 * author's home. The second feeds a hand-written answer that has only a user section.
 */
package com.galvedex.yanyu.vo;

import static com.galvedex.yanyu.ui.ThreadJobsTest.attach;
import static com.galvedex.yanyu.ui.ThreadJobsTest.thread;
import static com.galvedex.yanyu.ui.ThreadJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvedex.yanyu.AppTest;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.search_result.SearchAllResultVariables;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.vo.square.ForumVOAttachment;
import com.galvedex.yanyu.vo.square.SquareVariables;
import com.galvedex.yanyu.vo.threaddetail.Post;
import com.galvedex.yanyu.vo.threaddetail.ThreadDetailVariables;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;

import forumserver.State;

/** The server's answers (thread list, thread, profile) parsed into the beans the screens show. */
public class ParseTest extends AppTest {
	@Test
	public void answersParseIntoTheBeansTheScreensShow() throws Exception {
		State.User author = user();
		String aid = attach(author);
		// Posts in forum 780 a thread whose body embeds the attachment and which gets 2 replies.
		String tid = thread(author, "780", "解析" + aid, "正文[attach]" + aid + "[/attach]", 2);

		ForumVO row = null;
		// `row` stays null if the thread is missing from the list, and the next assertion then
		// fails with a `NullPointerException`.
		for (ForumVO f : ((SquareVariables) SquareVariables.convert2SquareInfo(app(), get("forumdisplay&fid=780"), new CDFanerVO<Variables>())
				.getVariables()).getForumThreadList())
			if (f.getTid().equals(tid))
				row = f;
		assertEquals("解析" + aid, row.getSubject());
		assertEquals(author.username, row.getAuthor());
		assertEquals("2", row.getReplies());
		assertEquals(aid, row.getAttachements().get(0).getAid());

		ThreadDetailVariables detail = (ThreadDetailVariables) ThreadDetailVariables
				.convertResponseToDetail(app(), get("viewthread&tid=" + tid + "&page=1&ppp=10"), new CDFanerVO<Variables>()).getVariables();
		assertEquals("解析" + aid, detail.getThread().getSubject());
		assertEquals("2", detail.getThread().getReplies());
		// Three posts: the opening post plus the two replies.
		assertEquals(3, detail.getPostList().size());
		Post first = detail.getPostList().get(0);
		assertTrue(first.getMessage().startsWith("正文"));
		assertEquals(author.uid, first.getAuthorid());
		ForumVOAttachment image = first.getAttachements().get(0);
		assertEquals("64", image.getWidth());
		// The attachment's full address is base URL plus attachment path; fetching it must return
		// 200.
		assertEquals(200, ((HttpURLConnection) new URL(image.getUrl() + image.getAttachement()).openConnection()).getResponseCode());
		assertEquals("回复 2", detail.getPostList().get(2).getMessage());

		MyVariables home = (MyVariables) MyVariables.convert(app(), get("home&uid=" + author.uid), new CDFanerVO<Variables>()).getVariables();
		assertEquals(author.username, home.getUserinfo().getUsername());
		// A freshly created author has no followers.
		assertEquals("0", home.getUserinfo().getFollower());
		assertEquals("解析" + aid, home.getMylist().get(0).getSubject());
	}

	@Test
	public void aSearchAnswerWithUsersAndNoThreadSectionKeepsTheUsers() throws Exception {
		// The `Variables` object has a `user` list and no thread section.
		JSONObject answer = new JSONObject("{\"Variables\":{\"user\":{\"list\":[{\"uid\":\"5\",\"username\":\"鲸鱼\"}]}}}");
		SearchAllResultVariables found = (SearchAllResultVariables) SearchAllResultVariables.convert(app(), answer, new CDFanerVO<Variables>()).getVariables();
		assertEquals("鲸鱼", found.getUserResult().getUserList().get(0).getUsername());
	}

	private static JSONObject get(String query) throws Exception {
		try (InputStream in = new URL("http://forum.example/api/mobile/?version=4&module=" + query).openStream()) {
			// The `\A` delimiter makes the whole body a single token; try-with-resources closes
			// the stream.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}
}
