/*
 * Lets the user tick followers from a searchable, letter-indexed list, either to seed a new group
 * or to add people to an existing one, and returns their ids and a derived group name to the
 * caller. initView reads the intent extras, wires the search box, the row taps and the buttons,
 * then calls loadData, which fills alluserList from the followers request and shows it. Ticks live
 * in two places: each PickContactAdapter's isCheckedArray for the rows it shows, and
 * selectNameList, which holds usernames and outlives adapters. On save, getToBeAddMembers merges
 * both into ids of the form "dahe_" plus uid and leaves out anyone already in the group.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.ContactAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.MyEntry;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.user.PmUserVariables;
import com.galvedex.yanyu.vo.user.Userinfo;
import com.galvedex.yanyu.widget.Sidebar;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupPickContactsActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private ImageButton btnBack;
	private Button btnSave;
	// 添加或是创建群组的标志，
	private int addOrCreateFlag;
	public final static int FROM_ADD = 0;
	public final static int FROM_CREATE = 1;
	private PickContactAdapter pickContactAdapter;

	private EditText searchbox;
	private ImageButton clearSearch;
	private boolean isSignleChecked;
	protected boolean isCreatingNewGroup;
	/**
	 * Member ids of the group being edited, compared against "dahe_" plus a user's uid; empty when
	 * creating a group.
	 */
	private List<String> exitingMembers;
	/**
	 * 当前的vip medals
	 */
	private MyVariables.VIPTYPE medals;
	private Context mContext;
	private CDFanerVO<PmUserVariables> pmUserInfo;
	ArrayList<Userinfo> alluserList = new ArrayList<Userinfo>();
	/**
	 * Usernames picked so far; every new adapter re-ticks the rows it holds, so picks survive
	 * search and clear.
	 */
	private ArrayList<String> selectNameList = new ArrayList<String>();
	/**
	 * Collects the group name built in onClick.
	 */
	StringBuffer buffer = new StringBuffer();
	private String groupNameString;
	private static final String TAG = "GroupPickContactsActivity";
	private int groupMaxUsers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);
		initView();

	}

	public void initView() {

		mContext = this;
		// A null groupId means the picker is creating a group, so there are no existing members or
		// max size to read.
		String groupId = getIntent().getStringExtra("groupId");
		medals = (MyVariables.VIPTYPE) getIntent().getSerializableExtra("medals");
		addOrCreateFlag = getIntent().getIntExtra("from", FROM_CREATE);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnSave = (Button) findViewById(R.id.btn_save);

		if (addOrCreateFlag == FROM_ADD) {
			btnSave.setText("添加");
		}

		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		if (groupId == null) {
			isCreatingNewGroup = true;
		} else {
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			exitingMembers = group.getMembers();
			groupMaxUsers = group.getMaxUsers();
		}
		// Replaced with an empty list so the later size and contains calls need no null checks.
		if (exitingMembers == null) {
			exitingMembers = new ArrayList<String>();
		}
		listView = (ListView) findViewById(R.id.list);
		Sidebar sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		searchbox = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		searchbox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence key, int arg1, int arg2, int arg3) {
				// An empty key matches nobody in this loop, so the else branch below puts back the
				// full list.
				List<Userinfo> users = new ArrayList<Userinfo>();
				for (Userinfo user : alluserList) {
					if (!StringUtils.isEmpty(key.toString()) && user.getUsername().toLowerCase().contains(key.toString().toLowerCase())) {
						users.add(user);
					}
				}

				// A fresh adapter per keystroke rebuilds isCheckedArray from selectNameList, which
				// is how ticks carry over between filtered and full lists.
				pickContactAdapter = new PickContactAdapter(mContext, R.layout.row_contact_with_checkbox, users);
				listView.setAdapter(pickContactAdapter);
				//用户搜索框中输入文字时，右边搜索图标切换成删除图标，反之
				if (key.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
					pickContactAdapter = new PickContactAdapter(mContext, R.layout.row_contact_with_checkbox, alluserList);
					listView.setAdapter(pickContactAdapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchbox.getText().clear();
				pickContactAdapter = new PickContactAdapter(mContext, R.layout.row_contact_with_checkbox, alluserList);
				listView.setAdapter(pickContactAdapter);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
				// Tapping a row toggles its checkbox directly; selectNameList is kept beside the
				// adapter's isCheckedArray and feeds the group name and the picks kept across lists.
				if (!checkBox.isEnabled()) {
					return;
				}
				boolean isChecked = checkBox.isChecked();
				// toggle fires the row's OnCheckedChangeListener, which records the slot in
				// isCheckedArray; for an existing member that listener forces the box back on, so
				// newState equals isChecked and the tap is ignored.
				checkBox.toggle();
				boolean newState = checkBox.isChecked();
				if (newState == isChecked) {
					return;
				}
				if (newState) {
					//下面为加入时的人数和分别不同类型的用户建群时的限制
					if (addOrCreateFlag == FROM_CREATE) {
						switch (medals) {
							case OFFICIAL:
								if ((exitingMembers.size() + selectNameList.size()) > 1999) {
									Utils.showDialog(mContext, "您是官方认证用户，您只能创建2000人群");
									checkBox.setChecked(false);
									return;
								}
								selectNameList.add(pickContactAdapter.getItem(position).getUsername());
								break;
							case COMPANY:
								if ((exitingMembers.size() + selectNameList.size()) > 499) {
									Utils.showDialog(mContext, "您是企业认证用户，您只能创建500人群");
									checkBox.setChecked(false);
									return;
								}
								selectNameList.add(pickContactAdapter.getItem(position).getUsername());
								break;
							case PERSONAL:
								if ((exitingMembers.size() + selectNameList.size()) > 499) {
									Utils.showDialog(mContext, "您是个人认证用户，您只能创建500人群");
									checkBox.setChecked(false);
									return;
								}
								selectNameList.add(pickContactAdapter.getItem(position).getUsername());
								break;
							default:
								if ((exitingMembers.size() + selectNameList.size()) > 199) {
									Utils.showDialog(mContext, "您是普通用户，您只能创建200人群");
									checkBox.setChecked(false);
									return;
								}
								selectNameList.add(pickContactAdapter.getItem(position).getUsername());
								break;
						}
					} else {
						// Adding to an existing group checks against the max size read from the
						// group in initView.
						if ((exitingMembers.size() + selectNameList.size()) > groupMaxUsers) {
							Utils.showDialog(mContext, "该群组的最大人数为" + groupMaxUsers + ",不能再添加新成员。");
							checkBox.setChecked(false);
							return;
						}
						selectNameList.add(pickContactAdapter.getItem(position)
								.getUsername());
					}
				} else {
					// Unticking drops the username, so it is neither re-ticked by later adapters
					// nor sent on save.
					selectNameList.remove(pickContactAdapter.getItem(position).getUsername());
				}

			}
		});
		loadData();

	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
		if (v == btnSave) {
			// Saving with nothing new picked only shows a toast and keeps the screen open.
			if (getToBeAddMembers().size() == 0) {
				Toast.makeText(mContext, "请选择需要添加的群组成员", Toast.LENGTH_SHORT).show();
			} else {
				//将前三个人的名字拼接成群名，逗号隔开
				if (selectNameList.size() > 2) {
					List<String> newList = selectNameList.subList(0, 3);
				}
				// Joins up to three picked names; for [A, B, C, D] this gives "A,B,C...", for [A,
				// B] it gives "A,B", and for [A] it gives "A".
				for (int i = 0; i < selectNameList.size(); i++) {
					if (i == 2 || i == (selectNameList.size() - 1)) {
						if (i < 2) {
							buffer.append(selectNameList.get(i));
						} else {
							buffer.append(selectNameList.get(i)).append("...");
						}
						break;
					}
					buffer.append(selectNameList.get(i)).append(",");
				}
				groupNameString = buffer.toString();
				Intent intent = new Intent();
				// The caller receives the ids as a String array under "newmembers" and the name
				// under "groupNameString".
				intent.putExtra("newmembers", getToBeAddMembers().toArray(new String[0]));
				intent.putExtra("groupNameString", groupNameString);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Returns an empty list until an adapter exists, which happens only after loading finishes or
	 * after the first search or clear.
	 */
	private List<String> getToBeAddMembers() {
		List<String> members = new ArrayList<String>();
		if (pickContactAdapter != null) {
			// Ticked rows of the adapter currently shown are read, then picks kept in
			// selectNameList from other lists are added.
			int length = pickContactAdapter.isCheckedArray.length;
			for (int i = 0; i < length; i++) {
				String username = pickContactAdapter.getItem(i).getUid();
				String uid = "dahe_" + username;
				if (pickContactAdapter.isCheckedArray[i] && !exitingMembers.contains(uid)) {
					members.add(uid);
				}
			}
			// Adds picks made in other lists: users whose username is in selectNameList, skipping
			// ids already present so a row ticked in both places is listed once.
			for (Userinfo user : alluserList) {
				String uid = "dahe_" + user.getUid();
				if (selectNameList.contains(user.getUsername()) && !exitingMembers.contains(uid) && !members.contains(uid)) {
					members.add(uid);
				}
			}
		} else {
			return members;
		}
		return members;
	}

	/***
	 * 加载联系人数据
	 */
	private List<Userinfo> loadData() {
		String msg = "正在加载数据...";
		HttpRequest.getFollowers(this, msg, new AbstractHttpRequestCallBack<CDFanerVO>(this) {

			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				pmUserInfo = cdfaner;

				if (pmUserInfo != null && pmUserInfo.getVariables() != null && pmUserInfo.getVariables().getList() != null) {
					for (MyEntry<String, List<Userinfo>> arg : pmUserInfo.getVariables().getList()) {
						if (arg.getValue() != null) {
							List<Userinfo> sort = arg.getValue();

							for (Userinfo user : sort) {
								// A placeholder name guarantees that charAt(0) below has a
								// character to read.
								if (user.getUsername() == null || "".equals(user.getUsername())) {
									user.setUsername("未命名");
								}
								// 按用户名首字确定索引字母
								if (Character.isDigit(user.getUsername().charAt(0))) {
									Log.v("grouppick", "is digit");
									user.setHeader("#");
								} else {
									Log.v("grouppick", "is not digit");
									// The index letter is the uppercased first character of the
									// first pinyin token; anything outside a to z after
									// lowercasing falls back to "#".
									user.setHeader(HanziToPinyin.getInstance().get(user
											.getUsername()).get(0).target.substring(0, 1).toUpperCase());
									char header = user.getHeader().toLowerCase().charAt(0);
									if (header < 'a' || header > 'z') {
										user.setHeader("#");
									}
								}
							}
							// Users from every entry of the response are merged into one list
							// before sorting.
							alluserList.addAll(sort);
						}
					}
					// Sorting by header groups rows by index letter for the Sidebar, with "#"
					// first.
					Collections.sort(alluserList, new PinyinComparator());
					pickContactAdapter = new PickContactAdapter(mContext, R.layout.row_contact_with_checkbox, alluserList);
					listView.setAdapter(pickContactAdapter);
				}
			}

			@Override
			public void onFailure(String error) {
				super.onFailure(error);
			}
		});
		return alluserList;
	}


	/**
	 * Adds a per-row checked state to ContactAdapter and keeps existing members locked as checked.
	 */
	private class PickContactAdapter extends ContactAdapter {

		/**
		 * Separate from the activity's alluserList and only reached through its getter and setter.
		 */
		private List<Userinfo> alluserList;
		/**
		 * Indexed by position in this adapter's list, so each adapter's slots refer only to the
		 * rows it was built with.
		 */
		private boolean[] isCheckedArray;

		public PickContactAdapter(Context context, int resource, List<Userinfo> objects) {
			super(context, resource, objects);
			// One slot per row of the list this adapter was built with; a new adapter (every
			// search keystroke, clear, or load) starts with the rows in selectNameList checked.
			isCheckedArray = new boolean[objects.size()];
			for (int i = 0; i < objects.size(); i++) {
				isCheckedArray[i] = selectNameList.contains(objects.get(i).getUsername());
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Gets the row view from ContactAdapter; a recycled view keeps the listener from its
			// previous position until the new one is set below.
			final View view = super.getView(position, convertView, parent);
			final String username = getItem(position).getUsername();
			final String uid = "dahe_" + getItem(position).getUid();
			//选择框checkbox
			final CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
			// Existing members get the gray checkbox drawable; everyone else gets the normal
			// selector.
			if (exitingMembers != null && exitingMembers.contains(uid)) {
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
			} else {
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
			}

			if (checkBox != null) {

				// The listener is replaced before setChecked is called below, so any change
				// callback writes into this position's slot rather than the slot of the row the
				// view last showed.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// 已在群内的成员始终保持选中
						if (exitingMembers.contains(uid)) {
							isChecked = true;
							checkBox.setChecked(true);
						}
						// Saves the state here because row views are recycled and the checkbox
						// itself cannot be relied on to keep it.
						isCheckedArray[position] = isChecked;
						Log.e("", "--isSignleChecked--" + isSignleChecked + "--&&--" + (isSignleChecked && isChecked));
						// When isSignleChecked is true, ticking one row clears every other slot
						// and redraws so only one row stays checked.
						if (isSignleChecked && isChecked) {
							for (int i = 0; i < isCheckedArray.length; i++) {
								if (i != position) {
									isCheckedArray[i] = false;
								}
							}
							pickContactAdapter.notifyDataSetChanged();
						}
					}
				});
				// Existing members are forced checked in both the view and the array, so they also
				// count as ticked for the first loop in getToBeAddMembers, which then skips them
				// by id.
				if (exitingMembers.contains(uid)) {
					checkBox.setChecked(true);
					isCheckedArray[position] = true;
				} else {
					checkBox.setChecked(isCheckedArray[position]);
				}
			}

			return view;
		}

	}

	/**
	 * 按首字母排序，"#"排在最前
	 */
	public class PinyinComparator implements Comparator<Userinfo> {

		@Override
		public int compare(Userinfo o1, Userinfo o2) {
			// Two "#" headers are equal, a "#" sorts before any letter, and other headers compare
			// as strings; for example "#" < "A" < "Z".
			if (o1.getHeader().equals("#") && o2.getHeader().equals("#")) {
				return 0;
			} else if (o2.getHeader().equals("#")) {
				return 1;
			} else if (o1.getHeader().equals("#")) {
				return -1;
			} else {
				return o1.getHeader().compareTo(o2.getHeader());
			}
		}
	}
}
