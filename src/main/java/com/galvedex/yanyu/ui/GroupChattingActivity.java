package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.Utils;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

/**
 * 群聊：groupid 的环信群会话；从分享进入（fromshare）时把 content 发到群里。
 * 可以拉人进群（GroupPickContactsActivity）和查看群二维码（TwoDimeActivity）。
 */
public class GroupChattingActivity extends ChatActivity {
	private static final int REQUESTCODE_ADD_MEMBERS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("fromshare", false) && savedInstanceState == null) {
			send(getIntent().getStringExtra("content"));
		}
	}

	@Override
	protected void init() {
		chatType = EMMessage.ChatType.GroupChat;
		toChatUsername = getIntent().getStringExtra("groupid");
		toNickname = getIntent().getStringExtra("groupname");
		EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
		if (group != null) {
			toNickname = group.getGroupName();
			for (int id : new int[] { R.id.btn_add_member, R.id.btn_qrcode }) {
				findViewById(id).setVisibility(View.VISIBLE);
				findViewById(id).setOnClickListener(this);
			}
		}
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
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_ADD_MEMBERS && resultCode == RESULT_OK) {
			try {
				EMGroupManager.getInstance().addUsersToGroup(toChatUsername, data.getStringArrayExtra("newmembers"));
				Utils.showToast(this, "已添加群成员");
			} catch (EaseMobException e) {
				Utils.showToast(this, "添加群成员失败");
			}
		}
	}
}
