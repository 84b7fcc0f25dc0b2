/*
 * Lets the logged-in user tip a post with coins and shows the user's coin balance from the
 * application's login data. Confirm reads the amount text and an optional preset message from the
 * radio buttons. It validates the amount and sends it with the post id and form hash through
 * HttpRequest.daShang. The callback turns the server's message value into a toast. On success it
 * opens the coin-drop screen, returns a DaShangModel to the caller and closes. Any touch that
 * reaches the activity closes it with a fade.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.threaddetail.DaShangModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 打赏
 * 
 */
public class DaShangActivity extends BaseActivity implements View.OnClickListener {

 	/**
 	 * Request code for the coin-drop screen that is started after a successful tip.
 	 */
 	public static final int REQUESTCODE_DROPCOIN = 10001;

	@ViewInject(R.id.et_dashang)
	private EditText et_dashang;
	@ViewInject(R.id.confirm)
	private Button confirm;
	@ViewInject(R.id.father)
	private  LinearLayout father;
	@ViewInject(R.id.available_cion_num)
	private TextView available_cion_num;

	@ViewInject(R.id.rb_1)
	private RadioButton rb_1;
	@ViewInject(R.id.rb_2)
	private RadioButton rb_2;
	@ViewInject(R.id.rb_3)
	private RadioButton rb_3;
	@ViewInject(R.id.rb_4)
	private RadioButton rb_4;
	@ViewInject(R.id.rb_5)
	private RadioButton rb_5;
	
