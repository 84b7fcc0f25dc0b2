/*
 * Shows the user's tip history (MyDaShang): who tipped whom, on which post, how many coins, the
 * message and the time. It reuses the item_dashang layout and fills the subject and time views
 * that DaShangAdapter hides. getList returns the same list instance that setList stored, so
 * callers can read or change it in place and then refresh.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.my.MyDaShang;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 我的打赏列表：谁打赏了谁、哪个帖子、多少眼遇币、留言和时间
 */
public class DaShangListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyDaShang> list;

	public DaShangListAdapter(Context context) {
		this.mContext = context;
	}

	public List<MyDaShang> getList() {
		return list;
	}

	public void setList(List<MyDaShang> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dashang, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyDaShang ds = list.get(position);
		ImageLoader.getInstance().displayImage(HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, ds.getFromuid()),
				holder.avatar, CDFanerApplication.getImageOptions());
		// The name line joins both parties, for example "A 打赏 B".
		holder.name.setText(ds.getFromusername() + " 打赏 " + ds.getTousername());
		holder.num.setText(ds.getYyb() + "眼遇币");
		holder.content.setText(ds.getContent());
		holder.subject.setText(ds.getSubject());
		// createtime is a string of seconds. It is parsed with Long.valueOf and multiplied by 1000
		// because Date takes milliseconds, so "1400000000" becomes 1400000000000 ms. The result is
		// passed to StringUtils.getInterval. A null or non-numeric value throws
		// NumberFormatException while the row is being bound.
		holder.time.setText(StringUtils.getInterval(new Date(Long.valueOf(ds.getCreatetime()) * 1000)));
		return convertView;
	}

	class ViewHolder {
		CircularImageView avatar;
		TextView name;
		TextView num;
		TextView content;
		TextView subject;
		TextView time;
	}
}
