/*
 * Backs a list of liked forum threads. The caller supplies the rows through setForumList. getView
 * inflates an item_fav row, or reuses a recycled one through the ViewHolder kept in its tag, and
 * fills it from the MyLike at that position: title, author, view and reply counts, a relative post
 * time, the author's avatar and an optional medal badge.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.my.MyLike;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class MyLikeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stays null until setForumList is called, and getCount reports 0 in that case. The list
     * reference is stored as given and is not copied.
     */
    private List<MyLike> forumList = null;

    public MyLikeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return forumList == null ? 0 : forumList.size();
    }

    @Override
    public MyLike getItem(int position) {
        // Expects a position from 0 to getCount()-1. It is not guarded against a null list.
        return forumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so it follows an item only while the list order stays
        // the same.
        return Long.valueOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A view is inflated only when the list has no recycled row to offer. A reused row gets
        // its child views back from the tag, so findViewById is not run again.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fav, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
            holder.viewNum = (TextView) convertView.findViewById(R.id.view_num);
            holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
            holder.avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
            holder.vip = (ImageView) convertView.findViewById(R.id.vip);
            holder.medals = (TextView) convertView.findViewById(R.id.medals);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyLike forumVO = getItem(position);

        MyVariables.VIPTYPE type = forumVO.getMedals();
        // A null medals value hides the badge, since switching on a null enum throws
        // NullPointerException.
        if (type == null) {
            holder.vip.setVisibility(View.INVISIBLE);
        } else switch (type) {
            case OFFICIAL:
            case COMPANY:
            case PERSONAL:
                holder.vip.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("drawable://" + MyVariables.VIPTYPE.getDrawableId(type), holder.vip);
                break;
            // Any other medal type hides the badge. INVISIBLE still reserves the badge's space, so
            // row layouts stay the same.
            default:
                holder.vip.setVisibility(View.INVISIBLE);
                break;
        }

        // The avatar is fetched by author id at the MIDDLE size, using the app's shared display
        // options.
        String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, forumVO.getAuthorid());
        ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar,
                CDFanerApplication.getImageOptions());

        holder.title.setText(forumVO.getSubject());
        holder.tvName.setText(forumVO.getAuthor());
        holder.viewNum.setText(forumVO.getView());
        holder.commentNum.setText(forumVO.getReply());
        // Dateline holds seconds since the epoch and Date needs milliseconds, so "1400000000"
        // becomes 1400000000000L. Long.valueOf throws on text that is not a number.
        if (forumVO.getDateline() != null) {
            holder.dateline.setText(forumVO.getDateline() == null ? "" : StringUtils.getInterval(
                    new Date(Long.valueOf(forumVO.getDateline()) * 1000L)));
        }

        return convertView;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list are what getCount and
     * getItem see.
     */
    public void setForumList(List<MyLike> forumList) {
        this.forumList = forumList;
    }

    private class ViewHolder {
        TextView title, tvName, commentNum, viewNum, dateline, medals;
        CircularImageView avatar;
        ImageView vip;
    }

}
