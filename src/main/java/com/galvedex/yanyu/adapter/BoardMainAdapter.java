package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.board.MainBoard;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BoardMainAdapter extends BaseAdapter
{
	private List< MainBoard >	boardList		= null;
	private Context				mContext;
	/**
	 * -1 means no row is selected, because no position equals it.
	 */
	private int					selectedPosition	= -1;

	public BoardMainAdapter(final Context context)
	{
		mContext = context;
	}

	@Override
	public int getCount()
	{
		return boardList == null ? 0 : boardList.size();
	}

	@Override
	public MainBoard getItem(final int position)
	{
		return boardList.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		// Row id is the parsed fid; empty gives 0, and a non-numeric fid makes Long.valueOf throw
		// NumberFormatException.
		return TextUtils.isEmpty(getItem(position).getFid()) ? 0 : Long
				.valueOf(getItem(position).getFid());
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_category, null);

			holder.boardTitle = (TextView) convertView
					.findViewById(R.id.category_title);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.list_pic);
			// The grey text colour is the same for every row, so it is set only when a view is
			// first inflated.
			holder.boardTitle.setTextColor(mContext.getResources().getColor(
					R.color.grey));
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置指定项的背景颜色为另一种颜色。
		if (selectedPosition == position)
		{
			// Both branches set a background because views are recycled; without the white reset,
			// a reused row would keep the highlight.
			convertView.setBackgroundResource(R.drawable.bg_board_main);
		}
		else
		{
			convertView.setBackgroundColor(Color.WHITE);
		}
		holder.boardTitle.setText(getItem(position).getName());
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Names must match character for character; a null name matches no branch and gets the
		// default image.
		if("户外运动".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130837823",holder.avatar);
			}
		else if("大河骑友".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130837702",holder.avatar);
			}
		else if("生活消费".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130838257",holder.avatar);
			}
		else if("大河旅游".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130837701",holder.avatar);
			}
		else if("摄影拍客".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130838260",holder.avatar);
			}
		else if("女性亲子".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130838126",holder.avatar);
			}
		else if("文化教育".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130838570",holder.avatar);
			}
		else if("时政论坛".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130838262",holder.avatar);
			}
		else if("城市论坛".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130837689",holder.avatar);
			}
		else if("视觉论坛".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130838261",holder.avatar);
			}
		else if("文化论坛".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130838571",holder.avatar);
			}
		else if("大河爱心联盟".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130837511",holder.avatar);
			}
		else if("老友天地".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130838026",holder.avatar);
			}
		else if("娱乐论坛".equals(getItem(position).getName()))
			{
				imageLoader.displayImage("drawable://2130838587",holder.avatar);
			}
		else
			{
				imageLoader.displayImage("drawable://2130837884",holder.avatar);
			}

		return convertView;
	}

	public void setBoardList(final List< MainBoard > boardList)
	{
		this.boardList = boardList;
	}

	/**
	 * Only stores the position; this method does not call notifyDataSetChanged, so the highlight
	 * appears on the next getView pass.
	 */
	public void setSelectedPosition(final int position)
	{
		selectedPosition = position;
	}

	class ViewHolder
	{
		TextView	boardTitle;
		ImageView avatar;
	}
}
