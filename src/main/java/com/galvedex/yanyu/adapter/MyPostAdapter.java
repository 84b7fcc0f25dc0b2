/*
 * Backs a list of the user's own forum posts. The caller hands a list to setForumList. getView
 * fills item_fav rows, inflated fresh or recycled through the ViewHolder tag, with title, author,
 * view and reply counts, a relative post time, the author's avatar and an optional medal badge. A
 * post whose special field is "4" gets a fixed bracketed prefix before its title.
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
import com.galvedex.yanyu.vo.my.MyPost;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class MyPostAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setForumList is called, and getCount returns 0 in that state. The list is kept by
     * reference, not copied.
     */
    private List<MyPost> forumList = null;

    public MyPostAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return forumList == null ? 0 : forumList.size();
    }

    @Override
    public MyPost getItem(int position) {
        // The position must be valid for the current list; nothing here checks for null or range.
        return forumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids move when items are inserted or removed.
        return Long.valueOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflation and the lookup of each child view happen once per row. Reused rows take their
        // views from the holder stored in the tag.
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

        MyPost forumVO = getItem(position);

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
            // Other medal types hide the badge while keeping its space, since the view is set
            // INVISIBLE rather than GONE.
            default:
                holder.vip.setVisibility(View.INVISIBLE);
                break;
        }


        // The avatar URL comes from the author id at the MIDDLE size and is loaded with the shared
        // image options.
        String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, forumVO.getAuthorid());
        ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar,
                CDFanerApplication.getImageOptions());

        // The comparison is string equality on the special field. Any other value, including null,
        // shows the plain subject.
        if ("4".equals(forumVO.getSpecial())) {
            holder.title.setText("【活动】 " + forumVO.getSubject());
        } else {
            holder.title.setText(forumVO.getSubject());
        }
        holder.tvName.setText(forumVO.getAuthor());
        holder.viewNum.setText(forumVO.getView());
        holder.commentNum.setText(forumVO.getReply());
        // The dateline is in seconds and is scaled by 1000 for Date, so "1500000000" becomes
        // 1500000000000L before getInterval turns it into relative text.
        if (forumVO.getDateline() != null) {
            holder.dateline.setText(forumVO.getDateline() == null ? "" : StringUtils.getInterval(
                    new Date(Long.valueOf(forumVO.getDateline()) * 1000L)));
        }

        return convertView;
    }

    /**
     * Keeps the caller's list itself, so the rows reflect whatever that list holds when the
     * adapter is next asked.
     */
    public void setForumList(List<MyPost> forumList) {
        this.forumList = forumList;
    }

    private class ViewHolder {
        TextView title, tvName, commentNum, viewNum, dateline, medals;
        CircularImageView avatar;
        ImageView vip;
    }

}
