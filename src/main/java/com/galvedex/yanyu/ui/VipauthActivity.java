/*
 * A contact page for applying for verification; the QQ view opens a QQ chat through a custom URI
 * scheme and the back button closes the page. Launch failures are caught and shown as a toast
 * asking the user to add the contact by hand. The phone and e-mail helpers build their own
 * intents.
 */
package com.galvedex.yanyu.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galvedex.yanyu.R;

public class VipauthActivity extends Activity implements OnClickListener {
    private View qq;
	private View email;
	private ImageButton back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipauth);
		initView();
	}

	private void initView() {
		qq = (View) findViewById(R.id.qq);
        back = (ImageButton) findViewById(R.id.btn_back);
        // Only the QQ view and the back button get click handlers, so onClick handles just these
        // two.
        qq.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == qq) {
			processQQ();
		} else if (v == back) {
			finish();
		}

	}

	private void processTel() {
		// ACTION_CALL dials at once without showing the dialer, and Android allows it only with
		// the CALL_PHONE permission.
		Intent intent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:10000000000"));
		startActivity(intent);
	}

	private void processQQ() {
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=2";
			// When no installed app handles the QQ URI, startActivity throws
			// ActivityNotFoundException, which is caught here and turned into a toast.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				Toast.makeText(this, "无法启动QQ，请手动添加该QQ为好友", Toast.LENGTH_LONG)
						.show();
			}
	}

	private void processEmail() {

		// 设置收件人
		String[] reciver = new String[] { "auth@mail.example"};
		// 设置邮件主题
		String[] mySbuject = new String[] { "申请认证" };
		// 设置抄送人
		String myCc = "cc";
		// 设置邮件正文
		String mybody = "测试Email Intent";

		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
		myIntent.setType("plain/text");
		// EXTRA_EMAIL takes a String array of recipients; the chooser lets the user pick which
		// mail app handles the send.
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
		startActivity(Intent.createChooser(myIntent, "mail test"));
	}

}
