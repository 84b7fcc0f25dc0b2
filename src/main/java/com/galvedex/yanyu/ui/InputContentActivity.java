/*
 * Lets the user type or dictate a piece of text and returns it to the calling activity as a
 * result. When started with isAlter, the field is prefilled with the passed content and the passed
 * position is sent back, so the caller can tell which entry was edited. Typed and dictated text
 * both pass through the TextWatcher, and once any change has happened its emoji-filtered copy in
 * temp is what gets returned. Dictation uses a lazily created SpeechRecognizer that appends
 * results to the field while a CustomSpeekDialog shows the volume and offers finish and cancel
 * buttons.
 */
package com.galvedex.yanyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.EmojiFilter;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.widget.CustomSpeekDialog;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.mscdemo.util.JsonParser;
import com.umeng.analytics.MobclickAgent;

public class InputContentActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "InputContentActivity";
	private static final boolean DEBUG = true;
	private EditText content;
	private Button sureBtn, cancelBtn;
	private ImageButton btnSpeek,btnText;
	private String originalText;//原文本
	private int position;
	private boolean isAlter;
	/**
	 * Stays null until the text first changes. setResultContent uses null to fall back to the
	 * field's raw text.
	 */
	private String temp;
	private SpeechRecognizer iatRecognizer;
	private CustomSpeekDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_content);
		init();
	}

	private void init() {
		isAlter = getIntent().getBooleanExtra("isAlter", false);
		content = (EditText) findViewById(R.id.content);
		content.requestFocus();
		if (isAlter) {// 修改已有内容时恢复原文本和位置
			originalText = getIntent().getStringExtra("content");
			position = getIntent().getIntExtra("position", 0);
			content.setText(originalText);
			content.setSelection(originalText.length());
		}
		// The watcher is added after the prefill, so unedited prefilled text leaves temp null and
		// is returned unfiltered.
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = EmojiFilter.filterEmoji(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		sureBtn = (Button) findViewById(R.id.btn_sure);
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResultContent();
			}
		});
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		// Cancel finishes without setResult, so the caller sees the default cancelled result.
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSpeek = (ImageButton) findViewById(R.id.btn_speek);
		btnText = (ImageButton) findViewById(R.id.btn_text);
		btnSpeek.setOnClickListener(this);
		btnText.setOnClickListener(this);
		SpeechUser.getUser().login(this, null, null,
				"appid=YOUR_APP_ID",
				new SpeechListener() {

					@Override
					public void onEvent(int eventType, Bundle params) {
						if (DEBUG)
							Log.d(TAG, "onEvent():" + eventType + ";" + params);
					}

					@Override
					public void onData(byte[] buffer) {
						if (DEBUG)
							Log.d(TAG, "onData():" + buffer.length);
					}

					@Override
					public void onCompleted(SpeechError error) {

						if (error == null) {

							if (DEBUG)
								Log.d(TAG, "onCompleted()");
						} else {

							Log.d(TAG, "失败。。。" + error.getErrorDescription());

						}
					}
				});

	}

	/**
	 * Back returns the text exactly as the confirm button does, not as a cancel.
	 */
	@Override
	public void onBackPressed() {
		setResultContent();
	}

	/**
	 * 设置返回的值
	 */
	private void setResultContent() {
		Intent intent = new Intent();
		if (isAlter) {
			intent.putExtra("position", position);
		}
		if (temp != null) {
			intent.putExtra("content", temp);
		} else {
			intent.putExtra("content", content.getText().toString());
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == btnSpeek) {
			MobclickAgent.onEvent(this, "Speech");
			// 首次使用时创建听写对象
			if (iatRecognizer == null){
				iatRecognizer = SpeechRecognizer.createRecognizer(this);
				iatRecognizer.setParameter("domain", "iat");
				iatRecognizer.setParameter("language", "zh_cn");
				iatRecognizer.setParameter("accent", "accent");
			}
			// A tap while a session is still listening does nothing, so sessions never overlap.
			if (!iatRecognizer.isListening()) {
				if (dialog == null) {
					dialog = CustomSpeekDialog.createDialog(this);
				}
				// The handlers are set on every tap because the dialog may be a new instance.
				dialog.setOnComplete(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						iatRecognizer.stopListening();

						dialog.dismiss();
						// Clearing the reference makes the next tap create a new dialog, and it
						// stops volume updates from reaching a dismissed one.
						dialog = null;
					}
				});
				dialog.setOnCancel(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						iatRecognizer.cancel();

						dialog.dismiss();
						dialog = null;
					}
				});
				dialog.show();
				showIatInvisble();// 隐式调用听写
			}

		} else if (v == btnText) {
			content.requestFocus();
		}

	}

	public void showIatInvisble() {

		iatRecognizer.startListening(recognizerListener);

	}

	RecognizerListener recognizerListener = new RecognizerListener() {

		
		public void onBeginOfSpeech() {
		}

		
		public void onError(SpeechError err) {
			Utils.showToast(InputContentActivity.this, err.getPlainDescription(true));

		}

		public void onEvent(int eventType, int isLast, int arg2, String info) {

		}

		public void onResult(RecognizerResult results, boolean isLast) {
			// Appending fires the TextWatcher, so dictated text also ends up, emoji-filtered, in
			// temp and in the returned content.
			String text = JsonParser.parseIatResult(results.getResultString());
			content.append(text);
			content.setSelection(content.getText().toString().length());
			// Only the final result closes the dialog. Partial results just keep appending.
			if (isLast) {
				// 最后的结果
				if (null != dialog && dialog.isShowing()) {

					dialog.dismiss();
					dialog = null;

				}
			}

		}

		public void onVolumeChanged(int volume) {
			if(null!=dialog){

				dialog.setVolume(volume);
			}
		}

		public void onEndOfSpeech() {

		}

	};

	
	protected void onStop() {
		// Leaving the screen abandons any dictation in progress.
		if (null != iatRecognizer) {

			// 取消
			iatRecognizer.cancel();
		}
			super.onStop();
	}
}
