/*
 * Drives an event list whose row 0 is always a recommendation block; every later row binds one
 * ForumVO from forumList, offset by one. Two view types keep block and event rows from being
 * recycled into each other. Tag background colors come from mapList, matched by tag name. The
 * block is rebuilt from suggesteHd on every bind with its own click handlers, because isEnabled
 * turns off list clicks for that row. The setters only store references, so the caller must notify
 * the adapter.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.ui.HdDetailActivity;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.hd.SuggesteHd;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 活动列表。第 0 行是推荐活动（列表点击时减 2 即由此而来），其后每行一个活动：
 * 封面、标题、分类标签（颜色取自 mapList）、活动时间、报名人数。
 */
public class HdListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ForumVO> forumList;
	private List<HashMap<String, String>> mapList;
	private List<SuggesteHd> suggesteHd;
	private String uid;
	private String formHash;

	public HdListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Even with no events the count is 1, so the recommendation row is always present; 4
		// events give 5 rows.
		return forumList == null ? 1 : forumList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 returns the whole suggestion list rather than a single event, so callers must not
		// cast it to ForumVO.
		return position == 0 ? suggesteHd : forumList.get(position - 1);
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
		return position == 0 ? 0 : 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// 推荐活动一行自己处理点击
		return position > 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return getSuggestView(convertView);
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hd_list, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tag = (TextView) convertView.findViewById(R.id.tag);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ForumVO forumVO = forumList.get(position - 1);
		ImageLoader.getInstance().displayImage(forumVO.getHdlogo(), holder.image, CDFanerApplication.getImageOptionsOther());
		holder.title.setText(forumVO.getSubject());
		holder.tag.setText(forumVO.getHdtag());
		// Gray is set before the lookup so a recycled row never keeps the color of its previous
		// tag. The first map entry whose tagname matches wins.
		holder.tag.setBackgroundColor(Color.GRAY);
		if (mapList != null) {
			for (HashMap<String, String> map : mapList) {
				if (TextUtils.equals(map.get("tagname"), forumVO.getHdtag())) {
					// The tagcolor value is parsed as an integer resource id and applied as a
					// background resource, replacing the gray.
					holder.tag.setBackgroundResource(Integer.valueOf(map.get("tagcolor")));
					break;
				}
			}
		}
		holder.tag.setVisibility(TextUtils.isEmpty(forumVO.getHdtag()) ? View.GONE : View.VISIBLE);
		// Builds the time range from integer timestamp strings using Utils.getDateToString. A
		// missing start gives " ~ end", a missing end gives only the start, and if both are
		// missing the line is empty.
		String time = "";
		if (!TextUtils.isEmpty(forumVO.getHdtimestart())) {
			time = Utils.getDateToString(Integer.valueOf(forumVO.getHdtimestart()));
		}
		if (!TextUtils.isEmpty(forumVO.getHdtimeto())) {
			time = time + " ~ " + Utils.getDateToString(Integer.valueOf(forumVO.getHdtimeto()));
		}
		holder.time.setText(time);
		// A null apply count shows as 0, giving "0人报名".
		holder.num.setText((forumVO.getHdApplyNum() == null ? "0" : forumVO.getHdApplyNum()) + "人报名");
		return convertView;
	}

	/**
	 * 推荐活动：每个标题一行，点开活动详情；没有推荐时整行收起
	 */
	private View getSuggestView(View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_block, null);
			((TextView) convertView.findViewById(R.id.title)).setText("推荐活动");
		}
		LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
		// The container is cleared on every bind. The same view may come back through recycling
		// and would otherwise pile up duplicate entries.
		container.removeAllViews();
		container.setOrientation(LinearLayout.VERTICAL);
		boolean empty = suggesteHd == null || suggesteHd.isEmpty();
		// With no suggestions the title is hidden and the loop body never runs, so the row
		// collapses to an empty container.
		convertView.findViewById(R.id.title).setVisibility(empty ? View.GONE : View.VISIBLE);
		for (int i = 0; !empty && i < suggesteHd.size(); i++) {
			final SuggesteHd hd = suggesteHd.get(i);
			// Inflating with the container as parent but attachToRoot false gives the TextView the
			// container's layout params; addView then attaches it.
			TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_check_text, container, false);
			tv.setText(hd.getTitle());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HdDetailActivity.class);
					intent.putExtra("tid", hd.getTid());
					intent.putExtra("title", hd.getTitle());
					mContext.startActivity(intent);
				}
			});
			container.addView(tv);
		}
		return convertView;
	}

	public void setForumList(List<ForumVO> forumList) {
		this.forumList = forumList;
	}

	public void setMapList(List<HashMap<String, String>> mapList) {
		this.mapList = mapList;
	}

	public void setSuggesteHd(List<SuggesteHd> suggesteHd) {
		this.suggesteHd = suggesteHd;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setFormHash(String formHash) {
		this.formHash = formHash;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView tag;
		TextView time;
		TextView num;
	}
}
