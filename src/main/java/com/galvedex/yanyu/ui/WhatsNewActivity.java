/*
 * Runs a four-page swipeable intro screen whose pager is built only after the content view's first
 * layout, so its height can feed each page's padding. Each page is an image in a LinearLayout,
 * padded by fractions of the display width and that height, and cached for reuse. The user leaves
 * past the last page with a leftward swipe or a tap on it. Either exit opens CDFanerActivity
 * unless the launching intent set is_about to true, and then finishes.
 */
package com.galvedex.yanyu.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvedex.yanyu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the what's new screen.
 */
public class WhatsNewActivity extends BaseActivity implements View.OnTouchListener {

	/** 是否是从关于过来*/
	private boolean isAbout = false;

	private ViewPagerAdapter adapter;
	private ViewPager viewPager;
	/**
	 * Content view height in pixels; stays 0 until the layout listener sets it, and getWH reads
	 * it.
	 */
	private int height = 0;
	/**
	 * Updated by onPageSelected and read by onTouch to detect the last page.
	 */
	private int currentIndex = 0;

	// 手指按下屏幕的时候横坐标
	private int lastX = 0;
	/**
	 * Recomputed on every instantiateItem, though only newly built pages use it.
	 */
	private int[] padding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whats_new);

		isAbout = getIntent().getBooleanExtra("is_about", false);

		final View v = getWindow().findViewById(android.R.id.content);
		ViewTreeObserver vto = v.getViewTreeObserver();
		// Before the first layout the content view reports height 0, so initView waits for the
		// real height.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				height = v.getHeight();
				// The listener is removed on its first call so initView, and a new adapter, runs
				// only once.
				if (Build.VERSION.SDK_INT >= 16) {
					v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				initView();
			}
		});

	}

	private void initView() {
		// 实例化viewpager
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// 初始化
		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 当viewpager触摸的时候
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 当手指按下的时候
			lastX = (int) event.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			// Only leftward drags count; down at x=500 and move at x=460 gives 40 > 30 and
			// triggers the exit.
			if (lastX - event.getX() > 30) {// 当手指左滑超过30像素时
				// 如果落在最后一个点上，就会跳到Home页面
				if (currentIndex == adapter.getCount() - 1 && !isFinishing()) {
					if (!isAbout) {
						Intent intent = new Intent(WhatsNewActivity.this,
								CDFanerActivity.class);
						startActivity(intent);
					}
					this.finish();
				}
			}
			break;
		}
		// Returning false leaves the event to the ViewPager so normal paging still works.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key's key-up is not passed to the superclass, so its default handling there
			// does not run.
			return false;
		} else
			return super.onKeyUp(keyCode, event);
	}

	class ViewPagerAdapter extends PagerAdapter {

		/**
		 * pics and bgColors are matched by index, and the page count comes from pics.
		 */
		private int[] pics = { R.drawable.pic_01, R.drawable.pic_02,
				R.drawable.pic_03, R.drawable.pic_04 };
		private int[] bgColors = { R.drawable.bg01, R.drawable.bg02,
				R.drawable.bg03, R.drawable.bg04 };

		/**
		 * Each built page is cached by position, so returning to a page reuses its view.
		 */
		private View[] views = new View[pics.length];

		@Override
		public int getCount() {
			return pics.length;
		}

		// 销毁
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 实例化
		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			padding = getWH(WhatsNewActivity.this);

			View view = views[position];

			if (view == null) {
				LinearLayout ll = new LinearLayout(WhatsNewActivity.this);
				ll.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				ImageView image = new ImageView(WhatsNewActivity.this);
				image.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				// With width 1080 and height 1920 the padding is left 108, top 384, right 108,
				// bottom 192.
				image.setPadding(padding[0], padding[1], padding[2], padding[3]);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(
						"drawable://" + pics[position], image);
				image.setBackgroundResource(bgColors[position]);
				ll.addView(image);
				view = ll;
			}

			// Tapping the last page exits the same way a leftward swipe on it does.
			if (position == this.getCount() - 1) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isAbout) {
							Intent intent = new Intent(WhatsNewActivity.this,
									CDFanerActivity.class);
							startActivity(intent);
						}
						WhatsNewActivity.this.finish();
					}
				});
			}

			container.addView(view);
			return view;
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Returns padding {left, top, right, bottom}, not width and height: a tenth of the display
	 * width per side, a fifth of the content height on top and a tenth below.
	 */
	private int[] getWH(Activity context) {
		int[] screenwh = new int[2];
		WindowManager wn = context.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		wn.getDefaultDisplay().getMetrics(outMetrics);

		screenwh[0] = outMetrics.widthPixels;
		screenwh[1] = this.height;
		Log.e("bili", screenwh[0] + "  " + screenwh[1]);

		int left = screenwh[0] / 10;
		int top = screenwh[1] / 5;
		int right = screenwh[0] / 10;
		int bottom = screenwh[1] / 10;

		int[] padding = { left, top, right, bottom };
		
		return padding;
	}
}
