/*
 * Shows a QR code for a group, built from the "content" intent extra and titled with the "name"
 * extra. initView encodes the content with a fixed prefix into a 200-pixel bitmap through
 * BMapUtil.createQRCode and shows it if encoding succeeds. The bitmap is kept in a field so
 * onDestroy can recycle it.
 */
package com.galvedex.yanyu.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.BMapUtil;
import com.google.zxing.WriterException;

public class TwoDimeActivity extends Activity {
	private View back;
	private TextView name;
	private ImageView image;
	private String path;
	private String content;
	private String groupname;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twodime);
		path = getIntent().getStringExtra("path");
		content = getIntent().getStringExtra("content");
		groupname = getIntent().getStringExtra("name");
		initView();
	}

	private void initView() {
		name = (TextView) findViewById(R.id.name);
		name.setText(groupname);
		back = findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TwoDimeActivity.this.finish();
			}
		});
		// 显示二维码
		image = (ImageView) findViewById(R.id.image);
		// create2dime also stores the bitmap in the field; null means nothing is shown and the
		// image view keeps its layout default.
		bitmap = create2dime(content);
		if(bitmap != null){
			image.setImageBitmap(bitmap);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling happens only once; the field is set to null afterwards, so a repeated check
		// finds nothing to recycle.
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			Log.e("", "---TwoDimeActivity  onDestroy Bitmap回收----");
			bitmap = null;
		}
		System.gc();
	}
	private Bitmap create2dime(String content) {
		// Empty or missing content skips encoding and shows a toast; the returned field is then
		// null on first creation. The duration 0 equals Toast.LENGTH_SHORT.
		if(content != null && !content.equals("")){
			try {
				bitmap = BMapUtil.createQRCode("dahe_"+content, 200);
			} catch (WriterException e) {
				Toast.makeText(this, "二维码生成失败，请重试", 0).show();
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, "群组信息未获取到,请确保群组存在后重新进入生成", 0).show();
		}
		
		return bitmap;
	}
}
