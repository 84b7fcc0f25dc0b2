/*
 * Binds a list of favourited posts to rows of the item_fav layout for a list view. The list is
 * supplied through setForumList and read on each getView; until then the adapter reports zero
 * rows. Each row shows the subject, author, reply and view counts, a formatted post time, the
 * author's medium avatar fetched by author id, and a badge image for three VIP types. ViewHolder
 * caches the looked-up views across recycled rows.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.util.Log;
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
import com.galvedex.yanyu.vo.fav.FavPost;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class FavPostAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setForumList is called; getCount treats null as empty, and getItem must only be
     * asked for positions below getCount.
     */
    private List<FavPost> forumList  = null;

    public FavPostAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return forumList == null ? 0 : forumList.size();
    }

    @Override
    public FavPost getItem(int position) {
        return forumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change when the list is replaced or reordered.
        return Long.valueOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        FavPost forumVO = getItem(position);

        // Resetting the badge and medal text first clears whatever a recycled row showed for its
        // previous post; the switch below only turns the badge on for OFFICIAL, COMPANY or
        // PERSONAL.
        holder.vip.setVisibility(View.INVISIBLE);
        holder.medals.setText("");
        // getMedals returns an enum, so only the null test decides; a null value leaves the badge
        // hidden by the reset above.
        if (!"".equals(forumVO.getMedals()) && forumVO.getMedals() != null) {
            MyVariables.VIPTYPE type = forumVO.getMedals();
            switch (type) {
                case OFFICIAL:
                case COMPANY:
                case PERSONAL:
                    holder.vip.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("drawable://" + MyVariables.VIPTYPE.getDrawableId(type), holder.vip);
                    break;
                default:
                    holder.vip.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        String  avatarUrl =  HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, forumVO.getAuthorid());
        Log.v("authorid", forumVO.getAuthorid());
        ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, CDFanerApplication.getImageOptions());
        holder.title.setText(forumVO.getSubject());
        holder.commentNum.setText(forumVO.getReply());
        holder.tvName.setText(forumVO.getAuthor());
        if(forumVO.getDate() != null){
            // The date string is read as seconds and scaled to milliseconds before
            // StringUtils.getInterval formats it, e.g. "1400000000" becomes 1400000000000 ms; a
            // non-numeric value makes Long.valueOf throw NumberFormatException.
            String date = forumVO.getDate() == null ? "" : StringUtils.getInterval(new Date(Long.valueOf(forumVO.getDate()) * 1000));
            holder.dateline.setText(date);
        }
        holder.viewNum.setText(forumVO.getView());
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView tvName;
        TextView commentNum;
        TextView viewNum;
        TextView dateline;
        CircularImageView avatar;
        ImageView vip;
        TextView medals;
    }

    /**
     * Replaces the backing list by reference; no change notification is sent here, so the caller
     * must refresh the list view itself.
     */
    public void setForumList(List<FavPost> forumList) {
        this.forumList = forumList;
    }

}
