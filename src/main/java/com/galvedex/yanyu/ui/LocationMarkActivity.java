/*
 * Hosts the location check-in screen: MarkFragment is added once into mark_content, and the mark
 * button builds a LocationMarkModel from the last location kept in shared preferences and passes
 * it to MarkDialogActivity.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.fragment.locmark.MarkFragment;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.locationmark.LocationMarkModel;

/**
 * 位置签到：地图和签到记录在 MarkFragment 里；“签到”用当前定位打开 MarkDialogActivity。
 */
public class LocationMarkActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_mark);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_mark).setOnClickListener(this);
		// On recreation the fragment manager restores MarkFragment by itself, so adding it again
		// here would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.mark_content, new MarkFragment(), MarkFragment.TAG).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		// 当前位置由主界面的定位写入
		SharedPreferences shared = getSharedPreferences("CDFanerApplication", MODE_PRIVATE);
		String address = shared.getString("loc_address", "");
		// An empty address means no location has been stored yet, so nothing is opened and the
		// user is asked to wait for a fix.
		if ("".equals(address)) {
			Utils.showToast(this, R.string.Making_sure_your_location);
			return;
		}
		// The address fills the first two text fields; latitude and longitude are stored as
		// strings and parsed, with "0" used when a key is missing.
		LocationMarkModel model = new LocationMarkModel(null, address, address, shared.getString("loc_c", ""),
				"", "", null, Double.parseDouble(shared.getString("loc_latitude", "0")),
				Double.parseDouble(shared.getString("loc_longitude", "0")));
		startActivity(new Intent(this, MarkDialogActivity.class).putExtra("LocationMarkModel", model));
	}
}
