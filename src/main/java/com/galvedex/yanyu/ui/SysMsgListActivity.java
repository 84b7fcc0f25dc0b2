package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.SysMsgListAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.systemmsg.SysMsgNotReadModelVariables;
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

public class SysMsgListActivity extends BaseActivity implements View.OnClickListener {

    Context mContext;
    ImageButton btnBack;
    TextView pageTitle;

    View listviewFooter;
    TextView listviewFootMore;
    ProgressBar listviewFootProgress;

    CDFanerVO<SysMsgNotReadModelVariables> sysMsgNotReadInfo;
    CDFanerVO<SystemMsgVariables> sysMsgInfo;
    String tab = "0";
    int page = 1; // 请求页码
    int count = 0; // 总条数
    private boolean hasMore = true;
    private boolean refresh = false;
    private ArrayList<SystemMsgModel> sysMsgList = new ArrayList<SystemMsgModel>();

    @ViewInject(R.id.listview)
    private PullToRefreshListView listView;
    @ViewInject(R.id.dashang_line)
    RelativeLayout dashang_line;          /* 打赏通知 */
    @ViewInject(R.id.huodong_line)
    RelativeLayout huodong_line;          /* 活动通知 */
    @ViewInject(R.id.dashang_new)
    TextView dashang_new;                 /* 打赏通知文本 */
    @ViewInject(R.id.huodong_new)
    TextView huodong_new;                 /* 活动通知文本 */

    @ViewInject(R.id.tv_huodong_new)
    private TextView tv_huodong_new;           /* 活动通知未读数量 */
    @ViewInject(R.id.tv_dashang_new)
    private TextView tv_dashang_new;           /*打赏通知未读数量 */

