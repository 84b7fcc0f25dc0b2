/*
 * Binds a list of posts (ForumVO) into rows of the square_item layout. Each row shows an avatar,
 * author, time and board, HTML message, reply and like counts, and up to three attachment
 * thumbnails. getView reuses inflated rows through a ViewHolder kept in the view's tag and rebinds
 * every field on each call. Tapping a thumbnail passes that attachment's URL to the ShowImage
 * callback registered with setShowImage. setForumList must be called before any rows appear,
 * because getCount reports zero while the list is null.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.vo.square.ForumVOAttachment;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 帖子列表适配器
 */
public class ThreadDetailListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Null until setForumList is called; getCount treats null as an empty list.
	 */
	private List<ForumVO> forumList = null;
	/**
	 * Optional callback; every thumbnail click checks it for null, so taps do nothing while it is
	 * unset.
	 */
	private ShowImage showImage;

	public ThreadDetailListAdapter(Context context) {
		this.mContext = context;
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
		return Long.valueOf(getItem(position).getTid());
	}

	/**
	 * 点赞操作监听
	 */
	private class LikeClickListener implements OnClickListener {
		/**
		 * Keeps the like-count view and the post of the row this listener was created for.
		 */
		private TextView tv;
		private ForumVO forum;

		public LikeClickListener(TextView tv, ForumVO forum) {
			this.tv = tv;
			this.forum = forum;
		}

		@Override
		public void onClick(View v) {
			System.out.println("点击喜欢");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {



		ViewHolder holder;
		// Inflation and the findViewById lookups run only for a new row; a recycled row gets its
		// cached views back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.square_item, null);
			holder.iconLikes = (ImageView) convertView.findViewById(R.id.like_icon);
			holder.likes = (TextView) convertView.findViewById(R.id.like_num);
			holder.multiImageLine = (LinearLayout) convertView.findViewById(R.id.multiple_line);
			holder.postTime = (TextView) convertView.findViewById(R.id.pub_time);
			holder.image1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.imageMore = (TextView) convertView.findViewById(R.id.imageMore);
			holder.replies = (TextView) convertView.findViewById(R.id.reply_num);
			holder.threadContent = (TextView) convertView.findViewById(R.id.description);
			holder.userAvatar = (CircularImageView) convertView.findViewById(R.id.user_avatar);
			holder.username = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ForumVO forumVO = getItem(position);  // 此处作用是对点击事件中的forumVO访问，因为匿名内部类中只能访问本函数中被final修饰的变量。如果想要访问非final的变量，只能另外定一个final变量复制

		holder.userAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "AvatarClick");
			}
		});

		String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL,
				forumVO.getAuthorid());
		ImageLoader.getInstance().displayImage(userAvatarUrl,
				holder.userAvatar, CDFanerApplication.getImageOptions());
		holder.username.setText(forumVO.getAuthor());
		holder.postTime.setText( forumVO.getDateline() == null ? "" : Html.fromHtml(forumVO.getDateline()) + " 发表于"+forumVO.getBoardname());


		holder.threadContent.setText(
				forumVO.getMessage() == null ? "" : Html.fromHtml(forumVO.getMessage()));

		//回复数
		holder.replies.setText(forumVO.getReplies());
		holder.likes.setText(String.valueOf(forumVO.getRecommendAdd()));

		//处理点赞部分
		if (TextUtils.isEmpty(forumVO.getLike()) || TextUtils.equals("0", forumVO.getLike())) {
			// An empty or "0" like flag shows the plain icon; any other value shows the selected
			// icon.
			holder.iconLikes.setBackgroundResource(R.drawable.icon_like);
		}
		else {
			holder.iconLikes.setBackgroundResource(R.drawable.square_item_icon_like_sel);
		}
		// A new listener is set on every bind, so a recycled row never keeps the previous post's
		// listener.
		holder.iconLikes.setOnClickListener(new LikeClickListener(holder.likes, forumVO));

		//处理多张图片链接
		if(forumVO.getAttachements()==null||forumVO.getAttachements().size()==0){
			// With no attachments, the whole image row is removed from the layout.
			holder.multiImageLine.setVisibility(View.GONE);
		} else{
			holder.multiImageLine.setVisibility(View.VISIBLE);

			// All thumbnails and the "more" label are reset first, because a recycled row may
			// still show images from a post that had more attachments.
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			holder.imageMore.setVisibility(View.GONE);

			if(forumVO.getAttachements().size()>0) {
				// Each of the first three slots is shown only when the list is long enough; for
				// example, two attachments show image1 and image2 and leave image3 GONE.
				holder.image1.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(
						getThumbImageUrl(forumVO, 0), holder.image1,
						CDFanerApplication.getImageOptionsOther());

				//传入图片地址
				holder.image1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(showImage!=null){
							// The click passes getUrl() of the attachment alone, while the
							// thumbnail URL is built from getUrl() plus getAttachement().
							showImage.onShow(forumVO.getAttachements().get(0).getUrl());
						}
					}
				});

			}

			if(forumVO.getAttachements().size()>1) {
				holder.image2.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(
						getThumbImageUrl(forumVO, 1), holder.image2,
						CDFanerApplication.getImageOptionsOther());

				//传入图片地址
				holder.image2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(showImage!=null){
							showImage.onShow(forumVO.getAttachements().get(1).getUrl());
						}
					}
				});

			}

			if(forumVO.getAttachements().size()>2) {
				holder.image3.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(
						getThumbImageUrl(forumVO, 2), holder.image3,
						CDFanerApplication.getImageOptionsOther());

				//传入图片地址
				holder.image3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(showImage!=null){
							showImage.onShow(forumVO.getAttachements().get(2).getUrl());
						}
					}
				});

			} else
			holder.image3.setVisibility(View.GONE);

			if(forumVO.getAttachements().size()>3) {
				holder.imageMore.setVisibility(View.VISIBLE);
				// With more than three attachments, for example five, the label reads 全部5张图片,
				// since only three thumbnails fit.
				holder.imageMore.setText("全部"+forumVO.getAttachements().size()+"张图片");
			}else{
				holder.imageMore.setVisibility(View.GONE);
			}
		}





		return convertView;
	}


	/**
	 * Joins the attachment's url and attachement fields and asks HttpAPI for a 60dp by 60dp
	 * thumbnail, converted to this device's pixels; pos must be below the attachment count.
	 */
	private String getThumbImageUrl(ForumVO forumVO,int pos){
		return HttpAPI.getThumbUrl(
				forumVO.getAttachements().get(pos).getUrl()
						+ forumVO.getAttachements().get(pos)
						.getAttachement(), DesityUtils.dip2px(mContext, 60f),
				DesityUtils.dip2px(mContext, 60f));
	}

	public void setForumList(List<ForumVO> forumList) {
		// Only stores the reference and sends no change notification; getCount and getView read
		// this list live.
		this.forumList = forumList;
	}

	public void setShowImage(ShowImage showImage) {
		this.showImage = showImage;
	}

	private class ViewHolder {
		TextView postTime;
		CircularImageView userAvatar;
		TextView username;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		TextView imageMore;
		TextView threadContent;
		TextView replies;
		TextView likes;
		ImageView iconLikes;
		LinearLayout multiImageLine; //多张图片行
	}

	public interface ShowImage{
		/**
		 * Receives the URL of the attachment whose thumbnail was tapped.
		 */
		void onShow(String url);
	}
}
