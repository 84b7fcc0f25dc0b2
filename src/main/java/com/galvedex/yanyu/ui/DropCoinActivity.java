/*
 * Plays a full-screen falling-coin animation by adding a FlakeView to the layout's container, then
 * closes itself. After 5000 ms it sets RESULT_OK and finishes with a fade. A touch finishes sooner
 * with the same fade but without setting a result.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.widget.FlakeView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DropCoinActivity extends Activity {

	private FlakeView flakeView;
	LinearLayout box;
	private static CheckBox accelerated;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_drop_coin);
		LinearLayout container = (LinearLayout) this.findViewById(R.id.container);
		box = (LinearLayout) this.findViewById(R.id.container);
		flakeView = new FlakeView(this);
		container.addView(flakeView);
		stopDrop();
	}

	private void stopDrop() {
		// The handler is created on the main thread inside onCreate, so the delayed runnable runs
		// on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DropCoinActivity.this.setResult(RESULT_OK);
				overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
				DropCoinActivity.this.finish();
			}
		}, 5000);
	}
	
	 @Override
		public boolean onTouchEvent(MotionEvent event) {
	    	overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
		 	finish();
			return true;
		}
	 
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // Stops the animation and resets the view's layer type whichever path closed the
		 // activity.
		 flakeView.stop();
		 flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
	 }


	@SuppressLint("NewApi")
	private static final class HoneycombHelper {
		static void setup(DropCoinActivity activity) {
			activity.flakeView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
		}
	}

}
