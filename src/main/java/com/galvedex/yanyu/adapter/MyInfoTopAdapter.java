/*
 * Builds the single header row of a profile list from a Userinfo supplied through setUserinfo,
 * with an optional background image URL from setBgurl. getView inflates the row once, caches its
 * child views in a ViewHolder tag, and then on every call fills in the avatar, name, VIP badge,
 * counts, signature and gender. It also wires taps that open other screens, several through
 * startActivityForResult with fixed request codes, so the hosting Activity receives their results.
 * The signature and gender come from the application's login info rather than from the adapter's
 * Userinfo. convertToBitmap is a separate helper that downsamples an image file and scales it to a
 * given size.
 */
package com.galvedex.yanyu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.PersonalFavActivity;
import com.galvedex.yanyu.ui.PersonalFollowActivity;
import com.galvedex.yanyu.ui.PicActivity;
import com.galvedex.yanyu.ui.SettingActivity;
import com.galvedex.yanyu.ui.ThemeListActivity;
import com.galvedex.yanyu.ui.WriteMotionActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.ScreenUtils;
import com.galvedex.yanyu.vo.ContentItem;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.my.Userinfo;
import com.galvedex.yanyu.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * 
 * @ClassName: MyInfoTopAdapter
 * @Description: 我的会员信息
 */
public class MyInfoTopAdapter extends BaseAdapter {
    /**
     * Used to inflate the row and, cast to Activity, to launch screens for result, so it must be
     * an Activity instance whenever those taps fire.
     */
    private Context context;
    /**
     * Profile shown in the header; while it is null, getCount reports no rows.
     */
    private Userinfo userinfo;
    /**
     * Background image URL; when it is null or empty, the background view is left untouched.
     */
    private String bgurl;

    public MyInfoTopAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The adapter holds at most one row, and that row exists only after a non-null profile has
        // been set.
        return userinfo == null ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Returning false for every position stops the list from treating the header as a selectable
     * item. Taps reach only the child views that register their own listeners.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public Userinfo getItem(int position) {
        return userinfo;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every call rebinds texts, images and listeners. The listeners read the userinfo field when
     * they are clicked, so they act on whatever profile is current at that moment.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_my_info_top, null);
                holder.userAvatar = (CircleImageView) convertView
                        .findViewById(R.id.user_avatar);
                holder.gender = (ImageView) convertView
                        .findViewById(R.id.gender);
                holder.username = (TextView) convertView
                        .findViewById(R.id.username);
                holder.btnWriteMotion = (LinearLayout) convertView
                        .findViewById(R.id.btn_write_motion);
                holder.like_me = (TextView) convertView
                        .findViewById(R.id.like_me);
                holder.i_like = (TextView) convertView.findViewById(R.id.i_like);
                holder.favcount = (TextView) convertView
                        .findViewById(R.id.favcount);
                holder.coincount = (TextView) convertView
                        .findViewById(R.id.coincount);
                holder.btnfav = (LinearLayout) convertView
                        .findViewById(R.id.btn_fav);
                holder.btnModifyUserInfo = (RelativeLayout) convertView
                        .findViewById(R.id.modify_userinfo);
                holder.like_me_line = (RelativeLayout) convertView
                        .findViewById(R.id.like_me_line);
                holder.i_like_line = (RelativeLayout) convertView
                        .findViewById(R.id.i_like_line);
                holder.father_container = (RelativeLayout) convertView
                        .findViewById(R.id.father_container);
                holder.line = (LinearLayout) convertView.findViewById(R.id.line);
                holder.regdate = (TextView) convertView
                        .findViewById(R.id.regdate);
                holder.vip = (ImageView) convertView.findViewById(R.id.vip);
                holder.sig = (TextView) convertView.findViewById(R.id.sig);
                holder.medals = (TextView) convertView
                        .findViewById(R.id.medals);
                holder.setting = (ImageView) convertView
                        .findViewById(R.id.setting);
                holder.container_bg = (ImageView) convertView
                        .findViewById(R.id.container_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // When no profile is set, the row gets a fixed height of 220 dp converted to pixels
            // and is returned without binding any data.
            if (userinfo == null) {
                convertView
                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, DesityUtils
                                        .dip2px(context, 220)));

