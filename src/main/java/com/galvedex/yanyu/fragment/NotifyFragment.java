/*
 * Builds the notification tab: counters that open the reply, follower and like lists, a
 * system-message entry, a private-message list fetched over HTTP, and a list of chat conversations
 * read from EMChatManager. onResume clears pmLoaded and calls refresh. refresh redraws the
 * counters from the last Notice, requests private messages only while pmLoaded is false, and
 * rebuilds chatIds, chatNicks and chatAdapter in one loop so a row position indexes all three. The
 * create-group button starts a contact picker for a result; on RESULT_OK the group is created on a
 * worker thread and its chat opened on the UI thread.
 */
package com.galvedex.yanyu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.PrivateAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.ChatActivity;
import com.galvedex.yanyu.ui.GroupChattingActivity;
import com.galvedex.yanyu.ui.GroupPickContactsActivity;
import com.galvedex.yanyu.ui.NotiListActivity;
import com.galvedex.yanyu.ui.PmlistActivity;
import com.galvedex.yanyu.ui.SysMsgListActivity;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Notice;
import com.galvedex.yanyu.vo.message.PrivateMessageVariables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Map;

/**
 * 消息：回复、新粉丝、赞（NotiListActivity），系统消息，私信，以及环信单聊/群聊会话。
 */
