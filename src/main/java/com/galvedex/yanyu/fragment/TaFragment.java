/*
 * Shows another user's profile page: a header row with their user info inside a sectioned list,
 * and a grid of nine fixed shortcuts. On each resume it either sends a logged-out user to login
 * (request code 10001) or, while no data has loaded yet, fetches the profile for the `uid` given
 * through `setUid`. `RequestCallBack` stores the response and pushes the user info into the header
 * adapter. Grid taps are dispatched by entry name. The medical registration entry reads the
 * logged-in user's own details from the application. It then asks the user to complete or confirm
 * them, and finally opens a page whose address carries those details DES-encrypted.
 */
package com.galvedex.yanyu.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.MultipleAdapter;
import com.galvedex.yanyu.adapter.MyInfoCatAdapter;
import com.galvedex.yanyu.adapter.TaInfoTopAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.BaseWebViewActivity;
import com.galvedex.yanyu.ui.BusSearchActivity;
import com.galvedex.yanyu.ui.CDFanerActivity;
import com.galvedex.yanyu.ui.DaShangListActivity;
import com.galvedex.yanyu.ui.HdListActivity;
import com.galvedex.yanyu.ui.LoginActivity;
import com.galvedex.yanyu.ui.PersonalFavActivity;
import com.galvedex.yanyu.ui.PersonalLike;
import com.galvedex.yanyu.ui.PersonalPost;
import com.galvedex.yanyu.ui.RegisteDoctor;
import com.galvedex.yanyu.ui.UpdatePersonalInfoActivity;
import com.galvedex.yanyu.ui.WeiZhang;
import com.galvedex.yanyu.util.Des;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.my.CatItem;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.my.Userinfo;
import com.galvedex.yanyu.widget.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mid.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaFragment extends Fragment implements View.OnClickListener {

	/**
	 * These views are filled by `ViewUtils.inject` in `onCreateView`, so they are null until the
	 * view has been created.
	 */
	@ViewInject(R.id.pull)
	private PullToRefreshListView pull;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.myinfo_gridview)
	private GridView gridview;
	@ViewInject(R.id.btn_go_back)
	private ImageButton btnBack;
	@ViewInject(R.id.btn_refresh)
	private ImageButton btnRefresh;
	@ViewInject(R.id.btn_setting)
	private Button btnSetting;

	String taInfoCatName[];
	
	private MultipleAdapter multipleAdapter;
	private TaInfoTopAdapter topAdapter;
	private MyInfoCatAdapter myInfoCatAdapter;

	/**
	 * Holds the last successful response. While it is null, `onResume` keeps requesting data; once
	 * it is set, later resumes do not refetch.
	 */
	private CDFanerVO<MyVariables> myInfo;
	/**
	 * Sent with every `getHome` request and reset to 1 on a button refresh. Nothing in this class
	 * increases it.
	 */
	private int page = 1;
	private String joinTime;
	/**
	 * The profile being viewed. The grid entries that need it do nothing, or show the connection
	 * toast, while it is still null.
	 */
	private Userinfo userinfo;
	private String uid;
	/**
	 * The logged-in user's own info, used only for medical registration. `checkValid` loads it,
	 * and `onActivityResult` updates it after editing.
	 */
	private Userinfo loginUserinfo;
	

	/**
	 * Static, so every instance shares it. The grid dispatch compares these exact names, so
	 * renaming an entry here also means changing the matching string in `onItemClick`.
	 */
	static List<CatItem> list = new ArrayList<CatItem>();
	static {
		list.add(new CatItem("Ta发的帖", R.drawable.wodefatie));
		list.add(new CatItem("Ta点的赞", R.drawable.wodedianzan));
		list.add(new CatItem("Ta的收藏", R.drawable.wodeshoucang));
		list.add(new CatItem("专题大全", R.drawable.zhuantidaquan));
		list.add(new CatItem("Ta的打赏", R.drawable.haowendashang));
		list.add(new CatItem("活动信息", R.drawable.huodongxingxi));
		list.add(new CatItem("公交查询", R.drawable.gongjiaochaxun));
		list.add(new CatItem("违章查询", R.drawable.weizhangchaxun));
		list.add(new CatItem("医疗挂号", R.drawable.yiliaoguahao));
	}
	
	
	private int count;

	private Context mContext;
	
	/**
	 * Set only by the refresh button. `onSuccess` clears the stale profile state when it is true,
	 * and both callbacks reset it to false.
	 */
	private boolean refresh = false;

	/**
	 * Result code for `UpdatePersonalInfoActivity`. The login screen uses the literal 10001
	 * instead.
	 */
	private static final int REQUESTCODE_UPDATE_GUA_HAO_INFO = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ta, container, false);
		// Must run before `initView`, which dereferences the injected views straight away.
		ViewUtils.inject(this, view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// `mContext` is set here, so `checkValid` and `processRegisteDoctor` only work after the
		// view exists.
		mContext = getActivity();
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);

		// 初始化Listview,包含了 UserInfo Top
		multipleAdapter = new MultipleAdapter(getActivity());
		topAdapter = new TaInfoTopAdapter(mContext);
		myInfoCatAdapter = new MyInfoCatAdapter(mContext, "ta");
		myInfoCatAdapter.setList(list);

		multipleAdapter.addSection(topAdapter);

		listview.setAdapter(multipleAdapter);
		gridview.setAdapter(myInfoCatAdapter);
		
		// On first creation `userinfo` is still null. The header gets real data later, from
		// `onSuccess`.
		topAdapter.setUserinfo(userinfo);
		topAdapter.notifyDataSetChanged();
		multipleAdapter.notifyDataSetChanged();

		// Lets the header adapter ask the wrapping sectioned adapter to redraw when its own
		// content changes.
		topAdapter.setCallback(new TaInfoTopAdapter.Callback() {

			@Override
			public void onCallback() {
				multipleAdapter.notifyDataSetChanged();
			}
		});

		// Pull-to-refresh goes through `refresh()` without setting the `refresh` flag, so it keeps
		// the current page instead of forcing page 1.
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(getActivity(), "IndexRefresh");
				refresh("正在刷新....");
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatch is by the tapped entry's name; for example, position 2 maps to "Ta的收藏"
				// and opens `PersonalFavActivity`.
				if ("专题大全".equals(list.get(position).getName())) {
					Intent t = new Intent(mContext, BaseWebViewActivity.class);
					t.putExtra("title", "专题大全");
					t.putExtra("url", "http://forum.example/plugin.php?id=sso:special");
					t.putExtra("show", true);
					startActivity(t);
				} else if ("活动信息".equals(list.get(position).getName())) {
					Intent t = new Intent(mContext, HdListActivity.class);
					startActivity(t);
				} else if ("Ta的打赏".equals(list.get(position).getName()) && userinfo != null) {
					Intent intent = new Intent(mContext, DaShangListActivity.class);
					intent.putExtra("title", list.get(position).getName());
					intent.putExtra("uid", userinfo.getUid());
					startActivity(intent);
				} else if ("Ta发的帖".equals(list.get(position).getName())) {
                    // Being offline and having no profile loaded yet both lead to the same
                    // connection-failure toast.
                    if (Util.isNetworkAvailable(mContext) && userinfo != null) {
                        Intent intent = new Intent(mContext, PersonalPost.class);
                        intent.putExtra("title", list.get(position).getName());
                        intent.putExtra("uid", userinfo.getUid());
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, R.string.connect_failuer_toast, Toast.LENGTH_LONG).show();
                    }
                } else if ("Ta点的赞".equals(list.get(position).getName())) {
                    if (Util.isNetworkAvailable(mContext) && userinfo != null) {
                        Intent intent = new Intent(mContext, PersonalLike.class);
                        intent.putExtra("title", list.get(position).getName());
                        intent.putExtra("uid", userinfo.getUid());
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, R.string.connect_failuer_toast,
                                Toast.LENGTH_LONG).show();
                    }
				} else if ("Ta的收藏".equals(list.get(position).getName())) {
					if (Util.isNetworkAvailable(mContext) && userinfo != null) {
						Intent intent = new Intent(mContext, PersonalFavActivity.class);
						intent.putExtra("title", list.get(position).getName());
						intent.putExtra("is_following", false);
						intent.putExtra("isMe", true);
						intent.putExtra("uid", userinfo.getUid());
						startActivity(intent);
					} else {
						Toast.makeText(mContext, R.string.connect_failuer_toast,
								Toast.LENGTH_LONG).show();
					}
					
				} else if ("公交查询".equals(list.get(position).getName())) {
					Intent intent = new Intent(mContext, BusSearchActivity.class);
                      startActivity(intent);
					
				} else if ("违章查询".equals(list.get(position).getName())) {
					Intent intent = new Intent(mContext, WeiZhang.class);
					intent.putExtra("url", "http://m.weizhang8.cn/");
					startActivity(intent);
				} else if ("医疗挂号".equals(list.get(position).getName())) {
					// Registration uses the logged-in user's details, not those of the profile
					// being viewed.
					processRegisteDoctor();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume. A cancelled login comes back to `onActivityResult` as request
		// 10001 and closes this screen.
		if (!CDFanerApplication.isLogin()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 10001);
		
		} else if (myInfo == null){
			// 加载数据
	
			HttpRequest.getHome(getActivity(), page, getActivity()
					.getResources().getString(R.string.loading_data), uid,
					new RequestCallBack(getActivity()));
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any return that carries an intent updates the stored
		// info. The four edited fields are copied into `loginUserinfo` (set earlier by
		// `checkValid`) and written back to the application's login data. The dialog is then
		// reopened, and it re-reads that data.
		if (requestCode == REQUESTCODE_UPDATE_GUA_HAO_INFO && data != null) {
			Userinfo userInfotemp = (Userinfo) data
					.getSerializableExtra("userinfo");
			loginUserinfo.setRealname(userInfotemp.getRealname());
			loginUserinfo.setEmail(userInfotemp.getEmail());
			loginUserinfo.setMobile(userInfotemp.getMobile());
			loginUserinfo.setIdcard(userInfotemp.getIdcard());
			((LoginVariables) ((CDFanerApplication)mContext.getApplicationContext()).getLoginInfo().getVariables()).setUserinfo(loginUserinfo);	
			processRegisteDoctor();
			
		}
		
		
		
		// The user left login without logging in. Inside the tab host this switches to the index
		// tab; otherwise it closes the hosting activity.
		if (requestCode == 10001 && resultCode != Activity.RESULT_OK) {
			if (getActivity() instanceof CDFanerActivity) {
				((CDFanerActivity) getActivity()).changeToIndex();
			} else {
				getActivity().finish();
			}
		}
	}

	/**
	 * Handles the profile response for both the first load and refreshes.
	 */
	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
			// Stops the pull spinner and clears the flag, so the next success does not reset
			// state.
			pull.onRefreshComplete();
			refresh = false;
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			pull.onRefreshComplete();
			// A button refresh first clears the old profile and returns the page to 1. The
			// response then overwrites these fields anyway.
			if (refresh) {
				joinTime = null;
				userinfo = null;
				page = 1;
				refresh = false;
			}
			myInfo = cdfaner;

			// The response variables are cast to `MyVariables`; a response of any other shape
			// would throw here.
			userinfo = ((MyVariables) myInfo.getVariables()).getUserinfo();
			joinTime = ((MyVariables) myInfo.getVariables()).getRegdate();
			topAdapter.setUserinfo(userinfo);
			topAdapter
					.setFormhash(((MyVariables) myInfo.getVariables()).getFormhash());
			count = ((MyVariables) myInfo.getVariables()).getCount();

			// Redraws the list so the header shows the new user info.
			multipleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * `msg` is ignored: the request always shows the standard loading text and uses the current
	 * `page`.
	 */
	private void refresh(String msg) {
		HttpRequest.getHome(getActivity(), page, getActivity().getResources()
				.getString(R.string.loading_data), uid, new RequestCallBack(
				getActivity()));
	}

	@Override
	public void onClick(View v) {
		// Same exit rule as a cancelled login: switch to the index tab inside the tab host,
		// otherwise finish.
		if (v == btnBack) {
			if (getActivity() instanceof CDFanerActivity) {
				((CDFanerActivity) getActivity()).changeToIndex();
			} else {
				getActivity().finish();
			}
		} else if (v == btnRefresh) {
			// Requests page 1 explicitly and marks the response as a refresh.
			refresh = true;
			HttpRequest.getHome(getActivity(), 1, "正在刷新...", uid,
					new RequestCallBack(getActivity()));
		}
	}

	private Userinfo createInfo() {
		Userinfo info = new Userinfo();
		info.setCoincount("0");
		info.setRegdate("2015-1-1");
		info.setGender("femal");
		info.setUsername("");
		return info;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void processRegisteDoctor() {
		// `checkValid` also reloads `loginUserinfo`, so it must run before either dialog reads it.
		if (!checkValid()) {
			new AlertDialog.Builder(mContext,3)
					.setMessage("您的挂号信息不完整....")
					.setPositiveButton("去完善",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlalog,
										int whitch) {
									Intent intent = new Intent(mContext, UpdatePersonalInfoActivity.class);
									intent.putExtra("userinfo", loginUserinfo);
									// The edited info comes back in `onActivityResult`, which
									// shows this flow again.
									startActivityForResult(intent, REQUESTCODE_UPDATE_GUA_HAO_INFO);
								}
							})
					.setNegativeButton("取消", null).show();
		} else {
			// Shows the stored details for confirmation before anything is sent.
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.convenient_dialog,
					null);
			TextView realnameTv = (TextView) view.findViewById(R.id.realname);
			TextView idcardTv = (TextView) view.findViewById(R.id.idcard);
			TextView mobileTv = (TextView) view.findViewById(R.id.mobile);
			TextView emailTv = (TextView) view.findViewById(R.id.email);
			realnameTv.setText(loginUserinfo.getRealname());
			idcardTv.setText(loginUserinfo.getIdcard());
			mobileTv.setText(loginUserinfo.getMobile());
			emailTv.setText(loginUserinfo.getEmail());
			// 创建对话框
			new AlertDialog.Builder(mContext, 3)
					.setView(view)
					.setPositiveButton("信息无误",
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dlalog,
										int whitch) {
									// Fields are joined with "|". For example, realname A, idcard
									// B, mobile C and email D give "A|B|C|D". `guahao` then
									// appends the login name and password before encrypting.
									String url = guahao(loginUserinfo.getRealname()+ "|" + loginUserinfo.getIdcard() 
												+ "|" + loginUserinfo.getMobile() + "|"
												+ loginUserinfo.getEmail());
									Intent intent = new Intent(mContext,RegisteDoctor.class);
									intent.putExtra("url", url);
									startActivity(intent);
								}
							}).setNegativeButton("修改", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dlalog,
										int whitch) {
									// Editing follows the same round trip through
									// `onActivityResult` as the incomplete-info dialog.
									Intent intent = new Intent(mContext, UpdatePersonalInfoActivity.class);
									intent.putExtra("userinfo", loginUserinfo);
									startActivityForResult(intent, REQUESTCODE_UPDATE_GUA_HAO_INFO);
								}
							}).show();

		}
	}

	/**
	 * Returns false when there is no logged-in user info, or when the info's own `checkValid`
	 * rejects it.
	 */
	private boolean checkValid() {
		boolean result = false;
		loginUserinfo = ((LoginVariables) ((CDFanerApplication)mContext.getApplicationContext()).getLoginInfo().getVariables()).getUserinfo();	
		if (loginUserinfo != null && loginUserinfo.checkValid()) {
			result = true;
		}
		return result;
	}
	
	

	// 拼接挂号页面地址，个人信息与账号一起经 DES 加密后作为 data 参数
	private String guahao(String data) {
		StringBuilder baseurl = new StringBuilder();
		baseurl.append("http://www.169000.net/guahaocommonindex.gl?");

		String source = "13";
		String logname = "YOUR_LOGIN_NAME";
		String pwd = "YOUR_PASSWORD";
		String key = "YOUR_KEY";
		String result = null;
		try {
			// If encryption throws, `result` stays null, and the string concatenation below puts
			// the text "null" into the data parameter.
			result = Des.encrypt(data + "|" + logname + "|" + pwd, key);
		} catch (Exception e) {
			e.printStackTrace();
		}  
		// The encrypted text is appended as it is, after the fixed source value.
		baseurl.append("source=" + source + "&data=" + result);
		return baseurl.toString();
	}
	
	

}
