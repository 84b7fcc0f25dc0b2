/*
 * Backs a search-results list made of one user header row followed by one row per thread. Row 0 is
 * drawn as an exact-match card (a top user plus up to ten related avatars) when the user result
 * carries a top user with a username, and as a strip of up to five avatars otherwise. Every later
 * row is a thread card whose picture area shows one scaled image, three thumbnails or six,
 * depending on the attachment count. The four data fields are filled through setters and read only
 * when rows are bound, so the data should be set before notifyDataSetChanged is called. Taps open
 * profile, board, thread-detail or full-user-list screens, and avatar and more-users taps also log
 * an analytics event.
 */
package com.galvedex.yanyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.galvedex.yanyu.ui.HdDetailActivity;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.ui.ThreadListActivity;
import com.galvedex.yanyu.ui.ZanMoreActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.search_result.ThreadModel;
import com.galvedex.yanyu.vo.search_result.ThreadResult;
import com.galvedex.yanyu.vo.search_result.UserModel;
import com.galvedex.yanyu.vo.search_result.UserResult;
import com.galvedex.yanyu.widget.CircularImageView;
import com.galvedex.yanyu.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from threadList shifted down by one; userList, UResult and TResult only feed the
 * header row and the section labels.
 */
public class AllResultAdapter extends BaseAdapter {
    /**
     * Shared by both header layouts and by the user counts; the header passes this whole list, not
     * the trimmed one, as the "list" extra when the more-users mask is tapped.
     */
    private ArrayList<UserModel> userList = new ArrayList<UserModel>();
    /**
     * Index i of this list is drawn at row i + 1.
     */
    private ArrayList<ThreadModel> threadList = new ArrayList<ThreadModel>();
    /**
     * Only getTotal is read, parsed as an int for the thread-count label; while this is null the
     * label shows 0.
     */
    private ThreadResult TResult;
    /**
     * Decides which header layout row 0 uses and supplies the top user of the exact-match card.
     */
    private UserResult UResult;
    private Context mContext;
    /**
     * Width in pixels, read once in the constructor; it sizes the single image, the thumbnail grid
     * and the header avatar slots.
     */
    private int screenWidth;

    /**
     * The context is cast to Activity to reach the window manager, so passing any other kind of
     * Context throws ClassCastException.
     */
    public AllResultAdapter(Context context) {

        this.mContext = context;
        screenWidth = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getWidth();
    }


    @Override
    public int getViewTypeCount() {
        // Two view types keep the header and thread layouts in separate recycle pools, so a thread
        // row is never handed a header view to reuse, and the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // the first row is the user header, the rest are threads
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getCount() {
        // A null list installed through setThreadList is swapped for an empty one here, so the
        // list still shows the header row alone.
        if(threadList == null) {
            threadList = new ArrayList<ThreadModel>();
        }
        // Row count: one header row (the users, however many) plus the threads. For example,
        // 3 users and 20 threads gives 21 rows, and 0 users and 20 threads gives 21 too.
        return threadList.size() + 1;
    }

    @Override
    public ThreadModel getItem(int position) {
        // Row 0 has no thread and returns null; any other row p maps to threadList index p - 1, so
        // row 1 is the first thread.
        return position == 0 ? null : threadList.get(position - 1);
    }

    @Override
    public long getItemId(int id) {
        // The row position itself serves as the id, so ids are not stable when the data changes.
        return id;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Binds one avatar with its badge for each userList entry, using the same item layout as the
     * exact-match header slots, and reads the outer userList on every call, so it follows whatever
     * list setUserList last installed.
     */
    private class UserExactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero items instead of throwing.
            return userList == null ? 0 : userList.size();
        }

        @Override
        public UserModel getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard holder pattern: the views are looked up once at inflation and kept in the
            // tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_search_exact_user, null);
                holder.item_exact_useravatar = (CircularImageView) convertView
                        .findViewById(R.id.item_exact_useravatar);
                holder.item_exact_vip = (ImageView) convertView
                        .findViewById(R.id.item_exact_vip);

                holder.item_exact_medals = (TextView) convertView
                        .findViewById(R.id.item_exact_medals);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserModel user = userList.get(position);

            switch (user.getMedals()) {
                case OFFICIAL:
                case COMPANY:
                case PERSONAL:
                    holder.item_exact_vip.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + MyVariables.VIPTYPE.getDrawableId(user.getMedals()),
                            holder.item_exact_vip);
                    break;
                default:
                    holder.item_exact_vip.setVisibility(View.INVISIBLE);
                    break;
            }

