/*
 * Shows one image full screen, local or remote as the intent says; the delete button returns
 * RESULT_OK with the position it was given, which the caller uses to remove that item.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.ContentItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图：本地图片（发帖/回复中的一项）或远程头像；由编辑页打开时可删除，返回 position。
 */
public class PicActivity extends BaseActivity implements View.OnClickListener {
	private Button btnDelete;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		ContentItem item = (ContentItem) getIntent().getSerializableExtra("item");
		boolean remote = getIntent().getBooleanExtra("remote", false);
		// -1 is kept when the extra is absent, the same value PostActivity treats as nothing to
		// remove.
		position = getIntent().getIntExtra("position", -1);
		findViewById(R.id.btn_back).setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);
		// 只有等着结果的编辑页才能删图
		btnDelete.setVisibility(getCallingActivity() != null && !remote ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage((remote ? "" : "file://") + item.getUrl(),
				(ImageView) findViewById(R.id.image), CDFanerApplication.getImageOptionsOther());
	}

	@Override
	public void onClick(View v) {
		if (v == btnDelete) {
			setResult(RESULT_OK, new Intent().putExtra("position", position));
		}
		finish();
	}
}
