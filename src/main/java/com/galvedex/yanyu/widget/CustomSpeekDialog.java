/*
 * Centered voice-recording dialog with complete and cancel buttons and a level image whose picture
 * follows the volume. createDialog builds the dialog from its layout and stores the dialog and its
 * three views in static fields, so they point at whichever dialog was created last. The listener
 * and volume setters act on those statics rather than on the instance they are called on, so
 * createDialog must run before any setter.
 */
package com.galvedex.yanyu.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;

import com.galvedex.yanyu.R;

public class CustomSpeekDialog extends Dialog {

	/**
	 * Overwritten by each createDialog call; setTitle returns it unchanged and
	 * onWindowFocusChanged checks it for null.
	 */
	private static CustomSpeekDialog customSpeekDialog = null;
	private static Button btnComplete = null;
	private static Button btnCancel = null;
	private static ImageView image = null;
	private Context context = null;


	public CustomSpeekDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomSpeekDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomSpeekDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static CustomSpeekDialog createDialog(Context context) {
		customSpeekDialog = new CustomSpeekDialog(context,R.style.CustomSpeekDialog);
		customSpeekDialog.setContentView(R.layout.custom_speek_dialog);
		customSpeekDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		btnComplete = (Button)customSpeekDialog.findViewById(R.id.btn_complete);
		btnCancel = (Button)customSpeekDialog.findViewById(R.id.btn_cancel);
		image = (ImageView)customSpeekDialog.findViewById(R.id.image);
		return customSpeekDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (customSpeekDialog == null) {
			return;
		}
	}

	public CustomSpeekDialog setTitle(String strTitle) {
		return customSpeekDialog;
	}

	public void setOnComplete(android.view.View.OnClickListener onClickListener){
		btnComplete.setOnClickListener(onClickListener);
	}
	
	public void setOnCancel(android.view.View.OnClickListener onClickListener){
		btnCancel.setOnClickListener(onClickListener);
	}

	/**
	 * Picks the icon from volume modulo 10: 23 gives 3 and speeking_icon_gray3, 40 gives 0 and the
	 * plain gray icon, and a negative volume such as -3 gives -3, which falls to default and the
	 * plain gray icon.
	 */
	public void setVolume(int volume){
		switch(volume%10){
			case 0:
				image.setBackgroundResource(R.drawable.speeking_icon_gray);
				break;
			case 1:
				image.setBackgroundResource(R.drawable.speeking_icon_gray1);
				break;
			case 2:
				image.setBackgroundResource(R.drawable.speeking_icon_gray2);
				break;
			case 3:
				image.setBackgroundResource(R.drawable.speeking_icon_gray3);
				break;
			case 4:
				image.setBackgroundResource(R.drawable.speeking_icon_gray4);
				break;
			case 5:
				image.setBackgroundResource(R.drawable.speeking_icon_gray5);
				break;
			case 6:
				image.setBackgroundResource(R.drawable.speeking_icon_gray6);
				break;
			case 7:
				image.setBackgroundResource(R.drawable.speeking_icon_gray7);
				break;
			case 8:
				image.setBackgroundResource(R.drawable.speeking_icon_gray8);
				break;
			case 9:
				image.setBackgroundResource(R.drawable.speeking_icon_gray9);
				break;
			case 10:
				image.setBackgroundResource(R.drawable.speeking_icon_gray10);
				break;
			default:
				image.setBackgroundResource(R.drawable.speeking_icon_gray);
				break;
		}
	}
}
