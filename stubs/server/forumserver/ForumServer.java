// Stands in for the forum server, which can't be had here: the app's mobile JSON API on port 80 of the address forum.example has in stubs/hosts (127.0.0.1) (spec: gaps/api.md).
package forumserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import forumserver.State.*;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumServer implements HttpHandler {
	public static final String SEED = "stubs/server/seed.json";
	static final String F = "http://forum.example/", SECRET = "yy-stub";
	static final Charset U8 = Charset.forName("UTF-8");
	static final Pattern ATTACHNEW = Pattern.compile("attachnew\\[(\\d+)\\].*");
	private static ForumServer instance;
	public final State state;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random(1);

	ForumServer(State state) {
		this.state = state;
	}

	public static synchronized ForumServer start() {
		if (instance == null) {
			try (Reader in = new InputStreamReader(new FileInputStream(SEED), U8)) {
				State s = new Gson().fromJson(in, State.class);
				for (User u : s.users)
					if (u.regdate == 0)
						u.regdate = now();
				ForumServer f = new ForumServer(s);
				HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("forum.example"), 80), 50);
				http.createContext("/", f);
				http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "forumserver");
					t.setDaemon(true);
					return t;
				}));
				http.start();
				instance = f;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("forum server stand-in on http://" + InetAddress.getByName("forum.example").getHostAddress() + ":80/ (seed " + SEED + ")");
		new CountDownLatch(1).await();
	}

	static class Req {
		String path, method, query = "", cookie;
		Map<String, String> p = new HashMap<String, String>();
		List<byte[]> files = new ArrayList<byte[]>();
		List<String> names = new ArrayList<String>();
		User u;

		String get(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		int num(String k) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			Req r = read(ex);
			Object res;
			synchronized (state) {
				res = route(r);
			}
			if (r.cookie != null)
				// for every host of the site (forum.example, bbs.example, ...): a session begun on one holds on the others
				ex.getResponseHeaders().add("Set-Cookie", "yy_auth=" + r.cookie + "; Domain=.example; Path=/; Expires=Fri, 31-Dec-2099 23:59:59 GMT");
			if (res instanceof byte[]) {
				byte[] b = (byte[]) res;
				send(ex, b.length == 0 ? "application/octet-stream" : b[0] == '#' ? "audio/amr" : b[0] == (byte) 0x89 ? "image/png" : b[0] == 'G' ? "image/gif" : "image/jpeg", b);
			} else if (res instanceof String) {
				send(ex, (((String) res).startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8", ((String) res).getBytes(U8));
			} else
				send(ex, "application/json; charset=utf-8", gson.toJson(res).getBytes(U8));
		} catch (Exception e) {
			e.printStackTrace();
			byte[] b = String.valueOf(e).getBytes(U8);
			ex.sendResponseHeaders(500, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		}
	}

	static void send(HttpExchange ex, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		String raw = ex.getRequestURI().toString();
		int q = raw.indexOf('?');
		if (q >= 0) {
			r.query = raw.substring(q + 1);
			raw = raw.substring(0, q);
		}
		r.path = raw.replaceFirst("^[a-z]+://[^/]*", "").replaceAll("/+", "/");
		form(r.query, r.p);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			o.write(buf, 0, n);
		byte[] body = o.toByteArray();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/"))
			multipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"), r);
		else if (body.length > 0) {
			Map<String, String> b = new HashMap<String, String>();
			form(new String(body, U8), b);
			r.p.putAll(b);
		}
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		Matcher m = Pattern.compile("yy_auth=([^;\\s]+)").matcher(cookies == null ? "" : String.join("; ", cookies));
		r.u = m.find() ? session(m.group(1)) : null;
		return r;
	}

	static void form(String s, Map<String, String> into) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1)), old = into.get(k);
			into.put(k, old == null ? v : k.endsWith("[]") ? old + "," + v : old);
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(U8), sep = "\r\n\r\n".getBytes(U8);
		for (int pos = indexOf(body, delim, 0); pos >= 0;) {
			int start = pos + delim.length + 2, next = indexOf(body, delim, start), h = indexOf(body, sep, start);
			if (next < 0 || h < 0 || h > next)
				break;
			String head = new String(body, start, h - start, U8);
			byte[] data = Arrays.copyOfRange(body, h + 4, Math.max(h + 4, next - 2));
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (file.find()) {
				r.files.add(data);
				r.names.add(file.group(1));
			} else if (name.find())
				r.p.put(name.group(1), new String(data, U8));
			pos = next;
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static String sig(String kind, String uid) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest((SECRET + kind + uid).getBytes(U8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String formhash(String uid) {
		return sig("f", uid).substring(0, 8);
	}

	public static String hash(String uid) {
		return sig("h", uid).substring(0, 16);
	}

	static String token(String uid) {
		return uid + "_" + sig("c", uid).substring(0, 24);
	}

	User session(String token) {
		User u = state.user(token.replaceFirst("_.*", ""));
		return u != null && token(u.uid).equals(token) ? u : null;
	}

	User upUser(Req r) {
		User x = state.user(r.get("uid"));
		return x != null && hash(x.uid).equals(r.get("hash")) ? x : r.u;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static String s(long v) {
		return String.valueOf(v);
	}

	static String flag(boolean b) {
		return b ? "1" : "0";
	}

	static long now() {
		return Instant.now().getEpochSecond();
	}

	static String day() {
		return LocalDate.now().toString();
	}

	static String show(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000));
	}

	static long time(String s) {
		if (s.matches("\\d+"))
			return Long.parseLong(s);
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static <T> List<T> page(List<T> l, int page, int size) {
		int from = (Math.max(page, 1) - 1) * size;
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static long id(String id) {
		return Long.parseLong(id);
	}

	String name(String uid) {
		User u = state.user(uid);
		return u == null ? "" : u.username;
	}

	Map<String, Object> env(Req r, String val, String str, Map<String, Object> vars) {
		User u = r.u;
		String uid = u == null ? "0" : u.uid;
		Map<String, Object> v = m("formhash", formhash(uid), "cookiepre", "yy_", "auth", "", "saltkey", "", "groupid",
				u == null ? "7" : "10", "ismoderator", "0", "readaccess", u == null ? "1" : "10");
		if (u != null) {
			int reply = 0, follow = 0, like = 0, pm = 0;
			for (Notice n : state.notices)
				if (n.isnew && n.uid.equals(uid)) {
					if (n.type.equals("post"))
						reply++;
					else if (n.type.equals("follower"))
						follow++;
					else
						like++;
				}
			for (Pm p : state.pms)
				if (p.isnew && p.to.equals(uid))
					pm++;
			v.putAll(m("member_uid", uid, "member_username", u.username, "hash", hash(uid), "notice", m("newpm", pm, "newprompt",
					reply + follow + like, "newmypost", reply, "newpush", 0, "newreply", reply, "newfollow", follow, "newlike", like)));
		}
		v.putAll(vars);
		Map<String, Object> o = m("Version", "4", "Charset", "UTF-8");
		if (val != null)
			o.put("Message", m("messageval", val, "messagestr", str));
		o.put("Variables", v);
		return o;
	}

	Map<String, Object> ok(Req r, Map<String, Object> vars) {
		return env(r, null, null, vars);
	}

	Map<String, Object> msg(Req r, String val, String str) {
		return env(r, val, str, m());
	}

	Object route(Req r) {
		String mod = r.p.get("module"), path = r.path;
		if (mod != null)
			return api(r, mod);
		if (r.p.containsKey("force_update"))
			return m("android", state.forceVersion, "android_url", state.forceUrl);
		if (path.endsWith("/callback2.php"))
			return sso(r, path.contains("/qq/") ? "qq" : "wb");
		if (path.endsWith("/plugin.php"))
			return plugin(r);
		if (path.endsWith("/thumb.php")) {
			int i = r.query.indexOf("src=");
			return file(i < 0 ? "" : r.query.substring(i + 4));
		}
		if (path.endsWith("/uc_server/index.php"))
			return avatarUpload(r);
		if (path.endsWith("/amr.php"))
			return voiceUpload(r);
		if (path.endsWith(".html") || path.endsWith("/forum.php") || path.endsWith("/home.php") || path.equals("/"))
			return page(r);
		return file(path + "?" + r.query);
	}

	Object api(Req r, String mod) {
		User u = r.u;
		Topic t = state.thread(r.get("tid"));
		switch (mod) {
		case "login": {
			User x = state.byName(r.get("username"));
			if (x == null || !x.password.equals(r.get("password"))) {
				r.u = null;
				return msg(r, "login_invalid", "登录失败，用户名或密码错误");
			}
			// a user with a security question logs in only with its answer
			if (!x.questionid.isEmpty() && r.get("questionid").isEmpty())
				return msg(r, "login_question_empty", "请选择安全提问并填写答案");
			if (!x.questionid.isEmpty() && !(x.questionid.equals(r.get("questionid")) && x.answer.equals(r.get("answer"))))
				return msg(r, "login_question_invalid", "登录失败，安全提问或答案错误");
			return loggedIn(r, x, "login_succeed", "欢迎您回来，" + x.username, "0");
		}
		case "hxregister":
			if (r.method.equals("POST"))
				return register(r);
			return m("username", "username", "password", "password", "password2", "password2", "email", "email", "formhash",
					formhash(u == null ? "0" : u.uid), "agreebbrule", "1", "idhash", "S" + state.id());
		case "find_password":
			return findPassword(r);
		case "password":
			if (u == null)
				return env(r, "not_loggedin", "请先登录", m("result", "-1", "message", "请先登录"));
			if (!u.password.equals(r.get("oldpassword")))
				return ok(r, m("result", "-1", "message", "原密码错误"));
			if (r.get("newpassword").isEmpty())
				return ok(r, m("result", "-1", "message", "新密码不能为空"));
			u.password = r.get("newpassword");
			return ok(r, m("result", "0", "message", "密码修改成功"));
		case "userinfo":
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			for (String k : new String[] { "gender", "sightml", "realname", "idcard", "email", "mobile" })
				if (r.p.containsKey(k))
					try {
						User.class.getField(k).set(u, r.get(k));
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
			return msg(r, "editsuccess", "资料修改成功");
		case "setavatar":
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			return ok(r, m("avatar_param", m("agent", "", "appid", "1", "input", token(u.uid), "ucapi", F + "uc_server")));
		case "getinvitestr":
			return ok(r, m("invitestr", u == null ? "" : sig("i", u.uid).substring(0, 6).toUpperCase()));
		case "getunsbyuids":
		case "getimnickname": {
			Map<String, Object> list = m();
			for (String id : r.get("uids").split(",")) {
				User x = state.user(id.trim().replaceFirst("^dahe_", ""));
				if (x != null) {
					String n = state.imNicks.get(r.get("groupid") + ":" + x.uid);
					list.put(x.uid, n != null ? n : x.username);
				}
			}
			return ok(r, m("list", list));
		}
		case "setimnickname":
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			state.imNicks.put(r.get("groupid") + ":" + u.uid, r.get("nickname"));
			return msg(r, "do_success", "修改成功");
		case "getboard": {
			List<Object> l = new ArrayList<Object>();
			for (Forum f : state.forums)
				l.add(m("fid", f.fid, "gid", f.gid, "name", f.name, "color", f.color, "typeid", "0", "sortid", "", "icon", icon(f), "default", f.isdefault));
			return ok(r, m("board", l));
		}
		case "forumindex":
			return forumIndex(r);
		case "favforum": {
			Forum f = state.forum(r.get("id"));
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			if (f == null)
				return msg(r, "forum_nonexistence", "版块不存在");
			return env(r, "favorite_do_success", "关注成功", m("favid", addFav(u, "fid", f.fid, f.name).favid));
		}
		case "favforums":
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			for (String fid : r.get("favids").replaceAll("[\\[\\]\\s]", "").split(","))
				if (state.forum(fid) != null)
					addFav(u, "fid", fid, state.forum(fid).name);
			return msg(r, "favorite_do_success", "关注成功");
		case "delfav":
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			for (Iterator<Fav> i = state.favs.iterator(); i.hasNext();) {
				Fav f = i.next();
				if (f.favid.equals(r.get("favid")) && f.uid.equals(u.uid)) {
					i.remove();
					return msg(r, "do_success", "已取消");
				}
			}
			return msg(r, "favorite_does_not_exist", "该收藏不存在");
		case "myfavforum": {
			List<Object> l = new ArrayList<Object>();
			for (Fav f : state.favs)
				if (u != null && f.uid.equals(u.uid) && f.idtype.equals("fid"))
					l.add(m("favid", f.favid, "id", f.id, "idtype", "fid", "title", f.title));
			return ok(r, m("count", l.size(), "ppp", Math.max(l.size(), 1), "page", 1, "list", l));
		}
		case "get_thread_special":
			return t == null ? msg(r, "thread_nonexistence", "主题不存在或已被删除") : ok(r, m("tid", t.tid, "special", t.special));
		case "forumdisplay":
		case "topicnew":
		case "activitylist":
			return threadList(r, mod);
		case "viewthread":
			return t == null ? msg(r, "thread_nonexistence", "主题不存在或已被删除") : viewThread(r, t);
		case "getpostfloor": {
			Post p = state.post(r.get("pid"));
			return p == null ? msg(r, "post_nonexistence", "帖子不存在") : ok(r, m("tid", p.tid, "pid", p.pid, "floor", s((p.position + 9) / 10)));
		}
		case "newthread":
		case "newactivity":
			return newThread(r, mod.equals("newactivity"));
		case "forumupload": {
			User x = upUser(r);
			if (x == null)
				return "UPLOAD|9|0|0|0";
			if (r.files.isEmpty())
				return "UPLOAD|2|0|0|0";
			Attach a = new Attach();
			a.aid = state.id();
			a.uid = x.uid;
			a.filename = r.names.get(0);
			a.data = r.files.get(0);
			a.dateline = now();
			a.width = 960;
			a.height = 640;
			try {
				BufferedImage img = ImageIO.read(new ByteArrayInputStream(a.data));
				if (img != null) {
					a.width = img.getWidth();
					a.height = img.getHeight();
				}
			} catch (IOException e) {
			}
			state.attachments.add(a);
			return "UPLOAD|0|" + a.aid + "|1|0";
		}
		case "sendreply": {
			if (u == null)
				return msg(r, "replyperm_login_nopermission", "您需要先登录才能回复");
			if (t == null)
				return msg(r, "thread_nonexistence", "主题不存在或已被删除");
			if (u.mobile.isEmpty())
				return msg(r, "smstong_consfids_notice", "请先绑定手机号码再回复");
			if (r.get("message").isEmpty() && aids(r).isEmpty())
				return msg(r, "post_message_tooshort", "抱歉，回复内容不能为空");
			Post p = addPost(r, t, r.get("message"), r.get("noticetrimstr"));
			notify(t.authorid, "post", u, t, p.pid);
			if (!r.get("repuid").equals(t.authorid))
				notify(r.get("repuid"), "post", u, t, p.pid);
			return env(r, "post_reply_succeed", "回复发布成功", m("tid", t.tid, "pid", p.pid, "fid", t.fid, "floor", (p.position + 9) / 10, "hongbao", "0"));
		}
		case "like":
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			if (t == null)
				return msg(r, "thread_nonexistence", "主题不存在或已被删除");
			if (!t.likes.add(u.uid))
				return msg(r, "recommend_duplicate", "您已经赞过了");
			notify(t.authorid, "like", u, t, state.posts(t.tid).get(0).pid);
			return msg(r, "recommend_succed", "赞 +1");
		case "favthread":
			t = state.thread(r.get("id"));
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			if (t == null)
				return msg(r, "thread_nonexistence", "主题不存在或已被删除");
			return env(r, "favorite_do_success", "收藏成功", m("favid", addFav(u, "tid", t.tid, t.subject).favid));
		case "myfavthread":
			return u == null ? msg(r, "not_loggedin", "请先登录") : homeList(r, u, "myfav");
		case "newsearch":
		case "search":
		case "searchresult":
		case "searchuser":
			return search(r, mod);
		case "activityapplies": {
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			if (t == null || t.activity == null)
				return msg(r, "activity_nonexistence", "活动不存在");
			if (u.mobile.isEmpty())
				return msg(r, "smstong_consfids_notice", "请先绑定手机号码再报名");
			if (closed(t.activity))
				return msg(r, "activity_stop", "活动已停止报名");
			for (Apply a : state.applies)
				if (a.tid.equals(t.tid) && a.uid.equals(u.uid) && !a.status.equals("rejected"))
					return msg(r, "activity_repeat_apply", "您已经报过名了");
			Apply a = new Apply();
			a.applyid = state.id();
			a.tid = t.tid;
			a.uid = u.uid;
			a.dateline = now();
			a.message = r.get("message");
			a.realname = r.get("realname");
			a.mobile = r.get("mobile");
			a.gender = r.get("gender");
			state.applies.add(a);
			sys(t.authorid, "3", t.tid, u.username + " 报名了你的活动 " + t.subject);
			return msg(r, "activity_completion", "报名成功");
		}
		case "activitymanage": {
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			if (t == null || t.activity == null)
				return msg(r, "activity_nonexistence", "活动不存在");
			if (!t.authorid.equals(u.uid))
				return msg(r, "activity_is_not_author", "只有活动发起人可以管理报名");
			boolean yes = r.get("operation").equals("applylistsubmit");
			List<String> ids = Arrays.asList(r.get("applyidarray[]").split(","));
			for (Apply a : state.applies)
				if (a.tid.equals(t.tid) && ids.contains(a.applyid)) {
					a.status = yes ? "approved" : "rejected";
					sys(a.uid, "3", t.tid, "你报名的活动 " + t.subject + (yes ? " 已通过审核" : " 未通过审核"));
				}
			return yes ? msg(r, "activity_auditing_completion", "审核完成") : msg(r, "activity_delete_completion", "删除完成");
		}
		case "home": {
			User who = r.get("uid").isEmpty() ? u : state.user(r.get("uid"));
			if (who == null)
				return u == null && r.get("uid").isEmpty() ? msg(r, "login_before_enter_home", "请先登录") : msg(r, "space_does_not_exist", "用户不存在");
			return r.get("do").isEmpty() ? home(r, who) : homeList(r, who, r.get("do"));
		}
		case "addfollow": {
			User f = state.user(r.get("fuid"));
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			if (f == null)
				return msg(r, "follow_user_nonexistence", "用户不存在");
			if (f == u)
				return msg(r, "follow_not_follow_self", "不能关注自己");
			if (state.follows(u.uid, f.uid))
				return msg(r, "follow_followed_ta", "您已经关注了TA");
			Follow x = new Follow();
			x.uid = u.uid;
			x.fuid = f.uid;
			x.dateline = now();
			state.follows.add(x);
			notify(f.uid, "follower", u, null, "");
			return msg(r, "follow_add_succeed", "关注成功");
		}
		case "delfollow":
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			for (Iterator<Follow> i = state.follows.iterator(); i.hasNext();) {
				Follow f = i.next();
				if (f.uid.equals(u.uid) && f.fuid.equals(r.get("fuid"))) {
					i.remove();
					return msg(r, "follow_cancel_succeed", "已取消关注");
				}
			}
			return msg(r, "follow_not_exist", "您没有关注TA");
		case "myfollowing":
		case "myfollower": {
			User who = r.get("uid").isEmpty() ? u : state.user(r.get("uid"));
			boolean er = mod.equals("myfollower");
			List<Object> l = new ArrayList<Object>();
			for (int i = state.follows.size() - 1; i >= 0; i--) {
				Follow f = state.follows.get(i);
				if (who != null && (er ? f.fuid : f.uid).equals(who.uid)) {
					User a = state.user(f.uid), b = state.user(f.fuid), shown = er ? a : b;
					l.add(m("uid", a.uid, "username", a.username, "followuid", b.uid, "fusername", b.username, "mutual",
							flag(state.follows(b.uid, a.uid)), "status", "0", "dateline", s(f.dateline), "recentnote", shown.sightml, "medals", shown.medals));
				}
			}
			return ok(r, m("count", l.size(), "page", Math.max(1, r.num("page")), "ppp", 20, "list", page(l, r.num("page"), 20)));
		}
		case "following": {
			Map<String, List<Object>> groups = new TreeMap<String, List<Object>>();
			for (Follow f : state.follows)
				if (u != null && f.uid.equals(u.uid)) {
					String n = name(f.fuid), k = n.isEmpty() ? "#" : n.substring(0, 1).toUpperCase();
					if (!groups.containsKey(k))
						groups.put(k, new ArrayList<Object>());
					groups.get(k).add(m("followuid", f.fuid, "fusername", n));
				}
			return ok(r, m("list", groups));
		}
		case "mynotice": {
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			String type = r.get("noticetype").isEmpty() ? "post" : r.get("noticetype");
			List<Notice> all = new ArrayList<Notice>();
			for (Notice n : state.notices)
				if (n.uid.equals(u.uid) && n.type.equals(type))
					all.add(0, n);
			List<Object> l = new ArrayList<Object>();
			for (Notice n : page(all, r.num("page"), 20)) {
				boolean fol = n.type.equals("follower");
				l.add(m("id", n.id, "uid", n.uid, "type", n.type, "new", flag(n.isnew), "author", name(n.authorid), "authorid", n.authorid,
						"from_id", fol ? n.authorid : n.tid, "from_idtype", fol ? "uid" : n.type, "from_num", "1", "tid", n.tid, "pid", n.pid,
						"dateline", s(n.dateline), "style", "", "medals", state.user(n.authorid).medals, "note", n.note));
				n.isnew = false;
			}
			return ok(r, m("count", all.size(), "page", Math.max(1, r.num("page")), "list", l));
		}
		case "mypm":
			return u == null ? msg(r, "not_loggedin", "请先登录") : pm(r, u);
		case "sendpm": {
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			String to = r.get("touid");
			for (Pm p : state.pms)
				if (to.isEmpty() && p.plid.equals(r.get("pmid")))
					to = p.from.equals(u.uid) ? p.to : p.from;
			if (state.user(to) == null || to.equals(u.uid))
				return msg(r, "pm_send_nonexistence", "收件人不存在");
			if (r.get("message").isEmpty())
				return msg(r, "pm_message_isnull", "消息内容不能为空");
			Pm p = new Pm();
			p.pmid = state.id();
			p.plid = plid(u.uid, to, p.pmid);
			p.from = u.uid;
			p.to = to;
			p.message = r.get("message");
			p.dateline = now();
			state.pms.add(p);
			return env(r, "do_success", "发送成功", m("pmid", p.plid));
		}
		case "yymsglist": {
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			String tab = r.get("tab").isEmpty() ? "1" : r.get("tab");
			List<SysMsg> all = sysmsgs(u, tab);
			List<Object> l = new ArrayList<Object>();
			for (SysMsg x : page(all, r.num("page"), 20)) {
				l.add(sysmsg(x));
				x.isread = true;
			}
			List<SysMsg> d = sysmsgs(u, "2"), a = sysmsgs(u, "3");
			return ok(r, m("total", s(all.size()), "pagesize", "20", "list", l, "dashanglast", d.isEmpty() ? m("message", "") : sysmsg(d.get(0)),
					"actlast", a.isEmpty() ? m("message", "") : sysmsg(a.get(0))));
		}
		case "yymsgnotreadcount": {
			int d = 0, a = 0;
			SysMsg last = null;
			for (SysMsg x : state.sysmsgs)
				if (u != null && x.touid.equals(u.uid)) {
					last = x;
					d += !x.isread && x.tab.equals("2") ? 1 : 0;
					a += !x.isread && x.tab.equals("3") ? 1 : 0;
				}
			Map<String, Object> v = m("dashangcount", s(d), "activitycount", s(a));
			if (last != null)
				v.put("alllast", sysmsg(last));
			return ok(r, v);
		}
		case "getdashang": {
			User who = r.get("uid").isEmpty() ? u : state.user(r.get("uid"));
			if (who == null)
				return msg(r, "not_loggedin", "请先登录");
			List<Object> l = new ArrayList<Object>();
			for (Reward w : state.rewards)
				if ((r.get("type").equals("1") ? w.touid : w.fromuid).equals(who.uid)) {
					Topic x = state.thread(w.tid);
					l.add(0, m("id", w.id, "tid", w.tid, "touid", w.touid, "fromuid", w.fromuid, "tousername", name(w.touid), "fromusername",
							name(w.fromuid), "yyb", s(w.yyb), "content", w.content, "subject", x.subject, "createtime", s(w.createtime), "special", x.special));
				}
			return ok(r, m("count", l.size(), "list", l));
		}
		case "adddashang": {
			int yyb = r.num("yyb");
			if (u == null)
				return msg(r, "to_login", "请先登录");
			if (yyb <= 0)
				return msg(r, "params_invalid", "打赏数额不正确");
			if (t == null)
				return msg(r, "thread_not_exist", "帖子不存在");
			if (t.authorid.equals(u.uid))
				return msg(r, "cant_dashang_self", "不能打赏自己");
			if (u.coins < yyb)
				return msg(r, "yyb_not_enough", "眼遇币不足");
			User a = state.user(t.authorid);
			u.coins -= yyb;
			a.coins += yyb;
			Reward w = new Reward();
			w.id = state.id();
			w.tid = t.tid;
			w.fromuid = u.uid;
			w.touid = a.uid;
			w.yyb = yyb;
			w.content = r.get("content");
			w.createtime = now();
			state.rewards.add(w);
			sys(a.uid, "2", t.tid, u.username + " 打赏了你 " + yyb + " 眼遇币");
			return msg(r, "success", "打赏成功");
		}
		case "yyy_setting":
		case "yyy": {
			int used = u != null && day().equals(u.shakeDay) ? u.shakeUsed : 0;
			if (mod.equals("yyy_setting"))
				return ok(r, m("num", s(state.shakeNum), "today_use_num", s(used)));
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			if (used >= state.shakeNum)
				return env(r, "no_num", "今天的次数已用完", m("num", s(state.shakeNum), "today_use_num", s(used)));
			int won = 1 + random.nextInt(10);
			u.coins += won;
			u.shakeDay = day();
			u.shakeUsed = used + 1;
			return env(r, "shake_succeed", "摇到了红包", m("hongbao", s(won), "hongbaostr", "恭喜你摇到 " + won + " 眼遇币", "num", s(state.shakeNum), "today_use_num", s(used + 1)));
		}
		case "checkin_checkin": {
			if (u == null)
				return msg(r, "to_login", "请先登录");
			if (r.get("name").isEmpty())
				return msg(r, "params_invalid", "参数错误");
			// 没有 POI 的位置（只有定位地址）以名称为准
			String poi = r.get("poiuid").isEmpty() ? r.get("name") : r.get("poiuid");
			for (Checkin c : state.checkins)
				if (c.uid.equals(u.uid) && c.poiuid.equals(poi) && c.day.equals(day()))
					return msg(r, "checkin_today_yet", "今天已经在这里签到过了");
			Checkin c = new Checkin();
			c.uid = u.uid;
			c.poiuid = poi;
			c.name = r.get("name");
			c.address = r.get("address");
			c.city = r.get("city");
			c.latitude = r.get("latitude").matches("-?[\\d.]+") ? r.get("latitude") : "0";
			c.longitude = r.get("longitude").matches("-?[\\d.]+") ? r.get("longitude") : "0";
			c.content = r.get("content");
			c.day = day();
			state.checkins.add(c);
			return msg(r, "success", "签到成功");
		}
		case "checkin_checkinlistall":
		case "checkin_checkinlisttoday": {
			Map<String, Map<String, Object>> pois = new LinkedHashMap<String, Map<String, Object>>();
			List<Object> today = new ArrayList<Object>();
			for (Checkin c : state.checkins)
				if (u != null && c.uid.equals(u.uid)) {
					Map<String, Object> x = pois.get(c.poiuid);
					pois.put(c.poiuid, m("poiuid", c.poiuid, "checkincount", s(x == null ? 1 : Long.parseLong((String) x.get("checkincount")) + 1),
							"name", c.name, "address", c.address, "latitude", c.latitude, "longitude", c.longitude));
					if (c.day.equals(day()))
						today.add(c.poiuid);
				}
			return ok(r, m("list", mod.endsWith("all") ? new ArrayList<Object>(pois.values()) : today));
		}
		case "getbglist": {
			List<Object> l = new ArrayList<Object>();
			for (String f : state.themes)
				l.add(m("file", f, "url", F + "static/bg/" + f));
			return ok(r, m("list", l));
		}
		case "setbg":
			if (u == null)
				return msg(r, "not_loggedin", "请先登录");
			if (!state.themes.contains(r.get("file")))
				return msg(r, "params_invalid", "主题不存在");
			u.bgurl = F + "static/bg/" + r.get("file");
			return msg(r, "success", "设置成功");
		case "ad":
			return ok(r, m("ad", state.ad));
		case "indexad":
			return ok(r, m("forum_recommend", state.indexad));
		default:
			return ok(r, m("list", new ArrayList<Object>(), "count", 0));
		}
	}

	Map<String, Object> loggedIn(Req r, User u, String val, String str, String first) {
		r.u = u;
		r.cookie = token(u.uid);
		return env(r, val, str, m("allowperm", m("allowpost", 1, "allowreply", 1, "uploadhash", hash(u.uid)), "firstlogin", first,
				"userinfo", m("realname", u.realname, "idcard", u.idcard, "email", u.email, "mobile", u.mobile, "medals", u.medals)));
	}

	User newUser(String name, String pw, String email, String mobile) {
		User u = new User();
		u.username = name;
		for (int i = 2; state.byName(u.username) != null; i++)
			u.username = name + i;
		u.uid = state.id();
		u.password = pw;
		u.email = email;
		u.mobile = mobile;
		u.regdate = now();
		state.users.add(u);
		return u;
	}

	Object sso(Req r, String prov) {
		String id = r.get("uid"), name = r.get("screen_name");
		if (r.get("access_token").isEmpty() || id.isEmpty())
			return msg(r, "login_invalid", "授权失败，请重试");
		for (User u : state.users)
			if (u.sso.equals(prov + ":" + id))
				return loggedIn(r, u, "login_succeed", "欢迎您回来，" + u.username, "0");
		User u = newUser(name.isEmpty() ? prov + id : name, sig("p", prov + id).substring(0, 10), "", "");
		u.sso = prov + ":" + id;
		return loggedIn(r, u, "login_succeed", "欢迎您，" + u.username, "1");
	}

	Object register(Req r) {
		String name = r.get("username"), pw = r.get("password"), mobile = r.get("mobile");
		if (name.isEmpty() || pw.isEmpty())
			return m("error", "submit_invalid");
		if (state.byName(name) != null)
			return msg(r, "profile_username_duplicate", "该用户名已被注册");
		if (!pw.equals(r.get("password2")))
			return msg(r, "profile_passwd_notmatch", "两次输入的密码不一致");
		if (mobile.isEmpty() || !r.get("verifycode").equals(state.sms.get(mobile)))
			return msg(r, "register_verifycode_invalid", "短信验证码错误");
		state.sms.remove(mobile);
		User u = newUser(name, pw, r.get("email"), mobile);
		return loggedIn(r, u, "register_succeed", "注册成功，欢迎您 " + u.username, "1");
	}

	Object findPassword(Req r) {
		User u = state.byName(r.get("username"));
		String mob = r.get("mobiles");
		if (u == null)
			return msg(r, "smstong_mobilepwd_username_notexists", "用户名不存在");
		if (!mob.matches("1\\d{10}"))
			return msg(r, "smstong_mobilereg_mobile_invalid", "手机号码格式不正确");
		if (!mob.equals(u.mobile)) {
			for (User x : state.users)
				if (mob.equals(x.mobile))
					return msg(r, "smstong_mobilepwd_username_mobile_invalid", "用户名与手机号码不匹配");
			return msg(r, "smstong_mobilepwd_mobile_notexists", "该手机号码未绑定");
		}
		u.password = String.format("%06d", random.nextInt(1000000));
		System.out.println("forum server: new password for " + u.username + " sent to " + mob + ": " + u.password);
		return msg(r, "smstong_mobilepwd_succeed", "新密码已通过短信发送到您的手机");
	}

	Object plugin(Req r) {
		String id = r.get("id"), mobile = r.get("mobile"), phone = r.get("phone");
		if (id.equals("smstong:verifycode")) {
			if (!mobile.matches("1\\d{10}"))
				return m("error", "4");
			for (User x : state.users)
				if (mobile.equals(x.mobile))
					return m("error", "6");
			Long last = state.smsTime.get(mobile);
			if (last != null && now() - last < 180)
				return m("error", "5");
			state.sms.put(mobile, String.format("%06d", random.nextInt(1000000)));
			state.smsTime.put(mobile, now());
			System.out.println("forum server: SMS code for " + mobile + ": " + state.sms.get(mobile));
			return m("error", "0");
		}
		if (id.equals("sso:bindmobile")) {
			if (r.u != null && phone.matches("1\\d{10}"))
				r.u.mobile = phone;
			return html("绑定手机", r.u == null ? "请先登录" : !r.u.mobile.isEmpty() ? "已绑定手机 " + r.u.mobile
					: "<form method=\"post\">手机号码 <input name=\"phone\"> <button>绑定</button></form>");
		}
		if (id.equals("sso:bmfw"))
			return html("便民服务", "<ul><li><a href=\"http://ylghurl/\">预约挂号</a></li><li><a href=\"http://pathsearch/\">公交查询</a></li></ul>");
		return html(id, "");
	}

	Object page(Req r) {
		Matcher mt = Pattern.compile("thread-(\\d+)-").matcher(r.path);
		Topic t = state.thread(mt.find() ? mt.group(1) : r.get("tid"));
		if (t == null)
			return html("论坛", "");
		StringBuilder b = new StringBuilder();
		for (Post p : state.posts(t.tid))
			b.append("<p><b>").append(esc(name(p.authorid))).append("</b> ").append(p.message).append("</p>");
		return html(t.subject, b.toString());
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title><script>function ad_close(){}</script></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
	}

	Object file(String url) {
		String path = url.replaceFirst("^[a-z]+://[^/]*", "").replaceAll("/+", "/");
		Matcher a = Pattern.compile("/data/attachment/forum/(\\d+)").matcher(path), v = Pattern.compile("/voice/(\\d+)").matcher(path),
				av = Pattern.compile("avatar\\.php\\?.*uid=(\\d+)").matcher(path);
		if (a.find() && state.attach(a.group(1)) != null)
			return state.attach(a.group(1)).data;
		if (v.find() && state.voices.containsKey(v.group(1)))
			return state.voices.get(v.group(1));
		if (av.find() && state.user(av.group(1)) != null && !state.user(av.group(1)).avatar.isEmpty()) {
			List<byte[]> l = state.user(av.group(1)).avatar;
			return l.get(Math.min(path.contains("size=small") ? 0 : path.contains("size=middle") ? 1 : 2, l.size() - 1));
		}
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (path.replaceFirst("[?&]size=.*", "").hashCode() & 0x7f7f7f);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", o);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return o.toByteArray();
	}

	Object avatarUpload(Req r) {
		User u = r.u != null ? r.u : session(r.get("input"));
		if (u == null)
			u = upUser(r);
		if (u == null || r.files.isEmpty())
			return m("Message", m("messageval", "avatar_failed", "messagestr", "头像上传失败"));
		u.avatar = new ArrayList<byte[]>(r.files);
		return m("Message", m("messageval", "avatar_succeed", "messagestr", "头像已更新"), "Variables", m("member_uid", u.uid));
	}

	Object voiceUpload(Req r) {
		if (r.files.isEmpty())
			return m("code", "0", "data", m("url", "", "msg", "上传失败"));
		String id = state.id();
		state.voices.put(id, r.files.get(0));
		return m("code", "1", "data", m("url", "http://audio.example/voice/" + id + ".amr", "msg", "上传成功"));
	}

	static String icon(Forum f) {
		return F + "static/board/" + f.fid + ".png";
	}

	Fav addFav(User u, String type, String id, String title) {
		Fav f = state.fav(u.uid, type, id);
		if (f == null) {
			f = new Fav();
			f.favid = state.id();
			f.uid = u.uid;
			f.idtype = type;
			f.id = id;
			f.title = title;
			f.dateline = now();
			state.favs.add(f);
		}
		return f;
	}

	void notify(String to, String type, User from, Topic t, String pid) {
		if (to.equals(from.uid) || state.user(to) == null)
			return;
		Notice n = new Notice();
		n.id = state.id();
		n.uid = to;
		n.type = type;
		n.authorid = from.uid;
		n.tid = t == null ? "" : t.tid;
		n.pid = pid;
		n.dateline = now();
		n.note = "<a href=\"home.php?mod=space&uid=" + from.uid + "\">" + esc(from.username) + "</a>"
				+ (t == null ? " 关注了你" : (type.equals("like") ? " 赞了您的帖子 " : " 回复了您的帖子 ") + "<a href=\"forum.php?mod=redirect&goto=findpost&ptid="
						+ t.tid + "&pid=" + pid + "\" target=\"_blank\">" + esc(t.subject) + "</a>");
		state.notices.add(n);
	}

	void sys(String to, String tab, String tid, String message) {
		SysMsg x = new SysMsg();
		x.id = state.id();
		x.touid = to;
		x.tab = tab;
		x.tid = tid;
		x.message = message;
		x.createtime = now();
		state.sysmsgs.add(x);
	}

	List<SysMsg> sysmsgs(User u, String tab) {
		List<SysMsg> l = new ArrayList<SysMsg>();
		for (SysMsg x : state.sysmsgs)
			if (x.touid.equals(u.uid) && x.tab.equals(tab))
				l.add(0, x);
		return l;
	}

	Map<String, Object> sysmsg(SysMsg x) {
		Topic t = state.thread(x.tid);
		return m("id", x.id, "touid", x.touid, "type", "1", "oid", x.id, "tid", x.tid, "special", t == null ? "0" : t.special, "subject",
				t == null ? "" : t.subject, "message", x.message, "createtime", s(x.createtime), "isread", flag(x.isread));
	}

	String plid(String a, String b, String fresh) {
		for (Pm p : state.pms)
			if (p.from.equals(a) && p.to.equals(b) || p.from.equals(b) && p.to.equals(a))
				return p.plid;
		return fresh;
	}

	Object pm(Req r, User u) {
		Map<String, List<Pm>> convs = new LinkedHashMap<String, List<Pm>>();
		for (Pm p : state.pms)
			if (p.from.equals(u.uid) || p.to.equals(u.uid)) {
				if (!convs.containsKey(p.plid))
					convs.put(p.plid, new ArrayList<Pm>());
				convs.get(p.plid).add(p);
			}
		if (r.get("subop").equals("view")) {
			String plid = plid(u.uid, r.get("touid"), "");
			List<Pm> all = convs.containsKey(plid) ? convs.get(plid) : new ArrayList<Pm>();
			int last = Math.max(1, (all.size() + 9) / 10), pg = r.num("page") <= 0 || r.num("page") > last ? last : r.num("page");
			List<Object> l = new ArrayList<Object>();
			for (Pm p : page(all, pg, 10)) {
				l.add(pmMap(p, u));
				if (p.to.equals(u.uid))
					p.isnew = false;
			}
			return ok(r, m("pmid", plid, "count", all.size(), "page", pg, "list", l));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (List<Pm> c : convs.values()) {
			Pm p = c.get(c.size() - 1);
			boolean unread = false;
			for (Pm x : c)
				unread |= x.isnew && x.to.equals(u.uid);
			Map<String, Object> o = pmMap(p, u);
			o.putAll(m("isnew", flag(unread), "lastsummary", p.message, "lastauthor", name(p.from), "lastauthorid", p.from, "lastdateline",
					s(p.dateline), "lastupdate", s(p.dateline), "members", "2", "pmnum", s(c.size()), "pmtype", "1"));
			rows.add(0, o);
		}
		Collections.sort(rows, (a, b) -> ((String) b.get("lastdateline")).compareTo((String) a.get("lastdateline")));
		return ok(r, m("count", rows.size(), "page", Math.max(1, r.num("page")), "list", page(rows, r.num("page"), 10)));
	}

	Map<String, Object> pmMap(Pm p, User me) {
		String other = p.from.equals(me.uid) ? p.to : p.from;
		return m("pmid", p.pmid, "plid", p.plid, "msgfromid", p.from, "msgfrom", name(p.from), "msgtoid", p.to, "touid", other, "tousername",
				name(other), "authorid", p.from, "message", p.message, "dateline", s(p.dateline), "isnew", flag(p.isnew && p.to.equals(me.uid)), "subject", "");
	}

	static String bbcode(String bb) {
		return esc(bb).replaceAll("\\[/?align[^\\]]*\\]", "").replaceAll("\\[attachimg\\](\\d+)\\[/attachimg\\]", "[attach]$1[/attach]")
				.replaceAll("(?s)\\[quote\\](.*?)\\[/quote\\]", "<blockquote>$1</blockquote>").trim().replace("\r", "").replace("\n", "<br />");
	}

	static String excerpt(String html) {
		String s = html.replaceAll("(?s)<blockquote>.*?</blockquote>|\\[attach\\]\\d+\\[/attach\\]|<[^>]+>", " ").replaceAll("\\s+", " ").trim();
		return s.length() > 100 ? s.substring(0, 100) : s;
	}

	List<String> aids(Req r) {
		List<String> l = new ArrayList<String>();
		for (String k : r.p.keySet()) {
			Matcher mt = ATTACHNEW.matcher(k);
			if (mt.matches())
				l.add(mt.group(1));
		}
		Collections.sort(l, (a, b) -> Long.compare(id(a), id(b)));
		return l;
	}

	Post addPost(Req r, Topic t, String message, String quote) {
		Post p = new Post();
		p.pid = state.id();
		p.tid = t.tid;
		p.authorid = r.u.uid;
		p.dateline = now();
		p.position = state.posts(t.tid).size() + 1;
		p.location = r.get("location");
		String h = (quote.isEmpty() ? "" : bbcode(quote.contains("[quote]") ? quote : "[quote]" + quote + "[/quote]")) + bbcode(message);
		for (String aid : aids(r)) {
			Attach a = state.attach(aid);
			if (a != null && a.uid.equals(p.authorid) && a.pid.equals("0")) {
				a.pid = p.pid;
				a.tid = t.tid;
				p.aids.add(aid);
				if (!h.contains("[attach]" + aid + "[/attach]"))
					h += "<br />[attach]" + aid + "[/attach]";
			}
		}
		p.message = h;
		state.posts.add(p);
		t.lastpost = p.dateline;
		t.lastposter = r.u.username;
		return p;
	}

	Object newThread(Req r, boolean act) {
		User u = r.u;
		if (u == null)
			return msg(r, "replyperm_login_nopermission", "您需要先登录才能发帖");
		// a campaign's fid is its category's id (其他 = -1); one without a board goes to 活动报名
		Forum f = state.forum(act && state.forum(r.get("fid")) == null ? "1322" : r.get("fid"));
		String subject = r.get("subject"), message = r.get("message");
		if (f == null)
			return msg(r, "forum_nonexistence", "版块不存在");
		if (subject.isEmpty())
			return msg(r, "post_subject_isnull", "请输入标题");
		if (message.isEmpty() && aids(r).isEmpty() && r.get("voice").isEmpty())
			return msg(r, "post_message_tooshort", "请输入内容");
		for (Topic t : state.threads)
			if (t.authorid.equals(u.uid) && t.subject.equals(subject) && now() - t.dateline < 10)
				return env(r, "post_newthread_succeed", "发布成功", m("tid", t.tid, "fid", t.fid));
		Topic t = new Topic();
		t.tid = state.id();
		t.fid = f.fid;
		t.authorid = u.uid;
		t.subject = subject;
		t.dateline = now();
		t.voice = r.get("voice");
		t.voiceLength = r.get("voice_length").isEmpty() ? "0" : r.get("voice_length");
		if (act) {
			Activity a = new Activity();
			a.cls = r.get("activityclass");
			if (!a.cls.isEmpty() && !state.activityclass.contains(a.cls))
				state.activityclass.add(a.cls);
			a.place = r.get("activityplace");
			a.from = time(r.get("starttimefrom[0]"));
			a.to = time(r.get("starttimeto"));
			a.expiration = time(r.get("activityexpiration"));
			a.number = r.num("activitynumber");
			a.coverAid = r.get("activityaid");
			if (!a.coverAid.isEmpty())
				r.p.put("attachnew[" + a.coverAid + "][description]", "");
			t.activity = a;
			t.special = "4";
		}
		state.threads.add(t);
		Post p = addPost(r, t, message, "");
		return env(r, "post_newthread_succeed", "发布成功", m("tid", t.tid, "pid", p.pid, "fid", t.fid));
	}

	static boolean closed(Activity a) {
		return a.closed == 1 || a.expiration > 0 && now() > a.expiration;
	}

	String imageUrl(Attach a) {
		return F + "data/attachment/forum/" + a.aid + "." + (a.filename.matches(".*\\.[A-Za-z]{3,4}") ? a.filename.replaceFirst(".*\\.", "") : "jpg");
	}

	String cover(Activity a) {
		Attach x = state.attach(a.coverAid);
		return x == null ? "" : imageUrl(x);
	}

	Attach firstImage(Topic t) {
		List<String> aids = state.posts(t.tid).get(0).aids;
		return aids.isEmpty() ? null : state.attach(aids.get(0));
	}

	Map<String, Object> attachments(Post p) {
		Map<String, Object> o = m();
		for (String aid : p.aids) {
			Attach a = state.attach(aid);
			o.put(aid, m("aid", a.aid, "tid", a.tid, "pid", a.pid, "uid", a.uid, "dateline", s(a.dateline), "filename", a.filename, "filesize",
					s(a.data.length), "attachment", imageUrl(a).substring(F.length() + 16), "url", F + "data/attachment/", "isimage", "1", "width",
					s(a.width), "height", s(a.height), "thumb", "0", "remote", "0", "readperm", "0", "price", "0", "description", "", "picid", "0", "display_order", "0"));
		}
		return o;
	}

	List<Object> likeList(Topic t, User me) {
		List<Object> l = new ArrayList<Object>();
		for (String uid : t.likes)
			l.add(m("uid", uid, "username", name(uid), "followmutual", mutual(me, uid)));
		return l;
	}

	/** A user row's follow state as the liker list reads it: "2" not followed, "0" followed, "1" mutual. */
	String mutual(User me, String uid) {
		return me == null || !state.follows(me.uid, uid) ? "2" : flag(state.follows(uid, me.uid));
	}

	List<Object> rewards(Topic t) {
		List<Object> l = new ArrayList<Object>();
		for (Reward w : state.rewards)
			if (w.tid.equals(t.tid))
				l.add(m("fromusername", name(w.fromuid), "fromuid", w.fromuid, "yyb", s(w.yyb), "content", w.content));
		return l;
	}

	List<Apply> applies(Topic t, String status) {
		List<Apply> l = new ArrayList<Apply>();
		for (Apply a : state.applies)
			if (a.tid.equals(t.tid) && (status == null ? !a.status.equals("rejected") : a.status.equals(status)))
				l.add(a);
		return l;
	}

	Map<String, Object> item(Topic t, User me) {
		User a = state.user(t.authorid);
		Forum f = state.forum(t.fid);
		List<Post> ps = state.posts(t.tid);
		Post first = ps.get(0);
		List<Object> last = new ArrayList<Object>();
		for (int i = Math.max(1, ps.size() - 3); i < ps.size(); i++)
			last.add(m("authorid", ps.get(i).authorid, "author", name(ps.get(i).authorid), "message", excerpt(ps.get(i).message)));
		boolean fol = me != null && state.follows(me.uid, a.uid);
		Map<String, Object> o = m("tid", t.tid, "fid", t.fid, "boardname", f.name, "forumname", f.name, "boardcolor", f.color, "author",
				a.username, "authorid", a.uid, "subject", t.subject, "message", excerpt(first.message), "dateline", show(t.dateline), "dbdateline",
				s(t.dateline), "lastpost", s(t.lastpost), "lastposter", t.lastposter, "views", s(t.views), "replies", s(ps.size() - 1), "like",
				flag(me != null && t.likes.contains(me.uid)), "isfav", flag(me != null && state.fav(me.uid, "tid", t.tid) != null), "isfollow",
				flag(fol), "followmutual", flag(fol && state.follows(a.uid, me.uid)), "recommend_add", t.likes.size(), "readperm", "0",
				"thread_name", f.name, "displayorder", s(t.displayorder), "digest", s(t.digest), "voice", t.voice, "voice_length", t.voiceLength,
				"special", t.special, "medals", a.medals, "pid", first.pid, "post", m("total", s(ps.size() - 1), "list", last), "like_list",
				likeList(t, me), "dashang_list", rewards(t), "attachments", attachments(first));
		if (t.activity != null) {
			String cover = cover(t.activity);
			o.put("classname", t.activity.cls);
			o.put("activity", m("starttimefrom", s(t.activity.from), "starttimeto", t.activity.to == 0 ? "" : s(t.activity.to), "close",
					flag(closed(t.activity)), "thumb", cover, "coverurl", cover, "applynumber", s(applies(t, null).size())));
		}
		return o;
	}

	List<Topic> sorted(List<Topic> l, final boolean byLast, final boolean sticky) {
		Collections.sort(l, (a, b) -> sticky && a.displayorder != b.displayorder ? b.displayorder - a.displayorder
				: byLast && a.lastpost != b.lastpost ? Long.compare(b.lastpost, a.lastpost) : Long.compare(id(b.tid), id(a.tid)));
		return l;
	}

	Object threadList(Req r, String mod) {
		User u = r.u;
		boolean board = mod.equals("forumdisplay"), act = mod.equals("activitylist");
		String fid = r.get("fid"), order = board ? (r.get("orderby").equals("dateline") ? "dateline" : r.get("filter").equals("digest") ? "digest" : "lastpost") : r.get("order");
		int ci = r.num("classid") - 1;
		String cls = act && ci >= 0 && ci < state.activityclass.size() ? state.activityclass.get(ci) : null;
		List<Topic> l = new ArrayList<Topic>();
		for (Topic t : state.threads)
			if ((fid.isEmpty() || fid.equals("0") || t.fid.equals(fid)) && (!order.equals("digest") || t.digest > 0)
					&& (!order.equals("myfollow") || u != null && state.follows(u.uid, t.authorid))
					&& (!order.equals("myfav") || u != null && state.fav(u.uid, "fid", t.fid) != null)
					&& (!act || t.activity != null && (cls == null || cls.equals(t.activity.cls))))
				l.add(t);
		List<Object> items = new ArrayList<Object>();
		for (Topic t : page(sorted(l, order.equals("lastpost"), board && !order.equals("dateline")), r.num("page"), 20))
			items.add(item(t, u));
		Map<String, Object> v = m("count", l.size(), "tpp", 20, "page", Math.max(1, r.num("page")), "forum_threadlist", items);
		if (act) {
			List<Object> cl = new ArrayList<Object>();
			for (int i = 0; i < state.activityclass.size(); i++)
				cl.add(m("classid", s(i + 1), "name", state.activityclass.get(i)));
			v.put("activityclass", cl);
		} else
			v.put("forum_recommend", new ArrayList<Object>());
		return ok(r, v);
	}

	Object forumIndex(Req r) {
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		List<Object> cats = new ArrayList<Object>(), forums = new ArrayList<Object>(), kws = new ArrayList<Object>(), pics = new ArrayList<Object>(), ads = new ArrayList<Object>();
		for (Category c : state.catlist)
			cats.add(m("fid", c.fid, "name", c.name, "forums", c.forums));
		for (Forum f : state.forums) {
			int threads = 0, posts = 0, todayposts = 0;
			for (Topic t : state.threads)
				if (t.fid.equals(f.fid)) {
					threads++;
					for (Post p : state.posts(t.tid)) {
						posts++;
						todayposts += p.dateline >= today ? 1 : 0;
					}
				}
			forums.add(m("fid", f.fid, "name", f.name, "icon", icon(f), "todayposts", s(todayposts), "threads", s(threads), "posts", s(posts),
					"good", f.good, "description", f.description));
		}
		Map<String, Object> favs = m();
		for (Fav f : state.favs)
			if (r.u != null && f.uid.equals(r.u.uid) && f.idtype.equals("fid"))
				favs.put(f.favid, m("favid", f.favid, "id", f.id, "idtype", "fid", "title", f.title));
		for (String k : state.keywords)
			kws.add(m("title", k));
		for (Topic t : sorted(new ArrayList<Topic>(state.threads), false, false)) {
			Attach img = firstImage(t);
			Map<String, Object> o = m("id", t.tid, "title", t.subject, "url", "forum.php?mod=viewthread&tid=" + t.tid, "pic", img == null ? "" : imageUrl(img),
					"summary", excerpt(state.posts(t.tid).get(0).message), "fields", m("tid", t.tid, "fid", t.fid, "author", name(t.authorid), "authorid",
							t.authorid, "views", s(t.views), "replies", s(state.posts(t.tid).size() - 1), "dateline", s(t.dateline), "lastpost",
							s(t.lastpost), "special", t.special, "medals", state.user(t.authorid).medals));
			if (pics.size() < 5)
				pics.add(o);
			if (img != null && ads.size() < 3)
				ads.add(o);
		}
		return ok(r, m("catlist", cats, "forumlist", forums, "forum_favlist", favs, "plaza_ad", ads, "plaza_keywords", kws, "plaza_keywords_pic", pics));
	}

	Object viewThread(Req r, Topic t) {
		User u = r.u;
		t.views++;
		List<Post> ps = state.posts(t.tid);
		List<Object> pl = new ArrayList<Object>();
		for (Post p : page(ps, r.num("page"), r.num("ppp") > 0 ? r.num("ppp") : 10)) {
			User a = state.user(p.authorid);
			Map<String, Object> o = m("pid", p.pid, "tid", p.tid, "first", flag(p.position == 1), "author", a.username, "authorid", a.uid, "username",
					a.username, "dateline", show(p.dateline), "dbdateline", s(p.dateline), "number", s(p.position), "position", s(p.position), "message",
					p.message, "status", "0", "useip", "", "medals", a.medals, "groupid", "10", "adminid", "0", "anonymous", "0", "memberstatus", "0",
					"attachment", flag(!p.aids.isEmpty()), "voice", p.position == 1 ? t.voice : "", "voice_length", p.position == 1 ? t.voiceLength : "0",
					"attachments", attachments(p));
			String[] loc = p.location.split("\\|", 3);
			if (loc.length == 3)
				o.put("location", m("uid", a.uid, "pid", p.pid, "tid", p.tid, "mapx", loc[0], "mapy", loc[1], "location", loc[2]));
			pl.add(o);
		}
		int coins = 0;
		for (Reward w : state.rewards)
			coins += w.tid.equals(t.tid) ? w.yyb : 0;
		Map<String, Object> v = m("fid", t.fid, "fname", state.forum(t.fid).name, "thread", m("tid", t.tid, "fid", t.fid, "subject", t.subject,
				"author", name(t.authorid), "authorid", t.authorid, "replies", s(ps.size() - 1), "views", s(t.views), "like",
				flag(u != null && t.likes.contains(u.uid)), "isfav", flag(u != null && state.fav(u.uid, "tid", t.tid) != null), "recommend_add",
				s(t.likes.size()), "price", "0", "attachment", flag(firstImage(t) != null), "summary", excerpt(ps.get(0).message), "special", t.special,
				"dateline", s(t.dateline), "closed", "0"), "postlist", pl, "like_list", likeList(t, u), "dashang", m("total", s(coins), "list", rewards(t)));
		if (t.activity != null) {
			Activity a = t.activity;
			List<Apply> ok = applies(t, "approved"), pending = applies(t, "pending"), rejected = applies(t, "rejected");
			boolean applied = false;
			for (Apply x : applies(t, null))
				applied |= u != null && x.uid.equals(u.uid);
			String cover = cover(a);
			v.put("special_activity", m("activityclose", closed(a) ? 1 : 0, "class", a.cls, "applied", applied ? 1 : 0, "aboutmembers",
					Math.max(0, a.number - ok.size()), "number", a.number, "place", a.place, "starttimefrom", s(a.from), "starttimeto",
					a.to == 0 ? "" : s(a.to), "expiration", s(a.expiration), "allapplynum", ok.size() + pending.size(), "thumb", cover, "coverurl",
					cover, "applylist", applyMaps(ok), "applylistverified", applyMaps(pending), "applylistreject", applyMaps(rejected)));
		}
		return ok(r, v);
	}

	List<Object> applyMaps(List<Apply> l) {
		List<Object> o = new ArrayList<Object>();
		for (Apply a : l)
			o.add(m("applyid", a.applyid, "uid", a.uid, "username", name(a.uid), "dateline", s(a.dateline), "message", a.message, "ufielddata",
					m("userfield", m("realname", a.realname, "mobile", a.mobile, "qq", "", "gender", a.gender))));
		return o;
	}

	Object home(Req r, User who) {
		User me = r.u;
		boolean f1 = me != null && state.follows(me.uid, who.uid), f2 = me != null && state.follows(who.uid, me.uid);
		int follower = 0, following = 0, favcount = 0;
		for (Follow f : state.follows) {
			follower += f.fuid.equals(who.uid) ? 1 : 0;
			following += f.uid.equals(who.uid) ? 1 : 0;
		}
		for (Fav f : state.favs)
			favcount += f.uid.equals(who.uid) && f.idtype.equals("tid") ? 1 : 0;
		List<Topic> mine = new ArrayList<Topic>();
		for (Topic t : state.threads)
			if (t.authorid.equals(who.uid))
				mine.add(t);
		List<Object> ml = new ArrayList<Object>();
		for (Topic t : page(sorted(mine, false, false), r.num("page"), 10)) {
			Map<String, Object> o = m("type", "thread", "author", who.username, "authorid", who.uid, "subject", t.subject, "message",
					excerpt(state.posts(t.tid).get(0).message), "tid", t.tid, "fid", t.fid, "forumname", state.forum(t.fid).name, "dateline",
					show(t.dateline), "dbdateline", s(t.dateline), "lastpost", s(t.lastpost), "like", t.likes.size(), "replies",
					s(state.posts(t.tid).size() - 1), "views", s(t.views), "recommendtime", s(t.dateline), "mobile", "");
			Attach img = firstImage(t);
			if (img != null)
				o.put("image", m("img_first", imageUrl(img), "width", s(img.width), "height", s(img.height)));
			ml.add(o);
		}
		return ok(r, m("count", mine.size(), "ppp", 10, "page", Math.max(1, r.num("page")), "regdate",
				new SimpleDateFormat("yyyy-MM-dd").format(new Date(who.regdate * 1000)), "favcount", s(favcount), "bgurl", who.bgurl.isEmpty() ? F + "static/bg/" + state.themes.get(0) : who.bgurl, "storeurl",
				"http://bang.example/plugin.php?id=sso:store", "prizetid", "0", "userinfo", m("uid", who.uid, "username", who.username, "gender",
						who.gender, "follower", s(follower), "following", s(following), "sightml", who.sightml, "is_follow", f1 ? (f2 ? "2" : "1") : "0",
						"is_self", me == who, "yanyucoin", s(who.coins), "idcard", who.idcard, "realname", who.realname, "email", who.email, "mobile",
						who.mobile, "regdate", s(who.regdate), "medals", who.medals, "groupname", who.groupname), "mylist", ml));
	}

	Object homeList(Req r, User who, String d) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (d.equals("myfav")) {
			for (Fav f : state.favs)
				if (f.uid.equals(who.uid) && f.idtype.equals("tid") && state.thread(f.id) != null) {
					Map<String, Object> o = row(state.thread(f.id));
					o.putAll(m("favid", f.favid, "title", f.title, "uid", who.uid, "dateline", s(f.dateline)));
					rows.add(0, o);
				}
		} else
			for (Topic t : sorted(new ArrayList<Topic>(state.threads), false, false)) {
				boolean in = false;
				if (d.equals("mythread") || d.equals("myactivity"))
					in = t.authorid.equals(who.uid) && (d.equals("mythread") || t.activity != null);
				else if (d.equals("mylike"))
					in = t.likes.contains(who.uid);
				else if (d.equals("mypost"))
					for (Post p : state.posts(t.tid))
						in |= p.position > 1 && p.authorid.equals(who.uid);
				else if (d.equals("joinactivity"))
					for (Apply a : applies(t, null))
						in |= a.uid.equals(who.uid);
				if (in)
					rows.add(row(t));
			}
		return ok(r, m("count", rows.size(), "ppp", 10, "page", Math.max(1, r.num("page")), "list", page(rows, r.num("page"), 10)));
	}

	Map<String, Object> row(Topic t) {
		return m("tid", t.tid, "fid", t.fid, "subject", t.subject, "author", name(t.authorid), "authorid", t.authorid, "dateline", s(t.dateline),
				"views", s(t.views), "replies", s(state.posts(t.tid).size() - 1), "special", t.special, "medals", state.user(t.authorid).medals,
				"closed", flag(t.activity != null && closed(t.activity)));
	}

	Object search(Req r, String mod) {
		User me = r.u;
		if (mod.equals("search")) {
			String id = state.id();
			state.searches.put(id, r.get("srchtxt"));
			return ok(r, m("searchid", id, "orderby", "lastpost", "ascdesc", "desc", "kw", r.get("srchtxt")));
		}
		String kw = mod.equals("searchuser") ? r.get("username") : mod.equals("newsearch") ? r.get("srchtxt")
				: !r.get("kw").isEmpty() ? r.get("kw") : state.searches.containsKey(r.get("searchid")) ? state.searches.get(r.get("searchid")) : "";
		List<Topic> hits = new ArrayList<Topic>();
		for (Topic t : state.threads)
			if (!kw.isEmpty() && !mod.equals("searchuser") && (t.subject.contains(kw) || state.posts(t.tid).get(0).message.contains(esc(kw))))
				hits.add(t);
		sorted(hits, false, false);
		Map<String, Object> byUid = m(), top = null;
		List<Object> users = new ArrayList<Object>(), items = new ArrayList<Object>();
		for (User x : state.users)
			if (!kw.isEmpty() && x.username.contains(kw)) {
				Map<String, Object> o = m("uid", x.uid, "username", x.username, "sightml", x.sightml, "group", x.groupname, "yyb", s(x.coins),
						"followmutual", mutual(me, x.uid), "medals", x.medals);
				byUid.put(x.uid, o);
				if (x.username.equals(kw))
					top = o;
				else
					users.add(o);
			}
		if (!mod.equals("newsearch")) {
			for (Topic t : hits)
				items.add(item(t, me));
			return ok(r, m("postlist", items, "searchuser", byUid, "kw", kw));
		}
		for (Topic t : page(hits, r.num("page"), 10)) {
			Post first = state.posts(t.tid).get(0);
			items.add(m("tid", t.tid, "fid", t.fid, "forumname", state.forum(t.fid).name, "author", name(t.authorid), "authorid", t.authorid, "subject",
					t.subject, "message", excerpt(first.message), "time", show(t.dateline), "special", t.special, "medals",
					state.user(t.authorid).medals, "attachments", attachments(first)));
		}
		Map<String, Object> user = m("list", r.num("page") > 1 ? new ArrayList<Object>() : users);
		if (top != null && r.num("page") <= 1)
			user.put("top", top);
		return ok(r, m("thread", m("total", s(hits.size()), "list", items), "user", user));
	}
}
