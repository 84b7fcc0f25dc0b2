/*
 * Builds a post list that, in flag "2" mode, inserts a recommendation block row after every 10
 * posts. blocks() flattens the board, user and ad recommendations into one rotating sequence, and
 * row() maps a list position to either a ForumVO or one of those blocks. getCount, getItem,
 * getItemViewType and getView all go through row, so they always agree. Post rows handle the
 * author, follow button, images and tipping, while block rows are built from scratch with
 * addEntry. Tipping stores the post in dashangForum before DaShangActivity starts, and
 * adapterUpdate later adds the result to that post.
 */
package com.galvedex.yanyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.DaShangActivity;
import com.galvedex.yanyu.ui.HdDetailActivity;
import com.galvedex.yanyu.ui.LoginActivity;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.ui.ThreadListActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.square.AdRecommend;
import com.galvedex.yanyu.vo.square.BoardRecommend;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.vo.square.UserRecommend;
import com.galvedex.yanyu.vo.threaddetail.DaShangModel;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场 / 板块帖子列表。每行一个帖子：头像、作者、认证、时间、收听按钮、标题、摘要、前三张图、回复数、赞数、打赏。
 * 广场页（flag "2"）每 10 个帖子后插一块推荐（推荐版块、推荐用户、广告轮流），这些行的 getItem 为 null。
 */
public class SquareListAdapter extends BaseAdapter {

	/**
	 * Posts per group. Each full group of STEP posts may be followed by one block row, so a group
	 * spans STEP + 1 rows.
	 */
	private static final int STEP = 10;
	/** 从广场打开打赏的请求码，CDFanerActivity 收到后转给广场页 */
	private static final int REQUEST_DASHANG_SQUARE = 20001;

	private Context mContext;
	private String flag;
	private List<ForumVO> forumList;
	private List<List<BoardRecommend>> boardList;
	private List<List<UserRecommend>> userList;
	private List<AdRecommend> adRecommendList;
	private String formhash;
	/**
	 * When false, the follow button never shows, whatever the author's focus state.
	 */
	private boolean foucsVisible;
	private ShowImage showImage;
	/** 正在打赏的帖子，打赏页返回后由 adapterUpdate 加上这次打赏 */
	private ForumVO dashangForum;

	public SquareListAdapter(Context context, String flag) {
		this.mContext = context;
		this.flag = flag;
	}

	/**
	 * Recomputed on every call by index: entry i of boards, then of users, then of ads, for as
	 * long as any list has an entry i. For example, 2 board groups, 1 user group and 3 ads give
	 * board0, user0, ad0, board1, ad1, ad2. Any flag other than "2" yields no blocks, so the list
	 * holds posts only.
	 */
	private List<Object> blocks() {
		List<Object> blocks = new ArrayList<Object>();
		if (!"2".equals(flag)) {
			return blocks;
		}
		for (int i = 0; i < size(boardList) || i < size(userList) || i < size(adRecommendList); i++) {
			if (i < size(boardList)) {
				blocks.add(boardList.get(i));
			}
			if (i < size(userList)) {
				blocks.add(userList.get(i));
			}
			if (i < size(adRecommendList)) {
				blocks.add(adRecommendList.get(i));
			}
		}
		return blocks;
	}

	private static int size(List<?> list) {
		return list == null ? 0 : list.size();
	}

	/** 第 position 行是帖子（ForumVO）还是推荐块 */
	private Object row(int position) {
		// Only as many blocks are shown as there are complete groups of posts. With 25 posts, 25 /
		// 10 = 2, so at most two blocks appear even if more exist, and the leftover 5 posts follow
		// with no block after them.
		List<Object> blocks = blocks();
		int shown = Math.min(blocks.size(), size(forumList) / STEP);
		if (position < shown * (STEP + 1)) {
			// Trace with 2 shown blocks, where rows 0 to 21 form groups of 11. Position 10 gives g
			// 0, r 10, the first block. Position 13 gives g 1, r 2, which is post 12. Position 22
			// is past the grouped rows and maps to post 22 - 2 = 20.
			int g = position / (STEP + 1), r = position % (STEP + 1);
			return r == STEP ? blocks.get(g) : forumList.get(g * STEP + r);
		}
		return forumList.get(position - shown);
	}

