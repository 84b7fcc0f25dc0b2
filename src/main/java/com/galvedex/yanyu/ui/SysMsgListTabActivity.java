/*
 * Shows system notices in a pull-to-refresh list with three tabs, each tab fetching its own
 * category from the server. onCreate builds the views. onResume sends the first request only while
 * no response has been stored. Each tab click highlights its label, sets the tab code and requests
 * again. The inner callback stores the response, rebuilds the shared item list and hands it to the
 * adapter. page is only set at its declaration, so every success here replaces the list.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.SysMsgListAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.systemmsg.SystemMsgModel;
import com.galvedex.yanyu.vo.systemmsg.SystemMsgVariables;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SysMsgListTabActivity extends BaseActivity implements View.OnClickListener {

    Context mContext;
    ImageButton btnBack;
    TextView pageTitle;

    PullToRefreshListView listView;
    View listviewFooter;
    TextView listviewFootMore;
    ProgressBar listviewFootProgress;

    TextView sys_msg;
    TextView dashang_msg;
    TextView hdsign_msg;

    /**
     * Last successful response; it also acts as a loaded flag, since onResume requests only while
     * it is null, so returning to the screen after a success does not refetch.
     */
    CDFanerVO<SystemMsgVariables> sysMsgInfo;
    /**
     * Tab code sent with each request: "1" system, "2" reward, "3" sign-in, as set in onClick.
     */
    String tab = "1";
    int page = 1; // 请求页码
    /**
     * Items shown by the adapter, accumulated across pages and cleared when a page-1 response
     * arrives.
     */
    private ArrayList<SystemMsgModel> sysMsgList = new ArrayList<SystemMsgModel>();
    private SysMsgListAdapter sysAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysmsg_tab_list);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        mContext = this;

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        pageTitle = (TextView) findViewById(R.id.page_title);
        btnBack.setOnClickListener(this);

        pageTitle.setText("系统通知");

        sys_msg = (TextView) findViewById(R.id.sys_msg);
        dashang_msg = (TextView) findViewById(R.id.dashang_msg);
        hdsign_msg = (TextView) findViewById(R.id.hdsign_msg);

        sys_msg.setOnClickListener(this);
        dashang_msg.setOnClickListener(this);
        hdsign_msg.setOnClickListener(this);
        // Highlights the system tab to match the default tab code "1".
        updateBtnUi(sys_msg);

        listView = (PullToRefreshListView) findViewById(R.id.listview);

        listviewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
        listviewFootMore = (TextView) listviewFooter.findViewById(R.id.listview_foot_more);
        listviewFootProgress = (ProgressBar) listviewFooter.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addFooterView(listviewFooter);
        sysAdapter = new SysMsgListAdapter(mContext);
        listView.getRefreshableView().setAdapter(sysAdapter);

    }

    /**
     * Every label is reset to white and grey before v is highlighted; highlighting first would be
     * undone by the reset.
     */
    private void updateBtnUi(TextView v) {
        sys_msg.setBackgroundColor(Color.WHITE);
        dashang_msg.setBackgroundColor(Color.WHITE);
        hdsign_msg.setBackgroundColor(Color.WHITE);

        sys_msg.setTextColor(getResources().getColor(R.color.grey));
        dashang_msg.setTextColor(getResources().getColor(R.color.grey));
        hdsign_msg.setTextColor(getResources().getColor(R.color.grey));

        v.setBackgroundResource(R.drawable.linebg);
        v.setTextColor(getResources().getColor(R.color.tabsel));

    }

    @Override
    public void onResume() {
        super.onResume();
        if (sysMsgInfo == null) {
            HttpRequest.getSystemMsg(mContext, "正在加载....", tab, page, new RequestCallBack(mContext));
        }
    }

    public void refresh(String msg) {
        // Passes an empty string where onResume passes a loading text.
        HttpRequest.getSystemMsg(mContext, "", tab, page, new RequestCallBack(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: // 返回
                finish();
                break;
            // 系统消息
            case R.id.sys_msg:
                updateBtnUi(sys_msg);
                // tab must be set before refresh, which reads it when building the request.
                tab = "1";
                refresh(getResources().getString(R.string.loading_data));
                break;
            // 打赏通知
            case R.id.dashang_msg:
                tab = "2";
                updateBtnUi(dashang_msg);
                refresh(getResources().getString(R.string.loading_data));
                break;
            // 活动签到
            case R.id.hdsign_msg:
                tab = "3";
                updateBtnUi(hdsign_msg);
                refresh(getResources().getString(R.string.loading_data));
                break;
        }
    }

    private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {

        public RequestCallBack(Context ctx) {
            super(ctx);
        }

        @Override
        public void onFailure(String error) {
            // The pull indicator is closed, but the stored response and list stay as they were, so
            // the previous tab's items remain visible.
            super.onFailure(error);
            // 关闭下拉
            listView.onRefreshComplete();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(CDFanerVO object) {
            // A page-1 result starts a new list; for example, 5 items on tab 1 followed by 3 on
            // tab 2 leaves 3, not 8.
            if (page == 1) {
                sysMsgList.clear();
            }
            sysMsgInfo = object;
            List<SystemMsgModel> list = sysMsgInfo.getVariables().getList();

            Log.e("", "----rrrrr---" + list);

            // With a null list the cleared list stays empty, and the adapter is still notified, so
            // the view empties too.
            if (list != null) {
                sysMsgList.addAll(list);
            }
            sysAdapter.setSysMsgList(sysMsgList);
            sysAdapter.notifyDataSetChanged();
        }

    }

}
