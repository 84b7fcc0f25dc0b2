/*
 * Lets the user add a text note to a location passed in the intent as a LocationMarkModel and
 * submit it as a check-in. The confirm button is enabled only while the note field is non-empty.
 * Clicking it builds a parameter map from the model, the note and the logged-in user's formhash
 * and sends it through HttpRequest.saveLocationMark. RequestCallBack turns the server's message
 * value into a toast and closes the screen only on success.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.locationmark.LocationMarkModel;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class MarkDialogActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    
    @ViewInject(R.id.et_location_mark) private EditText et_location_mark; 
    @ViewInject(R.id.btn_confirm) private Button btn_confirm;
    @ViewInject(R.id.mark_img) private ImageView mark_img;
    @ViewInject(R.id.tv_location) private TextView tv_location;
    
    private LocationMarkModel model;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_markdialog);
        ViewUtils.inject(this);
        
        initView();
    }

    private void initView() {
    	mContext = this;
    	
    	btn_confirm.setOnClickListener(this);
    	
    	// The intent must carry LocationMarkModel; its name is shown at once and all its fields
    	// are reused when submitting.
    	model = (LocationMarkModel) getIntent().getSerializableExtra("LocationMarkModel");
    	
    	tv_location.setText(model.getName());
    	et_location_mark.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable et) {
				String str = et_location_mark.getText().toString();
	    		// Re-evaluated after every edit: any non-empty text, even spaces, enables the
	    		// button with the blue background; clearing the field disables it and shows the
	    		// unclickable background.
	    		if (!"".equals(str)) {
	    			btn_confirm.setClickable(true);
	    			btn_confirm.setBackgroundResource(R.drawable.bg_layout_blue);
				} else {
					btn_confirm.setClickable(false);
					btn_confirm.setBackgroundResource(R.drawable.btn_unclickable);
				}
			}
		});
    }
	
	@Override
	public void onClick(View v) {
		if(v == btn_confirm){
			qiandao();
		} 
	}
	
	/**签到**/
	private void qiandao() {
		Map<String, String> map = new HashMap<>();
		String content = et_location_mark.getText().toString();
		// formhash comes from the login info held by the application object, not from the intent.
		LoginVariables lv = (LoginVariables) ((CDFanerApplication) mContext.getApplicationContext()).getLoginInfo().getVariables();
		String formhash = lv.getFormhash();

		// poiuid and epoitype become empty strings when null; the other text fields are put as
		// they are, and latitude and longitude are sent as decimal strings, so 30.5 becomes
		// "30.5".
		map.put("poiuid", model.getPoiuid() == null ? "" : model.getPoiuid());
		map.put("name", model.getName());
		map.put("address", model.getAddress());
		map.put("city", model.getCity());
		map.put("phone", model.getPhone());
		map.put("postcode", model.getPostcode());
		map.put("epoitype", model.getEpoitype() == null ? "" : model.getEpoitype().toString());
		map.put("latitude", String.valueOf(model.getLatitude()));
		map.put("longitude", String.valueOf(model.getLongitude()));
		map.put("content", content);
		map.put("formhash", formhash);
		
		HttpRequest.saveLocationMark(mContext, "签到中...", map, new RequestCallBack(mContext));
	}
    
	/**设置地理位置回调**/
	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> 
	   {
		public RequestCallBack(Context context) {
			super(context);
		}
		
		@Override
		public void onFailure(String error) {
			super.onFailure(error);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			
			String result = cdfaner.getMessage().getMessageval();
			Log.e("","---签到返回结果---"+result);
			// Only success closes the activity; every other result shows a toast and leaves the
			// dialog open so the note can be sent again.
			if("success".equals(result)){
				//签到成功
				Utils.showToast(mContext, "签到成功");
				
				finish();
			}else if("params_invalid".equals(result)){
				//参数不合法
				Utils.showToast(mContext, "参数不合法");
			} else if("checkin_today_yet".equals(result)){
				//今天已经签到
				Utils.showToast(mContext, "今天已经签到");
			} else if("to_login".equals(result)){
				//未登录
				Utils.showToast(mContext,"未登录");
			} else {
				// Unrecognized message values fall back to the server's own message text.
				Utils.showToast(mContext,cdfaner.getMessage().getMessagestr());
			}
		}
	}
}
