/*
 * Lets the user tick several followers and send each of them the shared text as a chat message.
 * loadData fetches the followers over HTTP, gives each a one-letter header, sorts them into
 * alluserList and shows them with checkboxes. Row taps fill uidNicknameMap, keyed by "dahe_" plus
 * uid, and every new PickContactAdapter reads that map to restore ticks after searching. The save
 * button walks the map and starts one send thread per entry; only the last-started send shows a
 * toast with the outcome.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.ContactAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.MyEntry;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.user.PmUserVariables;
import com.galvedex.yanyu.vo.user.Userinfo;
import com.galvedex.yanyu.widget.Sidebar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareYYActivity extends BaseActivity implements View.OnClickListener {

	public static final int SHAREYY = 1000;
	private static final String TAG = "ShareYYActivity";

	private Context mContext;
	private ImageButton btnBack;
	private Button btnSave;
	private TextView title;
	private ListView listView;
	protected boolean isCreatingNewGroup;
	private EditText searchbox;
	private ImageButton clearSearch;
	private PickContactAdapter pickContactAdapter;
	private List<String> exitingMembers;
	/**
	 * When true, ticking a row clears the checked flags of every other row in the adapter.
	 */
	protected boolean isSignleChecked;

	private CDFanerVO<PmUserVariables> pmUserInfo;
	/**
	 * Holds the selected recipients, mapping each "dahe_"-prefixed uid to a display name. It
	 * outlives adapter rebuilds, so ticks survive searching, and it is what the save button sends
	 * to.
	 */
	private Map<String, String> uidNicknameMap;
	private String uid;
	private String nickname;
	private String content;

	ArrayList<Userinfo> alluserList = new ArrayList<Userinfo>();
	StringBuffer buffer = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = getIntent().getStringExtra("content");
		setContentView(R.layout.activity_group_pick_contacts);
		initView();
	}

	public void initView() {
		this.mContext = this;
		btnBack = (ImageButton) this.findViewById(R.id.btn_back);
		btnSave = (Button) this.findViewById(R.id.btn_save);
		title = (TextView) this.findViewById(R.id.title);
		title.setText("选择好友");
		btnSave.setText("确定");
		btnSave.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		if (exitingMembers == null) {
			exitingMembers = new ArrayList<String>();
		}
		if (uidNicknameMap == null) {
			uidNicknameMap = new HashMap<String, String>();
		}
		listView = (ListView) findViewById(R.id.list);
		((Sidebar) findViewById(R.id.sidebar)).setListView(listView);
		searchbox = (EditText) this.findViewById(R.id.query);
		clearSearch = (ImageButton) this.findViewById(R.id.search_clear);
		// add textlistener to searchbox
		searchbox.addTextChangedListener(new TextWatcher() {
			// This is a case-insensitive substring match on username, and empty text falls back to
			// the full list. Each new adapter restores its ticks from uidNicknameMap, so filtering
			// loses no selection.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				ArrayList<Userinfo> alluserList2 = new ArrayList<Userinfo>();

				for (Userinfo user : alluserList) {
					if (!StringUtils.isEmpty(s.toString())) {
						if (user.getUsername().toLowerCase()
								.contains(s.toString().toLowerCase())) {
							alluserList2.add(user);
						}
					}
				}
				pickContactAdapter = new PickContactAdapter(mContext,
						R.layout.row_contact_with_checkbox, alluserList2);
				listView.setAdapter(pickContactAdapter);

				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
					pickContactAdapter = new PickContactAdapter(mContext,
							R.layout.row_contact_with_checkbox, alluserList);
					listView.setAdapter(pickContactAdapter);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		clearSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchbox.getText().clear();

				pickContactAdapter = new PickContactAdapter(mContext,
						R.layout.row_contact_with_checkbox, alluserList);
				listView.setAdapter(pickContactAdapter);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The "dahe_" prefix must match the one the adapter uses when restoring ticks, or
				// selected rows would show unticked after a rebuild.
				uid = "dahe_" + pickContactAdapter.getItem(position).getUid();
				nickname = pickContactAdapter.getItem(position).getUsername();
				Log.v("share", uid + " " + nickname);
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.checkbox);
				// Only enabled checkboxes toggle, and the map follows the new state: tapping an
				// unticked row adds it, and tapping it again removes it.
				if (checkBox.isEnabled()) {
					checkBox.toggle();
					boolean isChangeToCheck = checkBox.isChecked();
					if (isChangeToCheck) {
						uidNicknameMap.put(uid, nickname);
					} else {
						uidNicknameMap.remove(uid);
					}
				}
			}
		});
		loadData();

	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnSave) {
			// i counts entries from 1, so the last entry started gets i equal to the map size.
			// With three recipients the sends get 1, 2 and 3, and only the third reports back.
			if (uidNicknameMap != null && uidNicknameMap.size() > 0) {
				int i = 0;
				Set<Map.Entry<String, String>> entrySet = uidNicknameMap
						.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					String uid = entry.getKey().toString();
					String nickname = entry.getValue().toString();
					i++;
					send(uid, nickname, i);
				}
			} else {
				Utils.showToast(mContext, "亲,请选择分享的好友...");
			}
		}
	}

	/**
	 * Runs the send on a new thread and finishes the activity at once without waiting for the
	 * result; the toast is posted from the worker through runOnUiThread.
	 */
	private void send(final String uid, final String nickname, final int i) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Builds a single-chat text message carrying the shared content, addressed to uid.
				// It is tagged with the sender's member username from the login info and with the
				// recipient's nickname, then added to that uid's conversation before sending.
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(uid);
				EMMessage message = EMMessage
						.createSendMessage(EMMessage.Type.TXT);

				message.setChatType(EMMessage.ChatType.Chat);

				TextMessageBody txtBody = new TextMessageBody(content);

				// 设置消息body
				message.addBody(txtBody);

				// 设置要发给谁
				message.setReceipt(uid);

				message.setAttribute(
						"from_nickname",
						((LoginVariables) ((CDFanerApplication) getApplicationContext())
								.getLoginInfo().getVariables())
								.getMemberUsername());
				message.setAttribute("to_nickname", nickname);

				// 把messgage加到conversation中
				conversation.addMessage(message);
				Log.e("", "uid=" + uid + " nickname=" + nickname);
				Log.e("", "content=" + content);

				// On EaseMobException the failure toast is queued and the method returns, so the
				// success toast below is not posted for that entry.
				try {
					EMChatManager.getInstance().sendMessage(message);
				} catch (EaseMobException e2) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only the entry whose i equals the map size shows a toast; other
							// entries stay silent whatever their result.
							if (i == uidNicknameMap.size()) {
								Utils.showToast(mContext, "分享失败！");
							}
						}
					});
					e2.printStackTrace();
					return;
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (i == uidNicknameMap.size()) {
							Utils.showToast(mContext, "分享成功！");
						}
					}
				});
			}
		}).start();
		finish();
	}

	private List<Userinfo> loadData() {
		String msg = "正在加载数据...";
		// Fetches the follower list while showing a progress message; the returned list is the
		// same alluserList object that onSuccess fills.
		HttpRequest.getFollowers(this, msg,
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(CDFanerVO cdfaner) {

						pmUserInfo = cdfaner;

						// A missing level anywhere in the response leaves the list and the adapter
						// untouched.
						if (pmUserInfo != null
								&& pmUserInfo.getVariables() != null
								&& pmUserInfo.getVariables().getList() != null) {
							for (MyEntry<String, List<Userinfo>> entry : pmUserInfo
									.getVariables().getList()) {
								if (entry.getValue() != null) {
									List<Userinfo> userinfoList = entry
											.getValue();
									for (Userinfo user : userinfoList) {
										// A username starting with a digit gets the header "#".
										// Otherwise the header is the upper-cased first letter of
										// the first pinyin token of the name's first character,
										// and anything outside a–z after lower-casing becomes "#".
										// So "9lives" gets "#", and a name whose first character's
										// pinyin starts with "w" gets "W".
										if (Character.isDigit(user
												.getUsername().charAt(0))) {
											user.setHeader("#");
										} else {
											user.setHeader(HanziToPinyin
													.getInstance()
													.get(user.getUsername()
															.substring(0, 1))
													.get(0).target
													.substring(0, 1)
													.toUpperCase());
											char header = user.getHeader()
													.toLowerCase()
													.charAt(0);
											if (header < 'a'
													|| header > 'z') {
												user.setHeader("#");
											}
										}
									}
									// Users from every entry of the response are appended into one
									// list, added to whatever alluserList already held.
									alluserList.addAll(userinfoList);
								}
							}

							// Sorting before the adapter is built puts "#" rows first and then the
							// letters in order.
							Collections.sort(alluserList,
									new PinyinComparator());

							// 获取设置contactlist
							pickContactAdapter = new PickContactAdapter(
									mContext, R.layout.row_contact_with_checkbox,
									alluserList);
							listView.setAdapter(pickContactAdapter);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						super.onFailure(errorMsg);
					}
				});

		return alluserList;
	}

	private class PickContactAdapter extends ContactAdapter {

		private List<Userinfo> alluserList;

		private boolean[] IsCheckedArray;

		/**
		 * The checked flags are built by position from uidNicknameMap, so a fresh adapter over any
		 * subset of users shows the users already chosen as ticked.
		 */
		public PickContactAdapter(Context context, int resource,
				List<Userinfo> alluserList) {
			super(context, resource, alluserList);
			this.IsCheckedArray = new boolean[alluserList.size()];
			for (int i = 0; i < alluserList.size(); i++) {
				IsCheckedArray[i] = uidNicknameMap.containsKey("dahe_"
						+ alluserList.get(i).getUid());
			}
		}

		public List<Userinfo> getAlluserList() {
			return alluserList;
		}

		public void setAlluserList(List<Userinfo> alluserList) {
			this.alluserList = alluserList;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final String username = getItem(position).getUsername();
			final String uid = "dahe_" + getItem(position).getUid();
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			if (checkBox != null) {
				// The listener is attached before the setChecked calls below, so a recycled row's
				// old listener, tied to its former position, is replaced first. When setChecked
				// changes the state it fires this listener, which writes the same value into
				// IsCheckedArray.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Users in exitingMembers stay ticked, because their box is forced back to
						// checked.
						if (exitingMembers.contains(uid)) {
							isChecked = true;
							checkBox.setChecked(true);
						}
						IsCheckedArray[position] = isChecked;
						// Single-choice mode keeps only the current position flagged and redraws
						// the list.
						if (isSignleChecked && isChecked) {
							for (int i = 0; i < IsCheckedArray.length; i++) {
								if (i != position) {
									IsCheckedArray[i] = false;
								}
							}// 清除其他所有选项
							pickContactAdapter.notifyDataSetChanged();// 刷新界面
						}
					}
				});
				// 首先检查该群组成员，该显示成什么样子
				if (exitingMembers.contains(uid)) {
					// 显示checkbox已选中
					checkBox.setChecked(true);
					IsCheckedArray[position] = true;
				} else {
					checkBox.setChecked(IsCheckedArray[position]);
				}
			}
			return view;

		}

	}

	/**
	 * Puts "#" headers before all others, treats two "#" headers as equal, and orders the
	 * remaining headers as strings, so "C", "#", "A" sort to "#", "A", "C".
	 */
	public class PinyinComparator implements Comparator<Userinfo> {

		public int compare(Userinfo o1, Userinfo o2) {
			boolean first = o1.getHeader().equals("#");
			boolean second = o2.getHeader().equals("#");
			if (first && second) {
				return 0;
			} else if (second) {
				return 1;
			} else if (first) {
				return -1;
			} else {
				return o1.getHeader().compareTo(o2.getHeader());
			}
		}

	}
}
