/*
 * Shows one single-chat conversation from EMChatManager as plain text rows and sends text messages
 * into it. onCreate calls init, which records this screen in activityInstance and reads username
 * and nickname from the intent, then loads the conversation. While resumed, a receiver on the
 * new-message broadcast redraws the list. refresh rebuilds every row and resets the unread count;
 * send adds the message locally, redraws, then sends it on a worker thread. chatType, init and
 * nameOf are protected and can be overridden.
 */
package com.galvedex.yanyu.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.Utils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;

/**
 * 单聊：与 username（"dahe_"+uid）的环信会话，标题为 nickname。
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	/** 打开着的单聊页，新消息广播据此判断是否需要通知 */
	public static ChatActivity activityInstance;
	/**
	 * Peer id used as the conversation key and as each sent message's receipt.
	 */
	protected String toChatUsername;
	protected String toNickname;
	protected EMMessage.ChatType chatType = EMMessage.ChatType.Chat;
	protected TextView title;
	private EMConversation conversation;
	private ArrayAdapter<String> adapter;
	private EditText etMsg;

	/**
	 * Any new-message broadcast redraws this conversation in full.
	 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		title = (TextView) findViewById(R.id.title);
		etMsg = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		// init must run first, since the title and the conversation use the fields it fills.
		init();
		title.setText(toNickname);
		// Set here, before onResume, whose refresh reads it.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
	}

	protected void init() {
		activityInstance = this;
		toChatUsername = getIntent().getStringExtra("username");
		toNickname = getIntent().getStringExtra("nickname");
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Registered only while resumed with priority 5; onPause unregisters it, and the refresh
		// in onResume catches up on anything missed.
		filter.setPriority(5);
		registerReceiver(msgReceiver, filter);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(msgReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer instance stays recorded.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	/** 显示全部消息并清掉未读数 */
	protected void refresh() {
		adapter.clear();
		for (EMMessage m : conversation.getAllMessages()) {
			// Received messages show the sender's nickname; sent ones show 我.
			String name = m.direct == EMMessage.Direct.RECEIVE ? nameOf(m) : "我";
			adapter.add(name + "：" + (m.getType() == EMMessage.Type.TXT ? ((TextMessageBody) m.getBody()).getMessage() : "[消息]"));
		}
		// Drawing all messages marks the conversation read, which the unread counts on the notify
		// tab use.
		conversation.resetUnreadMsgCount();
	}

	/** 收到的消息显示的发送人 */
	protected String nameOf(EMMessage m) {
		try {
			return m.getStringAttribute("from_nickname");
		} catch (EaseMobException e) {
			return m.getFrom();
		}
	}

	protected void send(String text) {
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(chatType);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		// Both nicknames travel with the message; the notify tab names a chat from to_nickname for
		// sent and from_nickname for received messages.
		message.setAttribute("from_nickname", ((CDFanerApplication) getApplication()).getLoginInfo()
				.getVariables().getMemberUsername());
		message.setAttribute("to_nickname", toNickname);
		// Added and drawn before sending; a failed send only shows a toast and the message stays
		// in the list.
		conversation.addMessage(message);
		refresh();
		// sendMessage runs off the main thread; only the failure toast goes back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMChatManager.getInstance().sendMessage(message);
				} catch (EaseMobException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utils.showToast(ChatActivity.this, "发送失败！");
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			String text = etMsg.getText().toString();
			// Blank or whitespace-only input is ignored; otherwise the untrimmed text is sent and
			// the field cleared.
			if (!TextUtils.isEmpty(text.trim())) {
				send(text);
				etMsg.setText("");
			}
		} else if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
