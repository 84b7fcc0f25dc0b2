/*
 * Adapter for a grid of sub-boards, each showing an icon, a name and a follow/unfollow button.
 * Follow state comes from favList: setFollowFids turns the ids into the comma-terminated favIds
 * string, and getView and the click listener test membership against it. A click sends a follow or
 * unfollow request with the stored formhash. On success the listener refreshes the board cache,
 * shows the server message, changes the button text, and updates favList and favIds. Callers set
 * the board list, formhash and follow list before the grid is shown.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.CacheHelper;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.board.FavInfo;
import com.galvedex.yanyu.vo.board.SubBoard;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BoardGridViewAdapter extends BaseAdapter
{
	private List< SubBoard >	boardList	= null;
	private Context				mContext;
	private String				myUid;
	private String				formhash;
	/**
	 * Empty means nothing followed; otherwise each id ends with a comma, e.g. "5,9,".
	 */
	private String				favIds		= "";
	private ArrayList<FavInfo> favList=new ArrayList<FavInfo>();

	public BoardGridViewAdapter(final Context context)
	{
		// Default user id passed to the cache refresh until setMyUid is called.
		myUid = "0";
		mContext = context;
	}

	@Override
	public int getCount()
	{
		return boardList == null ? 0 : boardList.size();
	}

	@Override
	public SubBoard getItem(final int position)
	{
		return boardList.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		// The fid string is parsed as the row id; empty gives 0, and a non-numeric fid makes
		// Long.valueOf throw NumberFormatException.
		return TextUtils.isEmpty(getItem(position).getFid()) ? 0 : Long
				.valueOf(getItem(position).getFid());
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent)
	{
		ViewHolder holder;
		// Views are recycled, so every field is set again on each bind.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.board_gridview_item, null);

			holder.boardTitle = (TextView) convertView
					.findViewById(R.id.f_name);
			holder.logo = (CircularImageView) convertView.findViewById(R.id.b_logo);
			holder.btnFollow = (TextView) convertView
					.findViewById(R.id.btn_follow);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (boardList.get(position) != null)
		{
			ImageLoader.getInstance().displayImage(
					boardList.get(position).getIcon(), holder.logo, CDFanerApplication.getImageOptions(),
					null);
		}

		holder.btnFollow.setOnTouchListener(Utils.TouchDark);
		// favIds is a comma-terminated list, so match whole ids only
		if(!favIds.equals("")&&((","+favIds).contains(","+boardList.get(position).getFid()+",")))
		{
			holder.btnFollow.setText("取消关注");
			holder.btnFollow.setTextSize(10);
		}
		else
		{
			holder.btnFollow.setText("关注");
		}
		// A new listener is bound on each getView, holding the TextView and fid of the current
		// row.
		holder.btnFollow.setOnClickListener(new FollowClickListener(
				(TextView)holder.btnFollow,boardList.get(position).getFid()));
		holder.boardTitle.setText(getItem(position).getName());
		return convertView;
	}

	private class FollowClickListener implements View.OnClickListener
	{
		private TextView tv;
		private String fid;
		public FollowClickListener(final TextView tv,final String fid)
		{
			this.tv=tv;
			this.fid=fid;
		}

		@Override
		public void onClick(final View v)
		{
				if(!favIds.equals("")&&((","+favIds).contains(","+fid+",")))
				{
					// The entry is taken before the request; the callback removes this entry.
					final FavInfo favEntry=favList.get(getFavPosition(fid));
						HttpRequest.boardFollowDelete(mContext,
								"",favEntry.getFavid(),formhash,
								new AbstractHttpRequestCallBack< CDFanerVO >(
										mContext)
								{
									@Override
									public void onSuccess(final CDFanerVO cdfaner)
									{
										CacheHelper.init(mContext);
										CacheHelper.getInstance().setBoardList("",
												myUid);
										Utils.showToast(mContext, cdfaner
												.getMessage().getMessagestr());


										// The button and list change only when the server returns
										// do_success; any other reply only shows its message.
										if(cdfaner.getMessage().getMessageval().equals("do_success"))
										{
											tv
													.setText("关注");
											// tranArr is the same list object as favList, so
											// remove changes it in place before setFollowFids
											// rebuilds favIds.
											ArrayList<FavInfo > tranArr=favList;
											tranArr.remove(favEntry);
											setFollowFids(tranArr);
										}
									}
								});
				}
				else
				{
					 HttpRequest.boardFollow(mContext, "",fid,formhash,
									new AbstractHttpRequestCallBack< CDFanerVO >(
											mContext) {
								@Override
								public void onSuccess(final CDFanerVO cdfaner)
								{
									Utils.showToast(mContext, cdfaner
											.getMessage().getMessagestr());
									CacheHelper.init(mContext);
									CacheHelper.getInstance().setBoardList("",
											myUid);
									// The new entry stores the server's favid, which a later
									// unfollow of this board sends back.
									if(cdfaner.getMessage().getMessageval().equals("favorite_do_success"))
									{
										tv.setText("取消关注");
										FavInfo fav=new FavInfo();
										fav.setId(fid);
										fav.setFavid(cdfaner.getVariables().getFavid());
										ArrayList<FavInfo > tranArr=favList;
										tranArr.add(fav);
										setFollowFids(tranArr);
									}
								}
					});

				}
		}
	}
	/**
	 * Rebuilds favIds from the ids in order and keeps the given list itself as favList, so later
	 * changes to it are seen here.
	 */
	public void setFollowFids(final ArrayList<FavInfo> favList)
	{
		String fids="";
		for(int i=0;i<favList.size();i++)
		{
			fids+=favList.get(i).getId()+",";
		}
		this.favIds=fids;
		this.favList=favList;
	}
	/**
	 * Returns the last index whose id equals id, or 0 when none does.
	 */
	private int getFavPosition(String id)
	{
		int favp=0;
		for(int i=0;i<favList.size();i++)
		{
			if(favList.get(i).getId().equals(id))
			{
				favp=i;
			}
		}
		
		return favp;
	}
	public String getMyUid()
	{
		return myUid;
	}

	public void setMyUid(final String myUid)
	{
		this.myUid = myUid;
	}
	
	public String getFormhash()
	{
		return formhash;
	}

	public void setFormhash(final String formhash)
	{
		this.formhash = formhash;
	}

	public List< SubBoard > getBoardList()
	{
		return boardList;
	}

	public void setBoardList(final List< SubBoard > boardList)
	{
		this.boardList = boardList;
	}

	class ViewHolder
	{
		TextView	boardTitle;
		TextView	boardDes;
		TextView btnFollow;
		CircularImageView logo;
	}

}
