/*
 * Lets the user pick one chat group and share a piece of text into it. The groups come from
 * EMGroupManager and are wrapped as Userinfo objects in alluserList, with the group name as
 * username and the group id as uid. PickContactAdapter shows them with the sidebar and row
 * checkboxes hidden. Typing in the search box swaps in a filtered adapter over alluserList. A row
 * tap hands the incoming "content" extra, the group name and the group id to GroupChattingActivity
 * and closes this screen.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.ContactAdapter;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.user.Userinfo;
import com.galvedex.yanyu.widget.Sidebar;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ShareToGroupActivity extends BaseActivity implements
		View.OnClickListener {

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
	 * These hold the tapped row's uid and username, which after the group mapping below are the
	 * group id and the group name; send() passes them on as "groupid" and "groupname".
	 */
	String nickname;
	String username;
	private String content;

	ArrayList<Userinfo> alluserList = new ArrayList<Userinfo>();
	StringBuffer buffer = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The text to be shared comes from the launching intent and is only forwarded, in send().
		content = getIntent().getStringExtra("content");
		setContentView(R.layout.activity_group_pick_contacts);
		initView();
	}

	public void initView() {

		this.mContext = this;
		btnBack = (ImageButton) this.findViewById(R.id.btn_back);
		btnSave = (Button) this.findViewById(R.id.btn_save);
		title = (TextView) this.findViewById(R.id.title);
		title.setText("选择群组");
		btnSave.setVisibility(View.GONE);
		btnBack.setOnClickListener(this);
		if (exitingMembers == null) {
			exitingMembers = new ArrayList<String>();
		}
		listView = (ListView) findViewById(R.id.list);
		((Sidebar) findViewById(R.id.sidebar)).setVisibility(View.GONE);
		((Sidebar) findViewById(R.id.sidebar)).setListView(listView);
		searchbox = (EditText) this.findViewById(R.id.query);
		clearSearch = (ImageButton) this.findViewById(R.id.search_clear);
		// add textlistener to searchbox
		searchbox.addTextChangedListener(new TextWatcher() {
			// The adapter is rebuilt on every text change. A non-empty query keeps users whose
			// username contains it, ignoring case, so "Ab" matches "my abc group". An empty query
			// yields an empty filtered list, which the else branch replaces with the full list.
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
						R.layout.row_contact_without_checkbox, alluserList2);
				pickContactAdapter.setGroup(true);
				listView.setAdapter(pickContactAdapter);

				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
					pickContactAdapter = new PickContactAdapter(mContext,
							R.layout.row_contact_without_checkbox, alluserList);
					pickContactAdapter.setGroup(true);
					listView.setAdapter(pickContactAdapter);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// Clearing non-empty text also fires onTextChanged with an empty string, which already
		// restores the full list; this handler then installs the full list once more.
		clearSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchbox.getText().clear();

				pickContactAdapter = new PickContactAdapter(mContext,
						R.layout.row_contact_without_checkbox, alluserList);
				pickContactAdapter.setGroup(true);
				listView.setAdapter(pickContactAdapter);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the adapter currently on the list, and pickContactAdapter is
				// reassigned with every setAdapter call, so this reads the tapped item whether or
				// not the list is filtered.
				username = pickContactAdapter.getItem(position).getUid();
				nickname = pickContactAdapter.getItem(position).getUsername();
				Log.v("share", username + " " + nickname);
				send();
			}
		});
		loadData();
	}
	
	private void send() {

			// Opens the group chat with the shared content and flags it as coming from a share;
			// finish() drops the picker so back navigation skips it.
			Intent intent = new Intent(ShareToGroupActivity.this, GroupChattingActivity.class);
			
			Log.v("groupshare", "send "+nickname+" "+username);	
							
				intent.putExtra("content", content);
				intent.putExtra("groupname", nickname);		
				intent.putExtra("groupid", username);
				intent.putExtra("fromshare", true);
				startActivity(intent);
				finish();
	}

	/**
	 * Maps each EMGroup to a Userinfo, keeping list order, with the group name as username and the
	 * group id as uid; a null list gives an empty result.
	 */
	private ArrayList<Userinfo> groupToUserinfo(List<EMGroup> list) {

		ArrayList<Userinfo> result;
		if (list == null) {
			result = new ArrayList<Userinfo>();
		} else {
			int count = list.size();
			result = new ArrayList<Userinfo>();
			for (int i = 0; i < count; i++) {
				Userinfo tmp = new Userinfo();
				EMGroup group = list.get(i);
				tmp.setUsername(group.getGroupName());
				tmp.setUid(group.getGroupId());
				result.add(tmp);
				
			}
		}

		return result;
	}



	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} 
	}


	/**
	 * The groups are stored in alluserList, which is the list search filtering starts from, and
	 * then all of them are shown.
	 */
	private List<Userinfo> loadData() {

		List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		

		alluserList = groupToUserinfo(groups);

		// 获取设置contactlist
		pickContactAdapter = new PickContactAdapter(mContext,
				R.layout.row_contact_without_checkbox, alluserList);
		pickContactAdapter.setGroup(true);
		listView.setAdapter(pickContactAdapter);

		return alluserList;
	}

	/**
	 * Group-picking row adapter: it takes its row views from ContactAdapter and only hides the row
	 * checkbox, because a tap sends straight away instead of toggling a selection.
	 */
	private class PickContactAdapter extends ContactAdapter {
		private List<Userinfo> alluserList;

		private boolean[] IsCheckedArray;

		public PickContactAdapter(Context context, int resource,
				List<Userinfo> alluserList) {
			super(context, resource, alluserList);
			this.IsCheckedArray = new boolean[alluserList.size()];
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
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			if (checkBox != null) {
				checkBox.setVisibility(View.INVISIBLE);
			}
			return view;

		}

	}

	public class PinyinComparator implements Comparator<Userinfo> {

		/**
		 * Rows whose header is "#" go before the rest, and other rows sort by header string, so
		 * headers "B", "#", "A" become "#", "A", "B".
		 */
		public int compare(Userinfo o1, Userinfo o2) {
			if (o2.getHeader().equals("#")) {
				return 1;
			} else if (o1.getHeader().equals("#")) {
				return -1;
			} else {
				return o1.getHeader().compareTo(o2.getHeader());
			}
		}

	}
}