            String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, user.getUid());
            ImageLoader.getInstance().displayImage(userAvatarUrl, holder.item_exact_useravatar);

            // The listener is set again on every bind so that a recycled view opens the profile of
            // the user now shown in it, not the one it showed before.
            holder.item_exact_useravatar
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mContext, "AvatarClick");
                            Intent intent = new Intent(mContext,
                                    PersonalPageActivity.class);
                            intent.putExtra("is_mine", false);
                            intent.putExtra("uid", user.getUid());
                            mContext.startActivity(intent);
                        }
                    });
            return convertView;
        }
    }

    /**
     * Holds the view lookups of one inner-adapter avatar item.
     */
    private class ViewHolder {
        TextView item_exact_medals;
        CircularImageView item_exact_useravatar;
        ImageView item_exact_vip;
    }

    /**
     * The header branch passes a null view instead of convertView, so the header is inflated fresh
     * on every bind, while thread rows reuse convertView. The exact card needs a non-null top
     * model with a non-null username; anything less falls back to the avatar strip.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        switch (type) {
            case 0:
                if(UResult!=null&& UResult.getTopModel()!=null&& UResult.getTopModel().getUsername()!=null)
                    view = createExactUserView(position, view, parent);
                else
                    view = createBlurUserView(position, view, parent);

                break;
            case 1:
                view = createThreadView(position, convertView, parent);

                break;

        }
        return view;
    }

    /**
     * Fills one thread card. Every view whose visibility depends on the data is reset first and
     * then set for this thread, because a recycled view still carries the state of the thread it
     * showed last.
     */
    private View createThreadView(int position, View convertView, ViewGroup parent) {
        CreateThreadViewHolder holder;
        if(convertView == null) {
            holder = new CreateThreadViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_thread, null);
            holder.pub_time = (TextView)convertView.findViewById(R.id.pub_time);
            holder.bankuai = (TextView)convertView.findViewById(R.id.bankuai);
            holder.description = (TextView)convertView.findViewById(R.id.description);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.user_avatar = (CircularImageView)convertView.findViewById(R.id.user_avatar);
            holder.thread_vip = (ImageView)convertView.findViewById(R.id.vip);
            holder.user_name = (TextView)convertView.findViewById(R.id.user_name);
            holder.type_thread_count = (TextView)convertView.findViewById(R.id.type_thread_count);
            holder.type_thread = (LinearLayout)convertView.findViewById(R.id.type_thread);
            holder.bankuai_line = (LinearLayout)convertView.findViewById(R.id.bankuai_line);

            holder.image1 = (ImageView)convertView.findViewById(R.id.iv1);
            holder.image2 = (ImageView)convertView.findViewById(R.id.iv2);
            holder.image3 = (ImageView)convertView.findViewById(R.id.iv3);

            holder.image0 = (ImageView)convertView.findViewById(R.id.iv0);

            holder.image4 = (ImageView)convertView.findViewById(R.id.iv4);
            holder.image5 = (ImageView)convertView.findViewById(R.id.iv5);
            holder.image6 = (ImageView)convertView.findViewById(R.id.iv6);

            holder.up_three_line = (LinearLayout)convertView.findViewById(R.id.up_three_line);
            holder.down_three_line = (LinearLayout)convertView.findViewById(R.id.down_three_line);

            holder.multiImageLine = (LinearLayout)convertView.findViewById(R.id.multiple_line);
            convertView.setTag(holder);
        }
        else {
            holder = (CreateThreadViewHolder)convertView.getTag();
        }
        // Only row 1, the first thread, shows the section heading with the total, so the heading
        // sits once between the header and the threads.
        holder.type_thread.setVisibility(View.GONE);
        if(position == 1)
            holder.type_thread.setVisibility(View.VISIBLE);
        final ThreadModel thread = getItem(position);
        holder.pub_time.setText(thread.getTime());
        holder.bankuai.setText(thread.getForumname());
        holder.description.setVisibility(View.GONE);
        // The null check comes second, which is harmless because "".equals(null) returns false; an
        // empty or null message leaves the description hidden.
        if(!"".equals(thread.getMessage()) && thread.getMessage() != null) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(thread.getMessage());
        }
        holder.title.setText(thread.getSubject());
        holder.user_name.setText(thread.getAuthor());
        int total;
        // With no thread result the label reads 0; otherwise the total string is parsed, and a
        // non-numeric total makes Integer.valueOf throw NumberFormatException.
        if(TResult == null) {
            total = 0;
        }
        else {
            total = Integer.valueOf(TResult.getTotal());
        }
        holder.type_thread_count.setText("内容(" + total + "个)");
        // Tapping the author avatar opens that author's profile by author id, not the profile of
        // the header user.
        holder.user_avatar
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "AvatarClick");
                        Intent intent = new Intent(mContext,
                                PersonalPageActivity.class);
                        intent.putExtra("is_mine", false);
                        intent.putExtra("uid", thread.getAuthorid());

                        mContext.startActivity(intent);
                    }
                });
        // Tapping the board line opens the thread list of that forum, keyed by its name and fid.
        holder.bankuai_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent t = new Intent(mContext, ThreadListActivity.class);
                t.putExtra("board_name", thread.getForumname());
                t.putExtra("fid", thread.getFid());
                mContext.startActivity(t);
            }
        });
        switch (thread.getMedals()) {
            case OFFICIAL:
            case COMPANY:
            case PERSONAL:
                holder.thread_vip.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("drawable://" +
                        MyVariables.VIPTYPE.getDrawableId(thread.getMedals()), holder.thread_vip);
                break;
            default:
                holder.thread_vip.setVisibility(View.INVISIBLE);
                break;
        }
        String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, thread.getAuthorid());
        ImageLoader.getInstance().displayImage(userAvatarUrl, holder.user_avatar);


        // A null or empty attachment list hides the whole picture area; otherwise exactly one of
        // three layouts is chosen below.
        if(thread.getAttachements() == null || thread.getAttachements().size() == 0)
            holder.multiImageLine.setVisibility(View.GONE);
        else {
            int attachementsSize = thread.getAttachements().size();
            holder.multiImageLine.setVisibility(View.VISIBLE);
            // Both thumbnail rows and the single image are hidden first, so a recycled card that
            // used to show six thumbnails does not keep them when this thread has fewer.
            holder.up_three_line.setVisibility(View.GONE);
            holder.down_three_line.setVisibility(View.GONE);
            holder.image0.setVisibility(View.GONE);
            // One or two attachments show only the first one, as a single large image; the second
            // one is not drawn.
            if(attachementsSize < 3) {
                // Width and height arrive as strings, so a non-numeric value throws
                // NumberFormatException here.
                int img_width =  Integer.valueOf(
                        thread.getAttachements().get(0).getWidth());
                int img_height = Integer.valueOf(
                        thread.getAttachements().get(0).getHeight());
                // A height of 0 becomes 640 so that the portrait branch, which divides by the
                // height, never divides by zero.
                if (img_height == 0)
                    img_height = 640;

                int now_width;
                int now_height;

                // keep the aspect ratio: landscape fills the width, portrait gets a fixed height
                if(img_width > img_height){
                    // Landscape takes the screen width minus 30 dp; for example, on a 1080 px
                    // screen where 30 dp is 90 px, the width is 990.
                    now_width  = screenWidth - DesityUtils.dip2px(mContext, 30);
                    // Integer arithmetic scaled by 10000 keeps some precision: a 1600 x 1200 image
                    // gives 990 * 10000 / 1600 = 6187, then 6187 * 1200 / 10000 = 742 px high.
                    now_height = now_width * 10000 / img_width * img_height / 10000;

                }
                else {
                    // Portrait or square takes a fixed 260 dp height; if that is 780 px, a 600 x
                    // 900 image gives 780 * 10000 / 900 = 8666, then 8666 * 600 / 10000 = 519 px
                    // wide.
                    now_height = DesityUtils.dip2px(mContext, 260);
                    now_width = now_height * 10000 / img_height * img_width / 10000;

                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(now_width, now_height);
                lp.setMargins(0, 0, 0, 0);
                holder.image0.setLayoutParams(lp);
                // The single image loads the full attachment address (url plus file name), not the
                // 60 dp thumbnail used by the grid.
                ImageLoader.getInstance().displayImage(
                        thread.getAttachements().get(0).getUrl() +
                                thread.getAttachements().get(0).getAttachement(), holder.image0,
                        CDFanerApplication.getImageOptionsOther());
                holder.image0.setVisibility(View.VISIBLE);
            }
            else if (attachementsSize >= 3 && attachementsSize < 6){

                holder.up_three_line.setVisibility(View.VISIBLE);
                holder.image0.setVisibility(View.GONE);

                // Three square cells share the screen width minus 51 dp; on a 1080 px screen where
                // 51 dp is 153 px, each cell is (1080 - 153) / 3 = 309 px.
                int width = (screenWidth- DesityUtils.dip2px(mContext, 51))/3;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                // The second and third cells share these params with a 2 dp left gap; the first
                // cell of each row uses lp1, which has no gap.
                lp.setMargins(DesityUtils.dip2px(mContext, 2), 0, 0, 0);
                holder.image3.setLayoutParams(lp);
                ImageLoader.getInstance().displayImage(
                        getThumbImageUrl(thread, 2), holder.image3,
                        CDFanerApplication.getImageOptionsOther());
                holder.image2.setLayoutParams(lp);
                ImageLoader.getInstance().displayImage(
                        getThumbImageUrl(thread, 1), holder.image2,
                        CDFanerApplication.getImageOptionsOther());
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width, width);
                lp1.setMargins(0, 0, 0, 0);
                holder.image1.setLayoutParams(lp1);
                ImageLoader.getInstance().displayImage(
                        getThumbImageUrl(thread, 0), holder.image1,
                        CDFanerApplication.getImageOptionsOther());

            }
            else if (attachementsSize >= 6){
                holder.up_three_line.setVisibility(View.VISIBLE);
                holder.down_three_line.setVisibility(View.VISIBLE);
                holder.image0.setVisibility(View.GONE);

                int width = (screenWidth- DesityUtils.dip2px(mContext, 51))/3;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                lp.setMargins(DesityUtils.dip2px(mContext, 2), 0, 0, 0);
                holder.image3.setLayoutParams(lp);
                ImageLoader.getInstance().displayImage(
                        getThumbImageUrl(thread, 2), holder.image3,
                        CDFanerApplication.getImageOptionsOther());
                holder.image2.setLayoutParams(lp);
                ImageLoader.getInstance().displayImage(
                        getThumbImageUrl(thread, 1), holder.image2,
                        CDFanerApplication.getImageOptionsOther());
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width, width);
                lp1.setMargins(0, 0, 0, 0);
                holder.image1.setLayoutParams(lp1);
                ImageLoader.getInstance().displayImage(
                        getThumbImageUrl(thread, 0), holder.image1,
                        CDFanerApplication.getImageOptionsOther());
                // image4 starts the second row, so it takes the no-gap params just like image1
                // does.
                holder.image4.setLayoutParams(lp1);
                ImageLoader.getInstance().displayImage(
                        getThumbImageUrl(thread, 3), holder.image4,
                        CDFanerApplication.getImageOptionsOther());
                holder.image5.setLayoutParams(lp);
                ImageLoader.getInstance().displayImage(
                        getThumbImageUrl(thread, 4), holder.image5,
                        CDFanerApplication.getImageOptionsOther());

                holder.image6.setLayoutParams(lp);
                ImageLoader.getInstance().displayImage(
                        getThumbImageUrl(thread, 5), holder.image6,
                        CDFanerApplication.getImageOptionsOther());


            }
        }

        // The row click is set again on every bind so that a recycled row opens the thread it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sub = thread.getSubject();
                String tid = thread.getTid();
                boolean hd;
                // A special value of "4" sends the tap to HdDetailActivity and any other value,
                // null included, sends it to ThreadDetailActivity; both get the same title, tid
                // and authorid extras.
                if ("4".equals(thread.getSpecial())) {
                    hd = true;
                } else
                    hd = false;
                Log.v("specail", hd + " " + thread.getSpecial());
                Intent intent = null;
                if ("4".equals(thread.getSpecial()))
                    intent = new Intent(mContext, HdDetailActivity.class);
                else
                    intent = new Intent(mContext, ThreadDetailActivity.class);
                intent.putExtra("title", sub);
                intent.putExtra("tid", tid);
                intent.putExtra("authorid", thread.getAuthorid());
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }
    /**
     * Caches every view of a thread card, including the seven image slots and the two thumbnail
     * rows.
     */
    private class CreateThreadViewHolder {
        TextView pub_time, bankuai, description, title, user_name, type_thread_count;
        CircularImageView user_avatar;
        ImageView thread_vip, image0, image1, image2, image3, image4, image5, image6;
        LinearLayout type_thread, bankuai_line, multiImageLine, up_three_line,down_three_line;

    }
    /**
     * Caches the views of the exact-match header card.
     */
    private class CreateExactUserViewHolder {
        TextView exact_tv_username, exact_tv_group, exact_tv_yyb,
                exact_sightml, exact_medals, exact_type_user;
        CircularImageView exact_user_avatar;
        ImageView exact_vip;
        LinearLayout relation_user_container;
    }
    /**
     * Shows the top user's name, group, yyb and sightml with a badge and a clickable avatar, then
     * a row of up to ten related-user avatars. getView calls this only after checking that UResult
     * and its top model are present.
     */
    private View createExactUserView(int position, View convertUserView, ViewGroup parent) {
        CreateExactUserViewHolder holder;
        if(convertUserView == null) {
            holder = new CreateExactUserViewHolder();
            convertUserView = LayoutInflater.from(mContext).inflate(R.layout.search_exact_result_user_list, null);
            holder.exact_user_avatar = (CircularImageView)convertUserView.findViewById(R.id.exact_user_avatar);
            holder.exact_medals = (TextView)convertUserView.findViewById(R.id.exact_medals);
            holder.exact_vip = (ImageView)convertUserView.findViewById(R.id.exact_vip);
            holder.exact_tv_username = (TextView)convertUserView.findViewById(R.id.exact_tv_username);
            holder.exact_tv_group = (TextView)convertUserView.findViewById(R.id.exact_tv_group);
            holder.exact_tv_yyb = (TextView)convertUserView.findViewById(R.id.exact_tv_yyb);
            holder.exact_sightml = (TextView)convertUserView.findViewById(R.id.exact_sightml);
            holder.exact_type_user = (TextView)convertUserView.findViewById(R.id.exact_type_user);
            holder.relation_user_container = (LinearLayout)convertUserView.findViewById(R.id.relation_user_container);
            convertUserView.setTag(holder);
        }
        else {
            holder = (CreateExactUserViewHolder)convertUserView.getTag();
        }

        final UserModel user = UResult.getTopModel();
        int userNumber;
        if(userList == null)
            userNumber = 0;
        else
            userNumber = userList.size();
        // The count covers every user in userList, even when fewer than that are drawn below.
        holder.exact_type_user.setText("相关用户(" + userNumber + "人)");
        holder.exact_tv_username.setText(user.getUsername());
        holder.exact_tv_group.setText(user.getGroup());
        holder.exact_tv_yyb.setText(user.getYyb());
        holder.exact_sightml.setText(user.getSightml());
        switch (user.getMedals()) {
            case OFFICIAL:
            case COMPANY:
            case PERSONAL:
                holder.exact_vip.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(
                        "drawable://" + MyVariables.VIPTYPE.getDrawableId(user.getMedals()), holder.exact_vip);
                break;
            default:
                holder.exact_vip.setVisibility(View.INVISIBLE);
                break;
        }
        String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, user.getUid());
        ImageLoader.getInstance().displayImage(userAvatarUrl, holder.exact_user_avatar);

        holder.exact_user_avatar
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "AvatarClick");
                        Intent intent = new Intent(mContext,
                                PersonalPageActivity.class);
                        // The top user's avatar opens the page in its not-mine mode, like every
                        // other avatar here.
                        intent.putExtra("is_mine", false);
                        intent.putExtra("uid", user.getUid());
                        mContext.startActivity(intent);
                    }
                });
        // subList returns a view backed by userList, holding the first ten users; shorter lists
        // are copied whole, so at most ten avatars are drawn.
        List<UserModel> list = new ArrayList<UserModel>();
        if(userList.size() >= 10)
            list = userList.subList(0, 10);
        else
            list.addAll(userList);
        Log.e("", "--list.size--" + list.size());
        // Each slot takes a tenth of the screen width, for example 108 px on a 1080 px screen,
        // which fits ten slots in one row.
        final int container_width = screenWidth/10;
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(container_width, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The container is refilled on each bind, so it is cleared first to stop avatars from
        // piling up when the holder is reused.
        holder.relation_user_container.removeAllViews();
        for(int i=0; i<list.size(); i++) {
            final UserModel user_ = list.get(i);
            Log.e("", "--user.getUsername()--" + user_.getUsername());

            // Each slot is inflated fresh and is not recycled; the layout is the same item layout
            // the inner adapter uses.
            final View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_exact_user, null);
            final CircularImageView item_exact_useravatar = (CircularImageView)view.findViewById(R.id.item_exact_useravatar);
            final ImageView item_exact_vip = (ImageView)view.findViewById(R.id.item_exact_vip);
            final ImageView blur_mask = (ImageView)view.findViewById(R.id.blur_mask);
            view.setLayoutParams(params);

            String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, user_.getUid());
            ImageLoader.getInstance().displayImage(avatarUrl, item_exact_useravatar);
            switch (user_.getMedals()) {
                case OFFICIAL:
                case COMPANY:
                case PERSONAL:
                    item_exact_vip.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + MyVariables.VIPTYPE.getDrawableId(user_.getMedals()), item_exact_vip);
                    break;
                default:
                    item_exact_vip.setVisibility(View.INVISIBLE);
                    break;
            }
            // the last slot of a full row opens the complete user list
            blur_mask.setVisibility(View.GONE);
            // The mask appears only on the tenth slot when ten are shown: with 12 or 10 users the
            // tenth avatar carries it, and with 9 users no slot does.
            if(list.size() == 10 && i == (list.size() - 1))
                blur_mask.setVisibility(View.VISIBLE);
            blur_mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "AvatarClick");
                    Intent intent = new Intent(mContext, ZanMoreActivity.class);
                    intent.putExtra("title", "更多用户");
                    // The full user list goes to the more-users screen, not the ten-entry slice
                    // shown here.
                    intent.putExtra("list", userList);
                    mContext.startActivity(intent);
                }
            });

            // Each avatar captures its own user_, so tapping it opens that user's profile.
            item_exact_useravatar
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mContext, "AvatarClick");
                            Intent intent = new Intent(mContext,
                                    PersonalPageActivity.class);
                            intent.putExtra("is_mine", false);
                            intent.putExtra("uid", user_.getUid());
                            mContext.startActivity(intent);
                        }
                    });
            holder.relation_user_container.addView(view);
        }
        return convertUserView;
    }
    private class CreateBlurUserViewHolder {
        TextView blur_type_user;
        HorizontalListView blur_user_listview;
        LinearLayout more_layout_line, user_container;
        ImageView icon_search_more;
    }
    /**
     * Fallback header used when there is no top user with a username: a label with the user count
     * and a strip of up to five avatars with names. Only the label and the container are bound in
     * its holder.
     */
    private View createBlurUserView(int position, View convertView, ViewGroup parent) {
        CreateBlurUserViewHolder holder;
        if(convertView == null){
            holder = new CreateBlurUserViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_blur_result_user_list, null);
            holder.blur_type_user = (TextView)convertView.findViewById(R.id.blur_type_user);
            holder.user_container = (LinearLayout)convertView.findViewById(R.id.user_container);
            convertView.setTag(holder);
        }
        else {
            holder = (CreateBlurUserViewHolder)convertView.getTag();
        }
        int userNumber;
        if(userList == null)
            userNumber = 0;
        else
            userNumber = userList.size();
        holder.blur_type_user.setText("相关用户(" + userNumber + "人)");
        List<UserModel> list = new ArrayList<UserModel>();
        // More than five users are cut to the first five through a subList view; five or fewer are
        // copied, so exactly five users also end up in a list of size 5.
        if(userList.size() > 5)
            list = userList.subList(0, 5);
        else
            list.addAll(userList);
        // Five slots split the screen width, for example 216 px each on a 1080 px screen.
        final int container_width = screenWidth/5;
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(container_width, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The container is cleared before it is refilled, so a reused holder does not keep the
        // avatars from earlier binds.
        holder.user_container.removeAllViews();
        for(int i=0; i<list.size(); i++) {
            final UserModel user = list.get(i);
            final View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_blur_user, null);
            final CircularImageView blur_userAvatar = (CircularImageView)view.findViewById(R.id.blur_useravatar);
            final TextView blur_username = (TextView)view.findViewById(R.id.blur_username);
            final ImageView blur_vip = (ImageView)view.findViewById(R.id.blur_vip);
            final ImageView blur_mask = (ImageView)view.findViewById(R.id.blur_mask);
            TextView blur_medals = (TextView)view.findViewById(R.id.blur_medals);
            view.setLayoutParams(params);

            String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, user.getUid());
            ImageLoader.getInstance().displayImage(avatarUrl, blur_userAvatar);
            blur_mask.setVisibility(View.GONE);
            // With five or more users the fifth slot carries the more-users mask; with 7 users
            // slot five shows it, and with 4 users no slot does.
            if(list.size() == 5 && i == (list.size() - 1))
                blur_mask.setVisibility(View.VISIBLE);
            switch (user.getMedals()) {
                case OFFICIAL:
                case COMPANY:
                case PERSONAL:
                    blur_vip.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + MyVariables.VIPTYPE.getDrawableId(user.getMedals()), blur_vip);
                    break;
                default:
                    blur_vip.setVisibility(View.INVISIBLE);
                    break;
            }
            blur_username.setText(user.getUsername());

            blur_userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "AvatarClick");
                    Intent intent = new Intent(mContext,
                            PersonalPageActivity.class);
                    intent.putExtra("is_mine", false);
                    intent.putExtra("uid", user.getUid());
                    mContext.startActivity(intent);
                }
            });
            // The mask listener is attached to every slot, but it can only be tapped on the slot
            // where the mask is visible.
            blur_mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "AvatarClick");
                    Intent intent = new Intent(mContext, ZanMoreActivity.class);
                    intent.putExtra("title", "更多用户");
                    intent.putExtra("list", userList);
                    mContext.startActivity(intent);
                }
            });
            holder.user_container.addView(view);
        }
        return convertView;
    }
    /**
     * Joins the attachment's base url and file name at index pos and asks HttpAPI for a 60 dp
     * square thumbnail of it. pos must be smaller than the attachment count; the callers ask for
     * indices 0 to 2 only with at least three attachments, and 0 to 5 only with at least six.
     */
    private String getThumbImageUrl(ThreadModel thread, int pos) {
        String imageUrl;

        imageUrl = HttpAPI.getThumbUrl(thread.getAttachements().get(pos).getUrl()
                + thread.getAttachements().get(pos).getAttachement(),DesityUtils.dip2px(mContext,60), DesityUtils.dip2px(mContext,60));

        return imageUrl;
    }
    /**
     * Returns the live list, not a copy, so changes made through it show up on the next bind.
     */
    public ArrayList<UserModel> getUserList() {
        return userList;
    }

    /**
     * Replaces the reference without notifying the list; call notifyDataSetChanged afterwards so
     * the header redraws.
     */
    public void setUserList(ArrayList<UserModel> userList) {
        this.userList = userList;
    }

    public ArrayList<ThreadModel> getThreadList() {
        return threadList;
    }

    /**
     * May be null, since getCount replaces null with an empty list; the list only redraws after
     * notifyDataSetChanged.
     */
    public void setThreadList(ArrayList<ThreadModel> threadList) {
        this.threadList = threadList;
    }

    public ThreadResult getTResult() {
        return TResult;
    }

    /**
     * Read only when row 1 is bound, for the total in the section heading.
     */
    public void setTResult(ThreadResult TResult) {
        this.TResult = TResult;
    }

    public UserResult getUResult() {
        return UResult;
    }

    /**
     * A top user with a non-null username switches row 0 to the exact-match card on its next bind.
     */
    public void setUResult(UserResult UResult) {
        this.UResult = UResult;
    }
}
