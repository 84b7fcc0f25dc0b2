// Stands in for the forum server, which can't be had here: its in-memory state, seeded from stubs/server/seed.json.
package forumserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {
	public static class User {
		public String uid, username, password, email = "", mobile = "", gender = "0", sightml = "", realname = "",
				idcard = "", medals = "", bgurl = "", groupname = "新手上路", sso = "", shakeDay = "", questionid = "", answer = "";
		public long regdate;
		public int coins = 100, shakeUsed;
		public List<byte[]> avatar = new ArrayList<byte[]>();
	}

	public static class Forum {
		public String fid, gid, name, description = "", color = "", good = "0", isdefault = "0";
	}

	public static class Category {
		public String fid, name;
		public List<String> forums = new ArrayList<String>();
	}

	public static class Activity {
		public String cls, place, coverAid = "";
		public long from, to, expiration;
		public int number, closed;
	}

	public static class Topic {
		public String tid, fid, authorid, subject, lastposter, special = "0", voice = "", voiceLength = "0";
		public long dateline, lastpost;
		public int views, displayorder, digest;
		public Set<String> likes = new LinkedHashSet<String>();
		public Activity activity;
	}

	public static class Post {
		public String pid, tid, authorid, message, location = "";
		public long dateline;
		public int position;
		public List<String> aids = new ArrayList<String>();
	}

	public static class Attach {
		public String aid, uid, filename, pid = "0", tid = "0";
		public byte[] data;
		public int width, height;
		public long dateline;
	}

	public static class Fav {
		public String favid, uid, idtype, id, title;
		public long dateline;
	}

	public static class Follow {
		public String uid, fuid;
		public long dateline;
	}

	public static class Notice {
		public String id, uid, type, authorid, tid, pid, note;
		public long dateline;
		public boolean isnew = true;
	}

	public static class Pm {
		public String pmid, plid, from, to, message;
		public long dateline;
		public boolean isnew = true;
	}

	public static class Reward {
		public String id, tid, fromuid, touid, content;
		public int yyb;
		public long createtime;
	}

	public static class SysMsg {
		public String id, touid, tab, tid, message;
		public long createtime;
		public boolean isread;
	}

	public static class Checkin {
		public String uid, poiuid, name, address, city, latitude, longitude, content, day;
	}

	public static class Apply {
		public String applyid, tid, uid, message, realname, mobile, gender, status = "pending";
		public long dateline;
	}

	public static class Recommend {
		public String id, title = "", pic, url = "";
		public long startdate, enddate;
	}

	/** The launch ad (module=ad): its link, picture and seconds on screen; no picture, no ad. */
	public static class Ad {
		public String url = "", img = "", showtime = "0";
	}

	public List<User> users = new ArrayList<User>();
	public List<Forum> forums = new ArrayList<Forum>();
	public List<Category> catlist = new ArrayList<Category>();
	public List<String> keywords = new ArrayList<String>(), activityclass = new ArrayList<String>(),
			themes = new ArrayList<String>();
	public int shakeNum = 3;
	/** The lowest app version still allowed (force_update) and where the newer one is. */
	public String forceVersion = "0.0.0", forceUrl = "";
	public List<Topic> threads = new ArrayList<Topic>();
	public List<Post> posts = new ArrayList<Post>();
	public List<Attach> attachments = new ArrayList<Attach>();
	public List<Fav> favs = new ArrayList<Fav>();
	public List<Follow> follows = new ArrayList<Follow>();
	public List<Notice> notices = new ArrayList<Notice>();
	public List<Pm> pms = new ArrayList<Pm>();
	public List<Reward> rewards = new ArrayList<Reward>();
	public List<SysMsg> sysmsgs = new ArrayList<SysMsg>();
	public List<Checkin> checkins = new ArrayList<Checkin>();
	public List<Apply> applies = new ArrayList<Apply>();
	public List<Recommend> indexad = new ArrayList<Recommend>();
	public Ad ad = new Ad();
	public Map<String, byte[]> voices = new HashMap<String, byte[]>();
	public Map<String, String> sms = new HashMap<String, String>(), searches = new HashMap<String, String>(),
			imNicks = new HashMap<String, String>();
	public Map<String, Long> smsTime = new HashMap<String, Long>();
	int seq = 1000;

	public String id() {
		return String.valueOf(++seq);
	}

	public User user(String uid) {
		for (User u : users)
			if (u.uid.equals(uid))
				return u;
		return null;
	}

	public User byName(String name) {
		for (User u : users)
			if (u.username.equals(name) || !name.isEmpty() && (name.equals(u.email) || name.equals(u.mobile)))
				return u;
		return null;
	}

	public Forum forum(String fid) {
		for (Forum f : forums)
			if (f.fid.equals(fid))
				return f;
		return null;
	}

	public Topic thread(String tid) {
		for (Topic t : threads)
			if (t.tid.equals(tid))
				return t;
		return null;
	}

	public List<Post> posts(String tid) {
		List<Post> l = new ArrayList<Post>();
		for (Post p : posts)
			if (p.tid.equals(tid))
				l.add(p);
		Collections.sort(l, (a, b) -> a.position - b.position);
		return l;
	}

	public Post post(String pid) {
		for (Post p : posts)
			if (p.pid.equals(pid))
				return p;
		return null;
	}

	public Attach attach(String aid) {
		for (Attach a : attachments)
			if (a.aid.equals(aid))
				return a;
		return null;
	}

	public Fav fav(String uid, String idtype, String id) {
		for (Fav f : favs)
			if (f.uid.equals(uid) && f.idtype.equals(idtype) && f.id.equals(id))
				return f;
		return null;
	}

	public boolean follows(String uid, String fuid) {
		for (Follow f : follows)
			if (f.uid.equals(uid) && f.fuid.equals(fuid))
				return true;
		return false;
	}
}
