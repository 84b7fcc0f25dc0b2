/*
 * Hosts SettingFragment and passes results from the screens it starts back to its own caller.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.fragment.SettingFragment;

/**
 * 设置，承载 SettingFragment（它读本页的 userinfo）
 */
public class SettingActivity extends BaseFragmentActivity {
	private Intent result = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.setting_fragment, new SettingFragment()).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 绑定手机（flag）、换背景（theme）的结果带回给“我的”页
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// Extras from every successful result merge into one shared intent, so later results
			// add to or overwrite earlier keys and the caller sees all of them.
			result.putExtras(data.getExtras());
			setResult(RESULT_OK, result);
		}
	}
}
