/*
 * Sign-up form for an activity attached to a thread. onCreate starts an asynchronous request for a
 * form hash, reads the caller's extras, builds the form and prefills it from the app's login info.
 * Submitting validates the fields and sends them through HttpRequest.huodongApply along with the
 * form hash. The reply's message then either records the join and closes the screen, or prompts
 * the user to bind a mobile number. A separate button opens the applicant list with the same
 * activity object.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.CacheHelper;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.threaddetail.ThreadActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

public class HdApplyActivity extends BaseActivity implements View.OnClickListener {

	Context mContext;
	ThreadActivity hdActivity;
	EditText etName,etTel, etMsg;
	TextView etGender;
	ImageButton btnBack;
	TextView btnPost,btnLook;
	String title,tid,applyNum,fid,pid;
	String[] genderArr;
	String formhash;
	TextView tvTitle,tvApplyNum;
	/**
	 * When true, the submit button is hidden, so the form can only be viewed.
	 */
	boolean isJoin=false;
	/**
	 * Request code used when BindMobileActivity is opened from the bind-mobile prompt.
	 */
	public final static int REQUESTCODE_BINDMOBILE = 9000;
	/**
	 * The value 3 means no gender has been picked yet. The picker sets 1 or more from the chosen
	 * index, and doApply refuses to submit while the value is 3.
	 */
	int gender=3;
	
	private View get;
	private ScrollView scroll;

	private int height = 0;

	private boolean focus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hd_apply);
		// The form hash request runs in the background while the form is built. doApply reads
		// whatever formhash holds at the moment submit is pressed.
		getIdhash();
		initData();
		initView();
		height = DesityUtils.dip2px(HdApplyActivity.this, 200);
	}
	// 获取加密码
	private void getIdhash() {
		String url = "http://forum.example/api/mobile/index.php?version=3&module=hxregister&mod=registeryy_yanyu&mobiletype=1";
		HttpAPI.getAsyncHttpClient(this).get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				Log.e("yanyu", "response=" + response.toString());
				try {
					// Only the formhash field of the response is used. If reading it throws, the
					// exception is swallowed and formhash keeps its previous value. Request
					// failures are ignored too.
					formhash=response.getString("formhash");
					
				} catch (Exception e) {

				}
			}
			@Override
			public void onFailure(Throwable e, String errorResponse) {

			}

		});
	}
	private void initData() {

		// Extras from the caller: the ThreadActivity under "tdActivity", the thread title, the
		// tid, and whether the user has already joined.
		hdActivity=(ThreadActivity) getIntent().getSerializableExtra("tdActivity");
		title=getIntent().getStringExtra("title");
		tid = getIntent().getStringExtra("tid");
		isJoin=getIntent().getBooleanExtra("isJoin", false);
		genderArr=getResources().getStringArray(R.array.gender);
	}

	private void initView() {
		mContext = this;
		getWindow().getDecorView().getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
					}
				});
		
		scroll=(ScrollView) findViewById(R.id.scroll);
		get=findViewById(R.id.get);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		tvApplyNum=(TextView) findViewById(R.id.tv_apply_num);
		etName=(EditText) findViewById(R.id.et_name);
		etTel=(EditText) findViewById(R.id.et_tel); 
		etTel.setInputType(InputType.TYPE_CLASS_PHONE);
		etGender=(TextView) findViewById(R.id.et_gender);
		etMsg=(EditText) findViewById(R.id.et_message);
		btnLook=(TextView) findViewById(R.id.btn_look); 
		
		etTel.setInputType(InputType.TYPE_CLASS_PHONE);
		etGender.setOnTouchListener(Utils.TouchDark);
		etGender.setOnClickListener(this);
		btnLook.setOnClickListener(this);
		
		tvTitle.setText(title+"报名表");
		if(hdActivity!=null){
			// The applicant count is shown only when an activity object was passed in.
			tvApplyNum.setText("截止到目前，共有"+hdActivity.getAllapplynum()+"人参加本活动");
		}
		
		String phone = null,name = null,gender = null;
		// Each level of the login info is checked for null. If any level is missing, phone, name
		// and gender stay null.
		if(((CDFanerApplication)getApplicationContext()).getLoginInfo()!=null&&((CDFanerApplication)getApplicationContext()).getLoginInfo().getVariables()!=null&&((LoginVariables)((CDFanerApplication)getApplicationContext()).getLoginInfo().getVariables()).getUserinfo()!=null){
			phone=((LoginVariables)((CDFanerApplication)getApplicationContext()).getLoginInfo().getVariables()).getUserinfo().getMobile();
			name=((LoginVariables)((CDFanerApplication)getApplicationContext()).getLoginInfo().getVariables()).getUserinfo().getRealname();
			gender=((LoginVariables)((CDFanerApplication)getApplicationContext()).getLoginInfo().getVariables()).getUserinfo().getGender();
		}
		etTel.setText(phone);
		etName.setText(name);
		// Only the label is set here, and the gender field stays 3 until the picker is used. A
		// value of "1" shows the first label; any other value, null included, shows the other.
		if("1".equals(gender)){
			etGender.setText("男");
		}else{
			etGender.setText("女");
		}
		
		btnPost = (TextView) findViewById(R.id.btn_post);
		btnPost.setOnTouchListener(Utils.TouchDark);
		btnPost.setOnClickListener(this);
		if(isJoin){
			btnPost.setVisibility(View.GONE);
		}
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		// On press and on release, the ScrollView jumps to its bottom so the lower fields stay in
		// view. Returning false lets the EditText still handle the touch and take focus.
		etTel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focus = true;
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:

					Log.v("action up", "action up");

					scroll.fullScroll(View.FOCUS_DOWN);

					break;
				}
				return false;
			}
		});

		// Same scroll-to-bottom handling for the message field.
		etMsg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focus = true;
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:

					Log.v("action up", "action up");

					scroll.fullScroll(View.FOCUS_DOWN);

					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.et_gender:
			Dialog alertDialog = new AlertDialog.Builder(mContext,
					AlertDialog.THEME_HOLO_LIGHT)
					.setItems(genderArr,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog index starts at zero, so the first item gives 1
									// and the second gives 2. The label comes from the same array.
									gender=which+1;
									etGender.setText(genderArr[which]);
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();

			alertDialog.show();
			break;
		case R.id.btn_post:
			doApply();
			break;
		case R.id.btn_look:
			// Passes the same ThreadActivity under the key that HdApplyListActivity reads.
			Intent t =new Intent(mContext, HdApplyListActivity.class);
			Bundle mBundle = new Bundle();  
			mBundle.putSerializable("tdActivity", hdActivity);
			t.putExtras(mBundle);  
			startActivity(t);
			break;
		}

	}

	/**
	 * Checks run in order: empty name, empty phone, phone format, then gender. The first failure
	 * shows a toast and stops.
	 */
	private void doApply() {
		String name=etName.getText().toString();
		String tel=etTel.getText().toString();
		if(name.equals(""))
			Utils.showToast(mContext,"您还没有填写姓名哦");	
		else if(tel.equals(""))
			Utils.showToast(mContext,"您还没有填写电话哦");	
		else if(!tel.matches("^1[34578][0-9]{9}$"))
			Utils.showToast(mContext,"手机号格式有误");	
		else if(gender==3)
			Utils.showToast(mContext,"您还没有选择性别哦");	
		else{
			HttpRequest.huodongApply(mContext, "报名中...", fid, pid, tid, tel, name, gender, etMsg.getText().toString(), formhash, new AbstractHttpRequestCallBack<CDFanerVO>(mContext) {
																
				@SuppressLint("NewApi")
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(CDFanerVO cdfaner) {
					// The OK result is set for any successful reply, before the message is
					// checked.
					HdApplyActivity.this.setResult(Activity.RESULT_OK);
					Log.e("", ""+cdfaner.getMessage().getMessageval());
					String result = cdfaner.getMessage().getMessageval();
					// activity_completion initialises CacheHelper, records the join and closes the
					// screen. smstong_consfids_notice shows a prompt to bind a mobile number. Any
					// other message leaves the screen open.
					if ("activity_completion".equals(result)) {
						CacheHelper.init(mContext);
						CacheHelper.getInstance().setJoinSuccess(true);
						finish();
					}else if("smstong_consfids_notice".equals(result)){
						AlertDialog.Builder builder=new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
						builder.setMessage("您尚未绑定手机号~");
						builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent=new Intent(mContext,BindMobileActivity.class);
								// Started for a result with REQUESTCODE_BINDMOBILE.
								HdApplyActivity.this.startActivityForResult(intent,REQUESTCODE_BINDMOBILE);
								
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						builder.show();
					}

				}
			});
		}
	}

}
