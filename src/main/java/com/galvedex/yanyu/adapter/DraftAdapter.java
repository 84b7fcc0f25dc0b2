/*
 * Lists saved drafts with a heading, the last update time and a send-state label. Rows keep no
 * holder, so each bind looks up its three TextViews again.
 */
package com.galvedex.yanyu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.Draft;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 草稿箱列表：标题（无标题时显示摘要）、保存时间、发送状态
 */
public class DraftAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Draft> draftList;

	public DraftAdapter(Activity context) {
		mContext = context;
	}

	public void setDraftList(ArrayList<Draft> draftList) {
		this.draftList = draftList;
	}

	@Override
	public int getCount() {
		return draftList == null ? 0 : draftList.size();
	}

	@Override
	public Draft getItem(int position) {
		return draftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_draft, null);
		}
		// The heading falls back to the description when the title is null or empty. updatetime is
		// used directly as milliseconds and formatted with the yyyy-MM-dd HH:mm pattern in the
		// device's default time zone.
		Draft draft = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(TextUtils.isEmpty(draft.getTitle()) ? draft.getDesc() : draft.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(draft.getUpdatetime())));
		String state;
		// Any send state other than the three named constants is labelled as not sent.
		switch (draft.getSendState()) {
		case Draft.SENDING:
			state = "发送中";
			break;
		case Draft.SENDED:
			state = "已发送";
			break;
		case Draft.SEND_ERROR:
			state = "发送失败";
			break;
		default:
			state = "未发送";
			break;
		}
		((TextView) convertView.findViewById(R.id.state)).setText(state);
		return convertView;
	}
}