    private SysMsgListAdapter sysAdapter;
    private SystemMsgModel dashangNotice;
    private SystemMsgModel huodongNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysmsg_list);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        mContext = this;

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        pageTitle = (TextView) findViewById(R.id.page_title);
        btnBack.setOnClickListener(this);

        pageTitle.setText("系统消息");

        listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
        listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
        listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
        listView.getRefreshableView().addFooterView(listviewFooter);
        sysAdapter = new SysMsgListAdapter(mContext);
        listView.getRefreshableView().setAdapter(sysAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //友盟统计
                MobclickAgent.onEvent(mContext, "IndexRefresh");
                refresh("正在刷新....");
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (sysMsgInfo != null && sysMsgInfo.getVariables() != null && sysMsgInfo.getVariables().getList() != null && !sysMsgInfo.getVariables().getList().isEmpty()) {
                    boolean scrollEnd = false;
                    try {
                        if (view.getPositionForView(listviewFooter) == view.getLastVisiblePosition() - 1) {
                            scrollEnd = true;
                        }
                    } catch (Exception e) {
                    }

                    int lvDataState = StringUtils.toInt(listView.getTag());
                    // 10002: 还有更多数据; 10001: 正在加载
                    if (scrollEnd && lvDataState == 10002) {
                        listView.setTag(Integer.valueOf(10001));
                        listviewFootMore.setText(R.string.loading_data);
                        listviewFootProgress.setVisibility(View.VISIBLE);
                        HttpRequest.getSystemMsg(mContext, "", "1", page, new RequestCallBack(mContext));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        dashang_line.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, SysNotifyDaShangActivity.class);
                intent.putExtra("title", "打赏通知");
                intent.putExtra("tab", "2");
                startActivity(intent);
                tv_dashang_new.setVisibility(View.GONE);
                tv_dashang_new.setText("");

            }
        });
        huodong_line.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SysNotifyHDActivity.class);
                intent.putExtra("title", "活动通知");
                intent.putExtra("tab", "3");
                startActivity(intent);

                tv_huodong_new.setVisibility(View.GONE);
                tv_huodong_new.setText("");


            }
        });

    }

    public void refresh(String msg) {
        page = 1;
        refresh = true;
        hasMore = true;
        HttpRequest.getSystemMsg(mContext, "", "1", page, new RequestCallBack(mContext));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sysMsgInfo == null) {
            HttpRequest.getSystemMsg(mContext, "", "1", page, new RequestCallBack(mContext));
        }

        HttpRequest.getSysMsgNotRead(mContext, "", new RequestCallBack2(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: // 返回
                finish();
                break;
        }
    }

    private class RequestCallBack2 extends AbstractHttpRequestCallBack<CDFanerVO> {
        public RequestCallBack2(Context ctx) {
            super(ctx);
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(CDFanerVO object) {
            sysMsgNotReadInfo = object;

            String dashangCount = sysMsgNotReadInfo.getVariables().getModel().getDashangcount();
            String huodongCount = sysMsgNotReadInfo.getVariables().getModel().getActivitycount();

            // 打赏更新数量
            if (!"0".equals(dashangCount) && !"".equals(dashangCount)) {
                tv_dashang_new.setVisibility(View.VISIBLE);
                tv_dashang_new.setText(dashangCount);
            }
            // 活动签到
            if (!"0".equals(huodongCount) && !"".equals(huodongCount)) {
                tv_huodong_new.setVisibility(View.VISIBLE);
                tv_huodong_new.setText(huodongCount);
            }


        }

    }

    private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {

        public RequestCallBack(Context ctx) {
            super(ctx);
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(CDFanerVO object) {
            if(page==1){
                dashangNotice = null;
                huodongNotice = null;
                sysMsgList.clear();
            }

            sysMsgInfo = object;
            List<SystemMsgModel> list = sysMsgInfo.getVariables().getList();

            SystemMsgModel dashangNoticeTemp=sysMsgInfo.getVariables().getDashangNotice();
            SystemMsgModel huodongNoticeTemp=sysMsgInfo.getVariables().getHuodongNotice();

            if(dashangNoticeTemp!=null){
                if(!"".equals(dashangNoticeTemp.getMessage()) && dashangNoticeTemp.getMessage()!=null){
                    dashang_new.setText(dashangNoticeTemp.getMessage());
                }else{
                    dashang_new.setText("暂无打赏通知");
                }
            }
            if(huodongNoticeTemp!=null){
                if(!"".equals(huodongNoticeTemp.getMessage()) && huodongNoticeTemp.getMessage()!=null) {
                    huodong_new.setText(huodongNoticeTemp.getMessage());
                }else{
                    huodong_new.setText("暂无活动通知");
                }
            }


            //设定总条数
            if (sysMsgInfo.getVariables().getTotal() != null && !"".equals(sysMsgInfo.getVariables().getTotal())) {
                count = Integer.valueOf(sysMsgInfo.getVariables().getTotal());
            }
            if (list != null) {
                sysMsgList.addAll(list);
                if (!"".equals(sysMsgInfo.getVariables().getTotal()) && sysMsgInfo.getVariables().getTotal() != null) {
                    count = Integer.valueOf(sysMsgInfo.getVariables().getTotal());
                }
            }
            sysAdapter.setSysMsgList(sysMsgList);
            sysAdapter.notifyDataSetChanged();

            //关闭下拉
            //并显示“最后刷新时间”
            if (page == 1) {
                listView.onRefreshComplete(getResources().getString(R.string.pull_to_refresh_update, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                //刷新完毕跳到顶端
                ((ListView) listView.getRefreshableView()).setSelection(0);
            }
            checkHasMore();

            page++;
        }

        private void checkHasMore() {
            if (sysMsgList.size() < count) {
                listView.setTag(Integer.valueOf(10002));
                listviewFootMore.setText(R.string.load_more);
                listviewFootProgress.setVisibility(View.GONE);
            } else {
                listView.setTag(Integer.valueOf(10003));
                listviewFootMore.setText(R.string.load_full);
                listviewFootProgress.setVisibility(View.GONE);
            }

            //无数据的状态
            if (sysMsgList == null || sysMsgList.isEmpty()) {
                listView.setTag(Integer.valueOf(10004));
                listviewFootMore.setText(R.string.load_empty);
                listviewFootProgress.setVisibility(View.GONE);
            }
        }
    }
}