                return convertView;
            }
        } catch (OutOfMemoryError e) {
            Log.e("--MyInfoTopAdapter---", "----OutOfMemoryError error occured-----");
            e.printStackTrace();
        }
        holder.userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens PicActivity on the big avatar size for this uid, with
                // the extra remote set to true.
                ContentItem item = new ContentItem();
                String picUrl = "http://avatar.example//uc_server/avatar.php?uid="
                        + userinfo.getUid() + "&size=big";
                item.setUrl(picUrl);
                Intent i = new Intent(context, PicActivity.class);
                i.putExtra("item", item);
                i.putExtra("remote", true);
                ((Activity) context).startActivity(i);
            }
        });
        HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, userinfo.getUid());
        HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL, userinfo.getUid());
        HttpAPI.getUserAvatar(AvatarSizeEnum.BIG, userinfo.getUid());
        // The circular view shows the middle size, built from the same uid-based address with a
        // different size parameter. The two null arguments pass no display options and no loading
        // listener.
        ImageLoader
                .getInstance()
                .displayImage(
                        "http://avatar.example//uc_server/avatar.php?uid="
                                + userinfo.getUid() + "&size=middle",
                        holder.userAvatar, null, null);
        holder.username.setText(userinfo.getUsername());

        if (!"".equals(bgurl) && bgurl != null) {
            ImageLoader.getInstance().displayImage(bgurl, holder.container_bg);
        }

        // A null VIP type is mapped to NOVIP, because a switch on a null enum throws
        // NullPointerException.
        MyVariables.VIPTYPE type = userinfo.getVip();
        if (type == null)
            type = MyVariables.VIPTYPE.NOVIP;
        switch (type) {
        case OFFICIAL:// 官方
        case COMPANY:
        case PERSONAL:
            holder.vip.setVisibility(View.VISIBLE);
            holder.vip.setImageResource(MyVariables.VIPTYPE.getDrawableId(type));
            break;
        default:
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so the name row
            // does not shift.
            holder.vip.setVisibility(View.INVISIBLE);
            break;
        }
        String sig = null;
        String gender = null;
        // Each level of the application's login info is null-checked. If any level is missing, sig
        // and gender stay null, which leads to the placeholder signature and leaves the gender
        // icon unchanged.
        if (((CDFanerApplication) context.getApplicationContext())
                .getLoginInfo() != null
                && ((CDFanerApplication) context.getApplicationContext())
                        .getLoginInfo().getVariables() != null
                && (((LoginVariables) ((CDFanerApplication) context
                        .getApplicationContext()).getLoginInfo()
                        .getVariables())).getUserinfo() != null) {
            sig = (((LoginVariables) ((CDFanerApplication) context
                    .getApplicationContext()).getLoginInfo().getVariables()))
                    .getUserinfo().getSightml();
            gender = (((LoginVariables) ((CDFanerApplication) context
                    .getApplicationContext()).getLoginInfo().getVariables()))
                    .getUserinfo().getGender();
        }
        // A null or empty signature is replaced by a fixed placeholder sentence after the same
        // label prefix.
        holder.sig
                .setText("个人介绍："
                        + (sig == null || "".equals(sig) ? "这家伙很懒，没留下只言片语" : sig));

        holder.like_me.setText("喜欢我 " + userinfo.getFollower());
        holder.i_like.setText("我喜欢 " + userinfo.getFollowing());
        holder.favcount.setText(userinfo.getFavcount());
        holder.coincount.setText("私房钱 " + userinfo.getCoincount());
        holder.regdate.setText(userinfo.getRegdate());
        // The gender codes map as "0" to the other icon, "1" to male and "2" to female. Any other
        // value leaves the current image in place.
        if ("0".equals(gender)) {
            holder.gender.setImageResource(R.drawable.other_gender);
        } else if ("1".equals(gender)) {
            holder.gender.setImageResource(R.drawable.male);
        } else if ("2".equals(gender)) {
            holder.gender.setImageResource(R.drawable.female);
        }

        // Request code 8989 is shared by this screen and both follow-list screens, so the host
        // Activity cannot tell those results apart by code alone.
        holder.btnWriteMotion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WriteMotionActivity.class);
                intent.putExtra("sightml", userinfo.getSightml());
                ((Activity) context).startActivityForResult(intent, 8989);

            }
        });
        holder.btnModifyUserInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // A long press shows a dialog with a single entry, labelled as changing the background
        // image. Choosing it (position 0) opens ThemeListActivity with request code 8992.
        holder.father_container
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                context);
                        builder.setItems(new String[] { "更换背景图片" },
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface paramDialogInterface, int position) {
                                        switch (position) {
                                        case 0:
                                            Intent intent = new Intent(context,
                                                    ThemeListActivity.class);
                                            ((Activity) context)
                                                    .startActivityForResult(
                                                            intent, 8992);
                                            break;
                                        default:
                                            break;

                                        }
                                    }
                                }).show();

                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });

        // Both follow rows open PersonalFollowActivity for the current user and differ only in
        // title and is_following. Passing the whole Userinfo as an extra requires it to be
        // Serializable or Parcelable.
        holder.i_like_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        PersonalFollowActivity.class);
                intent.putExtra("title", "我喜欢");
                intent.putExtra("is_following", true);
                intent.putExtra("isMe", true);
                intent.putExtra("uid", userinfo.getUid());
                intent.putExtra("userinfo", userinfo);
                ((Activity) context).startActivityForResult(intent, 8989);

            }
        });

        holder.like_me_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        PersonalFollowActivity.class);
                intent.putExtra("title", "喜欢我");
                intent.putExtra("is_following", false);
                intent.putExtra("isMe", true);
                intent.putExtra("uid", userinfo.getUid());
                intent.putExtra("userinfo", userinfo);
                ((Activity) context).startActivityForResult(intent, 8989);

            }
        });

        // The favourites screen is started with plain startActivity, so no result comes back to
        // the host.
        holder.btnfav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalFavActivity.class);
                intent.putExtra("title", "我的收藏");
                intent.putExtra("is_following", false);
                intent.putExtra("isMe", true);
                intent.putExtra("uid", userinfo.getUid());
                context.startActivity(intent);

            }
        });

        // Opens settings with the profile attached and request code 8991.
        holder.setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingActivity.class);
                intent.putExtra("userinfo", userinfo);
                ((Activity) context).startActivityForResult(intent, 8991);

            }
        });

        // The background height is set on every bind to one third of screen[1], which is used as
        // the screen height. For example, 1920 gives 640 px.
        int[] screen = ScreenUtils.getScreenDispaly(context);
        int h = screen[1];
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, h / 3);
        holder.container_bg.setLayoutParams(params);
        return convertView;
    }

    /**
     * Loads the image at path scaled to exactly w by h. It first reads only the dimensions, then
     * decodes with a whole-number sample size, then stretches the result.
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        opts.inJustDecodeBounds = true;

        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(path, opts);

        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0.f, scaleHeight = 0.f;
        // Both factors stay 0 when the image already fits within w and h. That gives an
        // inSampleSize of 0, which BitmapFactory treats as 1, meaning full resolution.
        if (width > w || height > h) {

            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;

        }

        opts.inJustDecodeBounds = false;

        // For a 1000×800 file with a 200×200 target, the factors are 5.0 and 4.0, so the larger
        // value, 5, becomes the sample size. The fraction is truncated by the int cast.
        float scale = Math.max(scaleWidth, scaleHeight);

        opts.inSampleSize = (int) scale;

        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
                BitmapFactory.decodeFile(path, opts));

        // The final scaling ignores aspect ratio, so a non-square source is stretched to fill w by
        // h.
        return Bitmap.createScaledBitmap(weak.get(), w, h, true);
    }

    /**
     * Holds references to child views that are looked up once per inflated row and stored as that
     * view's tag.
     */
    class ViewHolder {
        CircleImageView userAvatar;
        ImageView gender;
        TextView username;
        LinearLayout btnWriteMotion;
        TextView like_me;
        TextView i_like;
        TextView favcount;
        TextView coincount;
        TextView motion;
        RelativeLayout btnModifyUserInfo;
        LinearLayout btnfav;
        RelativeLayout like_me_line;
        RelativeLayout i_like_line;
        RelativeLayout father_container;
        LinearLayout line;
        TextView regdate;
        ImageView vip;
        TextView sig;
        TextView medals;
        ImageView setting;
        ImageView container_bg;
    }

    public Userinfo getUserinfo() {
        return userinfo;
    }

    public String getBgurl() {
        return bgurl;
    }

    public void setBgurl(String bgurl) {
        this.bgurl = bgurl;
    }

    /**
     * Only stores the value. The list shows the change after the caller notifies the adapter.
     */
    public void setUserinfo(Userinfo userinfo) {
        this.userinfo = userinfo;
    }
}
