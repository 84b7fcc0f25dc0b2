/*
 * Reuses ChatActivity for a group. The overridden init switches the chat type and target to the
 * group id, and shows the add-member, QR code and nickname buttons when the group is known
 * locally. After creation the screen fetches group nicknames through HttpRequest.getUserNameByGid
 * and redraws, so nameOf prefers those nicknames. Changing one's own nickname reloads that map.
 * Contacts picked in the picker are added to the group when it returns.
 */
package com.galvedex.yanyu.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.UidToNickVariables;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.Map;

/**
 * 群聊：groupid 的环信群会话；从分享进入（fromshare）时把 content 发到群里。
 * 可以拉人进群（GroupPickContactsActivity）、查看群二维码（TwoDimeActivity）和改自己的群昵称；
 * 收到的消息按发送人的群昵称显示。
 */
public class GroupChattingActivity extends ChatActivity {
	private static final int REQUESTCODE_ADD_MEMBERS = 1;
	private EMGroup group;
	/** 群成员的群昵称，按环信 id */
	private Map<String, String> nicks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// group is set in init, which the superclass onCreate has already called. When the group
		// is not found locally, no nicknames are loaded and names come from the base class.
		if (group != null) {
			loadNicks();
		}
		// The savedInstanceState check stops a recreated screen from sending the shared content a
		// second time.
		if (getIntent().getBooleanExtra("fromshare", false) && savedInstanceState == null) {
			send(getIntent().getStringExtra("content"));
		}
	}

	@Override
	protected void init() {
		chatType = EMMessage.ChatType.GroupChat;
		toChatUsername = getIntent().getStringExtra("groupid");
		toNickname = getIntent().getStringExtra("groupname");
		group = EMGroupManager.getInstance().getGroup(toChatUsername);
		if (group != null) {
			// The local group's name overrides the groupname extra.
			toNickname = group.getGroupName();
			for (int id : new int[] { R.id.btn_add_member, R.id.btn_qrcode, R.id.btn_nickname }) {
				findViewById(id).setVisibility(View.VISIBLE);
				findViewById(id).setOnClickListener(this);
			}
		}
	}

	private void loadNicks() {
		HttpRequest.getUserNameByGid(this, toChatUsername, TextUtils.join(",", group.getMembers()), null,
				new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						// Replacing the map and calling refresh redraws every line with the new
						// names.
						nicks = ((UidToNickVariables) cdfaner.getVariables()).getUidList();
						refresh();
					}
				});
	}

	@Override
	protected String nameOf(EMMessage m) {
		// Before the nicknames arrive, or for a sender missing from the map, the base
		// from_nickname lookup is used.
		String nick = nicks == null ? null : nicks.get(m.getFrom());
		return nick != null ? nick : super.nameOf(m);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add_member) {
			Intent intent = new Intent(this, GroupPickContactsActivity.class);
			intent.putExtra("groupId", toChatUsername);
			intent.putExtra("from", GroupPickContactsActivity.FROM_ADD);
			startActivityForResult(intent, REQUESTCODE_ADD_MEMBERS);
		} else if (v.getId() == R.id.btn_qrcode) {
			Intent intent = new Intent(this, TwoDimeActivity.class);
			intent.putExtra("content", toChatUsername);
			intent.putExtra("name", toNickname);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_nickname) {
			final EditText et = new EditText(this);
			new AlertDialog.Builder(this).setTitle("我在本群的昵称").setView(et).setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The text is sent as typed, including an empty string; on success the
							// map is fetched again so the new name shows.
							HttpRequest.changeNickName(GroupChattingActivity.this, toChatUsername, et.getText().toString(), "正在修改...",
									new AbstractHttpRequestCallBack<CDFanerVO>(GroupChattingActivity.this) {
										@Override
										public void onSuccess(CDFanerVO cdfaner) {
											Utils.showToast(GroupChattingActivity.this, "群昵称已修改");
											loadNicks();
										}
									});
						}
					}).show();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_ADD_MEMBERS && resultCode == RESULT_OK) {
			try {
				// Runs on the UI thread; if the chat SDK throws, a toast is shown and no one is
				// reported as added.
				EMGroupManager.getInstance().addUsersToGroup(toChatUsername, data.getStringArrayExtra("newmembers"));
				Utils.showToast(this, "已添加群成员");
			} catch (EaseMobException e) {
				Utils.showToast(this, "添加群成员失败");
			}
		}
	}
}
