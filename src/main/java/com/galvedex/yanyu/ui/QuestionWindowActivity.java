/*
 * Shows a fixed list of security questions, returns the tapped one to the caller as a result, then
 * closes; nothing is stored or fetched.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvedex.yanyu.R;

/**
 * 选择安全提问，返回 question（提问序号）和 questionDesc
 */
public class QuestionWindowActivity extends BaseActivity {
	// 序号从 1 开始即 questionid
	private static final String[] QUESTIONS = { "母亲的名字", "爷爷的名字", "父亲出生的城市", "您其中一位老师的名字",
			"您个人计算机的型号", "您最喜欢的餐馆名称", "驾驶执照最后四位数字" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_window);
		ListView list = (ListView) findViewById(R.id.question_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, QUESTIONS));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The id sent back is the list position plus one, as a string, so the first row
				// gives "1" and the seventh gives "7"; reordering QUESTIONS changes every id.
				intent.putExtra("question", String.valueOf(position + 1));
				intent.putExtra("questionDesc", QUESTIONS[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
