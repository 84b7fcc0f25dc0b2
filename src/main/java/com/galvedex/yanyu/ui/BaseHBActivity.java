/*
 * Adds, on top of BaseActivity, a popup that appears when a "hongbao" broadcast arrives while the
 * activity is in front. The receiver is registered in onResume and unregistered in onPause, so the
 * two calls must stay paired. The broadcast's count extra becomes the dialog's text.
 */
package com.galvedex.yanyu.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.R;

/**
 * activity的基类，增加红包dialog广播监听
 */
public class BaseHBActivity extends BaseActivity {
	/**
	 * Holds this activity, which the receiver passes to createHBDialog; the receiver's own Context
	 * parameter shadows this name.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
	}
	
	private void registerHB() {
		Log.v("test","register");
		IntentFilter f = new IntentFilter();
		f.addAction("hongbao");
		registerReceiver(hongbaoReceiver, f);
	}
	
	BroadcastReceiver hongbaoReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("test","get receiver");
			createHBDialog(BaseHBActivity.this.context,intent.getStringExtra("count"));
		}
	};

	public void createHBDialog(Context context,String msg) {  
		Log.v("test","create");
        LayoutInflater factory = LayoutInflater.from(context);  
        View v1 = factory.inflate(R.layout.hb_dialog, null);
        // Only the dialog_view layout from the inflated view is used as content, sized 600 by 800
        // pixels.
        RelativeLayout  layout = (RelativeLayout) v1.findViewById(R.id.dialog_view);  
        ImageView view=(ImageView) v1.findViewById(R.id.img);
        TextView tipTV = (TextView)v1.findViewById(R.id.tipTextView);  
        tipTV.setText(msg);
        
        Log.v("test","create dialog");
        Dialog hbDialog = new Dialog(context,R.style.hd_dialog);  
        // Back does not close the dialog, but a touch outside it does.
        hbDialog.setCancelable(false);  
        hbDialog.setCanceledOnTouchOutside(true);  
        hbDialog.setContentView(layout, new RelativeLayout.LayoutParams(600, 800));  
        // Exceptions from show() are printed and swallowed, so a failed show leaves no dialog and
        // causes no crash.
        try {  
        	Log.v("test","create show");
            hbDialog.show();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }
	
	@Override
	public void onResume(){
		super.onResume();
		Log.v("test","resume");
		registerHB();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.v("test","pause unregister");
		unregisterReceiver(hongbaoReceiver);
	}

}
