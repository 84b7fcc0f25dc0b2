/*
 * Builds the scrolling rows of a thread detail screen: one row per post, plus one row of
 * recommended threads and one grid of recommended pictures placed among the posts. Callers first
 * hand over the thread, its posts (as pages), likers, tips and callbacks through the setters, then
 * let the list call getCount, getItemViewType and getView. getItemViewType and getItem share one
 * position scheme, so the two extra rows do not hide any post. Each post row parses the post's
 * HTML-like message into text blocks, an optional quote block and inline images. The first post
 * also gets the section, view count, likers, tips and voice areas.
 */
package com.galvedex.yanyu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.DaShangActivity;
import com.galvedex.yanyu.ui.LoginActivity;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.ui.PicGalleryActivity;
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.ui.ThreadListActivity;
import com.galvedex.yanyu.ui.ZanMoreActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.recorder.MediaPlayUtil;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.search_result.UserModel;
import com.galvedex.yanyu.vo.square.ForumVOAttachment;
import com.galvedex.yanyu.vo.threaddetail.DaShangModel;
import com.galvedex.yanyu.vo.threaddetail.DaShangResult;
import com.galvedex.yanyu.vo.threaddetail.Post;
import com.galvedex.yanyu.vo.threaddetail.SuggestePic;
import com.galvedex.yanyu.vo.threaddetail.SuggesteThread;
import com.galvedex.yanyu.vo.threaddetail.ThreadActivity;
import com.galvedex.yanyu.widget.CircularImageView;
import com.galvedex.yanyu.widget.ExtendedTextView;
import com.galvedex.yanyu.widget.HorizontalListView;
import com.galvedex.yanyu.widget.NestGridView;
import com.galvedex.yanyu.widget.NestListview;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThreadDetailAdapter extends BaseAdapter {

    /**
     * Number of row layouts the list must recycle separately; it matches the four TYPE_ values
     * below.
     */
    private static final int COUNT = 4;
    private static final int TYPE_FIRST = 0;
    private static final int TYPE_RECOMM = 1;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_PIC = 3;

    /**
     * Cast to Activity in the constructor and to ThreadDetailActivity in the tip button handler,
     * so it must be that activity.
     */
    private Context mContext;
    private String formhash = "";
    /**
     * Users who liked the thread; shown only in the first post's row and passed whole to the
     * likers screen.
     */
    private ArrayList<UserModel> likePerson = null;
    private ThreadActivity activity = null;
    private boolean isJoin = false;
    /**
     * Tip records shown under the first post; setDaShangResult swaps in the list from the result.
     */
    private List<DaShangModel> daShangModelList = new ArrayList<DaShangModel>();
    private DaShangResult daShangResult;

    /**
     * Holds the adapter most recently attached to a tip list; the show-more handler writes through
     * this field.
     */
    private DaShangAdapter dashangAdapter;
    private BottmShowCallBack bottomShowCallBack;
    /**
     * Every post of every loaded page in order, flattened by setPageList; index 0 is the opening
     * post.
     */
    private List<Post> postList = new ArrayList<Post>();
    // 推荐
    private List<SuggesteThread> text = new ArrayList<SuggesteThread>();
    /**
     * Recommended pictures for the picture-grid row, handed over by setPic.
     */
    private List<SuggestePic> data = new ArrayList<SuggestePic>();

    private Variables variables;
    private ExtendedTextView.PostChange postChange;
    private OnClickListener likeClickListener;
    private com.galvedex.yanyu.vo.threaddetail.Thread thread;
    /**
     * All attachments of all posts in post order, rebuilt by setPageList; the gallery opens on
     * this list, so its index is what a tapped image maps to.
     */
    private ArrayList<ForumVOAttachment> attachmentList = new ArrayList<ForumVOAttachment>();

    public interface ShareImageInfo {
        void setShareImageUrl(String shareImageUrl);
    }

    private ShareImageInfo shareImageInfo;

    public interface ShowImage {
        void show(String imgUrl, String tid);
    }

    private ShowImage showImage;
    private String tid;
    /**
     * Read once in the constructor; addImage subtracts a margin from it to size inline images.
     */
    private int screenWidth;// The width of screen;
    private String fname, fid;

    public ThreadDetailAdapter(Context context, String hdclose) {
        mContext = context;
        // Reads the display width in pixels right away, so the adapter must be built with an
        // Activity context.
        screenWidth = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // With no posts the list shows nothing at all, not even the two recommendation rows.
        if (postList == null || postList.size() == 0) {
            return 0;
        }

        // two extra rows: recommended threads and recommended pictures
        return postList.size() + 2;
    }

    @Override
    public int getViewTypeCount() {
        return COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = TYPE_FIRST;
        } else if (getCount() <= 10) {
            if (position == getCount() - 1) {
                type = TYPE_PIC;
            } else if (position == getCount() - 2) {
                type = TYPE_RECOMM;
            } else {
                type = TYPE_NORMAL;
            }
        } else {
            if (position == 9) {
                type = TYPE_PIC;
            } else if (position == 8) {
                type = TYPE_RECOMM;
            } else {
                type = TYPE_NORMAL;
            }
        }
        return type;

    }

    /**
     * Used for both FIRST and NORMAL rows; the post comes from getItem(position), which already
     * skips over the recommendation rows.
     */
    private View createNormalView(final int position, View convertView,
                                  ViewGroup parent) {
        ViewHolder holder = null;
        try {
            // A recycled view is reused only when it carries a holder tag; otherwise the
            // detail_item layout is inflated and each child is looked up once.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.detail_item, null);
                holder.bankuai_line = (LinearLayout) convertView.findViewById(R.id.bankuai_line);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.bankuai = (TextView) convertView.findViewById(R.id.bankuai);
                holder.iconLikes = (ImageView) convertView.findViewById(R.id.like_icon);
                holder.likes = (TextView) convertView.findViewById(R.id.like_num);
                holder.multiLine = (LinearLayout) convertView.findViewById(R.id.multiple_line);
                holder.postTime = (TextView) convertView.findViewById(R.id.pub_time);
                holder.replies = (TextView) convertView.findViewById(R.id.reply_num);
                holder.userAvatar = (CircularImageView) convertView.findViewById(R.id.user_avatar);
                holder.username = (TextView) convertView.findViewById(R.id.user_name);
                holder.tipLine = (RelativeLayout) convertView.findViewById(R.id.tip_line);
                holder.btnRelpy = (ImageView) convertView.findViewById(R.id.btn_reply);
                holder.replyIcon = (ImageView) convertView.findViewById(R.id.reply_icon);
                holder.zanWrap = (RelativeLayout) convertView.findViewById(R.id.zan_wrap);
                holder.tvPersonLike = (TextView) convertView.findViewById(R.id.tv_person_like);
                holder.tvPersonLikeTotal = (TextView) convertView.findViewById(R.id.tv_person_like_total);
                holder.bottomPad = (TextView) convertView.findViewById(R.id.bottom_pad);
                holder.vip = (ImageView) convertView.findViewById(R.id.vip);
                holder.medals = (TextView) convertView.findViewById(R.id.medals);

                holder.dashang_list_container = (LinearLayout) convertView.findViewById(R.id.dashang_list_container);
                holder.dashang_container = (LinearLayout) convertView.findViewById(R.id.dashang_container);
                holder.dashang = (LinearLayout) convertView.findViewById(R.id.dashang);
                holder.dashang_btn = (ImageView) convertView.findViewById(R.id.dashang_btn);
                holder.dangshang_listview = (NestListview) convertView.findViewById(R.id.dangshang_listview);
                holder.showMore = (TextView) convertView.findViewById(R.id.showMore);
                holder.totalNum = (TextView) convertView.findViewById(R.id.totalNum);

                holder.zan_line = (LinearLayout) convertView.findViewById(R.id.zan_line);
                holder.zan_listview = (HorizontalListView) convertView.findViewById(R.id.zan_listview);
                holder.zan_more = (ImageView) convertView.findViewById(R.id.zan_more);
                holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
                holder.viewnum = (TextView) convertView.findViewById(R.id.viewnum);
                holder.icon_lbs = (ImageView) convertView.findViewById(R.id.icon_lbs);

                holder.voice_container = (RelativeLayout) convertView.findViewById(R.id.voice_container);
                holder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
                holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
            }
        } catch (OutOfMemoryError e) {
            Log.e("--ThreadDetailAdapter---", "----OutOfMemoryError error occured-----");
            e.printStackTrace();
        }

        /**
         * 得到单独一条回复和对应的作者
         */
        final Post post = getItem(position);
        MyVariables.VIPTYPE type = post.getMedals();
        // The three verified types get a badge drawable chosen by type; any other value hides the
        // badge with INVISIBLE, so the row layout keeps the same width.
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

        // Avatar URL is derived from the author id at the small size; out-of-memory while loading
        // it is logged and skipped.
        String userAvatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.SMALL,
                post.getAuthorid());  // 小头像
        try {
            ImageLoader.getInstance().displayImage(userAvatarUrl,
                    holder.userAvatar, CDFanerApplication.getImageOptions());
        } catch (OutOfMemoryError e) {
            Log.e("--ThreadDetailAdapter---", "----OutOfMemoryError error occured-----");
            e.printStackTrace();
        }
        // Copied into finals so the click handler sends the id of this row's author, not that of a
        // later bound row.
        final String authorid = post.getAuthorid();
        final String author = post.getAuthor();
        holder.userAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "AvatarClick");
                Intent intent = new Intent(mContext, PersonalPageActivity.class);
                intent.putExtra("is_mine", false);
                intent.putExtra("uid", authorid);
                mContext.startActivity(intent);
            }
        });
        holder.username.setText(post.getAuthor() == null ? "" : post.getAuthor());
        // Dateline is treated as HTML, so markup inside it is rendered rather than shown as text.
        holder.postTime.setText(post.getDateline() == null ? "" : Html.fromHtml(post.getDateline()));

        /**
         * 如果是楼主，那么显示板块、点赞和打赏
         */
        if (position == 0) {
            holder.title.setVisibility(View.VISIBLE);
            holder.bankuai_line.setVisibility(View.VISIBLE);

            holder.bankuai.setText(fname);
            holder.bottomPad.setVisibility(View.VISIBLE);
            holder.tvPersonLikeTotal.setVisibility(View.VISIBLE);
            holder.tvPersonLike.setVisibility(View.VISIBLE);

            holder.voice_container.setVisibility(View.VISIBLE);

            // Tapping the section row opens that section's thread list, using the name and id set
            // by setFname and setFid.
            holder.bankuai_line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent t = new Intent(mContext, ThreadListActivity.class);
                    t.putExtra("board_name", fname);
                    t.putExtra("fid", fid);
                    mContext.startActivity(t);
                }
            });


            // Location shows only when it is non-null and non-empty; transLoc may shorten it
            // first.
            if (post.getLocInfo() != null && post.getLocInfo().getLocation() != null) {
                if (!"".equals(post.getLocInfo().getLocation())) {
                    holder.tv_location.setText(Html.fromHtml(
                            post.getLocInfo() != null ?
                                    transLoc(post.getLocInfo().getLocation()) + "" :
                                    ""));
                    holder.icon_lbs.setVisibility(View.VISIBLE);
                }
            }
            // Views equal to the string "0" keep the counter hidden; any other value is shown
            // inside the fixed Chinese label.
            if (!"0".equals(thread.getViews())) {
                holder.viewnum.setVisibility(View.VISIBLE);
                holder.viewnum.setText("浏览" + (thread.getViews()) + "次");
            }
            // The more-likers arrow appears only above seven likers. A new horizontal adapter is
            // built on every bind, so it always shows the current likePerson list.
            if (likePerson != null && likePerson.size() > 0) {
                if (likePerson.size() > 7) {
                    holder.zan_more.setVisibility(View.VISIBLE);
                } else {
                    holder.zan_more.setVisibility(View.GONE);
                }
                holder.zan_line.setVisibility(View.VISIBLE);
                ZanHorizontalAdapter zanAdapter = new ZanHorizontalAdapter(
                        mContext);
                zanAdapter.setLikeList(likePerson);
                holder.zan_listview.setAdapter(zanAdapter);
                zanAdapter.notifyDataSetChanged();
            } else {
                holder.zan_line.setVisibility(View.GONE);
            }
            holder.zan_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ZanMoreActivity.class);
                    intent.putExtra("title", "点赞的用户");
                    intent.putExtra("list", likePerson);
                    mContext.startActivity(intent);
                }
            });

            // Tip area is shown, then its list container is hidden again when there are no tip
            // records.
            holder.dashang.setVisibility(View.VISIBLE);
            holder.dashang_container.setVisibility(View.VISIBLE);
            if (daShangModelList.size() == 0) {
                holder.dashang_container.setVisibility(View.GONE);
            }
            if (daShangResult != null) {
                holder.totalNum.setText(daShangResult.getTotal());
            }

            // A tip list keeps its first adapter. The field is pointed at a new adapter only when
            // this list view has none yet.
            if (holder.dangshang_listview.getAdapter() == null) {
                dashangAdapter = new DaShangAdapter(mContext);
                holder.dangshang_listview.setAdapter(dashangAdapter);
            }
            holder.showMore.setVisibility(View.GONE);
            // More than 20 tips shows only the first 20, through a subList view of the same list,
            // and reveals the show-more button. Example: 25 tips give 20 rows until show-more is
            // tapped.
            if (daShangModelList.size() > 20) {
                holder.showMore.setVisibility(View.VISIBLE);
                List<DaShangModel> tempList = daShangModelList.subList(0, 20);
                dashangAdapter.setList(tempList);
            } else {
                dashangAdapter.setList(daShangModelList);
            }
            dashangAdapter.notifyDataSetChanged();
            // Guests are sent to login first. Logged-in users open the tip screen for this thread,
            // with the result going back to the hosting ThreadDetailActivity.
            holder.dashang_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CDFanerApplication.isLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, DaShangActivity.class);
                        intent.putExtra("tid", tid);
                        ((ThreadDetailActivity) mContext).startActivityForResult(intent, 10004);
                    }
                }
            });

            // Show-more swaps the shortened list for the full one in the adapter the field holds
            // at tap time.
            holder.showMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dashangAdapter.setList(daShangModelList);
                    dashangAdapter.notifyDataSetChanged();
                }
            });

            // Voice area is hidden first and shown again only when the post has a non-empty voice
            // value; its length is shown in seconds.
            holder.voice_container.setVisibility(View.GONE);
            if (post.getVoice() != null && !"".equals(post.getVoice())) {
                holder.voice_container.setVisibility(View.VISIBLE);
                holder.tv_length.setText(post.getVoiceLength() + "s");
                // The player is kept in a field, so a later bind of a voice post replaces it; both
                // the container and its icon start playback of this post's voice.
                player = new MediaPlayUtil(holder.iv_voice, mContext, "");
                holder.voice_container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        player.startPlay(post.getVoice());
                    }
                });

                holder.iv_voice.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        player.startPlay(post.getVoice());
                    }
                });
            }

            holder.tipLine.setVisibility(View.GONE);
            holder.btnRelpy.setVisibility(View.GONE);
            // The opening post shows thread-wide reply and recommend counts instead of a reply
            // button.
            holder.replies.setText(thread.getReplies());

            holder.likes.setText(String.valueOf(thread.getRecommendAdd()));
            // An empty like value or "0" chooses the first of two fixed drawables; any other value
            // chooses the second.
            if (TextUtils.isEmpty(thread.getLike())
                    || TextUtils.equals("0", thread.getLike())) {
                ImageLoader.getInstance().displayImage(
                        "drawable://2130838311",
                        holder.iconLikes);
            } else {
                ImageLoader.getInstance().displayImage(
                        "drawable://2130838307",
                        holder.iconLikes);
            }
            // Like taps go to the listener from setLikeListener, so the caller handles the
            // request.
            holder.iconLikes.setOnClickListener(likeClickListener);

            holder.replyIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replying to the opening post passes a null post with the thread author; the
                    // replies below pass their own post instead.
                    bottomShowCallBack.bottomShowCallBack(null, thread.getAuthor());
                }
            });

        } else {
            // Reply rows hide every opening-post section, because recycled views may still show
            // them from a first-post bind.
            holder.zan_line.setVisibility(View.GONE);
            holder.dashang.setVisibility(View.GONE);
            holder.bottomPad.setVisibility(View.GONE);
            holder.zanWrap.setVisibility(View.GONE);
            holder.btnRelpy.setVisibility(View.VISIBLE);
            holder.tipLine.setVisibility(View.GONE);
            holder.voice_container.setVisibility(View.GONE);
            holder.btnRelpy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomShowCallBack.bottomShowCallBack(post, thread.getAuthor());
                }
            });
        }

        // Message views are rebuilt from nothing on each bind, so a recycled row never keeps the
        // text or images of its earlier post.
        holder.multiLine.removeAllViews();
        String message = post.getMessage();

        holder.title.setText(thread.getSubject());
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        // Tag stripping is case-insensitive. Font, div, script and img tags and line breaks are
        // removed; inline images come back later from attach tokens.
        message = message.replaceAll("(?i)<font.*?>", "");
        message = message.replaceAll("(?i)</font>", "");
        message = message.replaceAll("(?i)<div.*?>", "");
        message = message.replaceAll("(?i)</div>", "");
        message = message.replaceAll("\\r|\\n", "");
        message = message.replaceAll("(?i)<script.*?/>|(?i)<script.*?>.*?</script>", "");
        message = message.replaceAll("(?i)<img.*?>", "");

        // Only the first blockquote is used. It runs from its opening tag through the closing tag,
        // and 13 is the length of the closing tag. It is cut out of the body and added first as a
        // shaded quote view.
        if (message.indexOf("<blockquote>") != -1 && message.indexOf("</blockquote>") != -1) {
            String quote = message.substring(message.indexOf("<blockquote>"), message.indexOf("</blockquote>") + 13);
            if (quote != null) {
                message = message.replace(quote, "");
                quote = quote.replaceAll("(?i)<blockquote>", "");
                quote = quote.replaceAll("(?i)</blockquote>", "");
                quote = quote.replaceAll("(?i)<font.*?>", "");
                quote = quote.replaceAll("(?i)</font>", "");
                addExtendedTextView(holder.multiLine, quote, true, position);
            }
        }

        // Attach tokens look like [attach]123[/attach]. Their ids are collected in order into list
        // and matched by aid to the post's attachments in attachmentMap.
        Pattern pattern = Pattern.compile("\\[attach\\]\\d+\\[\\/attach\\]");
        Matcher matcher = pattern.matcher(message);
        HashMap<String, ForumVOAttachment> attachmentMap = new HashMap<String, ForumVOAttachment>();
        // These flags note whether the message, after trimming whitespace, starts or ends with an
        // attach token, compared in lower case.
        boolean first = message.toLowerCase(Locale.CHINESE).replaceAll("^\\s+", "").startsWith("[attach]");
        boolean end = message.toLowerCase(Locale.CHINESE).replaceAll("\\s+$", "").endsWith("[/attach]");
        List<String> list = new ArrayList<String>();
        while (matcher.find()) {
            String str = matcher.group().replace("[attach]", "").replace("[/attach]", "");
            list.add(str);
            if (post.getAttachements() != null) {
                for (ForumVOAttachment attachment : post.getAttachements()) {
                    Log.v("why", attachment.toString());
                    if (TextUtils.equals(attachment.getAid(), str)) {
                        attachmentMap.put(str, attachment);
                    }
                }
            }
        }

        // Text between tokens becomes the segments. Example:
        // "[attach]1[/attach]abc[attach]2[/attach]def" gives segments "", "abc", "def". Image 1
        // goes in first. The empty segment adds nothing and skips its image, then "abc", image 2
        // and "def" follow.
        String[] contens = message.split("\\[attach\\]\\d+\\[\\/attach\\]");
        int i = 0;
        if (first && list.size() > i) {
            addImage(holder.multiLine, attachmentMap.get(list.get(i)), position);
            i++;
        }

        // Each segment is followed by the next unused inline image. When the message led with an
        // image, the first segment's turn is skipped because that image is already placed.
        for (String str : contens) {
            addExtendedTextView(holder.multiLine, str, false, position);
            if (first) {
                first = false;
                continue;
            }
            if (list.size() > i) {
                addImage(holder.multiLine, attachmentMap.get(list.get(i)), position);
                i++;
            }
        }

        // Any ids still left after the segments, for example several tokens in a row at the end,
        // are added as images in order.
        if (list.size() > i) {
            for (; i < list.size(); i++) {
                addImage(holder.multiLine, attachmentMap.get(list.get(i)), position);
            }
        }

        if (end && list.size() > i) {
            addImage(holder.multiLine, attachmentMap.get(list.get(i)), position);
            i++;
        }

        // Attachments the message never refers to are appended after the text, so each attachment
        // of the post still appears.
        if (post.getAttachements() != null) {
            for (ForumVOAttachment attachment : post.getAttachements()) {
                if (attachmentMap.get(attachment.getAid()) == null) {
                    addImage(holder.multiLine, attachment, position);
                }
            }
        }

        // For the opening post, the first inline attachment's full URL becomes the share image;
        // null is passed when there is none or it was not matched.
        if (position == 0) {
            String imageUrl = null;
            if (list != null && list.size() > 0
                    && attachmentMap.get(list.get(0)) != null) {
                imageUrl = attachmentMap.get(list.get(0)).getUrl()
                        + attachmentMap.get(list.get(0)).getAttachement();
            }

            if (shareImageInfo != null) {
                shareImageInfo.setShareImageUrl(imageUrl);
            }

        }

        return convertView;
    }

    /**
     * The recommended-threads adapter is created only when the row is inflated. A recycled row
     * keeps the list object it got then, even after setRecommendList swaps the field.
     */
    private View createRecommView(int position, View convertView,
                                  ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.detail_item_rec, null);
            NestListview listview = (NestListview) convertView
                    .findViewById(R.id.recommend);
            RecommendAdapter ra = new RecommendAdapter(mContext, text);
            listview.setAdapter(ra);
        }
        return convertView;
    }

    /**
     * Like createRecommView, the picture adapter is bound once at inflation to the list the data
     * field held then.
     */
    private View createPicView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.detail_item_pic, null);
            NestGridView gridview = (NestGridView) convertView
                    .findViewById(R.id.recommend);
            PicAdapter pa = new PicAdapter(mContext, data);
            gridview.setAdapter(pa);
        }
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (getCount() == 2) {
            view = new View(mContext);
        } else {
            // FIRST and NORMAL share createNormalView; it tells the opening post apart by
            // position.
            int viewtype = getItemViewType(position);
            switch (viewtype) {

                case TYPE_FIRST:
                    view = createNormalView(position, convertView, parent);
                    break;

                case TYPE_RECOMM:
                    view = createRecommView(position, convertView, parent);
                    break;
                case TYPE_PIC:
                    view = createPicView(position, convertView, parent);
                    break;
                case TYPE_NORMAL:
                    view = createNormalView(position, convertView, parent);
                    break;
            }
        }

        return view;

    }

    public void setShareImageInfo(ShareImageInfo shareImageInfo) {
        this.shareImageInfo = shareImageInfo;
    }

    /**
     * Caches every child view of the detail_item layout so a reused row skips the lookups; the
     * fields are assigned in createNormalView.
     */
    private class ViewHolder {
        CircularImageView userAvatar;
        TextView username, postTime, replies, likes, title, bankuai,
                tvPersonLike, tvPersonLikeTotal, bottomPad;
        LinearLayout multiLine, bankuai_line;
        ImageView iconLikes, btnRelpy, replyIcon;
        RelativeLayout tipLine;
        NestListview recommend;
        RelativeLayout zanWrap;
        ImageView vip;
        TextView medals;
        TextView showMore, totalNum;
        LinearLayout dashang_list_container, dashang_container, dashang;
        ImageView dashang_btn;
        NestListview dangshang_listview;
        LinearLayout zan_line;
        HorizontalListView zan_listview;
        ImageView zan_more;

        TextView tv_location, viewnum;
        ImageView icon_lbs;

        RelativeLayout voice_container;
        ImageView iv_voice;
        TextView tv_length;
    }

    private MediaPlayUtil player;

    /**
     * Adds one scaled inline image to the message container. A null attachment or one missing
     * either URL part adds nothing.
     */
    private void addImage(LinearLayout content,
                          final ForumVOAttachment attachment, int position) {
        if (attachment == null
                || TextUtils.isEmpty(attachment.getUrl())
                || TextUtils.isEmpty(attachment.getAttachement())) {
            return;
        }

        try {
            int img_width, img_height;
            // A width or height of zero falls back to 960 or 640. A value that is not a number
            // throws, and the catch below drops the image.
            if (Integer.valueOf(attachment.getWidth()) != 0) {
                img_width = Integer.valueOf(attachment.getWidth());
            } else {
                img_width = 960;
            }
            if (Integer.valueOf(attachment.getHeight()) != 0) {
                img_height = Integer.valueOf(attachment.getHeight());
            } else {
                img_height = 640;
            }

            // Images fill the screen width minus 50dp, and height keeps the aspect ratio in
            // integer math scaled by 10000. Example: width 930 px and a 960x640 source give
            // 930*10000/960 = 9687, then 9687*640/10000 = 619 px.
            int now_width = screenWidth - DesityUtils.dip2px(mContext, 50.0F);
            int now_height = (now_width * 10000 / img_width) * img_height
                    / 10000;
            ImageView iv = createImageView(now_width, now_height, position);
            // Asks for a thumbnail at the display width only, with 0 as height. A placeholder
            // drawable shows until the real image loads.
            String imageUrl = HttpAPI.getThumbUrl(attachment.getUrl()
                    + attachment.getAttachement(), now_width, 0);
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837542", iv);

            // The tap handler is attached only when a ShowImage callback has been set, although
            // the gallery is opened here directly.
            if (showImage != null) {
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finds this image's index in the all-posts attachmentList by comparing
                        // attachment paths, so the gallery opens on it. If no path matches, it
                        // opens on the first image.
                        int len = attachmentList.size();
                        int pos = 0;
                        for (int i = 0; i < len; i++) {
                            if (StringUtils.equals(attachment.getAttachement(),
                                    attachmentList.get(i).getAttachement())) {
                                pos = i;
                                break;
                            }
                        }

                        Intent intent = new Intent(mContext, PicGalleryActivity.class);
                        intent.putExtra("position", pos);
                        intent.putExtra("images", attachmentList);
                        mContext.startActivity(intent);
                    }
                });
            }
            ImageLoader.getInstance().displayImage(imageUrl, iv,
                    CDFanerApplication.getImageOptionsOther());

            content.addView(iv);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a centred, non-focusable ImageView of the given pixel size. Reply rows get a 40dp
     * left margin to line up with their indented text, and a light grey background shows until the
     * image loads.
     */
    private ImageView createImageView(int width, int height, int position) {
        ImageView iv = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                height);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        if (position == 0) {
            lp.setMargins(DesityUtils.dip2px(mContext, 0), DesityUtils.dip2px(mContext, 5),
                    DesityUtils.dip2px(mContext, 0), DesityUtils.dip2px(mContext, 5));
        } else {
            lp.setMargins(DesityUtils.dip2px(mContext, 40), DesityUtils.dip2px(mContext, 5),
                    DesityUtils.dip2px(mContext, 0), DesityUtils.dip2px(mContext, 5));
        }
        iv.setLayoutParams(lp);
        iv.setScaleType(ScaleType.CENTER_INSIDE);

        ImageLoader.getInstance().displayImage("drawable://2130837542", iv);
        iv.setBackgroundColor(Color.rgb(242, 242, 242));

        // Keeping images unfocusable leaves the list row free to take touch and focus.
        iv.setFocusable(false);
        iv.setFocusableInTouchMode(false);
        return iv;

    }

    /**
     * Trims line breaks from both ends, one per pass, until none of the four patterns match.
     * Example: " <br/> hello<br>" loses the leading break, then the trailing one, and becomes
     * "hello".
     */
    private String replace(String str) {
        boolean flag = true;
        while (flag) {
            if (str.matches("^\\s?<br\\s?/?>\\s?.*?$")) {
                str = str.replaceFirst("\\s?<br\\s?/?>\\s?", "");
            } else if (str.matches("^\\s?\\n\\s?.*?$")) {
                str = str.replaceFirst("\\s?\\n\\s?", "");
            } else if (str.matches("^.*?\\s?<br\\s?/?>\\s?$")) {
                str = str.replaceFirst("\\s?<br\\s?/?>\\s?$", "");
            } else if (str.matches("^.*?\\s?\\n\\s?$")) {
                str = str.replaceFirst("\\s?\\n\\s?$", "");
            } else {
                flag = false;
            }
        }
        return str;
    }

    /**
     * Adds one text block to the message container; an empty string adds nothing.
     */
    @SuppressLint("NewApi")
    private void addExtendedTextView(LinearLayout content, String str,
                                     boolean withBlock, int position) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        str = replace(str);
        ExtendedTextView tv = new ExtendedTextView(mContext);
        tv.setTid(tid);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            lp.setMargins(DesityUtils.dip2px(mContext, 0), DesityUtils.dip2px(mContext, 10),
                    DesityUtils.dip2px(mContext, 0), 0);
        } else {
            lp.setMargins(DesityUtils.dip2px(mContext, 40), DesityUtils.dip2px(mContext, 10),
                    DesityUtils.dip2px(mContext, 0), 0);
        }
        tv.setLayoutParams(lp);
        // 16dp is converted to pixels first and then passed with the pixel unit, so the text size
        // follows screen density.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DesityUtils.dip2px(mContext, 16.0F));
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setLineSpacing(6, 1.2f);
        tv.setSingleLine(false);
        tv.setPostChange(postChange);
        // Quote blocks get grey text on a rounded shaded background to set them apart from the
        // post body.
        if (withBlock) {
            tv.setTextColor(Color.rgb(102, 102, 102));
            tv.setBackgroundResource(R.drawable.shape_efefef_roundrect);
            tv.setPadding(5, 5, 5, 5);
        }
        // The extended view gets the thread id and the change callback, so the text it renders can
        // react to the post.
        tv.setLinkeAndImageText(str == null ? "" : str);
        content.addView(tv);

    }

    /**
     * Flattens all pages into postList in page order and rebuilds attachmentList from the same
     * posts. Neither list is appended to; both are rebuilt, and the adapter does not notify the
     * list by itself.
     */
    public void setPageList(List<List<Post>> pageList) {
        postList.clear();
        for (List<Post> posts : pageList) {
            postList.addAll(posts);
        }
        attachmentList.clear();
        for (Post post : postList) {
            if (post.getAttachements() != null && post.getAttachements().size() > 0) {
                attachmentList.addAll(post.getAttachements());
            }
        }
    }

    /**
     * Replaces the list reference. A recommendation row already inflated keeps showing the list
     * object it was built with.
     */
    public void setRecommendList(List<SuggesteThread> text) {
        this.text = text;

    }

    public void setPic(List<SuggestePic> data) {
        this.data = data;

    }

    /**
     * Parses the post's tid as the row id. Any failure, such as a null post or a tid that is not a
     * number, gives 0.
     */
    @Override
    public long getItemId(int position) {
        try {
            return Long.valueOf(getItem(position).getTid());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Maps a list position to a post using the scheme in getItemViewType. With more than ten rows,
     * positions 8 and 9 are recommendations, so later positions are shifted down by two. Example:
     * position 10 gives post 8. With no posts it gives null.
     */
    @Override
    public Post getItem(int position) {
        Post result = null;
        if (getCount() == 3) {
            result = postList.get(position);
        }
        if (getCount() > 3 && getCount() <= 10) {

            if (position == 0) {
                result = postList.get(position);
            } else {
                result = postList.get(position);
            }
        }
        if (getCount() > 10) {

            if (position == 0) {
                result = postList.get(position);
            } else if (position >= 1 && position < 10) {
                result = postList.get(position);
            } else {
                result = postList.get(position - 2);
            }
        }
        return result;
    }

    public void setShowImage(ShowImage showImage) {
        this.showImage = showImage;
    }

    public void setLikeListener(OnClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    public void setFormhash(String formhash) {
        this.formhash = formhash;
    }

    /**
     * Drops the province prefix only when it is 河南, splitting on the province character 省.
     * Example: "河南省郑州市" becomes "郑州市". "河南省" alone splits into one part and comes back unchanged.
     */
    private String transLoc(String loc) {
        String returnLoc = loc;
        if (!loc.equals("")) {
            String[] str = loc.split("省");
            if (str.length > 1 && str[0].equals("河南")) {
                returnLoc = str[1];
            }
        }

        return returnLoc;
    }

    /**
     * Reply requests from rows go through this callback, with the replied-to post (null for the
     * opening post) and the thread author.
     */
    public interface BottmShowCallBack {
        void bottomShowCallBack(Post post, String author);
    }

    public void setBottomShowCallBack(BottmShowCallBack bottomShowCallBack) {
        this.bottomShowCallBack = bottomShowCallBack;
    }

    public ThreadActivity getActivity() {
        return activity;
    }

    /**
     * The result must not be null; its list replaces the current tip records shown under the
     * opening post.
     */
    public void setDaShangResult(DaShangResult daShangResult) {
        this.daShangResult = daShangResult;
        this.daShangModelList = daShangResult.getDaShangList();
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean isJoin) {
        this.isJoin = isJoin;
    }

    public void setActivity(ThreadActivity activity) {
        this.activity = activity;
    }

    public Variables getVariables() {
        return variables;
    }

    public void setVariables(Variables variables) {
        this.variables = variables;
    }

    public void setPostChange(ExtendedTextView.PostChange postChange) {
        this.postChange = postChange;
    }

    /**
     * Must be set before the first row is bound, because every post row reads the subject and the
     * opening row also reads counts from it.
     */
    public void setThread(com.galvedex.yanyu.vo.threaddetail.Thread thread) {
        this.thread = thread;
    }

    public void setLikePerson(ArrayList<UserModel> likePerson) {
        this.likePerson = likePerson;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

}
