/*
 * Binds forum posts to cards. Each card shows the subject, view count, author avatar, a badge for
 * verified authors and, when the post has attachments, its first image sized to half the screen
 * width. setForumList supplies the data. The constructor reads the screen width once, and getView
 * reuses it for every image. Tapping the avatar opens the author's personal page.
 */
package com.galvedex.yanyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowListAdapter extends BaseAdapter {

    private Context mContext;

    private List<ForumVO> showList = null;

    private int screenWidth;

    public ShowListAdapter(Context context) {
        mContext = context;
        // The context is cast here, so it must be an Activity. The width is read once in pixels
        // and is not refreshed later.
        screenWidth = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        return showList == null ? 0 : showList.size();
    }

    @Override
    public ForumVO getItem(int position) {
        return showList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The post's tid becomes the row id, so it must convert to a number.
        return Long.valueOf(getItem(position).getTid());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_square_show, null);

            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.useravatar = (CircularImageView) convertView.findViewById(R.id.useravatar);
            holder.tvViews = (TextView) convertView.findViewById(R.id.views);
            holder.vip = (ImageView) convertView.findViewById(R.id.vip);
            holder.medals = (TextView) convertView.findViewById(R.id.medals);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ForumVO forumVO = getItem(position);
        MyVariables.VIPTYPE type = forumVO.getMedals();
        // Only the three listed badge types get an icon. Any other type hides the badge with
        // INVISIBLE, which keeps the space it occupies.
        switch (type) {
            case OFFICIAL:
            case COMPANY:
            case PERSONAL:
                holder.vip.setVisibility(View.VISIBLE);
                holder.vip.setImageResource(MyVariables.VIPTYPE.getDrawableId(type));
                break;
            default:
                holder.vip.setVisibility(View.INVISIBLE);
                break;
        }
        holder.tvTitle.setText(forumVO.getSubject());
        // Both branches set visibility because rows are recycled; without the else, a post with no
        // attachment could show an earlier post's image.
        if (forumVO.getAttachements() !=null && forumVO.getAttachements().size()!=0) {
            // Width and height must be numeric strings and the width nonzero; otherwise valueOf or
            // the division below throws.
            int img_width = Integer.valueOf(forumVO.getAttachements().get(0).getWidth());
            int img_height = Integer.valueOf(forumVO.getAttachements().get(0).getHeight());
            int now_width = screenWidth/2 - DesityUtils.dip2px(mContext, 4);
            // Keeps the image's aspect ratio in integer math. Example: if the width above comes to
            // 528, an 800x600 image gives 528*10000/800 = 6600, then 6600*600 = 3960000, then
            // /10000 = 396 px high.
            int now_height =  now_width*10000/img_width*img_height/10000;
            // LinearLayout params are used, so the image's parent in item_square_show must be a
            // LinearLayout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(now_width,now_height);
            holder.img.setLayoutParams(lp);
            holder.img.setVisibility(View.VISIBLE);
            // The image address is the attachment's url joined directly with its attachement path.
            ImageLoader.getInstance().displayImage(
                    forumVO.getAttachements().get(0).getUrl()
                            + forumVO.getAttachements().get(0).getAttachement(),
                    holder.img, CDFanerApplication.getImageOptionsOther());
        }else{
            holder.img.setVisibility(View.GONE);
        }
        holder.tvViews.setText(forumVO.getViews());

        //用户头像
        String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL,
                forumVO.getAuthorid());
        // The small avatar size is loaded with the shared avatar options and has no rounding
        // callback.
        ImageLoader.getInstance().displayImage(userAvatarUrl,
                holder.useravatar, CDFanerApplication.getImageOptions());
        holder.useravatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        PersonalPageActivity.class);
                intent.putExtra("is_mine", false); // 不是自己
                intent.putExtra("uid", forumVO.getAuthorid()); // 传入UID字段
                mContext.startActivity(intent);
            }

        });
        return convertView;
    }

    /**
     * Only replaces the list; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setForumList(List<ForumVO> showList) {
        this.showList = showList;
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvViews;
        ImageView img;
        CircularImageView useravatar;
        ImageView vip;
        TextView medals;
    }

}
