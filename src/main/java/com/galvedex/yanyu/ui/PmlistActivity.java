/*
 * Shows the private-message conversation with one user as an expandable list grouped by year, and
 * lets the user send a reply. The first resume loads page 0. Each pull-down then asks for the page
 * before the one last returned and prepends it, rebuilding every year group from the full
 * messageList. The refresh button and a successful send both set refresh, so the next response
 * drops everything and starts again from page 0. loadMore and currentPage hold the paging position
 * between requests.
 */
package com.galvedex.yanyu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.PmlistAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.MyEntry;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.message.Message;
import com.galvedex.yanyu.vo.message.MessageVariables;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PmlistActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btnBack;
	private ImageButton btnRefresh;
	private Button btnSend;
	private TextView tvTitle;
	private PullToRefreshExpandableListView listView;
	private CDFanerVO<MessageVariables> messageInfo;
	private PmlistAdapter adapter;
	private int currentPage = 0;
	private boolean refresh;
	/**
	 * Every message loaded so far, with older pages placed in front; the year groups are rebuilt
	 * from it on each response.
	 */
	private List<Message> messageList = new ArrayList<Message>(); //保存所有的
	private List<MyEntry<String, List<Message>>> groupList = new ArrayList<MyEntry<String, List<Message>>>();
	private EditText etMsg;
	private String strUid;
	private String strUsername;
	/**
	 * Set to false once the loaded count reaches the server's total minus one; after that a pull
	 * only closes the spinner.
	 */
	private boolean loadMore = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmlist);
		strUid = getIntent().getStringExtra("uid");
		strUsername = getIntent().getStringExtra("username");
		initView();
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(strUsername);
		btnSend = (Button) findViewById(R.id.btn_send);
		etMsg = (EditText) findViewById(R.id.msg);
		listView = (PullToRefreshExpandableListView) findViewById(R.id.listview);
		listView.getRefreshableView().setGroupIndicator(null);
		adapter = new PmlistAdapter(this);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setPullLabel("下拉加载更多...", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setReleaseLabel("松手加载更多...", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setRefreshingLabel("正在加载更多...", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (loadMore) {
					loadData(null, currentPage);	
				} else {
					listView.onRefreshComplete();
				}
			}
		});
		listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the tap, so groups expanded after loading cannot be
				// collapsed.
				return true;
			}
		});
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// groupList fills only after a success, so each resume retries the first load until one
		// succeeds.
		if (groupList == null || groupList.isEmpty()) {
			loadData("正在加载数据...", 0);
		}
	}

	private void loadData(String msg, int page) {
		HttpRequest.getPrivateMsgList(this, msg, strUid, page, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				messageInfo = cdfaner;
				boolean scrollToLast = false;
				// Groups are rebuilt from scratch on every response, because a prepended page can
				// change the first group.
				groupList.clear();
				if (refresh) {
					scrollToLast = true;
					messageList.clear();
					currentPage = 0;
					refresh = false;
				}
				if (messageInfo.getVariables().getList() != null) {
					// Each new page goes in front of the older results, so earlier pages end up at
					// the top of the conversation.
					messageList.addAll(0, messageInfo.getVariables().getList());
				}
				String key = null;
				MyEntry<String, List<Message>> entry = null;
				List<Message> list = null;
				for (Message msg : messageList) {
					// dateline is in seconds, so it is multiplied by 1000 for Date. A new group
					// starts whenever a message's year differs from the one before, so grouping
					// follows list order: years 2019, 2019, 2020 give two groups.
					String nian = StringUtils.getFormatTime(new Date(Long.valueOf(msg.getDateline()) * 1000L), "yyyy年");
					if (nian.equals(key)) {
						entry.getValue().add(msg);
					} else {
						list = new ArrayList<Message>();
						key = nian;
						list.add(msg);
						entry = new MyEntry<String, List<Message>>(nian, list);
						groupList.add(entry);
					}
				}
				adapter.setList(groupList);
				adapter.notifyDataSetChanged();
				for (int i = 0; i < groupList.size(); i++) {
					listView.getRefreshableView().expandGroup(i);
				}
				// On the first load, when the server reports a nonzero page, the last message of
				// the first group is selected.
				if(currentPage == 0 && messageInfo.getVariables().getPage() != 0){
					listView.getRefreshableView().setSelectedChild(0,adapter.getGroup(0).getValue().size() - 1, true);
				}
				listView.onRefreshComplete();
				// The server's page number becomes the paging position. While more remain it is
				// lowered by one, so a response for page 3 with 20 of 50 messages loaded makes the
				// next pull request page 2.
				currentPage = messageInfo.getVariables().getPage();
				if(messageList.size() < messageInfo.getVariables().getCount()-1){
					loadMore = true;
					currentPage = currentPage - 1;
				}else{
					loadMore = false;
				}
				// After a refresh the list jumps to the final child of the final group.
				if(scrollToLast){
					listView.getRefreshableView().setSelectedChild(adapter.getGroupCount() - 1, adapter.getChildrenCount(adapter.getGroupCount() - 1) - 1, true);
				}
			}
			@Override
			public void onFailure(String errorMsg) {
				super.onFailure(errorMsg);
				// Clearing refresh means a later pull does not wipe the list after a failed
				// refresh.
				refresh = false;
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnRefresh) {
			refresh = true;
			loadData("正在刷新...", 0);
		} else if (v == btnSend) {
			reply();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	private void reply(){
		String content = etMsg.getText().toString();
		// An empty message is rejected with a toast and no request is sent.
		if(TextUtils.isEmpty(content)){
				Utils.showToast(this, R.string.please_input_pm_content);
		}else{
			// messageInfo is only set after a successful load; before that there is no pmid and
			// touid alone addresses the message.
			HttpRequest.sendPrivateMessage(this, "正在回复...", ((LoginVariables)((CDFanerApplication)getApplication()).getLoginInfo().getVariables()).getFormhash(), content, messageInfo == null ? null : messageInfo.getVariables().getPmid(), strUid, 
					new AbstractHttpRequestCallBack<CDFanerVO>(this) {
						@Override
						public void onSuccess(CDFanerVO cdFaner) {
							// A response with no message object counts as a failed send. Only
							// messageval "do_success" is a success: the server's text is shown,
							// the input is cleared and the conversation reloads from page 0.
							// Otherwise the server's text is shown, or the default failure string
							// when that text is empty.
							if(cdFaner.getMessage() == null){
								Utils.showToast(PmlistActivity.this, R.string.sending_pm_failure);
							}else{
								if(TextUtils.equals(cdFaner.getMessage().getMessageval(), "do_success")){
									Utils.showToast(PmlistActivity.this, cdFaner.getMessage().getMessagestr());
									etMsg.setText("");
									refresh = true;
									loadData("正在刷新...", 0);
								}else{
									if(TextUtils.isEmpty(cdFaner.getMessage().getMessagestr())){
										Utils.showToast(PmlistActivity.this, R.string.sending_pm_failure);
									}else{
										Utils.showToast(PmlistActivity.this, cdFaner.getMessage().getMessagestr());
									}
								}
							}
						}
					});
		}
	}
}
