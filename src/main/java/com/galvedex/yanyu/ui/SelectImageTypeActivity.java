/*
 * Offers camera, gallery or cancel and closes on any tap; camera returns action 1 and gallery
 * returns action 2.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvedex.yanyu.R;

/**
 * 选择头像来源，返回 action：1 拍照，2 相册
 */
public class SelectImageTypeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image_type);
		findViewById(R.id.tv_camera).setOnClickListener(this);
		findViewById(R.id.tv_gallery).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancel sets no result, so the caller gets the default canceled code with no action
		// extra.
		if (v.getId() != R.id.tv_cancel) {
			setResult(RESULT_OK, new Intent().putExtra("action", v.getId() == R.id.tv_camera ? 1 : 2));
		}
		finish();
	}
}
