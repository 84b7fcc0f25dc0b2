/*
 * Feeds an expandable list of private messages grouped under string keys. Each group is a MyEntry
 * whose key becomes the header text and whose value list supplies the child rows. setList must be
 * given data before children are requested, since only getGroupCount guards against a null list.
 * Each child row compares the sender with the logged-in member's uid from the application's login
 * info to pick one of two bubble layouts. It then renders the message HTML and makes the avatar
 * open a personal page.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.MyEntry;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.message.Message;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class PmlistAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<MyEntry<String, List<Message>>> list;

	public PmlistAdapter(Context context) {
		this.context = context;
	}

	public List<MyEntry<String, List<Message>>> getList() {
		return list;
	}

	public void setList(List<MyEntry<String, List<Message>>> list) {
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null entry or a null message list counts as zero children rather than failing.
		return list.get(groupPosition) == null
				|| list.get(groupPosition).getValue() == null ? 0 : list.get(groupPosition).getValue().size();
	}

	@Override
	public MyEntry<String, List<Message>> getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Message getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getValue().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0 and hasStableIds returns false, so the list cannot rely on ids
		// to match rows across data changes.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {

		GroupHolder holder = null;

		// Only a newly inflated header gets a holder; a recycled one already carries its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.private_msg_split_line, null);
			holder = new GroupHolder();
			holder.title = (TextView) convertView.findViewById(R.id.year);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		holder.title.setText(getGroup(groupPosition).getKey());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		ChildHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_item, null);
			holder = new ChildHolder();

			holder.msgFrom = (LinearLayout) convertView.findViewById(R.id.msg_from);
			holder.msgTo = (LinearLayout) convertView.findViewById(R.id.msg_to);
			holder.fromContent = (TextView) holder.msgFrom.findViewById(R.id.msg);
			holder.fromTime = (TextView) holder.msgFrom.findViewById(R.id.time);
			holder.fromUserAvatar = (ImageView) holder.msgFrom.findViewById(R.id.user_avatar);
			holder.toContent = (TextView) holder.msgTo.findViewById(R.id.msg);
			holder.toTime = (TextView) holder.msgTo.findViewById(R.id.time);
			holder.toUserAvatar = (ImageView) holder.msgTo.findViewById(R.id.user_avatar);

			convertView.setTag(holder);

		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		final Message msg = getChild(groupPosition, childPosition);

		// A message whose sender id matches the logged-in member's uid, ignoring case, is drawn in
		// the msg_to layout as the member's own; all others use msg_from. Each branch hides the
		// unused layout, because a recycled row may still show the other one.
		if (((LoginVariables) ((CDFanerApplication) context.getApplicationContext()).getLoginInfo()
				.getVariables()).getMemberUid().equalsIgnoreCase(msg.getMsgfromid())) {

			holder.msgFrom.setVisibility(View.GONE);
			holder.msgTo.setVisibility(View.VISIBLE);
			// Empty or null text becomes an empty string. Otherwise each link is replaced by its
			// text in an orange font, and each quote block's content is kept between line breaks,
			// before Html.fromHtml parses the result. For example, <a href="x">see</a> renders as
			// an orange "see".
			holder.toContent.setText(TextUtils.isEmpty(msg.getMessage()) ? "" : Html.fromHtml(msg
					.getMessage().replaceAll("(?i)<a.*?>(.*?)<\\/a>",
							"<font color='#ff6600'>$1</font>")
					.replaceAll("(?i)<div class=\"quote\"><blockquote>(.*?)<\\/blockquote><\\/div>",
							"<br/>$1<br/>")));
			// The dateline is in seconds, and multiplying by 1000 gives the milliseconds Date
			// expects. For example, 1000000000 becomes 1000000000000 ms, shown as month-day
			// hour:minute.
			holder.toTime.setText(StringUtils.getFormatTime(
					new Date(Long.valueOf(msg.getDateline()) * 1000), "MM-dd HH:mm"));
			String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.BIG, msg.getMsgfromid());
			ImageLoader.getInstance().displayImage(userAvatarUrl, holder.toUserAvatar,
					CDFanerApplication.getImageOptions());
			// Tapping the member's own avatar records an AvatarClick event and opens the personal
			// page flagged as mine, with no uid extra.
			holder.toUserAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "AvatarClick");
					Intent intent = new Intent(context, PersonalPageActivity.class);
					intent.putExtra("is_mine", true);
					context.startActivity(intent);
				}
			});
		} else {

			holder.msgFrom.setVisibility(View.VISIBLE);
			holder.msgTo.setVisibility(View.GONE);
			holder.fromContent.setText(TextUtils.isEmpty(msg.getMessage()) ? "" : Html.fromHtml(msg
					.getMessage().replaceAll("(?i)<a.*?>(.*?)<\\/a>",
							"<font color='#ff6600'>$1</font>")
					.replaceAll("(?i)<div class=\"quote\"><blockquote>(.*?)<\\/blockquote><\\/div>",
							"<br/>$1<br/>")));
			holder.fromTime.setText(StringUtils.getFormatTime(
					new Date(Long.valueOf(msg.getDateline()) * 1000), "MM-dd HH:mm"));
			// The other party's avatar comes from the author id, not from the sender id used in
			// the comparison above.
			String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.BIG, msg.getAuthorid());
			ImageLoader.getInstance().displayImage(userAvatarUrl, holder.fromUserAvatar,
					CDFanerApplication.getImageOptions());
			holder.fromUserAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "AvatarClick");
					Intent intent = new Intent(context, PersonalPageActivity.class);
					// Another user's page is opened with is_mine false and that author's uid.
					intent.putExtra("is_mine", false);
					intent.putExtra("uid", msg.getAuthorid());
					context.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable as a whole; the avatar listeners still handle their own taps.
		return false;
	}

	private class GroupHolder {
		TextView title;
	}

	private class ChildHolder {
		LinearLayout msgFrom;
		LinearLayout msgTo;
		TextView fromContent;
		TextView fromTime;
		ImageView fromUserAvatar;
		TextView toContent;
		TextView toTime;
		ImageView toUserAvatar;
	}

}
