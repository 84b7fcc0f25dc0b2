/*
 * Lists the logged-in user's stored drafts and lets the user reopen one in PostActivity or delete
 * it with a long press, except drafts whose send state is 2 or 3. Each onResume posts a check to
 * the handler that looks for NewThreadService among the running services. If the service is
 * absent, drafts still at state 2 are rewritten to state 4, and the list is then reloaded from
 * storage. A broadcast receiver on REFRESH_ACTION is registered on the first resume and
 * unregistered in onDestroy; it reloads the list whenever that action is sent.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.DraftAdapter;
import com.galvedex.yanyu.vo.Draft;
import com.umeng.common.Log;

import java.util.ArrayList;
import java.util.List;

public class DraftsActivity extends BaseHBActivity {
	
	private static final String TAG = "DraftsActivity";
	
	/**
	 * Action string that makes an open drafts screen reload its list when broadcast.
	 */
	public static final String REFRESH_ACTION = "refresh_action";

	private DraftAdapter adapter;

	/**
	 * Static handler created on the thread that loads this class; onResume posts the service check
	 * and the reload to it.
	 */
	private static Handler mHandler = new Handler();

	private ListView listview;
	private ImageButton btnBack;

	private ArrayList<Draft> draftList;

	/**
	 * Guards registration so the receiver is registered at most once per activity and unregistered
	 * only if it was registered.
	 */
	private boolean isRegister = false;
	private RefreshReceiver refreshReceiver = new RefreshReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_drafts);
		initView();
	}

	private void initView() {
		listview = (ListView) this.findViewById(R.id.listview);
		btnBack = (ImageButton) this.findViewById(R.id.btn_back);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new DraftAdapter(DraftsActivity.this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Draft draft = adapter.getItem(position);
				// Drafts in send state 2 or 3 are ignored; any other state opens the editor with
				// the draft passed as an extra.
				if (draft != null && draft.getSendState() != 2
						&& draft.getSendState() != 3) {
					Intent intent = new Intent(DraftsActivity.this,
							PostActivity.class);
					intent.putExtra("draft", draft);
					startActivity(intent);
				}
			}
		});
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final Draft draft = adapter.getItem(position);
				if (draft != null && draft.getSendState() != 2
						&& draft.getSendState() != 3) {
					
					// Confirming removes the draft from the activity's list and from storage by
					// id, then refreshes the adapter. The handler returns true for every item, so
					// the long press is always consumed.
					AlertDialog.Builder adb = new AlertDialog.Builder(DraftsActivity.this, 3);
					adb.setMessage("确定删除草稿？");
					adb.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									draftList.remove(draft);
									Draft.delete(DraftsActivity.this, draft.getId());
									adapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							});
					adb.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					adb.show();
				}
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isRegister) {
			register();
			isRegister = true;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				// Up to 100 running services are scanned and matched by full class name.
				List<ActivityManager.RunningServiceInfo> mServiceList = am
						.getRunningServices(100);
				boolean isRunning = false;
				if (mServiceList != null && !mServiceList.isEmpty()) {
					for (ActivityManager.RunningServiceInfo runningServiceInfo : mServiceList) {
						if (runningServiceInfo.service.getClassName().equals(
								"com.galvedex.yanyu.service.NewThreadService")) {
							isRunning = true;
							break;
						}
					}
				}
				
				// Drafts left in the sending state while the send service is not running are marked as failed
				if (!isRunning) {
					if (CDFanerApplication.isLogin()
							&& ((CDFanerApplication) getApplicationContext())
									.getLoginInfo() != null) {
						draftList = Draft.getDrafts(DraftsActivity.this);
						for (Draft draft : draftList) {
							if (draft.getSendState() == 2) {
								draft.setSendState(4);
								Draft.update(DraftsActivity.this, draft);
							}
						}
					}
				}

				// Drafts are read only while logged in with login info present; otherwise the
				// adapter keeps whatever list it already had.
				if (CDFanerApplication.isLogin()
						&& ((CDFanerApplication) getApplicationContext())
								.getLoginInfo() != null) {
					draftList = Draft.getDrafts(DraftsActivity.this);
					Log.d(TAG, "draftList:" + draftList.toString());
					adapter.setDraftList(draftList);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isRegister) {
			unregisterReceiver(refreshReceiver);
			isRegister = false;
		}
	}

	private void init() {
		ArrayList<Draft> draftList = Draft.getNeedSendDrafts(this);
		if (draftList != null && !draftList.isEmpty()) {
			for (Draft dd : draftList) {
				dd.setSendState(4);
				Draft.update(this, dd);
			}
		}

	}

	private void register() {
		registerReceiver(refreshReceiver, new IntentFilter(REFRESH_ACTION));
	}

	/**
	 * Reloads the drafts from storage under the same login check as onResume.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (CDFanerApplication.isLogin()
					&& ((CDFanerApplication) getApplicationContext())
							.getLoginInfo() != null) {
				draftList = Draft.getDrafts(DraftsActivity.this);
				adapter.setDraftList(draftList);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
