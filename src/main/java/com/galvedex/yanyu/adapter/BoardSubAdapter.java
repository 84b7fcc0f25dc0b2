/*
 * Shows the sub-boards of a forum section as a list in which each row has an icon, name,
 * description and a follow button whose state comes from a comma-joined string of followed board
 * ids. The caller supplies the boards with setBoardList, the form hash with setFormhash and the
 * followed boards with setFollowFids, and all three should be set before the list is drawn. A tap
 * on the follow button sends a follow or unfollow request through HttpRequest. Only when the
 * server's message value reports success does the callback restyle that button, update favList,
 * and rebuild favIds through setFollowFids so later rows and taps see the new state.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.CacheHelper;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.board.FavInfo;
import com.galvedex.yanyu.vo.board.SubBoard;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class BoardSubAdapter extends BaseAdapter {
    private Context mContext = null;

    private List<SubBoard> boardList = null;

    private String formhash;

    /**
     * Passed with an empty string to CacheHelper.setBoardList after each follow or unfollow reply;
     * it starts as "0" until setMyUid is called.
     */
    private String myUid = "0";

    /**
     * 已关注版块列表
     */
    private ArrayList<FavInfo> favList = new ArrayList<FavInfo>();

    /**
     * 已关注的板块ID
     */
    private String favIds = "";

    public BoardSubAdapter(Context context) {
        this.mContext = context;
    }

    public int getCount() {
        // A null list counts as empty, so getView is never asked for rows before setBoardList is
        // called.
        return boardList == null ? 0 : boardList.size();
    }

    public SubBoard getItem(int position) {
        return boardList.get(position);
    }

    public long getItemId(int position) {
        // A board with an empty fid gets id 0; a fid that is not a decimal number makes
        // Long.valueOf throw NumberFormatException.
        return (TextUtils.isEmpty(getItem(position).getFid()) ? 0
                : Long.valueOf(getItem(position).getFid()));
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated once, and its child views are looked up and cached in a
            // ViewHolder stored as the view's tag; recycled rows reuse that holder.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_board_sub, null);
            holder.boardTitle = (TextView) convertView.findViewById(R.id.f_name);
            holder.logo = (ImageView) convertView.findViewById(R.id.b_logo);
            holder.boardDes = (TextView) convertView.findViewById(R.id.f_des);
            holder.btnFollow = (TextView) convertView
                    .findViewById(R.id.btn_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (boardList.get(position).getIcon() != null) {
            ImageLoader.getInstance().displayImage(
                    boardList.get(position).getIcon(), holder.logo,
                    CDFanerApplication.options_round, null);
        }

        holder.btnFollow.setOnTouchListener(Utils.TouchDark);

        // A leading comma is added so that only whole ids match. With favIds "12,34," the haystack
        // becomes ",12,34,", so fid 34 matches ",34," but fid 4 does not match ",4,".
        if (favIds.equals("") || !("," + favIds).contains("," + boardList.get(position).getFid() + ",")) {
            holder.btnFollow.setText("关注");
            holder.btnFollow.setTextColor(Color.parseColor("#ffffff"));
            holder.btnFollow.setBackgroundResource(R.drawable.bgred);
        } else {
            holder.btnFollow.setText("取消关注");
            holder.btnFollow.setTextSize(10);
            holder.btnFollow.setTextColor(Color.parseColor("#fc4a4a"));
            holder.btnFollow.setBackgroundResource(R.drawable.btnfocused);
        }

        // A new listener is set on every bind because a recycled button must carry this row's fid
        // and not the one it was last bound to.
        holder.btnFollow.setOnClickListener(new FollowClickListener(
                holder.btnFollow, boardList.get(position).getFid()));
        holder.boardDes.setText(getItem(position).getDescription());
        holder.boardTitle.setText(getItem(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView boardTitle;
        TextView boardDes;

        TextView btnFollow;

        ImageView logo;
    }

    /**
     * 获取favlist中当前id所在的位置，用于取消关注时
     *
     * @param id
     * @return
     */
    private int getFavPosition(String id) {
        // Returns the index of the last entry whose id equals the given id. If none matches it
        // returns 0, the index of the first entry.
        int favp = 0;
        for (int i = 0; i < favList.size(); i++) {
            if (favList.get(i).getId().equals(id)) {
                favp = i;
            }
        }

        return favp;
    }

    /**
     * 关注按钮的监听，需要检查是否登录，并关注此版块
     */
    private class FollowClickListener implements View.OnClickListener {
        private TextView tv;
        private String fid;

        public FollowClickListener(TextView tv, String fid) {
            this.tv = tv;
            this.fid = fid;
        }

        @Override
        public void onClick(View v) {
            // Without a login only a toast is shown and no request is sent.
            if (!CDFanerApplication.isLogin()) {
                Toast.makeText(mContext, "未登录", Toast.LENGTH_LONG).show();
                return;
            }

            Log.v("focus", "关注 or 取消");

            // This uses the same leading-comma test as getView, so the follow or unfollow choice
            // follows favIds at tap time, not at bind time.
            if (favIds.equals("") || !("," + favIds).contains("," + fid + ",")) {
                // 关注
                Log.v("focus", "关注");
                HttpRequest.boardFollow(mContext, "关注", fid, formhash,
                        new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {

                            @Override
                            public void onSuccess(CDFanerVO cdfaner) {
                                Utils.showToast(mContext, cdfaner.getMessage()
                                        .getMessagestr());

                                CacheHelper.init(mContext);
                                CacheHelper.getInstance().setBoardList("", myUid);

                                Log.v("focus", "关注成功");

                                // The local follow list and the button only change when the
                                // server reports favorite_do_success.
                                if (cdfaner.getMessage().getMessageval()
                                        .equals("favorite_do_success")) {
                                    tv.setText("取消关注");
                                    tv.setTextColor(Color.parseColor("#fc4a4a"));
                                    tv.setBackgroundResource(R.drawable.btnfocused);
                                    FavInfo fav = new FavInfo();
                                    fav.setId(fid);
                                    // The favid from the server reply is stored with the board id,
                                    // because unfollowing sends this favid and not the fid.
                                    fav.setFavid(cdfaner.getVariables()
                                            .getFavid());

                                    // tranArr is the same list object as favList, so adding to it
                                    // changes favList, and setFollowFids then rebuilds favIds from
                                    // it.
                                    ArrayList<FavInfo> tranArr = favList;
                                    tranArr.add(fav);
                                    setFollowFids(tranArr);
                                }

                            }
                        });
            } else {
                // 取消关注
                Log.v("focus", "取消");
                // The entry is captured before the request and removed by identity in the
                // callback, so changes to favList in between do not shift which entry is removed.
                final int favP = getFavPosition(fid);
                // If favList is empty this get(0) throws IndexOutOfBoundsException, which can
                // happen when favIds still holds the fid while favList holds no entries.
                final FavInfo favItem = favList.get(favP);
                HttpRequest.boardFollowDelete(mContext, "取消关注",
                        favItem.getFavid(), formhash,
                        new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {

                            @Override
                            public void onSuccess(CDFanerVO cdfaner) {
                                CacheHelper.init(mContext);
                                CacheHelper.getInstance().setBoardList("", myUid);

                                Utils.showToast(mContext, cdfaner.getMessage()
                                        .getMessagestr());

                                // Removal and the button change happen only when the server
                                // answers do_success.
                                if (cdfaner.getMessage().getMessageval()
                                        .equals("do_success")) {
                                    tv.setText("关注");
                                    tv.setTextColor(Color.parseColor("#ffffff"));
                                    tv.setBackgroundResource(R.drawable.bgred);
                                    ArrayList<FavInfo> tranArr = favList;
                                    // Removal is by object, so it takes out exactly the entry
                                    // captured before the request, and other entries with the same
                                    // id stay.
                                    tranArr.remove(favItem);
                                    setFollowFids(tranArr);
                                }

                            }
                        });
            }

        }
    }

    public void setBoardList(List<SubBoard> boardList) {
        this.boardList = boardList;
    }

    public void setFormhash(String hash) {
        this.formhash = hash;
    }

    /**
     * 初始化favIds
     *
     * @param favList
     */
    public void setFollowFids(ArrayList<FavInfo> favList) {
        // When not logged in the call changes nothing, so favIds and favList keep their old
        // values.
        if (CDFanerApplication.isLogin()) {

            // A null list is treated as no followed boards, which sets favIds to an empty string.
            if (favList == null) {
                favList = new ArrayList<FavInfo>();
            }

            String fids = "";
            for (int i = 0; i < favList.size(); i++) {
                fids += favList.get(i).getId() + ",";
            }
            this.favIds = fids;
            this.favList = favList;
        }

    }
}
