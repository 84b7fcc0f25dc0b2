/*
 * Catches two fixed URLs inside the web page and opens bus search or a doctor-registration flow
 * for them, and loads every other URL in this same WebView. Registration needs a logged-in user
 * with complete details. checkLogin sends the user to a login tip or to a completion dialog, and
 * checkValid refreshes the shared userInfo field on the way. Once the user confirms the shown
 * fields, guahao joins and DES-encrypts them into a URL for RegisteDoctor. onActivityResult calls
 * processRegisteDoctor again after a successful login or edit, so the flow repeats until the
 * details are confirmed.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.Des;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.my.Userinfo;

public class WebConvenient extends BaseWebViewActivity {
	/**
	 * Request codes that onActivityResult uses to tell a login result from an info-edit result.
	 */
	private static final int LOGINRESULT = 0 ;
	private static final int UPDATEINFO = 1 ;
	/**
	 * Compared with equals against the lowercased URL, so the match is exact apart from case,
	 * trailing slash included.
	 */
	private static final String GUAHAO = "http://ylghurl/" ;
	private static final String BUSSEARCH = "http://pathsearch/" ;
	private CDFanerVO<MyVariables> myInfo ;
	private Userinfo userInfo ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView (){
		webView.setWebViewClient(new WebViewClient(){

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Lowercasing only the incoming URL means these constants must stay lowercase to
				// ever match.
				if (url.toLowerCase().equals(GUAHAO)) {
					processRegisteDoctor();
				} else if (url.toLowerCase().equals(BUSSEARCH)) {
					processBus();
				}
				else {
					// Loading here and always returning true keeps every ordinary link inside this
					// WebView. The two special URLs are never loaded at all.
					view.loadUrl(url);
				}
					return true ;
			}	
		});
	}
	
	private void processBus(){
		Intent i = new Intent (mContext,BusSearchActivity.class) ;
		startActivity(i);
	}
	
	@SuppressLint("NewApi")
	private void processRegisteDoctor (){
		// A true result means the user is logged in and checkValid has just refilled userInfo with
		// a record that passed its own checkValid, so the fields read below are current.
		if (checkLogin()) {
			View view = getLayoutInflater().inflate(R.layout.convenient_dialog, null);
			final TextView realnameTv = (TextView) view.findViewById(R.id.realname);
			final TextView idcardTv = (TextView) view.findViewById(R.id.idcard);
			final TextView mobileTv = (TextView) view.findViewById(R.id.mobile);
			final TextView emailTv = (TextView) view.findViewById(R.id.email);
			realnameTv.setText(userInfo.getRealname());
			idcardTv.setText(userInfo.getIdcard());
			mobileTv.setText(userInfo.getMobile());
			emailTv.setText(userInfo.getEmail());
			
			new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
			.setView(view)
			.setPositiveButton("信息无误", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dlalog, int whitch) {
					// Fields are joined as realname|idcard|mobile|email. guahao then appends
					// |logname|pwd before encrypting.
					String info = userInfo.getRealname()+"|"+userInfo.getIdcard()+"|"+userInfo.getMobile()+"|"+userInfo.getEmail() ;
					String url = guahao(info) ;
					Intent intent = new Intent(mContext, RegisteDoctor.class) ;
					intent.putExtra("url", url) ;
					startActivity(intent);
				}
			})
			.setNegativeButton("修改", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlalog, int whitch) {
					Intent intent = new Intent(mContext, UpdatePersonalInfoActivity.class) ;
					intent.putExtra("userinfo", userInfo) ;
					// A RESULT_OK from this editor copies the edits into userInfo and reopens this
					// same confirmation dialog.
					startActivityForResult(intent, UPDATEINFO);
				}
			})
			.show() ;
		}
	
	}	
	
	@SuppressLint("NewApi")
	private boolean checkLogin (){
		boolean result = false ;
		String userinfo = String.valueOf(((CDFanerApplication)getApplication()).isLogin()) ;
		Log.v("userinfo", userinfo + " " ) ;
		if (!((CDFanerApplication)getApplication()).isLogin()) { //未登陆
			// The local final copy shadows the field so the anonymous click listener below can
			// capture it.
			final Context mContext = this.mContext ;
			Intent i = new Intent(mContext, LoginTipActivity.class) ;
			// On RESULT_OK, onActivityResult calls processRegisteDoctor again, which repeats this
			// check.
			startActivityForResult(i, LOGINRESULT);
		} else if (!checkValid()){ //资料不完整
			final Context mContext = this.mContext ;
			new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
			.setMessage("您的挂号信息不完整....")
			.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlalog, int whitch) {
					Intent intent = new Intent(mContext, UpdatePersonalInfoActivity.class) ;
					intent.putExtra("userinfo", userInfo) ;
					startActivityForResult(intent, UPDATEINFO);
				}
			})
			.setNegativeButton("取消", null)
			.show() ;
		} else {
			result = true ;
		}
		return result ;
	}
	
	//检查用户资料完整性
	private boolean checkValid (){
		boolean result = false ;		
		// Overwrites the shared userInfo field on every check. The dialogs and onActivityResult
		// read and edit this same object.
		userInfo = ((LoginVariables)((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables()).getUserinfo();
		Log.v("logininfo con", String.valueOf(userInfo)) ;
		if (userInfo != null && userInfo.checkValid()){
			result = true ;
		}		
		return result ;
	}
	
	private String guahao (String data){		
		StringBuilder url = new StringBuilder("") ;
		url.append("http://www.169000.net/guahaocommonindex.gl?source=13&data=");
		String logname = "YOUR_LOGIN_NAME" ;
		String pwd = "YOUR_PASSWORD" ;	
		String key = "YOUR_DES_KEY" ;
		String result = null ;
		try {
			// Plain text is data plus the two account values, for example "Ann|110|555|a@b"
			// becomes "Ann|110|555|a@b|" + logname + "|" + pwd before encryption with key.
			result = Des.encrypt( data+"|"+logname+"|"+pwd,key) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		url.append(result) ;
		return url.toString() ;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Any other result code, such as the user backing out, leaves everything unchanged and
		// does not reopen the dialog.
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
				case LOGINRESULT:
					processRegisteDoctor();
					break ;
				case UPDATEINFO:
					Userinfo userInfotemp = (Userinfo) data.getSerializableExtra("userinfo") ;
					Log.v("usefinfotemp", userInfotemp.toString()) ;
					// Edited fields are copied into the existing object and stored back into the
					// application's login info, so the next checkValid sees them.
					userInfo.setRealname(userInfotemp.getRealname());
					userInfo.setEmail(userInfotemp.getEmail());
					userInfo.setMobile(userInfotemp.getMobile());
					userInfo.setIdcard(userInfotemp.getIdcard());
					((LoginVariables)((CDFanerApplication) getApplicationContext()).getLoginInfo().getVariables()).setUserinfo(userInfo);
					processRegisteDoctor();
					break ;
			}
   		}
  	}
}
