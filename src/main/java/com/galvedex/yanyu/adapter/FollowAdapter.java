/*
 * Binds follow-relation users to rows of the item_follow layout and turns each row's follow button
 * into one of three actions. isFollowing picks the mode: true reads the followed user's fields
 * (followuid, fusername) and always offers unfollowing, while false reads uid and username and
 * chooses between follow, unfollow and a refusal toast from the mutual and status strings. getView
 * computes an action code per row, and btnClick attaches a listener carrying that code and the
 * row's user. The listener forwards follow or unfollow requests to the FollowAction set by the
 * host, asking for confirmation before unfollowing. The button is shown only when isMe is true.
 */
package com.galvedex.yanyu.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.ImageUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.follow.FollowUser;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 关注
 */
public class FollowAdapter extends BaseAdapter {
    private Context context;
    /**
     * Selects which user fields a row reads and which action codes are possible; the setter
     * affects rows bound afterwards.
     */
    private boolean isFollowing;
    /**
     * Fixed at construction; when false every row's follow button is hidden, so no action can be
     * triggered from the list.
     */
    private boolean isMe;

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    private ArrayList<FollowUser> userList;
    /**
     * Host callback; while null, follow and unfollow taps do nothing, but the refusal toast for
     * action 3 still appears.
     */
    private FollowAction followAction;

    public ArrayList<FollowUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<FollowUser> userList) {
        this.userList = userList;
    }

    public FollowAdapter(Context context, boolean isFollowing,boolean isMe) {
        this.context = context;
        this.isFollowing = isFollowing;
        this.isMe = isMe;
    }

    @Override
    public int getCount() {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public FollowUser getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell users apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_follow, null);
            holder = new ViewHolder();
            holder.userAvatar = (CircularImageView) convertView.findViewById(R.id.user_avatar);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.btnFollow = (LinearLayout) convertView.findViewById(R.id.btn_follow);
            holder.followType = (ImageView) convertView.findViewById(R.id.follow_type);
            holder.tvFollow = (TextView) convertView.findViewById(R.id.tv_follow);
            holder.vip = (ImageView) convertView.findViewById(R.id.vip);
            holder.medals = (TextView) convertView.findViewById(R.id.medals);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because a recycled row keeps the state of the user it
        // showed before.
        if(isMe) {
            holder.btnFollow.setVisibility(View.VISIBLE);
        }else{
            holder.btnFollow.setVisibility(View.GONE);
        }

        FollowUser user = getItem(position);

        // A null medals value hides the vip badge. The empty-string
        // test never matches an enum.
        if (!"".equals(user.getMedals()) && user.getMedals() != null) {
            MyVariables.VIPTYPE type = user.getMedals();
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
        } else {
            holder.vip.setVisibility(View.INVISIBLE);
        }
        String userAvatarUrl = "";
        // Action codes consumed by btnClick: 1 follow, 2 confirm and unfollow, 3 show the
        // cannot-follow toast. The initial 0 matches no case, but every branch below overwrites
        // it.
        int action = 0;

        if (isFollowing) {
            userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, user.getFollowuid());
            holder.username.setText(user.getFusername());
            // Both branches show the same grey "已收听" text; mutual "1" only swaps in the two-way
            // icon instead of the single followed icon.
            if ("1".equalsIgnoreCase(user.getMutual())) {    //互相关注
                holder.followType.setBackgroundResource(R.drawable.icon_follow_two);
                holder.tvFollow.setText("已收听");
                holder.tvFollow.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.followType.setBackgroundResource(R.drawable.icon_followed);
                holder.tvFollow.setText("已收听");
                holder.tvFollow.setTextColor(Color.parseColor("#999999"));
            }
            // In following mode the listed user is already followed, so a tap always means
            // unfollow.
            action = 2;
        } else {
            userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, user.getUid());
            holder.username.setText(user.getUsername());
            // Mutual "0" means not yet followed, and status then decides whether following is
            // allowed. For example, mutual "0" with status "0" gives action 1, mutual "0" with any
            // other status gives action 3, and any mutual value other than "0" gives action 2.
            if ("0".equalsIgnoreCase(user.getMutual())) {
                if ("0".equalsIgnoreCase(user.getStatus())) {
                    holder.followType.setBackgroundResource(R.drawable.icon_add_follow);
                    holder.tvFollow.setText("收听");
                    holder.tvFollow.setTextColor(Color.parseColor("#339900"));
                    action = 1;
                } else {
                    holder.followType.setBackgroundResource(R.drawable.icon_add_follow);
                    holder.tvFollow.setText("收听");
                    holder.tvFollow.setTextColor(Color.parseColor("#339900"));
                    action = 3;
                }

            } else {
                holder.followType.setBackgroundResource(R.drawable.icon_follow_two);
                holder.tvFollow.setText("已收听");
                holder.tvFollow.setTextColor(Color.parseColor("#999999"));
                action = 2;
            }
        }
        holder.message.setText(user.getRecentnote());
        // A new listener is attached on every bind so a recycled button acts on this row's user
        // and action rather than those of the row it showed before.
        btnClick(holder.btnFollow, action, user);
        ImageLoader.getInstance().displayImage(userAvatarUrl, holder.userAvatar, CDFanerApplication.getImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Replaces the loaded avatar with a copy whose corners are rounded by 2 dp
                // converted to pixels for this screen, and sets the background colour to 0, which
                // is transparent.
                if (null != bitmap) {
                    ((ImageView) view).setBackgroundColor(0);
                    ((ImageView) view).setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
                            DesityUtils.dip2px(context, 2)));// 设置圆角弧度
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        return convertView;
    }

    /**
     * The listener uses the action and user captured at bind time, not adapter fields, so a later
     * change to isFollowing does not affect a bound button until the row is rebound.
     */
    private void btnClick(LinearLayout btn, final int action, final FollowUser user) {
        btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                switch (action) {
                    case 1:
                        if (followAction != null) {
                            followAction.addFollow(user);
                        }
                        break;

                    case 2:
                        if (followAction != null) {
                            // The two-argument Builder constructor that takes a theme needs API
                            // level 11, which the NewApi suppression above covers.
                            AlertDialog.Builder adb = new AlertDialog.Builder(context,3);
                            adb.setMessage("确定取消收听？");
                            adb.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            adb.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    // followAction is read again when the positive button is
                                    // pressed, after the null check made when the dialog was
                                    // opened.
                                    followAction.delFollow(user);
                                    dialog.dismiss();
                                }
                            });
                            adb.create().show();
                        }
                        break;

                    case 3:
                        // A refused follow only shows the toast; no callback is made.
                        Utils.showToast(context,R.string.can_not_follow);
                        break;
                }
            }
        });
    }

    class ViewHolder {
        CircularImageView userAvatar;
        TextView username;
        TextView message;
        LinearLayout btnFollow;
        ImageView followType;
        TextView tvFollow;
        ImageView vip;
        TextView medals;
    }

    /**
     * followAction is consulted at click time, so setting it after rows are bound still takes
     * effect on the next tap.
     */
    public void setFollowAction(FollowAction followAction) {
        this.followAction = followAction;
    }

    /**
     * Implemented by the host to perform the actual request: addFollow for action 1, and delFollow
     * once the user confirms action 2.
     */
    public interface FollowAction {
        void addFollow(FollowUser user);

        void delFollow(FollowUser user);
    }

}
