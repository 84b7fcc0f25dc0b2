/*
 * Shows a grid of four convenience services, where a tapped cell opens the activity at the same
 * index of the activities array. Three cells pass a fixed page address as the "url" extra. The
 * first cell, registration, is gated: checkLogin sends a logged-out user to a login screen and a
 * user with incomplete details to an edit screen, both through startActivityForResult. When either
 * returns RESULT_OK, onActivityResult calls processRegisteDoctor again, so the flow resumes. Once
 * the details are valid, a dialog shows them, and confirming opens the registration page with an
 * encrypted query built by guahao.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.Des;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.my.Userinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 便民
 *
 */
@SuppressLint("NewApi")
public class ConvenientActivity extends Activity implements View.OnClickListener {

	private GridView container;
	private ListAdapter adapter;
	private ImageButton btnBack;
	private CDFanerVO<MyVariables> cdfaner;
	private Userinfo userInfo;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient);
		initView();
	}
	public void initView() {
		mContext = this;
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		container = (GridView) findViewById(R.id.container);
		// Each map from createData has only the "icon" key, which binds to the cat_icon view of a
		// cell, so a grid position equals its index in the icon array.
		adapter = new SimpleAdapter(this, createData(),
				R.layout.convenient_item, new String[] { "icon" },
				new int[] {R.id.cat_icon });
		container.setAdapter(adapter);

		container.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 to 3 map to the same indices in activities, and any other position
				// does nothing.
				switch (position) {
				case 0:
					// 挂号
					processRegisteDoctor();
					break;
				case 1:
					// 公交
					Intent i = new Intent(mContext, activities[1]);
					startActivity(i);
					break;
				case 2:
					// 违章
					Intent intent = new Intent(mContext, activities[2]);
					intent.putExtra("url", "http://m.weizhang8.cn/");
					startActivity(intent);
					break;
				case 3:
					// 快递
 					Intent intentWEB = new Intent(mContext, activities[3]);
					intentWEB.putExtra("url","http://m.kuaidi100.com/index_all.html");
  					 startActivity(intentWEB);
					break;
				}
			}
		});
		btnBack.setOnClickListener(this);
	}
	
	/**
	 * Nothing happens unless checkLogin returns true, and that path also loads userInfo through
	 * checkValid, which the dialog below reads.
	 */
	private void processRegisteDoctor(){
		if(checkLogin()){
 			View view = getLayoutInflater().inflate(R.layout.convenient_dialog, null);
 			TextView realname = (TextView) view.findViewById(R.id.realname);
 			TextView idcard = (TextView) view.findViewById(R.id.idcard);
 			TextView mobile = (TextView) view.findViewById(R.id.mobile);
 			TextView email = (TextView) view.findViewById(R.id.email);
 			
 			realname.setText(userInfo.getRealname());
 			idcard.setText(userInfo.getIdcard());
 			mobile.setText(userInfo.getMobile());
 			email.setText(userInfo.getEmail());
 			
 			new AlertDialog
 				.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
 				.setView(view)
 				.setPositiveButton("信息无误", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The fields are joined with "|" in the order name, ID card, mobile,
						// email, and guahao appends two more fields before encrypting.
						String data = userInfo.getRealname() + "|" + userInfo.getIdcard() 
								+ "|" + userInfo.getMobile() + "|" + userInfo.getEmail();
						String url = guahao(data);
						Intent intent = new Intent(mContext, activities[0]);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				})
 				.setNegativeButton("修改", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
 						// The edit screen gets the current userInfo, and its result comes back to
 						// onActivityResult under UPDATEINFO.
 						Intent intent = new Intent(mContext, UpdatePersonalInfoActivity.class);
						intent.putExtra("userinfo", userInfo);
 						startActivityForResult(intent, UPDATEINFO);
					}
				})
 				.show();
 			
 		}
	}

	/**
	 * 根据图标数组创造一个含有图标的列表数据结构
	 */
	private List<HashMap<String, Object>> createData() {
		List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		// Four icons give four cells, and the last two cells use the same drawable.
		int[] icon = {R.drawable.guahao,R.drawable.gongjiao,R.drawable.weizhang,R.drawable.weizhang};

		for (int i = 0; i < icon.length; i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("icon", icon[i]);
			result.add(temp);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
	}
	
	
	/** 检查用户是否成功登录 */
	@SuppressLint("NewApi")
	private boolean checkLogin() {
		CDFanerApplication app = (CDFanerApplication) getApplication();
		// Login is checked first, so checkValid runs only for a logged-in user.
		if (!app.isLogin()) {
			// to login
			Intent intent = new Intent(mContext, LoginTipActivity.class);
			startActivityForResult(intent, LOGINRESULT);
			return false;
		} else if(!checkValid()){
			// Incomplete details show a prompt: the positive button opens the edit screen, and the
			// negative one only dismisses the dialog.
			new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
			.setMessage("您的挂号信息不完整....")
			.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mContext, UpdatePersonalInfoActivity.class);
					intent.putExtra("userinfo", userInfo);
					startActivityForResult(intent, UPDATEINFO);
				}
			})
			.setNegativeButton("取消", null)
			.show();
			return false;
		}else {
			return true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	private boolean checkValid(){
		boolean flag = false;
		// userInfo is reloaded from the application's stored login data on every call, so edits
		// saved back there in onActivityResult are seen here.
		CDFanerApplication app = ((CDFanerApplication)getApplicationContext());
		CDFanerVO vo = app.getLoginInfo();
		LoginVariables v = (LoginVariables) vo.getVariables();
		userInfo = v.getUserinfo();
		Log.v("logininfo con", String.valueOf(userInfo));
		// flag stays false when the user info is missing or its own checkValid returns false.
		if(userInfo != null){
			if(userInfo.checkValid()){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * These request codes tell the login result apart from the edit-info result in
	 * onActivityResult.
	 */
	private static final int LOGINRESULT = 0;
	private static final int UPDATEINFO = 1;
	
	private String guahao (String data){
		String baseurl = "http://www.169000.net/guahaocommonindex.gl?source=13&data=";
		String logname = "demo_user";
		String pwd = "YOUR_PASSWORD";
		String key = "YOUR_KEY";
		// The plaintext has six pipe-separated fields: name|idcard|mobile|email|logname|pwd.
		String result = data + "|" + logname + "|" + pwd;
		
		String dec = null;
		try {
			dec = Des.encrypt(result, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return baseurl + dec;
	}
	
	private int getRandom(){
		int min = 100;
		int max = 1000;
		Random rand = new Random();
		// nextInt(900) returns 0 to 899, so the result falls in 100 to 999, and max itself is
		// never returned.
		return rand.nextInt(max - min) + min;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled login or edit leaves the screen unchanged.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case LOGINRESULT:
				processRegisteDoctor();
				break;
			case UPDATEINFO:
				// The four edited fields are copied into the existing userInfo, which is then
				// stored back on the application's login variables so that later checkValid calls
				// read the new values.
				Userinfo userInfotemp = (Userinfo) data.getSerializableExtra("userinfo");
	 			Log.v("usefinfotemp", userInfotemp.toString());
	 			userInfo.setRealname(userInfotemp.getRealname());
	 			userInfo.setEmail(userInfotemp.getEmail());
	 			userInfo.setMobile(userInfotemp.getMobile());
	 			userInfo.setIdcard(userInfotemp.getIdcard());
	 			((LoginVariables)((CDFanerApplication)getApplicationContext()).getLoginInfo().getVariables()).setUserinfo(userInfo);
	 			
	 			// The flow runs again and re-validates, so details that are still incomplete bring
	 			// the prompt back.
	 			processRegisteDoctor();
				break;
			}
		}
	}

	/**
	 * The order must match the grid positions and the icon order in createData.
	 */
	private static final Class[] activities = { RegisteDoctor.class,BusSearchActivity.class,
			WeiZhang.class,ExpressDeliveryActivity.class};
	
	
	
}