public class NotifyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Request code for the contact picker, checked in onActivityResult; any other request code
	 * only reaches super.
	 */
	private static final int REQUESTCODE_CREATE_GROUP = 1;
	/**
	 * Last unread counts handed in by setNotice; while null every counter shows its bare label.
	 */
	private Notice notice;
	/**
	 * Set before the private-message request goes out, so repeated refresh calls within one resume
	 * send it at most once; onResume and newLogin clear it.
	 */
	private boolean pmLoaded;
	private TextView tvReply;
	private TextView tvFollower;
	private TextView tvLike;
	private PrivateAdapter pmAdapter;
	private ArrayAdapter<String> chatAdapter;
	/** 会话的环信 id（用户或群）和显示的昵称，与 chatAdapter 一一对应 */
	private ArrayList<String> chatIds = new ArrayList<String>();
	/**
	 * Parallel to chatIds: the group name or the peer's nickname, passed as groupname or nickname
	 * when its row is tapped.
	 */
	private ArrayList<String> chatNicks = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notify, container, false);
		tvReply = (TextView) view.findViewById(R.id.noti_reply);
		tvFollower = (TextView) view.findViewById(R.id.noti_follower);
		tvLike = (TextView) view.findViewById(R.id.noti_like);
		// These five views share this listener; onClick sends any id other than the first four to
		// the create-group picker.
		for (int id : new int[] { R.id.noti_reply, R.id.noti_follower, R.id.noti_like, R.id.sys_msg,
				R.id.btn_create_group }) {
			view.findViewById(id).setOnClickListener(this);
		}
		pmAdapter = new PrivateAdapter(getActivity());
		ListView pmList = (ListView) view.findViewById(R.id.pm_list);
		pmList.setAdapter(pmAdapter);
		pmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), PmlistActivity.class);
				intent.putExtra("uid", pmAdapter.getToUid(position));
				intent.putExtra("username", pmAdapter.getToUserName(position));
				startActivity(intent);
			}
		});
		chatAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		ListView chatList = (ListView) view.findViewById(R.id.chat_list);
		chatList.setAdapter(chatAdapter);
		chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row position indexes chatIds directly because refresh fills chatIds,
				// chatNicks and chatAdapter in the same step.
				String chatId = chatIds.get(position);
				Intent intent;
				// An id EMGroupManager knows as a group opens the group chat; anything else is
				// taken as a single-chat user name.
				if (EMGroupManager.getInstance().getGroup(chatId) != null) {
					intent = new Intent(getActivity(), GroupChattingActivity.class);
					intent.putExtra("groupid", chatId);
					intent.putExtra("groupname", chatNicks.get(position));
				} else {
					intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("username", chatId);
					intent.putExtra("nickname", chatNicks.get(position));
				}
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared so each return to the tab reloads the private messages.
		pmLoaded = false;
		refresh();
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	/** 重新登录后清掉上个用户的数据 */
	public void newLogin() {
		// With notice null the next refresh shows all three labels without counts.
		notice = null;
		pmLoaded = false;
	}

	/**
	 * Appends the count only when positive: withCount("新粉丝", 3) gives "新粉丝 (3)", while 0 or a
	 * negative count leaves the text as is.
	 */
	private static String withCount(String text, int count) {
		return count > 0 ? text + " (" + count + ")" : text;
	}

	/** 刷新未读数、私信和会话列表 */
	public void refresh() {
		// Before onCreateView the views and adapters are still null, so refresh does nothing
		// without a view.
		if (getView() == null) {
			return;
		}
		tvReply.setText(withCount("回复我的", notice == null ? 0 : notice.getNewReply()));
		tvFollower.setText(withCount("新粉丝", notice == null ? 0 : notice.getNew_follow()));
		tvLike.setText(withCount("赞我的", notice == null ? 0 : notice.getNew_like()));
		if (!pmLoaded) {
			// Set before the request, not in onSuccess, so a failed request is not retried until
			// the next onResume or newLogin.
			pmLoaded = true;
			// Asks for page 1; onSuccess casts the variables to PrivateMessageVariables and
			// replaces the adapter's list.
			HttpRequest.getMyPm(getActivity(), 1, null, new AbstractHttpRequestCallBack<CDFanerVO>(getActivity()) {
				@Override
				public void onSuccess(CDFanerVO cdfaner) {
					pmAdapter.setList(((PrivateMessageVariables) cdfaner.getVariables()).getList());
					pmAdapter.notifyDataSetChanged();
				}
			});
		}
		// All three lists are emptied together and refilled in the same loop, keeping their
		// positions aligned.
		chatIds.clear();
		chatNicks.clear();
		chatAdapter.clear();
		Map<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		for (Map.Entry<String, EMConversation> entry : conversations.entrySet()) {
			EMMessage last = entry.getValue().getLastMessage();
			// A conversation without a last message gets no row.
			if (last == null) {
				continue;
			}
			// The map key is the conversation id; it stays the displayed name if the lookup below
			// throws.
			String nick = entry.getKey();
			EMGroup group = EMGroupManager.getInstance().getGroup(nick);
			try {
				// For a single chat the name comes from the last message: to_nickname when this
				// user sent it, from_nickname when it was received, the attributes
				// ChatActivity.send sets; if getStringAttribute throws, nick keeps the
				// conversation id.
				nick = group != null ? group.getGroupName() : last.getStringAttribute(
						last.direct == EMMessage.Direct.SEND ? "to_nickname" : "from_nickname");
			} catch (EaseMobException e) {
			}
			chatIds.add(entry.getKey());
			chatNicks.add(nick);
			// Only text messages show their body; any other type shows [消息].
			String text = last.getType() == EMMessage.Type.TXT ? ((TextMessageBody) last.getBody()).getMessage() : "[消息]";
			// Example: nick 群, text 好 and two unread give "群：好 (2)".
			chatAdapter.add(withCount(nick + "：" + text, entry.getValue().getUnreadMsgCount()));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.noti_reply:
		case R.id.noti_follower:
		case R.id.noti_like:
			intent = new Intent(getActivity(), NotiListActivity.class);
			// The clicked id picks the list type: post for replies, follower for new followers,
			// like for likes.
			intent.putExtra("noticetype", v.getId() == R.id.noti_reply ? "post"
					: v.getId() == R.id.noti_follower ? "follower" : "like");
			startActivity(intent);
			break;
		case R.id.sys_msg:
			startActivity(new Intent(getActivity(), SysMsgListActivity.class));
			break;
		// Reached by the create-group button, the only other view given this listener.
		default:
			intent = new Intent(getActivity(), GroupPickContactsActivity.class);
			intent.putExtra("from", GroupPickContactsActivity.FROM_CREATE);
			intent.putExtra("medals", vip());
			startActivityForResult(intent, REQUESTCODE_CREATE_GROUP);
			break;
		}
	}

	/**
	 * Reads the VIP type from the application's login info, turning null into NOVIP; needs an
	 * attached activity and login info with variables.
	 */
	private MyVariables.VIPTYPE vip() {
		MyVariables.VIPTYPE vip = ((CDFanerApplication) getActivity().getApplication()).getLoginInfo()
				.getVariables().getVip();
		return vip == null ? MyVariables.VIPTYPE.NOVIP : vip;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_CREATE_GROUP && resultCode == Activity.RESULT_OK) {
			// Captured on the UI thread so the worker and its posted runnables use this activity
			// even if the fragment detaches meanwhile.
			final Activity activity = getActivity();
			final MyVariables.VIPTYPE vip = vip();
			// 建群要连环信服务器，不能在主线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 新群的人数上限按认证类型
						final EMGroup group = EMGroupManager.getInstance().createPrivateGroup(
								data.getStringExtra("groupNameString"), "", data.getStringArrayExtra("newmembers"), true,
								MyVariables.VIPTYPE.convert(vip));
						// On success the new group's chat is opened from the captured activity on
						// the UI thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(activity, GroupChattingActivity.class);
								intent.putExtra("groupid", group.getGroupId());
								intent.putExtra("groupname", group.getGroupName());
								activity.startActivity(intent);
							}
						});
					} catch (EaseMobException e) {
						// On failure only a toast is shown and no chat opens.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utils.showToast(activity, "创建群聊失败");
							}
						});
					}
				}
			}).start();
		}
	}
}
