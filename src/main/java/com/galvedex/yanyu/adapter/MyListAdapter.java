/*
 * Shows a user's activity timeline in a list. setMylist copies the given operations into mylist2
 * and appends a synthetic "jointime" entry when a join time is set, and every adapter method reads
 * mylist2. getView picks one of three sections of the my_info_item layout by operation type:
 * "thread" shows a post with an optional scaled image, "like" shows a liked message with avatar
 * and optional image background, and "jointime" shows the join line. setUsername and setJoinTime
 * only take effect through the next setMylist call, because that is where the join entry is built.
 */
package com.galvedex.yanyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.ImageUtils;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.my.MyOperation;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class MyListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list as given; getMylist returns this one, which never contains the join entry.
     */
    private ArrayList<MyOperation> mylist;
    /**
     * Read once in the constructor and reused for every image and margin calculation in getView.
     */
    private int screenWidth;
    private String username;
    private String joinTime;


    /**
     * The list actually displayed: the contents of mylist plus an optional trailing join entry. It
     * is null until setMylist runs, and getCount reports 0 then.
     */
    private ArrayList<MyOperation> mylist2 = null;

    public MyListAdapter(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        screenWidth = ((Activity) context).getWindowManager()
                .getDefaultDisplay().getWidth();
    }

    public ArrayList<MyOperation> getMylist() {
        return mylist;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The name is copied into the join entry only on the next setMylist call.
     */
    public void setUsername(String username) {
        this.username = username;
    }


    public void setMylist(ArrayList<MyOperation> mylist) {
        this.mylist = mylist;
        // A fresh list is built on each call, so repeated calls never stack up several join
        // entries. A null or empty input leaves only the join entry, if there is one.
        mylist2 = new ArrayList<MyOperation>();
        if (mylist != null && !mylist.isEmpty()) {
            mylist2.addAll(mylist);
        }
        // The join entry borrows the dbdateline and author fields to carry joinTime and username,
        // which getView then reads back in the "jointime" branch.
        if (!StringUtils.isEmpty(joinTime)) {
            MyOperation jointimeOperation = new MyOperation();
            jointimeOperation.setType("jointime");
            jointimeOperation.setDbdateline(joinTime);
            jointimeOperation.setAuthor(username);
            mylist2.add(jointimeOperation);
        }
    }

    @Override
    public int getCount() {
        return mylist2 == null ? 0 : mylist2.size();
    }

    @Override
    public MyOperation getItem(int position) {
        return mylist2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public
    String getJoinTime() {
        return joinTime;
    }

    /**
     * The join time is used only by the next setMylist call; setting it afterwards changes nothing
     * on screen.
     */
    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    @Override
    public boolean isEnabled( int position) {
        final MyOperation item = getItem(position);
        // The synthetic join row cannot be selected or clicked. Every other row defers to
        // BaseAdapter, which enables it.
        if ("jointime".equalsIgnoreCase(item.getType())){
            return false;
        }
        return super.isEnabled(position);
    }

    /**
     * Returning false makes the ListView ask isEnabled for each position, which the join row
     * depends on.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.my_info_item, null);
            holder = new ViewHolder();
            holder.notBottomLine = (FrameLayout) convertView.findViewById(R.id.not_bottom_line);
            holder.contentBg = (FrameLayout) convertView.findViewById(R.id.content_bg);
            holder.topVerticleLine = (TextView) convertView.findViewById(R.id.top_verticle_line);
            holder.topVerticleLine2 = (TextView) convertView.findViewById(R.id.top_verticle_line2);
            holder.threadLine = (LinearLayout) convertView
                    .findViewById(R.id.thread_line);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.subject = (TextView) convertView.findViewById(R.id.subject);
            holder.pubTime = (TextView) convertView.findViewById(R.id.pub_time);
            holder.replies = (TextView) convertView.findViewById(R.id.replies);
            holder.like = (TextView) convertView.findViewById(R.id.like);
            holder.likeLine = (LinearLayout) convertView.findViewById(R.id.like_line);
            holder.likeTime = (TextView) convertView.findViewById(R.id.like_time);
            holder.likeImageBg = (ImageView) convertView.findViewById(R.id.like_image_bg);
            holder.threadInfo = (RelativeLayout) convertView.findViewById(R.id.thread_info);
            holder.userAvatar = (CircularImageView) convertView.findViewById(R.id.user_avatar);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.bottomLine = (FrameLayout) convertView.findViewById(R.id.bottom_line);
            holder.joinTime = (TextView) convertView.findViewById(R.id.join_time);
            holder.joinUser = (TextView) convertView.findViewById(R.id.join_user);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row gets top padding and only the last gets bottom padding. Other rows
        // are reset to zero because recycled views keep their old padding. With a single row, the
        // position 0 branch wins and no bottom padding is added.
        if (position == 0) {
            convertView.setPadding(0, DesityUtils.dip2px(context, 10), 0, 0);
        } else if (getCount() - 1 == position) {
            convertView.setPadding(0, 0, 0,
                    DesityUtils.dip2px(context, 20));
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        // The same layout params object is changed in place on every bind. The margin is reset to
        // the base value here because "like" rows widen it below.
        final FrameLayout.LayoutParams contentBgLp = (FrameLayout.LayoutParams) holder.contentBg.getLayoutParams();
        contentBgLp.rightMargin = DesityUtils.dip2px(context, 15);

        final MyOperation operation = getItem(position);
        // The join row closes the timeline with bottomLine; all other rows show notBottomLine
        // instead.
        if ("jointime".equalsIgnoreCase(operation.getType())) {
            holder.notBottomLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.notBottomLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
            if (position == 0) {
                holder.topVerticleLine.setVisibility(View.GONE);
                holder.topVerticleLine2.setVisibility(View.GONE);
            } else {
                holder.topVerticleLine.setVisibility(View.GONE);
                holder.topVerticleLine2.setVisibility(View.GONE);
            }
        }

        // Example: if screenWidth is 1080 and dip2px(context, 71) gives 213, imageWidth is 867. A
        // "like" row also gives up a third of (screenWidth - dip2px(45)) for its tag column; with
        // dip2px(45) at 135 that is 315, leaving 552.
        int imageWidth = screenWidth - DesityUtils.dip2px(context, 45 + 26);
        int likeTagWidth = "like".equalsIgnoreCase(operation.getType()) ? (screenWidth - DesityUtils.dip2px(context, 45)) / 3 : 0;
        imageWidth -= likeTagWidth;
        int imageHeight = 0;
        String imageUrl = null;
        if (operation.getImage() != null && !TextUtils.isEmpty(operation.getImage().getImgFirst())) {
            if (!TextUtils.isEmpty(operation.getImage().getWidth()) && !TextUtils.isEmpty(operation.getImage().getHeight())) {
                // The height keeps the source aspect ratio. A 1734x1000 source shown 867 wide
                // gives a percent of 0.5 and a height of 500. Integer.valueOf throws if the server
                // sends dimensions that are not numbers.
                final double percent = (0.0d + imageWidth) / Integer.valueOf(operation.getImage().getWidth());
                imageHeight = (int) (Integer.valueOf(operation.getImage().getHeight()) * percent);
            } else {
                // Without source dimensions, imageWidth holds the MATCH_PARENT constant (-1).
                // getThumbUrl below receives that same value.
                imageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // The thumbnail is requested at the computed display width and a height of 0.
            imageUrl = HttpAPI.getThumbUrl(operation.getImage().getImgFirst(), imageWidth, 0);
        }
        if ("thread".equalsIgnoreCase(operation.getType())) {
            holder.threadLine.setVisibility(View.VISIBLE);
            holder.likeLine.setVisibility(View.GONE);

            if (operation.getImage() != null && !TextUtils.isEmpty(operation.getImage().getImgFirst())) {
                holder.image.setVisibility(View.VISIBLE);
                // The cast relies on image sitting inside a LinearLayout in my_info_item, while
                // likeImageBg below sits inside a FrameLayout.
                LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
                imageLp.width = imageWidth;
                imageLp.height = imageHeight;
                holder.image.setLayoutParams(imageLp);
                ImageLoader.getInstance()
                        .displayImage(imageUrl,
                                holder.image,
                                CDFanerApplication
                                        .getImageOptionsOther(),
                                null);
            } else {
                holder.image.setVisibility(View.GONE);
            }


            String noFormatTitle = operation.getSubject();
            // Case-insensitive and non-greedy, so each anchor is matched separately and replaced
            // by its link text in an orange font tag. For example, "<a href='x'>tag</a> hi"
            // becomes "<font color='#ff6600'>tag</font> hi", which Html.fromHtml then renders as
            // colored text.
            String regex = "(?i)<a.*?>(.*?)<\\/a>";
            noFormatTitle = noFormatTitle.replaceAll(regex, "<font color='#ff6600'>$1</font>");
            holder.subject.setText(Html.fromHtml(noFormatTitle));

            // Thread rows take their time from dbdateline, given in seconds, and append the forum
            // name after a space.
            holder.pubTime.setText(StringUtils.getInterval(new Date(Long.valueOf(operation.getDbdateline()) * 1000L))
                    + " " + operation.getForumname());
            holder.replies.setText(operation.getReplies());
            holder.like.setText(String.valueOf(operation.getLike()));
        } else if ("like".equalsIgnoreCase(operation.getType())) {
            // Adds the same third-of-width tag column that likeTagWidth took away from imageWidth,
            // on top of the base 15 margin.
            contentBgLp
                    .rightMargin = (screenWidth - DesityUtils
                    .dip2px(context, 45)) / 3
                    + DesityUtils.dip2px(context, 15);
            holder.threadLine.setVisibility(View.GONE);
            holder.likeLine.setVisibility(View.VISIBLE);
            int padding = DesityUtils.dip2px(context, 5);
            if (operation.getImage() != null && !StringUtils.isEmpty(operation.getImage().getImgFirst())) {
                holder.likeImageBg.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams) holder.likeImageBg.getLayoutParams();
                imageLp.width = imageWidth;
                imageLp.height = imageHeight;
                holder.likeImageBg.setLayoutParams(imageLp);
                ImageLoader.getInstance()
                        .displayImage(imageUrl,
                                holder.likeImageBg,
                                CDFanerApplication
                                        .getImageOptionsOther(),
                                null);
                // With an image, the text box gets five times the top padding and white text over
                // my_like_thread_info_bg. Without one, it gets even padding and gray text on
                // dot_rect. Both branches set every property, so a recycled row never keeps the
                // other style.
                holder.threadInfo.setPadding(padding, padding * 5, padding, padding);
                holder.threadInfo.setBackgroundResource(R.drawable.my_like_thread_info_bg);
                holder.username.setTextColor(Color.parseColor("#ffffff"));
                holder.message.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.likeImageBg.setVisibility(View.GONE);
                holder.threadInfo.setPadding(padding, padding, padding, padding);
                holder.threadInfo.setBackgroundResource(R.drawable.dot_rect);
                holder.username.setTextColor(Color.parseColor("#666666"));
                holder.message.setTextColor(Color.parseColor("#333333"));
            }

            String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
                    operation.getAuthorid());
            // After loading, the avatar bitmap is replaced with a rounded-corner copy whose radius
            // is dip2px(2). The other callbacks do nothing.
            ImageLoader.getInstance().displayImage(avatarUrl,
                    holder.userAvatar,
                    CDFanerApplication.getImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ((ImageView) view).setImageBitmap(ImageUtils.getRoundedCornerBitmap(loadedImage,
                                    DesityUtils.dip2px(context, 2)));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
            // The listener is set again on every bind and captures this row's final operation, so
            // a recycled row opens the right user. It logs an "AvatarClick" analytics event, then
            // opens PersonalPageActivity with is_mine false and the author's uid. The context is
            // an Activity, as the constructor cast requires.
            holder.userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "AvatarClick");
                    Intent intent = new Intent(context, PersonalPageActivity.class);
                    intent.putExtra("is_mine", false);
                    intent.putExtra("uid", operation.getAuthorid());
                    context.startActivity(intent);
                }
            });
            // Like rows read dateline rather than dbdateline. A null or non-numeric value raises
            // an exception here and falls back to a fixed text label.
            try {
                holder.likeTime.setText(StringUtils.getInterval(new Date(Long.valueOf(operation.getDateline()) * 1000L)));
            } catch (Exception e) {
                holder.likeTime.setText("未知时间");
            }

            // The author name is followed by a full-width colon, and the message is rendered as
            // HTML.
            holder.username.setText(operation.getAuthor() + "：");
            holder.message.setText(Html.fromHtml(operation.getMessage()));

        } else if ("jointime".equalsIgnoreCase(operation.getType())) {

            // A null author shows only the fixed suffix text.
            holder.joinUser.setText(operation.getAuthor() == null ? "加入眼遇" : operation.getAuthor() + "加入眼遇");
            // Shows the absolute join time, formatted with the pattern yyyy-MM-dd HH:mm:ss, from
            // the joinTime seconds that setMylist stored in dbdateline.
            holder.joinTime.setText(StringUtils.getFormatTime(new Date(Long.valueOf(operation.getDbdateline()) * 1000L), "yyyy-MM-dd HH:mm:ss"));
        }
        return convertView;
    }

    /**
     * One holder serves all three row kinds, and getView switches their sections on and off
     * through visibility.
     */
    class ViewHolder {
        FrameLayout notBottomLine;
        public FrameLayout contentBg;
        TextView topVerticleLine;
        TextView topVerticleLine2;
        LinearLayout threadLine;
        ImageView image;
        TextView subject;
        TextView pubTime;
        TextView replies;
        TextView like;
        LinearLayout likeLine;
        TextView likeTime;
        ImageView likeImageBg;
        RelativeLayout threadInfo;
        CircularImageView userAvatar;
        TextView username;
        TextView message;
        FrameLayout bottomLine;
        TextView joinTime;
        TextView joinUser;
    }
}