	@Override
	public int getCount() {
		// The count is posts plus shown blocks, using the same min as row so every counted
		// position is valid; 25 posts with 5 blocks give 27 rows.
		return size(forumList) + Math.min(blocks().size(), size(forumList) / STEP);
	}

	@Override
	public ForumVO getItem(int position) {
		Object o = row(position);
		// Block rows return null, so item click handlers must check the result before using it.
		return o instanceof ForumVO ? (ForumVO) o : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Posts and blocks use different layouts, so two view types ensure a recycled convertView
		// always matches the kind of row.
		return row(position) instanceof ForumVO ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object o = row(position);
		if (!(o instanceof ForumVO)) {
			return getBlockView(o, convertView);
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.square_list_item, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.user_avatar);
			holder.username = (TextView) convertView.findViewById(R.id.user_name);
			holder.postTime = (TextView) convertView.findViewById(R.id.pub_time);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.btnFollow = (TextView) convertView.findViewById(R.id.btn_follow);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.description);
			holder.multiImageLine = (LinearLayout) convertView.findViewById(R.id.multiple_line);
			holder.images = new ImageView[] { (ImageView) convertView.findViewById(R.id.iv1),
					(ImageView) convertView.findViewById(R.id.iv2), (ImageView) convertView.findViewById(R.id.iv3) };
			holder.imageMore = (TextView) convertView.findViewById(R.id.imageMore);
			holder.replies = (TextView) convertView.findViewById(R.id.reply_num);
			holder.likes = (TextView) convertView.findViewById(R.id.like_num);
			holder.dashangBtn = (TextView) convertView.findViewById(R.id.dashang_btn);
			holder.dashangNames = (TextView) convertView.findViewById(R.id.dashang_names);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ForumVO forumVO = (ForumVO) o;
		ImageLoader.getInstance().displayImage(HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, forumVO.getAuthorid()),
				holder.avatar, CDFanerApplication.getImageOptions());
		holder.avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalPageActivity.class);
				intent.putExtra("is_mine", false);
				intent.putExtra("uid", forumVO.getAuthorid());
				mContext.startActivity(intent);
			}
		});
		holder.username.setText(forumVO.getAuthor());
		// The dateline, subject and message are parsed as HTML; a null value becomes empty text
		// instead of being passed to Html.fromHtml.
		holder.postTime.setText(forumVO.getDateline() == null ? "" : Html.fromHtml(forumVO.getDateline()));
		MyVariables.VIPTYPE type = forumVO.getMedals();
		// Only the three certified medal types show a badge. Other types use INVISIBLE, which
		// keeps the badge's space so the name line doesn't shift.
		if (type == MyVariables.VIPTYPE.OFFICIAL || type == MyVariables.VIPTYPE.COMPANY || type == MyVariables.VIPTYPE.PERSONAL) {
			holder.vip.setVisibility(View.VISIBLE);
			holder.vip.setImageResource(MyVariables.VIPTYPE.getDrawableId(type));
		} else {
			holder.vip.setVisibility(View.INVISIBLE);
		}
		// "2" 为未收听作者
		if (foucsVisible && "2".equals(forumVO.getFocusState())) {
			holder.btnFollow.setVisibility(View.VISIBLE);
			holder.btnFollow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					follow(forumVO);
				}
			});
		} else {
			holder.btnFollow.setVisibility(View.GONE);
		}
		holder.title.setText(forumVO.getSubject() == null ? "" : Html.fromHtml(forumVO.getSubject()));
		holder.content.setText(forumVO.getMessage() == null ? "" : Html.fromHtml(forumVO.getMessage()));
		// n counts all attachments, but only the first three get an image view; 5 attachments show
		// three thumbnails plus the "全部5张图片" label.
		int n = size(forumVO.getAttachements());
		holder.multiImageLine.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
		for (int i = 0; i < holder.images.length; i++) {
			// Views past n are set GONE on every bind, so a recycled row that had more images
			// doesn't show old ones.
			holder.images[i].setVisibility(i < n ? View.VISIBLE : View.GONE);
			if (i < n) {
				// The full URL joins the attachment's url and attachement fields. The thumbnail
				// URL comes from HttpAPI.getThumbUrl with 80dp converted to pixels for both sides,
				// and a tap passes both URLs to ShowImage.
				final String big = forumVO.getAttachements().get(i).getUrl() + forumVO.getAttachements().get(i).getAttachement();
				final String small = HttpAPI.getThumbUrl(big, DesityUtils.dip2px(mContext, 80), DesityUtils.dip2px(mContext, 80));
				ImageLoader.getInstance().displayImage(small, holder.images[i], CDFanerApplication.getImageOptionsOther());
				holder.images[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (showImage != null) {
							showImage.onShow(big, small);
						}
					}
				});
			}
		}
		holder.imageMore.setVisibility(n > 3 ? View.VISIBLE : View.GONE);
		holder.imageMore.setText("全部" + n + "张图片");
		holder.replies.setText(forumVO.getReplies());
		holder.likes.setText(String.valueOf(forumVO.getRecommendAdd()));
		// Joins tipper names as "打赏：A、B、C". With no tips the builder stays empty and the line is
		// hidden.
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < size(forumVO.getDaShangList()); i++) {
			names.append(i == 0 ? "打赏：" : "、").append(forumVO.getDaShangList().get(i).getUserName());
		}
		holder.dashangNames.setText(names);
		holder.dashangNames.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);
		holder.dashangBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tipping requires a login; without one the login screen opens instead and no post
				// is recorded.
				if (!CDFanerApplication.isLogin()) {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
					return;
				}
				// Stored so adapterUpdate can attach the returned tip to this post. Only the most
				// recently tapped post is kept, so a second tap before the result comes back
				// replaces it.
				dashangForum = forumVO;
				// The request code depends on flag: "1" uses ThreadListActivity's code and any
				// other flag uses REQUEST_DASHANG_SQUARE. mContext must be an Activity for the
				// cast to work.
				Intent intent = new Intent(mContext, DaShangActivity.class);
				intent.putExtra("tid", forumVO.getTid());
				((Activity) mContext).startActivityForResult(intent, "1".equals(flag)
						? ThreadListActivity.REQUESTCODE_ACTIVITY_THREAD_LIST_DASHANG : REQUEST_DASHANG_SQUARE);
			}
		});
		return convertView;
	}

	/** 收听帖子作者 */
	private void follow(final ForumVO forumVO) {
		if (!CDFanerApplication.isLogin()) {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
			return;
		}
		// On success, every loaded post by the same author is set to focus state "0", so after
		// notifyDataSetChanged the follow button disappears on all of that author's posts, not
		// just the tapped one.
		HttpRequest.addFollow(mContext, formhash, forumVO.getAuthorid(), "", new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				for (ForumVO f : forumList) {
					if (forumVO.getAuthorid().equals(f.getAuthorid())) {
						f.setFocusState("0");
					}
				}
				notifyDataSetChanged();
				Utils.showToast(mContext, "关注成功");
			}
		});
	}

	/** 推荐版块 / 推荐用户 / 广告 */
	private View getBlockView(Object block, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_block, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
		// Entries are cleared before rebuilding because a recycled block view may have held a
		// different kind of block.
		container.removeAllViews();
		// The block kind is decided by runtime type: an AdRecommend is a single ad; otherwise the
		// block is a list, and its first element decides between boards and users.
		if (block instanceof AdRecommend) {
			final AdRecommend ad = (AdRecommend) block;
			title.setText(ad.getTitle());
			addEntry(container, ad.getIcon(), null, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ad type "4" opens the activity detail screen and every other type opens the
					// thread detail screen; both receive tid and title.
					Intent intent = new Intent(mContext, "4".equals(ad.getType()) ? HdDetailActivity.class : ThreadDetailActivity.class);
					intent.putExtra("tid", ad.getTid());
					intent.putExtra("title", ad.getTitle());
					mContext.startActivity(intent);
				}
			});
		} else if (((List<?>) block).get(0) instanceof BoardRecommend) {
			title.setText("推荐版块");
			for (Object b : (List<?>) block) {
				final BoardRecommend board = (BoardRecommend) b;
				addEntry(container, board.getIcon(), board.getName(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ThreadListActivity.class);
						intent.putExtra("board_name", board.getName());
						intent.putExtra("fid", board.getFid());
						mContext.startActivity(intent);
					}
				});
			}
		} else {
			title.setText("推荐用户");
			for (Object u : (List<?>) block) {
				final UserRecommend user = (UserRecommend) u;
				addEntry(container, HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, user.getUid()), user.getUsername(),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PersonalPageActivity.class);
								intent.putExtra("is_mine", false);
								intent.putExtra("uid", user.getUid());
								mContext.startActivity(intent);
							}
						});
			}
		}
		return convertView;
	}

	/** 一个推荐项：圆图加名字；name 为 null 时是一张广告大图 */
	private void addEntry(LinearLayout container, String imageUrl, String name, OnClickListener l) {
		// All sizes derive from 50dp: the padding is a fifth of it, named entries get a 50dp
		// square image, and an ad image is 300dp by 100dp (6x and 2x).
		int size = DesityUtils.dip2px(mContext, 50);
		LinearLayout entry = new LinearLayout(mContext);
		entry.setOrientation(LinearLayout.VERTICAL);
		entry.setGravity(Gravity.CENTER_HORIZONTAL);
		entry.setPadding(size / 5, 0, size / 5, 0);
		// A null name marks an ad entry, which gets a plain rectangular image and no caption.
		// Named entries get a circular image with a caption below it.
		ImageView image = name == null ? new ImageView(mContext) : new CircularImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		entry.addView(image, name == null ? size * 6 : size, name == null ? size * 2 : size);
		if (name != null) {
			TextView text = new TextView(mContext);
			text.setText(name);
			entry.addView(text);
		}
		entry.setOnClickListener(l);
		ImageLoader.getInstance().displayImage(imageUrl, image, CDFanerApplication.getImageOptionsOther());
		container.addView(entry);
	}

	/**
	 * 打赏页返回：把这次打赏加到发起打赏的那个帖子上
	 */
	public void adapterUpdate(DaShangModel model) {
		// Does nothing unless a tip was started from this adapter. The tip list is created on
		// demand, so a post with no tips yet can take its first one.
		if (dashangForum == null) {
			return;
		}
		if (dashangForum.getDaShangList() == null) {
			dashangForum.setDaShangList(new ArrayList<DaShangModel>());
		}
		dashangForum.getDaShangList().add(model);
		notifyDataSetChanged();
	}

	/**
	 * Setters only store references, and blocks and counts are recomputed from them on every call,
	 * so after a change callers only need notifyDataSetChanged.
	 */
	public void setForumList(List<ForumVO> forumList) {
		this.forumList = forumList;
	}

	public void setBoardList(List<List<BoardRecommend>> boardList) {
		this.boardList = boardList;
	}

	public void setUserList(List<List<UserRecommend>> userList) {
		this.userList = userList;
	}

	public void setAdRecommendList(List<AdRecommend> adRecommendList) {
		this.adRecommendList = adRecommendList;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}

	public void setFoucsVisible(boolean foucsVisible) {
		this.foucsVisible = foucsVisible;
	}

	public void setShowImage(ShowImage showImage) {
		this.showImage = showImage;
	}

	/**
	 * Receives the full and thumbnail URLs of a tapped image; if no listener is set, tapping an
	 * image does nothing.
	 */
	public interface ShowImage {
		void onShow(String imgUrl, String smallImgUrl);
	}

	private class ViewHolder {
		CircularImageView avatar;
		TextView username;
		TextView postTime;
		ImageView vip;
		TextView btnFollow;
		TextView title;
		TextView content;
		LinearLayout multiImageLine;
		ImageView[] images;
		TextView imageMore;
		TextView replies;
		TextView likes;
		TextView dashangBtn;
		TextView dashangNames;
	}
}
