/*
 * Feeds an expandable list in which each group is a MyEntry whose key is the header text and whose
 * value is the users under it. The caller supplies the data through setList, and every count and
 * bind call reads it. Group rows show the key. Child rows show the user name, an avatar fetched
 * through ImageLoader and rounded once loaded, and a divider hidden on the last child. Tapping an
 * avatar logs an analytics event and opens that user's personal page.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.ImageUtils;
import com.galvedex.yanyu.vo.MyEntry;
import com.galvedex.yanyu.vo.user.Userinfo;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 选择用户时用
 */
public class SelectUserAdapter extends BaseExpandableListAdapter {

    /**
     * Null until setList is called; getGroupCount reports zero groups while it is null.
     */
    private List<MyEntry<String, List<Userinfo>>> list = null;

    /**
     * Used to inflate rows, to convert dp to pixels and to start the personal page activity.
     */
    private Context context;

    public SelectUserAdapter(Context context) {
        this.context = context;
    }

    public List<MyEntry<String, List<Userinfo>>> getList() {
        return list;
    }

    public void setList(List<MyEntry<String, List<Userinfo>>> list) {
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Nested conditional: a null entry gives 0, an entry with a null user list gives 0,
        // otherwise the user list size.
        return list.get(groupPosition) == null ? 0 : list.get(groupPosition)
                .getValue() == null ? 0 : list.get(groupPosition).getValue()
                .size();
    }

    @Override
    public MyEntry<String, List<Userinfo>> getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Userinfo getChild(int groupPosition, int childPosition) {
        // Reads straight through, so the entry and its user list must be non-null. Callers are
        // expected to stay within getChildrenCount, which returns 0 in those cases.
        return list.get(groupPosition).getValue().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every group and child reports id 0, and hasStableIds returns false to match.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolderView holder;
        if (convertView == null) {
            holder = new GroupHolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.select_group, null);
            // The inflated root is cast directly, so the root view of select_group must be a
            // TextView or this cast throws.
            holder.tv = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (GroupHolderView) convertView.getTag();
        }
        // A recycled header is overwritten here, so no earlier key text survives.
        holder.tv.setText(getGroup(groupPosition).getKey());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolderView holder;
        if (convertView == null) {
            holder = new ChildHolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_select_user, null);
            holder.username = (TextView) convertView
                    .findViewById(R.id.username);
            holder.userAvatar = (CircularImageView) convertView
                    .findViewById(R.id.useravatar);
            holder.line = (TextView) convertView.findViewById(R.id.split_line);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolderView) convertView.getTag();
        }
        // Final so the avatar click listener below reads the user bound to this row.
        final Userinfo user = getChild(groupPosition, childPosition);
        holder.username.setText(user.getUsername());
        String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE,
                user.getUid());
        ImageLoader.getInstance().displayImage(userAvatarUrl,
                holder.userAvatar, CDFanerApplication.getImageOptions(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imgUrl,
                                                  View imageView, Bitmap bitmap) {
                        // On success the placeholder background is cleared. The bitmap is then
                        // replaced with a copy whose corners are rounded by 2dp converted to
                        // pixels. A null bitmap leaves the view unchanged.
                        if (bitmap != null) {
                            ((ImageView) imageView).setBackgroundColor(Color.TRANSPARENT);
                            ((ImageView) imageView).setImageBitmap(ImageUtils
                                    .getRoundedCornerBitmap(bitmap,
                                            DesityUtils.dip2px(context, 2)));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
        // 处理头像点击事件
        holder.userAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics event is recorded before the personal page is started.
                MobclickAgent.onEvent(context, "AvatarClick");
                Intent intent = new Intent(context, PersonalPageActivity.class);
                intent.putExtra("is_mine", false); // 不是自己
                intent.putExtra("uid", user.getUid()); // 传入UID字段
                context.startActivity(intent);
            }
        });
        // 处理分割线
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so child click callbacks fire for user rows.
        return true;
    }

    /**
     * 分类holderview
     */
    private class GroupHolderView {
        TextView tv;
    }

    /**
     * 用户holderview
     */
    private class ChildHolderView {
        /**
         * Caches one child row's views in its tag so findViewById runs only when the row is first
         * inflated.
         */
        TextView username;
        CircularImageView userAvatar;
        TextView line;
    }
}
