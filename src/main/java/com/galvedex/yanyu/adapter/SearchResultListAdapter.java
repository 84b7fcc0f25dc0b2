/*
 * Renders search-result threads from a list of ForumVO into square_item_simple rows. Each row
 * shows the author's avatar and name, a verification badge, the posting time with the forum name,
 * the subject plus message rendered as HTML, and up to three square thumbnails, with a label
 * giving the total when there are more. The constructor reads the screen width once, and that
 * width later sizes the thumbnails. Clicking the avatar opens the author's personal page; clicking
 * a thumbnail hands its full image URL to the ShowImage callback registered through setShowImage,
 * if there is one.
 */
package com.galvedex.yanyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchResultListAdapter extends BaseAdapter {

	/**
	 * Stays null until setForumList is called, and getCount treats that as zero rows.
	 */
	private List<ForumVO> forumList = null;
	private Context mContext;
	private int screenWidth;
	
	public SearchResultListAdapter(Context context) {
		this.mContext = context;
		// Because of this cast, the adapter can only be built with an Activity context. The width
		// is captured once here and is not read again.
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		screenWidth = display.getWidth();
	}

	@Override
	public int getCount() {
		return forumList == null ? 0 : forumList.size();
	}

	@Override
	public ForumVO getItem(int position) {
		return forumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the thread's tid string, parsed as a long, as the row id, so tid must be numeric.
		return Long.valueOf(getItem(position).getTid());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.square_item_simple, null);
			holder.image1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.imageMore = (TextView) convertView.findViewById(R.id.imageMore);
			holder.multiImageLine = (LinearLayout) convertView
					.findViewById(R.id.multiple_line);
			holder.postTime = (TextView) convertView
					.findViewById(R.id.pub_time);
			holder.threadContent = (TextView) convertView
					.findViewById(R.id.description);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.userAvatar = (ImageView) convertView
					.findViewById(R.id.user_avatar);
			holder.username = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.medals = (TextView) convertView.findViewById(R.id.medals);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ForumVO forumVO = getItem(position);

		// 认证标识
		MyVariables.VIPTYPE type = forumVO.getMedals();
		// Only the three verified types show a badge, taken from the enum's drawable mapping. Any
		// other type hides it with INVISIBLE so the row layout does not shift.
		switch (type) {
		case OFFICIAL:
		case COMPANY:
		case PERSONAL:
			holder.vip.setVisibility(View.VISIBLE);
			holder.vip.setImageResource(MyVariables.VIPTYPE.getDrawableId(type));
			break;
		default:
			holder.vip.setVisibility(View.INVISIBLE);
			break;
		}

		// 头像
		holder.userAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "AvatarClick");
				Intent intent = new Intent(mContext,
						PersonalPageActivity.class);
				//判断uid是不是自己
				String myUid = null;
				// myUid stays null when the user is logged out or the login info is missing.
				if (CDFanerApplication.isLogin()) {
					CDFanerVO<LoginVariables> cdFanerVO = ((CDFanerApplication) mContext
							.getApplicationContext()).getLoginInfo();
					if (cdFanerVO != null && cdFanerVO.getVariables() != null) {
						myUid = cdFanerVO.getVariables().getMemberUid();
					}
				}
				// equals(null) is false, so a logged-out viewer always opens the page with is_mine
				// false. is_mine is true only when the author id matches the logged-in member's
				// uid, and authorid itself must be non-null.
				intent.putExtra("is_mine", forumVO.getAuthorid().equals(myUid));
				intent.putExtra("uid", forumVO.getAuthorid());
				mContext.startActivity(intent);
			}
		});
		
		// The avatar URL is built from the author id at SMALL size and loaded asynchronously by
		// the shared ImageLoader.
		String userUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, forumVO
				.getAuthorid());
		ImageLoader.getInstance().displayImage(userUrl,
				holder.userAvatar, CDFanerApplication.getImageOptions());

		// 用户名
		holder.username.setText(forumVO.getAuthor());

		// 发表日期和版块
		holder.postTime.setText(forumVO.getDateline() == null ? "" : Html
				.fromHtml(forumVO.getDateline())
				+ " 发表于"
				+ ((!StringUtils.isEmpty(forumVO.getForumname()) && !StringUtils
						.equals("默认", forumVO.getForumname())) ? forumVO
						.getForumname() : "七嘴八舌"));

		// 内容

		String subjectContent = forumVO.getSubject()
				+ (forumVO.getMessage() == null ? "" : forumVO.getMessage());
		// The subject and message are joined before HTML parsing, and a null message adds nothing.
		// The posting line above falls back to 七嘴八舌 when the forum name is empty or equals 默认.
		holder.threadContent.setText(Html.fromHtml(subjectContent));

		// 内容中大图数量,下面是处理图片
		if (forumVO.getAttachements() == null
				|| forumVO.getAttachements().size() == 0) {
			// A thread with no attachments collapses the whole thumbnail row with GONE.
			holder.multiImageLine.setVisibility(View.GONE);
		} else {
			// Each thumbnail is a square a quarter of the screen width after 60dp is removed. For
			// example, on a 1080px screen where 60dp is 180px, (1080 - 180) / 4 = 225px.
			int iwidth = (screenWidth - DesityUtils.dip2px(
					mContext, 60)) / 4;

			holder.multiImageLine.setVisibility(View.VISIBLE);

			// All four slots are reset to GONE first because rows are recycled; only the slots
			// this thread needs are shown again below.
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			holder.imageMore.setVisibility(View.GONE);

			if (forumVO.getAttachements().size() > 0) {
				LinearLayout.LayoutParams m = new LinearLayout.LayoutParams(
						iwidth, iwidth);
				// The first thumbnail has no left margin; the second and third get 10dp so the
				// squares sit apart.
				m.setMargins(0, 0, 0, 0);
				holder.image1.setLayoutParams(m);
				holder.image1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						getThumbImageUrl(forumVO, 0), holder.image1,
						CDFanerApplication.getImageOptionsOther());
				// The click builds the attachment's url plus attachement, so the full image is
				// passed rather than the thumbnail URL. Nothing happens when no ShowImage callback
				// is set.
				holder.image1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (showImage != null) {
							showImage.onShow(forumVO.getAttachements().get(0).getUrl()
									+ forumVO.getAttachements().get(0).getAttachement());
						}
					}
				});
			}
			
			if (forumVO.getAttachements().size() > 1) { // 大于1张时添加左边距
				LinearLayout.LayoutParams m = new LinearLayout.LayoutParams(
						iwidth, iwidth);
				m.setMargins(DesityUtils.dip2px(mContext, 10), 0, 0, 0);
				holder.image2.setLayoutParams(m);
				holder.image2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						getThumbImageUrl(forumVO, 1), holder.image2,
						CDFanerApplication.getImageOptionsOther());
				holder.image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (showImage != null) {
							showImage.onShow(forumVO.getAttachements().get(1).getUrl()
									+ forumVO.getAttachements().get(1).getAttachement());
						}
					}
				});
			}
			
			if (forumVO.getAttachements().size() > 2) {
				LinearLayout.LayoutParams m = new LinearLayout.LayoutParams(
						iwidth, iwidth);
				m.setMargins(DesityUtils.dip2px(mContext, 10), 0, 0, 0);
				holder.image3.setLayoutParams(m);
				holder.image3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						getThumbImageUrl(forumVO, 2), holder.image3,
						CDFanerApplication.getImageOptionsOther());
				holder.image3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (showImage != null) {
							showImage.onShow(forumVO.getAttachements().get(2).getUrl()
									+ forumVO.getAttachements().get(2).getAttachement());
						}
					}
				});
			} else {
				holder.image3.setVisibility(View.GONE);
			}
			
			// With four or more attachments, the fourth slot shows a text label with the total
			// count instead of a picture. For example, 7 attachments show three thumbnails and
			// 全部7张图片.
			if (forumVO.getAttachements().size() > 3) {
				LinearLayout.LayoutParams m = new LinearLayout.LayoutParams(
						iwidth, iwidth);
				m.setMargins(DesityUtils.dip2px(mContext, 10), 0, 0, 0);
				holder.imageMore.setLayoutParams(m);
				holder.imageMore.setVisibility(View.VISIBLE);
				holder.imageMore.setText("全部" + forumVO.getAttachements().size() + "张图片");
			} else {
				holder.imageMore.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	private class ViewHolder {
		ImageView image1, image2, image3;
		LinearLayout multiImageLine;
		TextView postTime;
		TextView threadContent;
		TextView title;
		ImageView userAvatar;
		TextView username;
		ImageView vip;
		TextView medals;
		TextView imageMore;
		
	}

	public void setForumList(List<ForumVO> forumList) {
		this.forumList = forumList;
	}
	
	/**
	 * Asks HttpAPI.getThumbUrl for a thumbnail of the attachment at pos, sized to 60dp square in
	 * pixels, from the joined full URL. pos must be below the attachment count.
	 */
	private String getThumbImageUrl(final ForumVO forumVO, final int pos) {
		int newWidth = (DesityUtils.dip2px(mContext, 60));
		int newHeight = (DesityUtils.dip2px(mContext, 60));
		String url = HttpAPI.getThumbUrl(forumVO.getAttachements().get(pos)
				.getUrl()
				+ forumVO.getAttachements().get(pos).getAttachement(),
				newWidth, newHeight);
		return url;
	}
	
	/**
	 * Optional receiver for thumbnail clicks, and null means clicks are ignored. It is read at
	 * click time, so setting it after rows are bound still takes effect.
	 */
	private ShowImage showImage;
	
	public interface ShowImage {
		void onShow(String url);
	}
	
	public void setShowImage(ShowImage s) {
		this.showImage = s;
	}

}
