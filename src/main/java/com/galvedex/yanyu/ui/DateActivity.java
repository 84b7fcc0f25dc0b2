/*
 * Lets the user pick a date and a 24-hour time and returns them as formatted text. The requested
 * timeflag serves both as the result code and as the selector for the extra's key.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.galvedex.yanyu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期和时间：结果码即 timeflag（10 开始、11 结束、12 报名截止），
 * 文字形如 "2015-06-01 星期一 08:30"，放在 startdate / enddate / deadlinedate 里。
 */
public class DateActivity extends BaseActivity {
	private static final String[] KEYS = { "startdate", "enddate", "deadlinedate" };
	private int timeflag;
	private DatePicker datePicker;
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date);
		timeflag = getIntent().getIntExtra("timeflag", 10);
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		timePicker = (TimePicker) findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seconds and milliseconds keep the current time's values, but the format shows
				// only hours and minutes; Locale.CHINA makes EEEE a Chinese weekday name.
				Calendar c = Calendar.getInstance();
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				String date = new SimpleDateFormat("yyyy-MM-dd EEEE HH:mm", Locale.CHINA).format(c.getTime());
				// Requires timeflag to be 10, 11 or 12; for example, 12 gives index 2 and the key
				// deadlinedate.
				setResult(timeflag, new Intent().putExtra(KEYS[timeflag - 10], date));
				finish();
			}
		});
	}
}
