/*
 * Shows a paged, pull-to-refresh list of system messages fetched with type "3", appending each
 * page to hdMsgList; tapping a row opens a thread or HD detail screen. onResume issues the first
 * request, pulling down calls refresh, and reaching the footer requests the next page. All three
 * share one RequestCallBack type, which appends rows, advances page and calls checkHasMore. The
 * list view's tag holds the loading state that gates the scroll trigger: checkHasMore sets it
 * after each response, and the scroll handler sets it to 10001 while a page is loading, so only
 * one load-more request runs at a time.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.systemmsg.SystemMsgModel;
import com.galvedex.yanyu.vo.systemmsg.SystemMsgVariables;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SysNotifyHDActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.title)
    private TextView tv_title ;
    @ViewInject(R.id.listview)
    private PullToRefreshListView listView;
    TextView listviewFootMore;                  // listview加载更多
    ProgressBar listviewFootProgress;
    View listviewFooter;
    private SysNotifyAdapter adapter;
    private ArrayList<SystemMsgModel> list;
    private Context mContext ;
    private String title;

    /**
     * Last response received; it stays null until the first success, which is what makes onResume
     * request data and the scroll handler ignore scrolling.
     */
    CDFanerVO<SystemMsgVariables> sysMsgInfo ;
    /**
     * Rows from every page received since the last refresh, in arrival order; the adapter shows
     * this list and row taps index into it.
     */
    private ArrayList<SystemMsgModel> hdMsgList = new ArrayList<>();
    /**
     * Next page to request; it starts at 1 and goes up by one after each successful response.
     */
    int page = 1 ;
    /**
     * Total row count reported by the server, compared with hdMsgList's size to decide whether
     * more pages remain.
     */
    int count = 0 ;
    /**
     * Set by refresh and cleared by the next response, success or failure; while it is set, a
     * success discards the old rows before adding the new ones.
     */
    private boolean refresh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_list_detail);
        ViewUtils.inject(this);
        initData();
    }
    private void initData(){
        mContext = this ;
        ((CDFanerApplication) mContext.getApplicationContext()).setSysMsgUnReadCountHD(0);
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        // 添加listview的底部加载更多
        listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
        listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
        listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
        // The footer's text and spinner show the load-more state that checkHasMore and the scroll
        // handler set.
        listView.getRefreshableView().addFooterView(listviewFooter);
        btn_back.setOnClickListener(this);
        // 通知listview数据源改变
        adapter = new SysNotifyAdapter(mContext);
        adapter.setList(list);
        listView.getRefreshableView().setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // 设置下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(mContext, "IndexRefresh");
                refresh("正在刷新....");
            }
        });
        // listview条目的点击事件
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == listviewFooter) {
                    return;
                }
                // List positions run one ahead of hdMsgList indexes, so position 3 reads index 2;
                // position 0 and positions beyond the rows are ignored.
                if (position >= 1 && position - 1 < adapter.getCount()) {
                    Intent intent = null ;
                    // Special "4" opens HdDetailActivity and "0" opens ThreadDetailActivity, both
                    // with the row's tid; any other value opens nothing.
                    if("4".equals(hdMsgList.get(position-1).getSpecial())){
                        intent = new Intent(mContext, HdDetailActivity.class);
                        intent.putExtra("tid", hdMsgList.get(position - 1).getTid());
                    }else if("0".equals(hdMsgList.get(position-1).getSpecial())){
                        intent = new Intent(mContext, ThreadDetailActivity.class);
                        intent.putExtra("tid", hdMsgList.get(position - 1).getTid());
                    }
                    if (intent == null) {
                        return;
                    }
                    startActivity(intent);
                }

            }
        });
        // 滚动到底部时加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // Until a response with a non-empty list has arrived there is nothing to page, so
                // scrolling does nothing.
                if (sysMsgInfo == null
                        || sysMsgInfo.getVariables() == null
                        || sysMsgInfo.getVariables().getList() == null
                        || sysMsgInfo.getVariables().getList().isEmpty())
                    return;
                // 是否滚动到底部
                boolean scrollEnd = false;
                try {
                    // It counts as the end when the footer's position is one less than the last
                    // visible position; any exception from the lookup is treated as not at the
                    // end.
                    if (listView.getPositionForView(listviewFooter) == listView.getLastVisiblePosition() - 1)
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                int lvDataState = StringUtils.toInt(SysNotifyHDActivity.this.listView.getTag());
                // This only fires in the "more available" state 10002; switching to 10001 before
                // the request stops later scroll events from sending duplicates until a response
                // resets the tag.
                if (scrollEnd && lvDataState == 10002) {
                    SysNotifyHDActivity.this.listView.setTag(10001);
                    listviewFootMore.setText(R.string.loading_data);
                    listviewFootProgress.setVisibility(View.VISIBLE);
                    // Requests the current page value, which the previous success already
                    // advanced, for example page 2 once the first page has arrived.
                    HttpRequest.getSystemMsg(mContext, "", "3", page, new RequestCallBack(mContext));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
    /**
     * Asks for the first page. page and the accumulated list are reset only when the response
     * arrives, so the old rows and page stay as they were until then, or if it fails.
     */
    public void refresh(String msg) {
        refresh = true;
        HttpRequest.getSystemMsg(mContext, "", "3", 1, new RequestCallBack(mContext));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only a visit where no request has succeeded yet loads data; returning to the screen
        // later keeps the rows already shown.
        if (sysMsgInfo == null) {
            HttpRequest.getSystemMsg(mContext,"正在加载....", "3", page, new RequestCallBack(mContext));
        }
    }
    @Override
    public void onClick(View view){
        if(btn_back == view){
            finish();
        }
    }
    /**
     * Serves the first load, pull refresh and load-more alike; the refresh flag and the page field
     * tell them apart.
     */
    private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
        public RequestCallBack(Context context) {
            super(context);
        }
        @Override
        public void onFailure(String errorMsg) {
            super.onFailure(errorMsg);
            // Clearing refresh keeps a later load-more success from wiping the list; checkHasMore
            // moves the footer out of the loading state so scrolling can retry.
            refresh = false;
            checkHasMore();
            listView.onRefreshComplete();
        }
        @Override
        public void onSuccess(CDFanerVO cdFaner) {
            // A refresh response replaces everything: the old rows are cleared and page is set
            // back to 1 before the new page is appended.
            if (refresh) {
                sysMsgInfo = null;
                hdMsgList.clear();
                page = 1;
                refresh = false;
            }
            sysMsgInfo = cdFaner;
            List<SystemMsgModel> list = sysMsgInfo.getVariables().getList() ;
            if (sysMsgInfo.getVariables().getTotal()!=null
                    &&!"".equals(sysMsgInfo.getVariables().getTotal())) {
                // total arrives as a string; null or empty keeps the previous count, while a
                // non-numeric value makes Integer.valueOf throw NumberFormatException.
                count = Integer.valueOf(sysMsgInfo.getVariables().getTotal());
            }

            if (list != null) {
                hdMsgList.addAll(list);
                if (!"".equals(sysMsgInfo.getVariables().getTotal())
                        && sysMsgInfo.getVariables().getTotal() != null) {
                    count = Integer.valueOf(sysMsgInfo.getVariables().getTotal());
                }
            }
            adapter.setList(hdMsgList);
            adapter.notifyDataSetChanged();

            // 第一页则滚动到顶部
            if (page == 1) {
                listView.onRefreshComplete(getResources().getString(R.string.pull_to_refresh_update,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                ((ListView) listView.getRefreshableView()).setSelection(0);
            }
            // 检测是否有下一页
            checkHasMore();
            // page is advanced only on success, so a failed page is requested again on the next
            // scroll.
            page++;
        }
        // 检测是否还有下一页
        private void checkHasMore() {
            if (hdMsgList.size() < count) {
                listView.setTag(10002);
                listviewFootMore.setText(R.string.load_more);
                listviewFootProgress.setVisibility(View.GONE);
            } else {
                listView.setTag(10003);
                listviewFootMore.setText(R.string.load_full);
                listviewFootProgress.setVisibility(View.GONE);
            }

            // This check runs last so an empty result wins over the full state: with count 0 and
            // no rows the first branch gives 10003, then this changes it to 10004 and load-more
            // stays off.
            if (hdMsgList == null || hdMsgList.isEmpty()) {
                listView.setTag(10004);
                listviewFootMore.setText(R.string.load_empty);
                listviewFootProgress.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Shows whatever list it was last given, holding the reference rather than a copy; the
     * activity passes hdMsgList itself and calls notifyDataSetChanged after each change.
     */
    private class SysNotifyAdapter extends BaseAdapter{
        private Context mContext ;
        private List<SystemMsgModel> list ;

        public SysNotifyAdapter(Context context){
            mContext = context;
        }
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled row views are reused through ViewHolder, so a row is inflated and its two
            // text views looked up only when it is new.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.sys_notify_detail_listview, null);
                holder.message = (TextView) convertView
                        .findViewById(R.id.message);
                holder.createtime = (TextView) convertView.findViewById(R.id.createtime);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SystemMsgModel model = list.get(position);
            holder.message.setText(model.getMessage());
            // createtime holds seconds, multiplied by 1000 to get the milliseconds Date expects,
            // so "100" becomes 100000; a null value shows blank.
            holder.createtime.setText(model.getCreatetime() == null ? "" : StringUtils.getInterval(new Date(Long.valueOf(model.getCreatetime()) * 1000)));

            // A new listener on each bind captures this row's model, so a recycled view never
            // opens a previous row's tid; it uses the same "0"/"4" mapping as the list's item
            // listener.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null ;
                    if("0".equals(model.getSpecial())){
                        intent = new Intent(mContext,ThreadDetailActivity.class);
                    }else if("4".equals(model.getSpecial())){
                        intent= new Intent(mContext,HdDetailActivity.class);
                    }
                    if (intent == null) {
                        return;
                    }
                    intent.putExtra("tid", model.getTid()) ;
                    mContext.startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView message;
            TextView createtime;
        }

        public List<SystemMsgModel> getList() {
            return list;
        }

        public void setList(List<SystemMsgModel> list) {
            this.list = list;
        }
    }


}
