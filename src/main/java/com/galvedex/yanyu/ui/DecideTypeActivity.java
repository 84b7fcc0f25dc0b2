/*
 * Routes a thread id from the launching intent: it asks the server for the thread's special type,
 * then opens ThreadDetailActivity for "0" or HdDetailActivity for "4" with the same tid, and
 * otherwise shows a toast. It finishes itself after every outcome, including failure, so it never
 * stays behind the screen it opened.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.TypeVariables;

public class DecideTypeActivity extends BaseActivity {
	String tid= null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.decide);
		tid = this.getIntent().getStringExtra("tid");
		getType(tid);
	}

	private void getType(final String tid) {
		HttpRequest.getType(this,tid, new AbstractHttpRequestCallBack<CDFanerVO>(
				this) {

			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				// The variables are cast to TypeVariables, so the response to this request must
				// carry that type.
				TypeVariables tv = (TypeVariables)cdfaner.getVariables();
				String special = tv.getSpecial();
				Log.v("special", "type "+special);
				if("0".equals(special)){
					Intent i = new Intent(DecideTypeActivity.this,ThreadDetailActivity.class);
					i.putExtra("tid", tid);
					startActivity(i);
				}else if("4".equals(special)){
					Intent i = new Intent(DecideTypeActivity.this,HdDetailActivity.class);
					i.putExtra("tid", tid);
					startActivity(i);
				}else{
					Toast.makeText(DecideTypeActivity.this, "无内容或者内容已被删除", Toast.LENGTH_LONG).show();
				}
				finish();
			}
			@Override
			public void onFailure(String errorMsg) {
				super.onFailure(errorMsg);
				Toast.makeText(DecideTypeActivity.this, "无内容或者内容已被删除", Toast.LENGTH_LONG).show();
				finish();
			}

		});
	}

}
