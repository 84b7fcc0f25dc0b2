/*
 * Shows today's check-ins: every onResume asks HttpRequest.getTodayLoactioMark for the poiuid
 * list, wraps each in a TodayMarkModel and shows the count and the list, while the mark button
 * opens LocationMarkActivity.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.locationmark.TodayMarkModel;
import com.galvedex.yanyu.vo.locationmark.TodayMarkModelVariables;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日打卡：今天已签到的地点，去位置签到
 */
public class MakerActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvCount;
	private ListView lvMark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maker);
		tvCount = (TextView) findViewById(R.id.mark_count);
		lvMark = (ListView) findViewById(R.id.mark_list);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_mark).setOnClickListener(this);
	}

	/**
	 * Loading in onResume rather than onCreate refreshes the count after the user comes back from
	 * LocationMarkActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		HttpRequest.getTodayLoactioMark(this, "正在加载...", new AbstractHttpRequestCallBack<CDFanerVO>(this) {
			@Override
			public void onSuccess(CDFanerVO cdfaner) {
				List<TodayMarkModel> marks = new ArrayList<TodayMarkModel>();
				// A missing or differently typed variables object, or a null list, leaves marks
				// empty, which shows the not-yet-checked-in text.
				if (cdfaner.getVariables() instanceof TodayMarkModelVariables
						&& ((TodayMarkModelVariables) cdfaner.getVariables()).getList() != null) {
					for (String poiuid : ((TodayMarkModelVariables) cdfaner.getVariables()).getList()) {
						TodayMarkModel mark = new TodayMarkModel();
						mark.setPoiuid(poiuid);
						marks.add(mark);
					}
				}
				tvCount.setText(marks.isEmpty() ? "今天还没有打卡" : "今天已打卡 " + marks.size() + " 处");
				// A new adapter is built on each load; getView replaces the row text so each row
				// shows the poiuid rather than the model's toString.
				lvMark.setAdapter(new ArrayAdapter<TodayMarkModel>(MakerActivity.this, android.R.layout.simple_list_item_1, marks) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView tv = (TextView) super.getView(position, convertView, parent);
						tv.setText(getItem(position).getPoiuid());
						return tv;
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every view other than the mark button, here only the back button, closes the screen.
		if (v.getId() == R.id.btn_mark) {
			startActivity(new Intent(this, LocationMarkActivity.class));
		} else {
			finish();
		}
	}
}
