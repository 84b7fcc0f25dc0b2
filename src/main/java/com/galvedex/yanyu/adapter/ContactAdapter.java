/*
 * Lists Userinfo rows with an avatar and a name, grouped by each entry's header letter, and maps
 * letters to positions so a side index can jump to a group. Rows must already be sorted by header.
 * A letter label appears only on a row whose header differs from the row above, and sections are
 * collected in first-seen order. In group mode every avatar is one fixed drawable URI instead of
 * the user's avatar URL.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.vo.user.Userinfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 联系人列表：头像、名字；按 Userinfo 的首字母（header）分组，SectionIndexer 供 Sidebar 按字母跳转。
 * setGroup(true) 时每行是群组（uid 为群 id，username 为群名），显示群图标。
 */
public class ContactAdapter extends ArrayAdapter<Userinfo> implements SectionIndexer {

	private int resource;
	private boolean isGroup;

	public ContactAdapter(Context context, int resource, List<Userinfo> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		Userinfo user = getItem(position);
		name.setText(user.getUsername());
		TextView header = (TextView) convertView.findViewById(R.id.header);
		// A null or empty header never shows a label. The GONE branch is needed because recycled
		// rows would otherwise keep a label from their earlier position.
		String letter = user.getHeader();
		// 每组的第一行显示首字母
		if (!TextUtils.isEmpty(letter) && (position == 0 || !letter.equals(getItem(position - 1).getHeader()))) {
			header.setVisibility(View.VISIBLE);
			header.setText(letter);
		} else {
			header.setVisibility(View.GONE);
		}
		if (isGroup) {
			ImageLoader.getInstance().displayImage("drawable://2130837805", avatar);
		} else {
			ImageLoader.getInstance().displayImage(HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, user.getUid()), avatar,
					CDFanerApplication.getImageOptions());
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// Sections are rebuilt by scanning the whole list on every call. Null headers are skipped,
		// so they never form a section.
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			String h = getItem(i).getHeader();
			if (h != null && !sections.contains(h)) {
				sections.add(h);
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		Object[] sections = getSections();
		// Returns the first row whose header equals the section's letter; an out-of-range section
		// or no match falls back to row 0. For example, with headers A, A, B, section 1 is B and
		// is found at position 2.
		for (int i = 0; section < sections.length && i < getCount(); i++) {
			if (sections[section].equals(getItem(i).getHeader())) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// indexOf gives -1 when the row's header is not a section, for example a null header, and
		// Math.max turns that into section 0.
		return Math.max(0, Arrays.asList(getSections()).indexOf(getItem(position).getHeader()));
	}
}
