/*
 * Backs a list view for an event-style thread detail screen. The first row is the thread's opening
 * post, with its event block, likes, tip list and reply icon. Later rows are replies, and a hidden
 * recommendation row and a hidden picture row take fixed slots. Callers load data through the
 * setters (thread, activity, formhash, pages, likes, tips, callbacks) before the list binds,
 * because createNormalView reads these fields directly. getView picks a builder by
 * getItemViewType, and getItem maps list positions back to postList indices, skipping the extra
 * slots. Each post's HTML message is stripped of tags, split around attachment markers, and
 * rebuilt as alternating text views and scaled image views.
 */
package com.galvedex.yanyu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.DaShangActivity;
import com.galvedex.yanyu.ui.HdApplyActivity;
import com.galvedex.yanyu.ui.HdDetailActivity;
import com.galvedex.yanyu.ui.LoginActivity;
import com.galvedex.yanyu.ui.LoginTipActivity;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.ui.PicGalleryActivity;
import com.galvedex.yanyu.ui.ZanMoreActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.my.MyVariables.VIPTYPE;
import com.galvedex.yanyu.vo.search_result.UserModel;
import com.galvedex.yanyu.vo.square.ForumVOAttachment;
import com.galvedex.yanyu.vo.threaddetail.DaShangModel;
import com.galvedex.yanyu.vo.threaddetail.DaShangResult;
import com.galvedex.yanyu.vo.threaddetail.Post;
import com.galvedex.yanyu.vo.threaddetail.ThreadActivity;
import com.galvedex.yanyu.widget.CircularImageView;
import com.galvedex.yanyu.widget.ExtendedTextView;
import com.galvedex.yanyu.widget.ExtendedTextView.PostChange;
import com.galvedex.yanyu.widget.HorizontalListView;
import com.galvedex.yanyu.widget.NestGridView;
import com.galvedex.yanyu.widget.NestListview;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HdDetailAdapter extends BaseAdapter {
	/**
	 * Number of distinct row types. It must equal the count of TYPE_ constants below so that
	 * ListView keeps a separate recycle pool for each type.
	 */
	private static final int COUNT = 4;
	private static final int TYPE_FIRST = 0;
	private static final int TYPE_RECOMM = 1;
	private static final int TYPE_NORMAL = 2;
	private static final int TYPE_PIC = 3;
	private Context mContext;
	private int screenWidth;
	private View.OnClickListener likeClickListener;
	/**
	 * When this is empty, the thread is shown as an ordinary post: the event block is hidden and
	 * the subject is prefixed to the first message instead.
	 */
	private String formhash = "";
	/**
	 * Users who liked the thread. More than seven entries shows the "more" arrow that opens the
	 * full list.
	 */
	private ArrayList<UserModel> likePerson = null;
	private ThreadActivity activity = null;
	private boolean isJoin = false;
	private boolean isDelete = false;
	private String hdclose;
	private DaShangResult daShangResult;
	/**
	 * Tip records shown under the first post. setDaShangResult replaces this list as a whole, and
	 * at most 20 entries are shown.
	 */
	private List<DaShangModel> daShangModelList = new ArrayList<DaShangModel>();
	/**
	 * Adapter of the tip list view in the first row. It is created once, when that list view has
	 * no adapter, and reused on later binds.
	 */
	private DaShangAdapter dashangAdapter;

	public interface ShowImage {
		public void show(String originImage, String thumbAid);
	}

	private ShowImage showImage;
	private List<Post> postList = new ArrayList<Post>();
	private List<String> text = new ArrayList<String>();
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Variables variables;
	private com.galvedex.yanyu.vo.threaddetail.Thread thread;
	/**
	 * Every attachment of every loaded post, in post order. The gallery opened from an image
	 * receives this whole list plus the index of the tapped image.
	 */
	private ArrayList<ForumVOAttachment> attachmentList = new ArrayList<ForumVOAttachment>();
	private ShareImageInfo shareImageInfo;
	private PostChange postChange;
	private String tid;

	/**
	 * The context must be an Activity, because it is cast here to read the display width that
	 * addImage uses to size pictures.
	 */
	public HdDetailAdapter(Context c, String hdclose) {
		mContext = c;
		screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		this.hdclose = hdclose;
	}

	@Override
	public int getCount() {
		int size = 0;
		// With no posts the list is empty, so the recommendation and picture rows are not shown
		// either.
		if (postList == null || postList.size() == 0) {
			size = 0;
		} else {
			// Two slots are added to the posts: one for the recommendation row at position 1 and
			// one for the picture row.
			size = postList.size() + 2;
		}
		return size;
	}

	@Override
	public int getViewTypeCount() {
		return COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_NORMAL;
		if (position == 0) {
			type = TYPE_FIRST;
		} else if (position == 1) {
			type = TYPE_RECOMM;
		} else {
			// With up to ten rows the picture row is the last one; with more it stays at position
			// 10 and replies continue after it. Example: 3 posts make 5 rows, typed first, recomm,
			// normal, normal, pic.
			if (getCount() <= 10) {
				if (position == (getCount() - 1)) {
					type = TYPE_PIC;
				} else {
					type = TYPE_NORMAL;
				}
			} else {
				if (position == 10) {
					type = TYPE_PIC;
				} else {
					type = TYPE_NORMAL;
				}
			}
		}
		return type;
	}

	private View createNormalView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is reused only if it carries this holder. Because the first row and
		// replies have different view types, a header view is only ever rebound as a header.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.act_detail, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.iconLikes = (ImageView) convertView
					.findViewById(R.id.like_icon);
			holder.likes = (TextView) convertView.findViewById(R.id.like_num);
			holder.multiLine = (LinearLayout) convertView
					.findViewById(R.id.multiple_line);
			holder.postTime = (TextView) convertView.findViewById(R.id.pub_time);
			holder.replies = (TextView) convertView.findViewById(R.id.reply_num);
			holder.userAvatar = (CircularImageView) convertView
					.findViewById(R.id.user_avatar);
			holder.username = (TextView) convertView.findViewById(R.id.user_name);
			holder.tipLine = (RelativeLayout) convertView
					.findViewById(R.id.tip_line);
			holder.btnRelpy = (ImageView) convertView
					.findViewById(R.id.btn_reply);
			holder.replyIcon = (ImageView) convertView
					.findViewById(R.id.reply_icon2);
			holder.zanWrap = (RelativeLayout) convertView
					.findViewById(R.id.zan_wrap);
			holder.tvPersonLike = (TextView) convertView
					.findViewById(R.id.tv_person_like);
			holder.bottomPad = (TextView) convertView
					.findViewById(R.id.bottom_pad);
			holder.btnJoin = (ImageView) convertView
					.findViewById(R.id.btn_join);
			holder.hdWrap = (LinearLayout) convertView
					.findViewById(R.id.hd_wrap);
			holder.hdTitle = (TextView) convertView
					.findViewById(R.id.tv_hd_title);
			holder.hdBmLine = convertView.findViewById(R.id.hd_bm_line);
			holder.hdBmDivider = convertView.findViewById(R.id.hd_bm_divider);
			holder.authorWrap = (RelativeLayout) convertView
					.findViewById(R.id.author_wrap);
			holder.hdTitle = (TextView) convertView
					.findViewById(R.id.tv_hd_title);
			holder.HdTag = (TextView) convertView.findViewById(R.id.tv_hd_tag);
			holder.hdTime = (TextView) convertView.findViewById(R.id.tv_hd_time);
			holder.tvLikeNum = (TextView) convertView
					.findViewById(R.id.tv_hd_like_num);
			holder.hdOnMaker = (ImageView) convertView
					.findViewById(R.id.on_hd_maker);
			holder.hdBanner = (ImageView) convertView
					.findViewById(R.id.hd_banner);
			holder.btnHdJoin = (ImageView) convertView
					.findViewById(R.id.btn_hd_join);
			holder.tvJoinNum1 = (TextView) convertView
					.findViewById(R.id.tv_join_num_1);
			holder.tvJoinNum2 = (TextView) convertView
					.findViewById(R.id.tv_join_num_2);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.medals = (TextView) convertView.findViewById(R.id.medals);
			holder.dashang_list_container = (LinearLayout) convertView
					.findViewById(R.id.dashang_list_container);
			holder.dashang_container = (LinearLayout) convertView
					.findViewById(R.id.dashang_container);
			holder.dashang = (LinearLayout) convertView.findViewById(R.id.dashang);
			holder.dashang_btn = (ImageView) convertView
					.findViewById(R.id.dashang_btn);
			holder.dangshang_listview = (NestListview) convertView
					.findViewById(R.id.dangshang_listview);
			holder.showMore = (TextView) convertView.findViewById(R.id.showMore);
			holder.totalNum = (TextView) convertView.findViewById(R.id.totalNum);

			holder.zan_line = (LinearLayout) convertView
					.findViewById(R.id.zan_line);
			holder.zan_listview = (HorizontalListView) convertView
					.findViewById(R.id.zan_listview);
			holder.zan_more = (ImageView) convertView.findViewById(R.id.zan_more);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.viewnum = (TextView) convertView.findViewById(R.id.viewnum);
			holder.icon_lbs = (ImageView) convertView.findViewById(R.id.icon_lbs);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The join button inside the event block is always hidden; the join click is wired to
		// btnJoin below.
		holder.btnHdJoin.setVisibility(View.GONE);

		final Post post = getItem(position);

		// Badges of the three listed types show their drawable. Any other type hides the badge but
		// keeps its space, since it uses INVISIBLE rather than GONE.
		VIPTYPE type = post.getMedals();
		switch (type) {
		case OFFICIAL:
		case COMPANY:
		case PERSONAL:
			holder.vip.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"drawable://" + VIPTYPE.getDrawableId(type), holder.vip);
			break;
		default:
			holder.vip.setVisibility(View.INVISIBLE);
			break;
		}

		final String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL,
				post.getAuthorid());
		ImageLoader.getInstance().displayImage(userAvatarUrl, holder.userAvatar,
				CDFanerApplication.getImageOptions());
		final String authorid = post.getAuthorid();
		// Tapping the avatar opens the profile page of the author id captured above.
		holder.userAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "AvatarClick");
				Intent intent = new Intent(mContext, PersonalPageActivity.class);
				intent.putExtra("is_mine", false);
				intent.putExtra("uid", authorid);
				mContext.startActivity(intent);
			}
		});

		holder.username.setText(post.getAuthor() == null ? "" : post.getAuthor());
		// The date line is rendered from HTML. The author's location, shortened by transLoc, is
		// appended directly after it with no separator.
		holder.postTime
				.setText(post.getDateline() == null ? "" : Html.fromHtml(post
						.getDateline()) + (post.getLocInfo() != null && post.getLocInfo().getLocation() != null ? (transLoc(post.getLocInfo().getLocation())) : ""));

		// The first row is the thread head, showing title, optional event block, location, view
		// count, likes, tips and the reply icon. Replies take the else branch.
		if (position == 0) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(thread.getSubject());

			if (formhash.equals("")) {
				holder.btnJoin.setVisibility(View.GONE);
				holder.hdWrap.setVisibility(View.GONE);
			} else {
				holder.hdWrap.setVisibility(View.VISIBLE);
				holder.hdTitle.setText(thread.getSubject());
				holder.hdBmLine.setVisibility(View.GONE);
				holder.hdBmDivider.setVisibility(View.GONE);
				// The sign-up count is followed by the fixed label in tvJoinNum2.
				holder.tvJoinNum1.setText(activity.getAllapplynum() + "");
				holder.tvJoinNum2.setText("人报名");
				holder.HdTag.setText(activity.getStrClass());
				// An activityclose value of 1 marks a finished event and selects the closed
				// marker; any other value shows the open marker.
				if (activity.getActivityclose() == 1)
					holder.hdOnMaker.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.icon_hd_off));
				else {
					Log.e("yanyu", "setJoin_dd=" + isJoin);
					holder.hdOnMaker.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.icon_hd_on));
				}
				ImageLoader.getInstance().displayImage(activity.getCoverurl(),
						holder.hdBanner,
						CDFanerApplication.getImageOptionsOther());

				// tvLikeNum shows the thread's view count and falls back to 0 when the count is
				// absent.
				if (thread.getViews() == null)
					holder.tvLikeNum.setText("0");
				else {
					holder.tvLikeNum.setText(thread.getViews());
				}
				// Start and end are parsed with Integer.valueOf and formatted by
				// Utils.getDateToString. An empty value is skipped, so with only a start the line
				// has no range separator. A non-numeric value throws NumberFormatException here.
				String timeStr = "活动时间：";
				if (!activity.getStarttimefrom().equals(""))
					timeStr = timeStr + Utils.getDateToString(Integer.valueOf(activity.getStarttimefrom()));
				if (!activity.getStarttimeto().equals(""))
					timeStr = timeStr + " ~ " + Utils.getDateToString(Integer.valueOf(activity.getStarttimeto()));
				holder.hdTime.setText(timeStr);

				holder.btnJoin.setOnClickListener(new OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// A closed event only shows a toast, and guests are sent to
						// LoginTipActivity. Logged-in users open HdApplyActivity with the event,
						// subject, tid, formhash and current join state.
						if (activity.getActivityclose() == 1) {
							Utils.showToast(mContext, "活动已经结束咯，不能再报名了");
						} else if (!CDFanerApplication.isLogin()){
							Utils.showToast(mContext,"怎么回事");
							Intent intent = new Intent(mContext,
									LoginTipActivity.class);
							mContext.startActivity(intent);
						}else {
							Intent applyIntent = new Intent(mContext,
									HdApplyActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("tdActivity", activity);
							mBundle.putString("title", thread.getSubject());
							mBundle.putString("tid", thread.getTid());
							mBundle.putString("formhash", formhash);
							mBundle.putBoolean("isJoin", isJoin);
							applyIntent.putExtras(mBundle);
							mContext.startActivity(applyIntent);
						}

					}
				});
			}
			holder.bottomPad.setVisibility(View.VISIBLE);// 底部灰色padding

			// The location and its pin icon appear only for a non-empty location string.
			if (post.getLocInfo() != null
					&& post.getLocInfo().getLocation() != null
					&& !"".equals(post.getLocInfo().getLocation())) {
				holder.tv_location.setText(Html.fromHtml((post.getLocInfo() != null ? (transLoc(post.getLocInfo().getLocation())) : "")));
				holder.icon_lbs.setVisibility(View.VISIBLE);
			}

			// The view-count label is shown unless the count is exactly "0".
			if (!("0".equals(thread.getViews()))) {
				holder.viewnum.setVisibility(View.VISIBLE);
				holder.viewnum.setText("浏览" + thread.getViews() + "次");
			}

			if (likePerson != null && likePerson.size() > 0) {
				if (likePerson.size() > 7) {
					holder.zan_more.setVisibility(View.VISIBLE);
				} else {
					holder.zan_more.setVisibility(View.GONE);
				}
				holder.zan_line.setVisibility(View.VISIBLE);
				// A new horizontal like adapter is built on every bind of the first row.
				ZanHorizontalAdapter zanAdapter = new ZanHorizontalAdapter(
						mContext);
				zanAdapter.setLikeList(likePerson);
				holder.zan_listview.setAdapter(zanAdapter);
				zanAdapter.notifyDataSetChanged();
			} else {
				holder.zan_line.setVisibility(View.GONE);
			}

			holder.zan_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, ZanMoreActivity.class);
					intent.putExtra("list", likePerson);
					mContext.startActivity(intent);
				}
			});

			// The tip section stays visible, but its list container collapses when there are no
			// tip records.
			holder.dashang.setVisibility(View.VISIBLE);
			holder.dashang_container.setVisibility(View.VISIBLE);
			if (daShangModelList.size() == 0) {
				holder.dashang_container.setVisibility(View.GONE);
			}

			if (daShangResult != null) {
				holder.totalNum.setText(daShangResult.getTotal());
			}

			if (holder.dangshang_listview.getAdapter() == null) {
				dashangAdapter = new DaShangAdapter(mContext);// 为listview设置adapter
				holder.dangshang_listview.setAdapter(dashangAdapter);
			}

			holder.showMore.setVisibility(View.GONE);
			// With more than 20 tips, the first 20 are shown through a subList view of
			// daShangModelList and the "show more" label appears. Example: 25 records show entries
			// 0 to 19.
			if (daShangModelList.size() > 20) {
				holder.showMore.setVisibility(View.VISIBLE);
				List<DaShangModel> tempList = daShangModelList.subList(0, 20);
				dashangAdapter.setList(tempList);
			} else {
				dashangAdapter.setList(daShangModelList);
			}
			dashangAdapter.notifyDataSetChanged();

			holder.dashang_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Guests go to LoginActivity. Logged-in users open the tip screen for result
					// with request code 10004 through HdDetailActivity, so the context must be
					// that activity.
					if (!CDFanerApplication.isLogin()) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, DaShangActivity.class);
						intent.putExtra("tid", tid);
						intent.putExtra("from", "1");
						((HdDetailActivity) mContext).startActivityForResult(intent, 10004);
					}
				}
			});

			holder.btnRelpy.setVisibility(View.GONE);
			holder.replyIcon.setVisibility(View.VISIBLE);

			holder.replies.setText(thread.getReplies());
			holder.likes.setText((String.valueOf(thread.getRecommendAdd())));

			// An empty or "0" like flag selects one icon drawable; any other value selects the
			// other.
			if (TextUtils.isEmpty(thread.getLike())
					|| TextUtils.equals("0", thread.getLike())) {
				ImageLoader.getInstance().displayImage("drawable://2130837892", holder.iconLikes);
			} else {
				ImageLoader.getInstance().displayImage("drawable://2130838307", holder.iconLikes);
			}

			holder.iconLikes.setOnClickListener(likeClickListener);

			holder.replyIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The header reply passes a null post, which stands for a reply to the thread
					// itself; reply rows pass their own post.
					bottomShowCallBack.bottomShowCallBack(null,
							thread.getAuthor());
				}
			});

		} else {
			// Reply rows hide every header-only section and show the per-post reply button
			// instead.
			holder.authorWrap.setVisibility(View.VISIBLE);
			holder.hdWrap.setVisibility(View.GONE);
			holder.btnJoin.setVisibility(View.GONE);
			holder.bottomPad.setVisibility(View.GONE);
			holder.dashang.setVisibility(View.GONE);
			holder.zanWrap.setVisibility(View.GONE);
			holder.tipLine.setVisibility(View.GONE);
			holder.replyIcon.setVisibility(View.GONE);
			holder.btnRelpy.setVisibility(View.VISIBLE);
			holder.btnRelpy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomShowCallBack.bottomShowCallBack(post,
							thread.getAuthor());
				}
			});

		}

		// The content children are rebuilt on every bind, because the row may be a recycled view.
		holder.multiLine.removeAllViews();
		String message = post.getMessage();

		// Without an event block, the subject is shown in brackets at the start of the first
		// post's text.
		if (position == 0 && formhash.equals("")) {
			message = "【" + thread.getSubject() + "】" + message;
		}

		if (TextUtils.isEmpty(message)) {
			message = "";
		}

		String subPattern = "(?i)<font.*?>";
		message = message.replaceAll(subPattern, "");// 替换font
		subPattern = "(?i)</font>";
		message = message.replaceAll(subPattern, "");// 替换</font>
		subPattern = "(?i)<div.*?>";
		message = message.replaceAll(subPattern, "");// 替换div
		subPattern = "(?i)</div>";
		message = message.replaceAll(subPattern, "");// 替换</div>

		// Newlines are removed before the script pattern runs, so its non-greedy .*? can span a
		// whole script element; "." does not match line breaks by default.
		subPattern = "\\r|\\n";
		message = message.replaceAll(subPattern, "");// 去换行
		subPattern = "(?i)<script.*?/>|(?i)<script.*?>.*?</script>";
		message = message.replaceAll(subPattern, "");// 去js脚本
		subPattern = "(?i)<img.*?>";
		message = message.replaceAll(subPattern, "");// 去img标签，图片全部走附件

		// Only the first quote block is taken, from the first <blockquote> to the first
		// </blockquote> plus that tag's 13 characters. It is removed from the message and added
		// above the body as a grey quote view.
		if (message.indexOf("<blockquote>") != -1
				&& message.indexOf("</blockquote>") != -1) {
			String quoteText = message.substring(
					message.indexOf("<blockquote>"),
					message.indexOf("</blockquote>") + 13);
			if (quoteText != null) {
				message = message.replace(quoteText, "");

				subPattern = "(?i)<blockquote>";
				quoteText = quoteText.replaceAll(subPattern, "");// 去blockquote
				subPattern = "(?i)</blockquote>";
				quoteText = quoteText.replaceAll(subPattern, "");
				subPattern = "(?i)<font.*?>";
				quoteText = quoteText.replaceAll(subPattern, "");// 去font
				subPattern = "(?i)</font>";
				quoteText = quoteText.replaceAll(subPattern, "");

				addExtendedTextView(holder.multiLine, quoteText, true, position);
			}
		}

		// Inline markers such as [attach]123[/attach] are handled here. Each id is collected in
		// order and mapped to the post's attachment with the same aid. Ids without a match stay
		// out of the map, and addImage then skips them as null.
		Pattern pattern = Pattern.compile("\\[attach\\]\\d+\\[\\/attach\\]");
		Matcher matcher = pattern.matcher(message);

		HashMap<String, ForumVOAttachment> attachmentMap = new HashMap<String, ForumVOAttachment>();
		// start and end record whether the message begins or ends with a marker, ignoring case and
		// surrounding whitespace.
		boolean start = message.toLowerCase(Locale.CHINESE)
				.replaceAll("^\\s+", "").startsWith("[attach]");
		boolean end = message.toLowerCase(Locale.CHINESE)
				.replaceAll("\\s+$", "").endsWith("[/attach]");
		List<String> attachmentIds = new ArrayList<String>();
		while (matcher.find()) {
			String group = matcher.group();
			String attachId = group.replace("[attach]", "").replace("[/attach]",
					"");
			attachmentIds.add(attachId);
			if (post.getAttachements() != null) {
				for (ForumVOAttachment vo : post.getAttachements()) {
					if (TextUtils.equals(vo.getAid(), attachId)) {
						attachmentMap.put(attachId, vo);
					}
				}
			}
		}

		// Splitting on the markers leaves the text pieces between them. A leading marker yields an
		// empty first piece, and split drops trailing empty pieces. Trace for
		// "[attach]1[/attach]abc[attach]2[/attach]def": rt is {"", "abc", "def"}. Image 1 is added
		// first, the empty piece is skipped, and then come abc, image 2 and def.
		String[] rt = message.split("\\[attach\\]\\d+\\[\\/attach\\]");
		int i = 0;
		if (start && attachmentIds.size() > i) {
			addImage(holder.multiLine, attachmentMap.get(attachmentIds.get(i)),
					position);
			i++;
		}
		// Each text piece is followed by the next unused image. The exception is the empty piece
		// from a leading marker, whose image was already placed above.
		for (String s : rt) {
			addExtendedTextView(holder.multiLine, s, false, position);// 这里加入到内容view中
			if (start) {
				start = false;
				continue;
			}
			if (attachmentIds.size() > i) {
				addImage(holder.multiLine,
						attachmentMap.get(attachmentIds.get(i)), position);
				i++;
			}
		}

		// Leftover markers, such as a trailing marker whose empty piece split dropped, are
		// appended after the text in order.
		if (attachmentIds.size() > i) {
			for (; i < attachmentIds.size(); i++) {
				addImage(holder.multiLine,
						attachmentMap.get(attachmentIds.get(i)), position);
			}
		}
		if (end && attachmentIds.size() > i) {
			addImage(holder.multiLine, attachmentMap.get(attachmentIds.get(i)),
					position);
			i++;
		}

		// Attachments that are never referenced inline are appended at the end of the content.
		if (post.getAttachements() != null) {
			for (ForumVOAttachment vo : post.getAttachements()) {
				if (attachmentMap.get(vo.getAid()) == null) {
					addImage(holder.multiLine, vo, position);
				}
			}
		}

		// For the first row, the first inline image's full URL (base url plus path) is reported to
		// shareImageInfo, or null when there is none.
		if (position == 0) {
			String shareImageUrl = null;
			if (attachmentIds != null && attachmentIds.size() > 0
					&& attachmentMap.get(attachmentIds.get(0)) != null) {
				shareImageUrl = attachmentMap.get(attachmentIds.get(0)).getUrl()
						+ attachmentMap.get(attachmentIds.get(0)).getAttachement();
			}
			if (shareImageInfo != null) {
				shareImageInfo.setShareImageUrl(shareImageUrl);
			}
		}

		return convertView;
	}

	/**
	 * The recommendation row only inflates its layout and holder. It is returned with visibility
	 * GONE, so it takes a slot without showing anything.
	 */
	private View createRecommView(int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			RecommViewHolder holder = new RecommViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.detail_item_rec, null);
			holder.listview = (NestListview) convertView
					.findViewById(R.id.recommend);
			convertView.setTag(holder);
		} else {
			RecommViewHolder holder = (RecommViewHolder) convertView.getTag();
		}
		convertView.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * The picture row likewise inflates its layout and holder and is returned with visibility
	 * GONE.
	 */
	private View createPicView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			PicViewHolder holder = new PicViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.detail_item_pic, null);
			holder.gridview = (NestGridView) convertView
					.findViewById(R.id.recommend);
			convertView.setTag(holder);
		} else {
			PicViewHolder holder = (PicViewHolder) convertView.getTag();
		}
		convertView.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The first row and reply rows share createNormalView, which branches on position 0
		// internally.
		int viewtype = getItemViewType(position);
		View result = null;
		switch (viewtype) {
		case TYPE_FIRST:
			result = createNormalView(position, convertView, parent);
			break;
		case TYPE_RECOMM:
			result = createRecommView(position, convertView, parent);
			break;
		case TYPE_NORMAL:
			result = createNormalView(position, convertView, parent);
			break;
		case TYPE_PIC:
			result = createPicView(position, convertView, parent);
			break;
		}
		return result;
	}

	/**
	 * Receives the share image URL each time the first row is bound.
	 */
	public interface ShareImageInfo {
		public void setShareImageUrl(String url);
	}

	public void setShareImageInfo(ShareImageInfo shareImageInfo) {
		this.shareImageInfo = shareImageInfo;
	}

	private void addImage(LinearLayout content,
			final ForumVOAttachment attachment, int position) {
		// Adds one picture scaled to the content width. A null attachment, or one lacking a url or
		// path, adds nothing.
		if (null != attachment && !TextUtils.isEmpty(attachment.getUrl())
				&& !TextUtils.isEmpty(attachment.getAttachement())) {
			int img_width, img_height;
			// A width or height of 0 falls back to 960 by 640 when computing the ratio.
			if (Integer.valueOf(attachment.getWidth()) != 0) {
				img_width = Integer.valueOf(attachment.getWidth());
			} else {
				img_width = 960;
			}
			if (Integer.valueOf(attachment.getHeight()) != 0) {
				img_height = Integer.valueOf(attachment.getHeight());
			} else {
				img_height = 640;
			}
			// Width is the screen width minus 50dp, and height keeps the image ratio using integer
			// math scaled by 10000. Example: if 50dp is 150px on a 1080px screen, width is 930. A
			// 1860x1200 image then gives 10000*930/1860 = 5000, and 5000*1200/10000 = 600.
			int now_width = (screenWidth - DesityUtils.dip2px(mContext, 50));
			int now_height = (int) (((10000 * now_width / img_width) * img_height) / 10000);
			ImageView iv = createImageView(now_width, now_height, position);
			// The thumbnail is requested at the on-screen width, and a placeholder drawable shows
			// until it loads.
			String imageUrl = HttpAPI.getThumbUrl(
					attachment.getUrl() + attachment.getAttachement(), now_width,
					0);
			ImageLoader.getInstance().displayImage("drawable://2130837542",
					iv);
			if (showImage != null) {
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped image's position in attachmentList is found by comparing
						// attachment paths; it stays 0 when no entry matches.
						int len = attachmentList.size();
						int pos = 0;
						for (int i = 0; i < len; i++) {
							if (StringUtils.equals(attachment.getAttachement(),
									attachmentList.get(i).getAttachement())) {
								pos = i;
								break;
							}
						}
						Intent intent = new Intent(mContext,
								PicGalleryActivity.class);
						intent.putExtra("position", pos);
						intent.putExtra("images", attachmentList);
						mContext.startActivity(intent);
					}
				});
			}
			ImageLoader.getInstance().displayImage(imageUrl, iv,
					CDFanerApplication.getImageOptionsOther());
			content.addView(iv);
		}
	}

	private ImageView createImageView(int width, int height, int position) {
		ImageView iv = new ImageView(mContext);
		android.widget.LinearLayout.LayoutParams lp = new LayoutParams(width,
				height);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// The left margin is 40dp for replies and 0 for the first post. This matches the margins
		// in addExtendedTextView, so text and images line up.
		if (position == 0)
			lp.setMargins(DesityUtils.dip2px(mContext, 0),
					DesityUtils.dip2px(mContext, 5),
					DesityUtils.dip2px(mContext, 0),
					DesityUtils.dip2px(mContext, 5));
		else
			lp.setMargins(DesityUtils.dip2px(mContext, 40),
					DesityUtils.dip2px(mContext, 5),
					DesityUtils.dip2px(mContext, 0),
					DesityUtils.dip2px(mContext, 5));
		iv.setLayoutParams(lp);
		iv.setScaleType(ScaleType.CENTER_INSIDE);
		ImageLoader.getInstance()
				.displayImage("drawable://2130837542", iv);
		iv.setBackgroundColor(Color.rgb(242, 242, 242));
		iv.setFocusable(false);
		iv.setFocusableInTouchMode(false);
		return iv;
	}

	/**
	 * Repeatedly trims one <br> (optionally self-closing, with at most one space around it) or one
	 * newline, first from the start and then from the end, until neither edge has one. Example: "
	 * <br/>hi<br>" loses the leading break, then the trailing one, giving "hi".
	 */
	private String replace(String source) {
		boolean keepGoin = true;
		while (keepGoin) {
			if (source.matches("^\\s?<br\\s?/?>\\s?.*?$")) {
				source = source.replaceFirst("\\s?<br\\s?/?>\\s?", "");
			} else if (source.matches("^\\s?\\n\\s?.*?$")) {
				source = source.replaceFirst("\\s?\\n\\s?", "");
			} else if (source.matches("^.*?\\s?<br\\s?/?>\\s?$")) {
				source = source.replaceFirst("\\s?<br\\s?/?>\\s?$", "");
			} else if (source.matches("^.*?\\s?\\n\\s?$")) {
				source = source.replaceFirst("\\s?\\n\\s?$", "");
			} else {
				keepGoin = false;
			}
		}
		return source;
	}

	@SuppressLint("NewApi")
	private void addExtendedTextView(LinearLayout content, String s,
			boolean isQouete, int position) {
		// Empty pieces add nothing; this is how the empty split piece before a leading attachment
		// disappears.
		if (!TextUtils.isEmpty(s)) {
			s = replace(s);
			ExtendedTextView tv = new ExtendedTextView(mContext);
			tv.setTid(tid);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			if (position == 0)
				lp.setMargins(DesityUtils.dip2px(mContext, 0),
						DesityUtils.dip2px(mContext, 10),
						DesityUtils.dip2px(mContext, 0), 0);
			else
				lp.setMargins(DesityUtils.dip2px(mContext, 40),
						DesityUtils.dip2px(mContext, 10),
						DesityUtils.dip2px(mContext, 0), 0);
			tv.setLayoutParams(lp);
			// The text size is 16dp converted to pixels and passed in PX units.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DesityUtils.dip2px(mContext, 16));
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setLineSpacing(6, 1.2f);
			tv.setSingleLine(false);
			tv.setPostChange(postChange);
			// Quoted text is drawn grey on a rounded background with a small padding.
			if (isQouete) {
				tv.setTextColor(Color.rgb(102, 102, 102));
				tv.setBackgroundResource(R.drawable.shape_efefef_roundrect);
				tv.setPadding(5, 5, 5, 5);
			}
			tv.setLinkeAndImageText(s == null ? "" : s);
			content.addView(tv);
		}
	}

	/**
	 * Flattens the pages in order into postList and rebuilds attachmentList in the same order,
	 * which the gallery index in addImage depends on. The method does not call
	 * notifyDataSetChanged itself.
	 */
	public void setPageList(List<List<Post>> pageList) {
		this.postList.clear();
		for (List<Post> posts : pageList) {
			this.postList.addAll(posts);
		}
		this.attachmentList.clear();
		for (Post post : postList) {
			if (post.getAttachements() != null
					&& post.getAttachements().size() > 0) {
				attachmentList.addAll(post.getAttachements());
			}
		}
	}

	public void setRecommendList(List<String> text) {
		this.text = text;
	}

	public void setPic(List<Map<String, Object>> data) {
		this.data = data;
	}

	@Override
	public long getItemId(int position) {
		// Uses the post's tid parsed as a long. Any failure, including a missing item, yields 0.
		long id = 0;
		try {
			id = Long.valueOf(getItem(position).getTid());
		} catch (Exception e) {
		}
		return id;
	}

	@Override
	public Post getItem(int position) {
		// Maps a row to a postList index, skipping the recommendation slot at 1 and, with more
		// than ten rows, the picture slot at 10. Example: 12 posts make 14 rows; row 5 maps to
		// post 4, row 11 to post 9 and row 13 to post 11.
		Post result = null;
		if (getCount() == 3) {
			result = postList.get(position);
		}
		if (getCount() > 3 && getCount() <= 10) {
			if (position == 0) {
				result = postList.get(position);
			} else {
				result = postList.get(position - 1);
			}
		}
		if (getCount() > 10) {
			if (position == 0) {
				result = postList.get(position);
			} else if (position > 0 && position < 11) {
				result = postList.get(position - 1);
			} else {
				result = postList.get(position - 2);
			}
		}

		return result;
	}

	public void setShowImage(ShowImage showImage) {
		this.showImage = showImage;
	}

	public void setLikeListener(View.OnClickListener likeClickListener) {
		this.likeClickListener = likeClickListener;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	private String transLoc(String loc) {
		String returnLoc = loc;
		// Splits on the province character and drops the part before it only when that part equals
		// the one province name checked here. Other locations are returned unchanged. The argument
		// must be non-null.
		if (!loc.equals("")) {
			String str[] = loc.split("省");
			if (str.length > 1) {
				if (str[0].equals("河南")) {
					returnLoc = str[1];
				}
			}
		}
		return returnLoc;
	}

	/**
	 * Receives the reply target: null for the thread itself or the tapped post, together with the
	 * thread author.
	 */
	public interface BottmShowCallBack {
		public void bottomShowCallBack(Post post,String author);
	}
	private BottmShowCallBack bottomShowCallBack;

	public void setBottomShowCallBack(BottmShowCallBack bottomShowCallBack) {
		this.bottomShowCallBack = bottomShowCallBack;
	}
	
	/**
	 * Replaces the tip list with the result's list. The result must be non-null because it is
	 * dereferenced here.
	 */
	public void  setDaShangResult(DaShangResult result) {
		this.daShangResult=result;
		daShangModelList = daShangResult.getDaShangList();
	}

	public boolean getDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public ThreadActivity getActivity() {
		return activity;
	}

	public boolean isJoin() {
		return isJoin;
	}

	/**
	 * The stored join state is passed to HdApplyActivity when the join button is tapped.
	 */
	public void setJoin(boolean isJoin) {
		Log.e("yanyu", "setJoin=" + isJoin);
		this.isJoin = isJoin;
	}

	public void setActivity(ThreadActivity activity) {
		this.activity = activity;
	}

	public Variables getVariables() {
		return variables;
	}

	public void setVariables(Variables variables) {
		this.variables = variables;
	}
	
	public void setPostChange(PostChange postChange){
		this.postChange=postChange;
	}

	public void setThread(com.galvedex.yanyu.vo.threaddetail.Thread thread) {
		this.thread = thread;
	}

	/**
	 * One holder serves both the first-row and reply layouts; each kind of row uses only the
	 * fields it needs.
	 */
	private class ViewHolder {
		TextView title, likes, replies, postTime, showMore, totalNum;
		TextView tvJoinNum1, tvJoinNum2,HdTag, hdTime,tvPersonLike,username,bottomPad;
		LinearLayout multiLine, dashang_list_container, dashang_container,dashang;
		RelativeLayout authorWrap, zanWrap,tipLine;
		CircularImageView userAvatar;
		ImageView btnJoin, hdOnMaker, hdBanner, btnHdJoin, btnRelpy, iconLikes, dashang_btn,replyIcon, vip,icon_lbs;
		LinearLayout hdWrap;
		View hdBmLine, hdBmDivider;
		TextView hdTitle,tv_location,viewnum,medals;
		ImageView zan_more;
		HorizontalListView zan_listview;
		LinearLayout zan_line;
		NestListview dangshang_listview;
		TextView tvLikeNum;
	}

	public ArrayList<UserModel> getLikePerson() {
		return likePerson;
	}

	public void setLikePerson(ArrayList<UserModel> likePerson) {
		this.likePerson = likePerson;
	}

	private class PicViewHolder {
		NestGridView gridview;
	}

	private class RecommViewHolder {
		NestListview listview;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
}
