/*
 * Shows a pull-to-refresh list of forum threads sorted by the "digest" order, fetched page by page
 * through HttpRequest.getSquareList. A pull-down or the first time the fragment becomes visible
 * calls refresh(), which asks for page 1, and reaching the last row asks for the next page. Every
 * request gets its own RequestCallBack. The callback replaces the list when it belongs to the
 * latest refresh and appends to it otherwise. The list view's tag holds the load state that gates
 * loading more: 10002 means more pages exist, 10001 a page is loading, 10003 everything is loaded
 * and 10004 the result is empty.
 */
package com.galvedex.yanyu.fragment.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.MultipleAdapter;
import com.galvedex.yanyu.adapter.SquareListAdapter;
import com.galvedex.yanyu.adapter.SquareOrderAdapter;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.CDFanerActivity;
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.ui.WebViewActivity;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.square.ForumRecommend;
import com.galvedex.yanyu.vo.square.ForumVO;
import com.galvedex.yanyu.vo.square.SquareVariables;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SquareEliteFragment extends Fragment implements Refresh {

    private static final boolean DEBUG = true;
    private static final String TAG = "SquareFragment";

    /**
     * Holds the threads from every page loaded so far. The same instance is handed to
     * squareListAdapter, and it is cleared only when a refresh succeeds.
     */
    private List<ForumVO> forumVOList = new ArrayList<ForumVO>();

    private MultipleAdapter multipleAdapter;
    private SquareListAdapter squareListAdapter;
    private SquareOrderAdapter squareOrderAdapter;
    private AdvAdapter advAdapter;

    private PullToRefreshListView listview;

    private View listviewFooter;

    private TextView listviewFootMore;
    private ProgressBar listviewFootProgress;

    private PopupWindow popupWindow;
    private ImageView popupIcon;
    /**
     * Stays null until the first successful response. setUserVisibleHint uses that to load only
     * once, and load-more needs its thread list to be non-empty.
     */
    private CDFanerVO<SquareVariables> squareInfo;

    /**
     * Taken only from page-1 responses; later pages keep the same list.
     */
    private List<ForumRecommend> forumRecommendList = null;

    /**
     * Number of the next page to request. It is reset to 1 when a refresh succeeds and increased
     * by one after each successful response.
     */
    private int page = 1;
    /**
     * Total thread count reported by the server, compared with forumVOList.size() in checkHasMore.
     */
    private int count = 0;
    private String order = "digest";
    /**
     * Last-post value of the newest response, sent with load-more requests; a refresh sends ""
     * instead.
     */
    private String lastdateline = "";

    /**
     * True from a refresh request until its success or failure. Together with refreshCallBack it
     * decides whether a response replaces the list.
     */
    private boolean refresh = false;
    private RequestCallBack refreshCallBack;    // 当前刷新请求的回调

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (DEBUG)
            Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_square_sub, container,
                false);
        initView(view);
        // Must run after initView, because squareOrderAdapter is created there. Reads the saved
        // order position from the private "ad" preferences, defaulting to 0.
        int position = getActivity().getSharedPreferences("ad", 0).getInt("square_order_position",0);
        squareOrderAdapter.setCheckedPosition(position);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DEBUG)
            Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
    }

    private void initView(View view) {
        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Footer row that shows the load-more text and a progress bar; its text and visibility are
        // updated by checkHasMore.
        listviewFooter = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
        listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
        listview.getRefreshableView().addFooterView(listviewFooter);

        squareListAdapter = new SquareListAdapter(getActivity(),"from_fragment");
        squareListAdapter.setFoucsVisible(true);
        // Image taps are handed to the host activity, and the cast requires that host to be a
        // CDFanerActivity.
        squareListAdapter.setShowImage(new SquareListAdapter.ShowImage() {

            @Override
            public void onShow(String imgUrl, String smallImgurl) {
                ((CDFanerActivity) getActivity())
                        .showImage(imgUrl, smallImgurl);
            }
        });

        multipleAdapter = new MultipleAdapter(getActivity());
        advAdapter = new AdvAdapter(getActivity());

        multipleAdapter.addSection(squareListAdapter);
        listview.getRefreshableView().setAdapter(multipleAdapter);

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(getActivity(),"IndexRefresh");

                refresh("正在刷新....");
            }
        });

        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.w("click", "itemclick");
                // A tap on the footer is ignored.
                if (view == listviewFooter)
                    return;

                // Position is shifted down by one before the adapter is indexed, then checked
                // against its range and type, so position 0 and rows that are not ForumVO do
                // nothing. For example, a tap at position 3 opens adapter item 2.
                if ((position >= 1) && ((position - 1) < multipleAdapter.getCount()) && (multipleAdapter.getItem(position - 1) instanceof ForumVO)) {
                    ForumVO forumVO = (ForumVO) multipleAdapter.getItem(position - 1);
                    if (forumVO != null) {

                        startDetailActivity(forumVO.getSubject(), forumVO.getTid());
                    }
                }
            }
        });

        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // 10002: more data available, 10001: loading
                if (squareInfo != null && squareInfo.getVariables() != null
                        && squareInfo.getVariables().getForumThreadList() != null
                        && !squareInfo.getVariables().getForumThreadList().isEmpty()
                        && StringUtils.toInt(listview.getTag()) == 10002) {
                    // Setting 10001 blocks repeated triggers while this request runs; checkHasMore
                    // later moves the tag to another state.
                    listview.setTag(10001);
                    listviewFootProgress.setVisibility(View.VISIBLE);
                    // Requests the current page with lastdateline. The result is appended, because
                    // this callback is never refreshCallBack.
                    HttpRequest.getSquareList(getActivity(),
                            page,
                            ((CDFanerActivity) getActivity()).getFid(),
                            ((CDFanerActivity) getActivity()).getFid(),
                            order,
                            lastdateline,
                            null,
                            new RequestCallBack(getActivity()));
                }
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        View popupView = LayoutInflater.from(getActivity())
                .inflate(R.layout.square_order_popupwindow, null);
        squareOrderAdapter = new SquareOrderAdapter(getActivity());
        // A background drawable plus outside-touchable and focusable lets a touch outside the
        // popup dismiss it.
        popupWindow = new PopupWindow(getActivity());
        popupWindow
                .setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupIcon.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (DEBUG)
            Log.d(TAG, "onDestroy");

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (DEBUG)
            Log.d(TAG, "onPause");

        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        /** 数据只加载一次 */
        if (isVisibleToUser) {
            // Loads only if no response has arrived yet. After a failure squareInfo stays null, so
            // the next time the fragment becomes visible it tries again.
            if (squareInfo == null) {
                refresh("正在刷新....");
            }
        }
    }

    @Override
    public void onResume() {
        if (DEBUG)
            Log.d(TAG, "onResume");

        super.onResume();

    }

    private void startDetailActivity(String title, String tid) {
        Intent intent = new Intent(getActivity(), ThreadDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tid", tid);
        startActivity(intent);
    }

    @Override
    public void refresh(String msg) {
        refresh = true;
        // Always asks for page 1 with an empty lastdateline. Storing the new callback means only
        // the newest refresh's response resets the list; an older refresh's response is appended
        // like a page.
        HttpRequest.getSquareList(getActivity(),
                1,
                ((CDFanerActivity) getActivity()).getFid(),
                ((CDFanerActivity) getActivity()).getFid(),
                order,
                "",
                msg,
                refreshCallBack = new RequestCallBack(getActivity()));
    }

    /**
     * One instance per request. Its identity, compared with refreshCallBack, tells a refresh
     * response apart from a load-more response.
     */
    private class RequestCallBack extends
            AbstractHttpRequestCallBack<CDFanerVO> {

        public RequestCallBack(Context context) {
            super(context);
        }

        @Override
        public void onFailure(String errorMsg) {
            super.onFailure(errorMsg);
            // A failed refresh clears the refresh flag so a later load-more success appends instead
            // of wiping the list. checkHasMore also moves the tag out of 10001, so loading more can
            // be triggered again.
            if (this == refreshCallBack)
                refresh = false;
            checkHasMore();
            listview.onRefreshComplete();

        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(CDFanerVO cdfaner) {
            // Clears all paging state before the fresh data is added. For example, after three
            // pages page is 4; a successful refresh sets it to 1, the page==1 branches run, and
            // page ends at 2.
            if (refresh && this == refreshCallBack) {
                advAdapter.setAdv(null);
                squareInfo = null;
                forumVOList.clear();
                forumRecommendList = null;
                page = 1;
                refresh = false;
            }
            squareInfo = cdfaner;
            lastdateline = squareInfo.getVariables().getLastpost();
            // Appends, so a load-more response adds to the rows already shown.
            forumVOList.addAll(squareInfo.getVariables().getForumThreadList());

            squareListAdapter.setForumList(forumVOList);
            squareListAdapter.setFormhash(squareInfo.getVariables().getFormhash());
            if (page == 1) {
                forumRecommendList = squareInfo.getVariables().getForumRecommendList();
            }
            // Picks one recommendation at random each time a load succeeds. The value
            // Math.random()*size falls in [0, size), so with size 3 and 0.72 it gives 2.16, which
            // becomes index 2. An ad closed by the user is therefore set again by the next load.
            advAdapter.setAdv(forumRecommendList == null || forumRecommendList.size() == 0 ? null : forumRecommendList.get((int)(Math.random() * forumRecommendList.size())));
            
            count = squareInfo.getVariables().getCount();
            multipleAdapter.notifyDataSetChanged();
            // Only the first page stops the pull indicator with a timestamp label and scrolls back
            // to the top.
            if (page == 1) {
                listview.onRefreshComplete(getResources()
                        .getString(
                                R.string.pull_to_refresh_update,
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                        .format(new Date())));
                ((ListView) listview.getRefreshableView()).setSelection(0);
            }
            // Runs before page++ and sets the tag that onLastItemVisible checks.
            checkHasMore();
            page++;
        }

        /**
         * Sets the footer and tag from list size against count. For example, count 45 with 20 rows
         * gives 10002, and 45 rows gives 10003. The empty check comes last, so an empty list
         * always ends as 10004 even when count is above zero.
         */
        private void checkHasMore() {
            if (forumVOList.size() < count) {
                listview.setTag(10002);
                listviewFootMore.setText(R.string.load_more);
                listviewFootProgress.setVisibility(View.GONE);
            } else {
                // 已经加载完
                listview.setTag(10003);
                listviewFootMore.setText(R.string.load_full);
                listviewFootProgress.setVisibility(View.GONE);
            }
            if (forumVOList == null || forumVOList.isEmpty()) {
                // 加载完毕，但是没内容
                listview.setTag(10004);
                listviewFootMore.setText(R.string.load_empty);
                listviewFootProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Single-row adapter for one recommended item: it shows one row when adv is set and none
     * otherwise.
     */
    private class AdvAdapter extends BaseAdapter {

        private ForumRecommend adv;
        private Context mContext;
        private int screenWidth = 0;


        public AdvAdapter(Context context) {
            mContext = context;
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            // Screen width is read once at construction and sizes every row.
            screenWidth =  display.getWidth();
        }

        public void setAdv(ForumRecommend adv) {
            this.adv = adv;
        }

        @Override
        public int getCount() {
            return adv == null ? 0 : 1;
        }

        @Override
        public Object getItem(int arg0) {
            return adv;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.square_top_adv, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.top_adv_iv);
                holder.ivClose = (ImageView) convertView.findViewById(R.id.iv_close);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Keeps a 640:100 shape scaled to the screen width. For example, a width of 1080 gives
            // 1080/640*100 = 168.75, which rounds up to 169.
            int height = (int) Math.ceil(screenWidth / 640.0 * 100);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(screenWidth, height);
            convertView.setLayoutParams(lp);
            // The thumbnail is requested at the exact row size.
            ImageLoader.getInstance().displayImage(HttpAPI.getThumbUrl(adv.getPic(),screenWidth,height), holder.imageView, CDFanerApplication.getImageOptionsOther());
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MobclickAgent.onEvent(getActivity(),"ADClick");

                    // The listener reads the adv field at click time, which the close button may
                    // have set to null.
                    if (adv != null) {
                        // URLs starting with "http", including "https", open in WebViewActivity;
                        // any other recommendation's id is used as a thread id for the detail
                        // screen.
                        if(adv.getUrl().startsWith("http")){
                            Intent t = new Intent(getActivity(), WebViewActivity.class);
                            t.putExtra("url", adv.getUrl());
                            t.putExtra("title",adv.getTitle());
                            startActivity(t);
                        }else{
                           startDetailActivity(adv.getTitle(), adv.getId());
                        }
                    }
                }
            });

            holder.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing adv makes getCount return 0, and the notify redraws the list
                    // without the row.
                    adv = null;
                    multipleAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
        /**
         * Cached on convertView's tag so reused rows skip findViewById.
         */
        class ViewHolder {
            ImageView imageView;
            ImageView ivClose;
        }
    }
}