 	private String tid;
	private String yyb;
	private String content;
	
 	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashang);
		ViewUtils.inject(this);
  		// findView must run before initData, because it sets mContext and initData dereferences
  		// it.
  		findView();
		initData();
 	}

	private void initData() {
		// 获取所被打赏的帖子的id
		tid = getIntent().getStringExtra("tid");
		// 获取可用眼遇币的数量
		if (((CDFanerApplication) mContext.getApplicationContext())
				.getLoginInfo() != null
				&& ((CDFanerApplication) mContext.getApplicationContext())
						.getLoginInfo().getVariables() != null
				&& ((LoginVariables) ((CDFanerApplication) mContext
						.getApplicationContext()).getLoginInfo()
						.getVariables()).getUserinfo() != null) {
			// The balance shows only when the login info, its variables and the user info are all
			// non-null, and otherwise the label keeps its layout text.
			String coin_num = ((LoginVariables) ((CDFanerApplication) mContext
					.getApplicationContext()).getLoginInfo().getVariables())
					.getUserinfo().getCoincount();
			available_cion_num.setText(coin_num);
		}

	}

	private void findView() {

		mContext = this;
 		// Both confirm and the container send their clicks to this activity's onClick.
 		confirm.setOnClickListener(this);
		father.setOnClickListener(this);
	}

	/**
	 * Touches that no child view consumes end up here, so tapping outside the content finishes the
	 * screen, and returning true consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		/** fade out the page */
		overridePendingTransition(0, R.anim.alpha_out);
		return true;
	}

	@Override
	public void onClick(View v) {
  		if (v == confirm) {
			dashang();

		} else if (v == father) {
			// A tap on the container itself shows a hint instead of closing the window.
			Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void dashang() {

		yyb = et_dashang.getText().toString();
		content = "";
		// The first checked radio button supplies the message, and with none checked content stays
		// empty.
		if (rb_1.isChecked()) {
			content = rb_1.getText().toString();
		} else if (rb_2.isChecked()) {
			content = rb_2.getText().toString();
		} else if (rb_3.isChecked()) {
			content = rb_3.getText().toString();
		} else if (rb_4.isChecked()) {
			content = rb_4.getText().toString();
		} else if (rb_5.isChecked()) {
			content = rb_5.getText().toString();
		}
 		// Empty input, text that is not a number and zero all get the same prompt and send
 		// nothing.
 		if ("".equals(yyb)) {
			Utils.showToast(mContext, "赏点眼遇币吧！");
		} else {
			int amount;
			try {
				// Input such as "abc" or "99999999999", which is out of int range, throws
				// NumberFormatException and returns early.
				amount = Integer.valueOf(yyb);
			} catch (NumberFormatException e) {
				Utils.showToast(mContext, "赏点眼遇币吧！");
				return;
			}
			Log.e("", "  " + amount);
			if (amount == 0) {
				Utils.showToast(mContext, "赏点眼遇币吧！");
			} else {
				String formhash = "";
				if (((CDFanerApplication) mContext.getApplicationContext())
						.getLoginInfo() != null
						&& ((CDFanerApplication) mContext
								.getApplicationContext()).getLoginInfo()
								.getVariables() != null) {
					formhash = ((LoginVariables) ((CDFanerApplication) mContext
							.getApplicationContext()).getLoginInfo()
							.getVariables()).getFormhash();
				}
				// The raw text yyb is sent rather than the parsed amount, and formhash stays empty
				// when the login data is missing.
				HttpRequest.daShang(mContext, "打赏....", tid, yyb, content,
						formhash, new RequestCallBack(mContext));
			}
		}
	}

 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
 	}

 	/**
 	 * Handles the tip response: messageval selects the outcome and messagestr carries the server's
 	 * text for most cases.
 	 */
 	private class RequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
 			String result = ((CDFanerVO) cdfaner).getMessage()
					.getMessageval();

			if ("success".equals(result)) {
 				Utils.showToast(mContext, cdfaner.getMessage()
						.getMessagestr());
				
 				// 执行成功后跳转到掉币界面，并关闭当前界面
				Intent intent = new Intent(mContext, DropCoinActivity.class);
				// The coin-drop screen opens with a fade before the caller's result is prepared
				// and this activity finishes.
				startActivityForResult(intent, REQUESTCODE_DROPCOIN);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				
				// The launching intent is reused as the result intent, so the caller gets its own
				// extras, such as tid, back along with "dashangmodel".
				Intent intentData = getIntent();
				// 获取用户昵称
				String userName = "";
				// 获取用户uid
				String fromuid = "";
				if (((CDFanerApplication) mContext.getApplicationContext())
						.getLoginInfo() != null
						&& ((CDFanerApplication) mContext
								.getApplicationContext()).getLoginInfo()
								.getVariables() != null
						&& ((LoginVariables) ((CDFanerApplication) mContext
								.getApplicationContext()).getLoginInfo()
								.getVariables()).getUserinfo() != null) {
					userName = ((LoginVariables) ((CDFanerApplication) mContext
							.getApplicationContext()).getLoginInfo()
							.getVariables()).getMemberUsername();
					fromuid = ((LoginVariables) ((CDFanerApplication) DaShangActivity.this
							.getApplication()).getLoginInfo().getVariables())
							.getMemberUid();
				}
				// The model carries the username, the uid, the amount text as entered and the
				// chosen message, and both names stay empty when the login data is missing.
				DaShangModel model = new DaShangModel(userName, fromuid,
						yyb, content);
				intentData.putExtra("dashangmodel", model);
				setResult(RESULT_OK, intentData);
				finish();

			} else if ("to_login".equals(result)) {
 				// For "to_login" a local message is shown instead of the server's text.
 				Utils.showToast(mContext, "尚未登录！");

			} else if ("params_invalid".equals(result)) {
 				Utils.showToast(mContext, cdfaner.getMessage()
						.getMessagestr());

			} else if ("thread_not_exist".equals(result)) {
 				Utils.showToast(mContext, cdfaner.getMessage()
						.getMessagestr());

			} else if ("cant_dashang_self".equals(result)) {
 				Utils.showToast(mContext, cdfaner.getMessage()
						.getMessagestr());
 			} else if ("yyb_not_enough".equals(result)) {
 				Utils.showToast(mContext, cdfaner.getMessage()
						.getMessagestr());
			}else{
				 
				// Any message value not listed above falls back to a generic retry prompt.
				Utils.showToast(mContext, "操作失败，请重试！");
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			// The base class handles the failure first, and then the error text is shown as a
			// toast.
			super.onFailure(errorMsg);
 			Utils.showToast(mContext, errorMsg);

		}
	}
}
