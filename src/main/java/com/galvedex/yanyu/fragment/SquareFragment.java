/*
 * Hosts a ViewPager of three child pages (all, follow, news) under a row of tab labels, and keeps
 * the highlighted tab, the post button and the `which` mode in step with the selected page. Tab
 * taps and page swipes both end in onPageSelected, which records currentFragment and currIndex and
 * calls updateTitleUi. Posting and the follow page depend on login state: LoginTipActivity is
 * started for a result with request code 3 or 4, and onActivityResult turns that into a refresh or
 * a PostActivity launch. A touch listener registered with the host activity watches vertical drags
 * to slide the tab strip out of view or back, with mIsAnim and mIsTitleHide shared with
 * onAnimationEnd.
 */
package com.galvedex.yanyu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.MyFragmentPagerAdapter;
import com.galvedex.yanyu.fragment.sub.DaShangUpdateInterface;
import com.galvedex.yanyu.fragment.sub.Refresh;
import com.galvedex.yanyu.fragment.sub.SquareAllFragment;
import com.galvedex.yanyu.fragment.sub.SquareFollowFragment;
import com.galvedex.yanyu.fragment.sub.SquareHdFragment;
import com.galvedex.yanyu.fragment.sub.SquareShowFragment;
import com.galvedex.yanyu.fragment.sub.WebViewFragment;
import com.galvedex.yanyu.ui.CDFanerActivity;
import com.galvedex.yanyu.ui.LoginTipActivity;
import com.galvedex.yanyu.ui.NewCampaignActivity;
import com.galvedex.yanyu.ui.PostActivity;
import com.galvedex.yanyu.ui.SearchActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.vo.threaddetail.DaShangModel;
import com.galvedex.yanyu.widget.ObservableScrollView;
import com.galvedex.yanyu.widget.ScrollviewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SquareFragment extends Fragment implements Animator.AnimatorListener {
	private static final String TAG = "SquareFragment";
	private static final boolean DEBUG = true;
	/**
	 * Filled by ViewUtils.inject in onCreateView, which must run before initView attaches its
	 * click listener.
	 */
	@ViewInject(R.id.search_line)
	private RelativeLayout search_line;
	/**
	 * Kept in a field after being registered with the host activity in initListener.
	 */
	private CDFanerActivity.MyOnTouchListener myOnTouchListener;
	public static final int LoginResult = 1;
	/**
	 * FollowResult and SHOWRESULT are the request codes that onActivityResult matches as the
	 * literals 3 and 4, so both places must change together.
	 */
	public static final int FollowResult = 3;
	public static final int SHOWRESULT = 4;

	public static final int HdResult = 2;

	ArrayList<Fragment> fragmentsList;
	ImageButton btnPost;
	private ImageButton btnSearch;
	private FrameLayout btnTag;

	TextView tvAct, tvFollow;

	TextView tvShow, tvAll;
	TextView tvNews;

	/**
	 * Tab labels in the same order as fragmentsList pages (0 all, 1 follow, 2 news); updateTitleUi
	 * indexes it with the page index.
	 */
	TextView[] all;
	/**
	 * Page selected before the current change; onPageSelected compares it with the new index and
	 * only then overwrites it.
	 */
	int currIndex = 0;
	/**
	 * Multiples of a third of (screen width - 30dp). For example, 1080 px at density 3 gives 990,
	 * so 330, 660 and 990.
	 */
	int position_one;
	int position_two;
	int position_three;
	int offset = 0;
	ViewPager mPager;
	TextView hdCatalogTV;
	TextView createHDTV;
	TextView page_title;

	/**
	 * Becomes true the first time the tab strip reports a nonzero horizontal scroll and is never
	 * reset.
	 */
	private boolean isOffset = false;
	Context mContext;

	/**
	 * Mode values stored in `which`; they pick the "fid" extra used when posting.
	 */
	public static final int ACT = 1, SHOW = 2, FOLLOW = 3, ALL = 4;
	public static final String WHICH = "which", ISSUCCESS = "success";
	private boolean last = false;
	/**
	 * One fifth of (screen width - 30dp), set in setLp; a tab tap scrolls the strip back by this
	 * amount.
	 */
	private int distance = 0;
	/**
	 * Latest horizontal scroll x of the tab strip, recorded by MyScroll.
	 */
	private int soffset = 0;
	private LinearLayout con;
	private RelativeLayout scrollContainer;
	/**
	 * Starts as FOLLOW to match the initial page 1.
	 */
	private int which = FOLLOW;
	private ObservableScrollView scroll;
	private boolean isDown = false;
	private boolean isUp = false;
	private boolean mIsAnim = false;
	private boolean mIsTitleHide = false;
	private float lastX = 0;
	private float lastY = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (DEBUG)
			Log.d(TAG, "onCreateView");
		View view = inflater
				.inflate(R.layout.fragment_square, container, false);
		// Injection must come before initView, which uses search_line.
		ViewUtils.inject(this, view);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (DEBUG)
			Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	private void initView(View v) {
		// mContext is set first because initListener and setLp use it right after.
		mContext = getActivity();
		// Casts the activity to CDFanerActivity, so this fragment only works inside that host.
		initListener();
		btnTag = (FrameLayout) v.findViewById(R.id.btn_tag);
		con = (LinearLayout) v.findViewById(R.id.container);
		// Also sets distance, which the tab click listeners rely on.
		setLp(con);
		scrollContainer = (RelativeLayout) v.findViewById(R.id.scroll_container);
		scroll = (ObservableScrollView) v.findViewById(R.id.scroll);
		scroll.setScrollViewListener(new MyScroll());

		tvAct = (TextView) v.findViewById(R.id.btn_act);
		tvFollow = (TextView) v.findViewById(R.id.btn_follow);
		tvShow = (TextView) v.findViewById(R.id.btn_show);
		tvAll = (TextView) v.findViewById(R.id.btn_all);
		tvNews = (TextView) v.findViewById(R.id.btn_news);
		page_title = (TextView) v.findViewById(R.id.page_title);
		all = new TextView[] { tvAll, tvFollow, tvNews };

		createHDTV = (TextView) v.findViewById(R.id.create_hd);
		hdCatalogTV = (TextView) v.findViewById(R.id.tv_title);

		btnPost = (ImageButton) v.findViewById(R.id.btn_post);
		btnPost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// When logged in, opens the post or campaign screen for the current mode.
				// checkLogin is called either way but only acts when logged out, where it opens
				// the login tip with request code 4.
				CDFanerApplication myApplication = (CDFanerApplication) getActivity()
						.getApplication();
				// 假如本地用户已经登录状态返回true
				if (myApplication.isLogin()) {
					if (which == SHOW) {
						startActivity(new Intent(mContext, PostActivity.class)
								.putExtra("fid", "1321"));
					} else if (which == ACT) {
						startActivity(new Intent(mContext,
								NewCampaignActivity.class).putExtra("fid",
								"1322"));
					} else if (which == FOLLOW || which == ALL) {
						startActivity(new Intent(mContext, PostActivity.class)
								.putExtra("fid", "1006"));

					}

				}
				SquareFragment.this.checkLogin();
			}
		});

		// Each listener carries the page index it selects.
		tvFollow.setOnClickListener(new MyOnClickListener(1));
		tvAll.setOnClickListener(new MyOnClickListener(0));

		tvNews.setOnClickListener(new MyOnClickListener(2));
		btnSearch = (ImageButton) v.findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchActivity.class));

			}
		});
		search_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchActivity.class));

			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The same width formula as setLp, so the tab positions and the strip sizes agree.
		int screenW = dm.widthPixels - DesityUtils.dip2px(mContext, 30);
		position_one = (int) (screenW / 3);
		position_two = position_one * 2;
		position_three = position_one * 3;

		mPager = (ViewPager) v.findViewById(R.id.vPager);
		// 初始化滑动内容视图
		fragmentsList = new ArrayList<Fragment>();
		SquareHdFragment fg = new SquareHdFragment();
		SquareFollowFragment fgFollow = new SquareFollowFragment();
		SquareShowFragment fgShow = new SquareShowFragment();
		SquareAllFragment fgALl = new SquareAllFragment();
		// 新闻
		WebViewFragment fgNews = new WebViewFragment();
		// Matches setCurrentItem(1) below, so notifyDS targets the follow page from the start.
		currentFragment = fgFollow;

		fragmentsList.add(fgALl);
		fragmentsList.add(fgFollow);
		fragmentsList.add(fgNews);
		// 设置ViewPager适配器

		mPager.setOffscreenPageLimit(5);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragmentsList));
		mPager.setCurrentItem(1);
		// Highlights the follow tab directly so the UI is right before any page event.
		updateTitleUi(1);
	}

	@SuppressLint("NewApi")
	private void updateTitleUi(int index) {
		// Resets every tab to grey on white, then highlights only the selected one.
		for (int i = 0; i < all.length; i++)
			all[i].setTextColor(getResources().getColor(R.color.grey));
		for (int i = 0; i < all.length; i++)
			all[i].setBackgroundColor(Color.WHITE);
		all[index].setTextColor(getResources().getColor(R.color.tabsel));

		// Hides the post and tag buttons first; each branch below shows only what its tab needs.
		// Example: index 1 is tvFollow, so post becomes visible and which = FOLLOW. Index 2 is
		// tvNews: post is shown and `which` keeps its previous value.
		btnPost.setVisibility(View.GONE);
		btnTag.setVisibility(View.GONE);
		if (all[index] == tvNews) {
			btnTag.setVisibility(View.GONE);
			createHDTV.setVisibility(View.GONE);
			hdCatalogTV.setVisibility(View.GONE);
			btnPost.setVisibility(View.VISIBLE);

		}
		if (all[index] == tvShow) {
			btnPost.setVisibility(View.VISIBLE);
			which = SHOW;
		} else if (all[index] == tvAct) {

			btnTag.setVisibility(View.VISIBLE);
			createHDTV.setVisibility(View.VISIBLE);
			hdCatalogTV.setVisibility(View.VISIBLE);

		} else if (all[index] == tvFollow) {
			btnPost.setVisibility(View.VISIBLE);
			which = FOLLOW;
		} else if (all[index] == tvAll) {
			btnPost.setVisibility(View.VISIBLE);

			which = ALL;
		}
		all[index].setBackgroundResource(R.drawable.linebg);
	}

	@SuppressLint("NewApi")
	private void initLogin() {
		CDFanerApplication myApplication = (CDFanerApplication) getActivity()
				.getApplication();
		// 假如本地用户已经登录状态返回true
		if (!myApplication.isLogin()) {
			Intent intent = new Intent(mContext, LoginTipActivity.class);
			startActivityForResult(intent, FollowResult);
			return;
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 15dp at density
	 * 2.0 gives 30.5, which becomes 30.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private void setLp(LinearLayout con) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels - DesityUtils.dip2px(mContext, 30);

		// w, total / 6 and each all equal screenW / 5. For example, screenW 990 gives 198, so
		// distance = 198.
		int w = screenW / 5;
		int total = w * 6;
		int each = total / 6;
		distance = each;

		// One LayoutParams object is shared by every child, each a third of screenW wide (330 for
		// 990).
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(screenW
				/ 3, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < con.getChildCount(); i++) {
			View v = con.getChildAt(i);
			v.setLayoutParams(llp);
		}

		// The container is six fifths of screenW wide (1188 for 990), wider than the visible
		// width.
		ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
				screenW / 5 * 6, FrameLayout.LayoutParams.MATCH_PARENT);
		con.setLayoutParams(lp);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// If the strip was ever scrolled, it shifts back by one distance step before
			// switching.
			if (isOffset) {
				scroll.scrollBy(-distance, 0);
			}
			// Tapping the tab already shown refreshes that page instead, so every page at these
			// indices must implement Refresh.
			if (currIndex == index) {
				if (index != 3) {
					((Refresh) fragmentsList.get(index)).refresh("");
				}
			}
			Log.v("index", index + " index");
			// Changing the page triggers onPageSelected, which updates the tabs and the mode.
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 动画
		@SuppressLint("NewApi")
		public void onPageSelected(int index) {

			Log.d("selected", "selected " + index);
			if (index != 6) {
				// Scrolls the strip back by the last recorded offset so it returns toward its
				// start.
				scroll.scrollBy(-soffset, 0);
			}
			// notifyDS reads this to decide which page gets reward updates.
			currentFragment = fragmentsList.get(index);
			switch (index) {
			case 0:
				if (currIndex == 1) {
					new TranslateAnimation(position_one, 0, 0, 0);
				} else if (currIndex == 2) {
					new TranslateAnimation(position_two, 0, 0, 0);
				} else if (currIndex == 3) {
					new TranslateAnimation(position_three, 0, 0, 0);
				} else if (currIndex == 4) {
				} else if (currIndex == 5) {
					scroll.scrollBy(-soffset, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					new TranslateAnimation(0, position_one, 0, 0);
				} else if (currIndex == 2) {
					new TranslateAnimation(position_two, position_one, 0, 0);
				} else if (currIndex == 3) {
					new TranslateAnimation(position_three, position_one, 0, 0);
				} else if (currIndex == 4) {
				} else if (currIndex == 5) {
					scroll.scrollBy(-soffset, 0);
				}

				// Selecting the follow page asks logged-out users to log in.
				initLogin();

				break;
			case 2:
				if (currIndex == 0) {
					new TranslateAnimation(0, position_two, 0, 0);
				} else if (currIndex == 1) {
					new TranslateAnimation(position_one, position_two, 0, 0);
				} else if (currIndex == 3) {
					new TranslateAnimation(position_three, position_two, 0, 0);
				} else if (currIndex == 4) {
				} else if (currIndex == 5) {
					scroll.scrollBy(-soffset, 0);
				}
				break;

			case 3:
				if (currIndex == 0) {
					new TranslateAnimation(0, position_three, 0, 0);
				} else if (currIndex == 1) {
					new TranslateAnimation(position_one, position_three, 0, 0);
				} else if (currIndex == 2) {
					new TranslateAnimation(position_two, position_three, 0, 0);
				} else if (currIndex == 4) {
				} else if (currIndex == 5) {
					scroll.scrollBy(-soffset, 0);
				}
				break;
			case 4:
				scroll.scrollBy(+distance, 0);
				if (currIndex == 0) {
				} else if (currIndex == 1) {
				} else if (currIndex == 2) {
				} else if (currIndex == 3) {
				} else if (currIndex == 5) {
					scroll.scrollBy(-soffset, 0);
				}
				break;
			default:
				break;
			}
			// updateTitleUi runs before currIndex is overwritten, so the switch above sees the
			// previous page.
			updateTitleUi(index);
			currIndex = index;
		}
	}

	private class MyScroll implements ScrollviewListener {
		@SuppressLint("NewApi")
		public void onScrollChanged(ObservableScrollView scrollView, int x,
				int y, int oldx, int oldy) {

			// isOffset latches on the first nonzero x, while soffset always follows the latest x.
			if (x != 0) {
				isOffset = true;
			}
			soffset = x;

		}

	}

	@SuppressLint("NewApi")
	private void checkLogin() {
		CDFanerApplication myApplication = (CDFanerApplication) getActivity()
				.getApplication();
		// 假如本地用户已经登录状态返回true
		if (!myApplication.isLogin()) {
			Intent intent = new Intent(mContext, LoginTipActivity.class);
			// The current mode goes with the login request; an OK result with code 4 then opens
			// PostActivity.
			intent.putExtra(WHICH, which);
			startActivityForResult(intent, SHOWRESULT);
			return;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3:
				((SquareFollowFragment) fragmentsList.get(1)).refresh("正在刷新....");
				break;
			case 4:
				// Code 4 comes from checkLogin; the fid is chosen by `which`, with one value for
				// FOLLOW or ALL and another for every other mode.
				startActivity(new Intent(mContext, PostActivity.class).putExtra(
						"fid", (which == FOLLOW || which == ALL) ? "1006" : "1321"));
				break;

			}
		}
	}

	@Override
	public void onResume() {
		if (DEBUG)
			Log.d(TAG, "onResume");

		super.onResume();
	}

	private void initListener() {
		// The host activity forwards its touch events here. The handler returns false, so it only
		// observes them and never consumes them.
		myOnTouchListener = new CDFanerActivity.MyOnTouchListener() {

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return dispathTouchEvent(ev);
			}

		};
		((CDFanerActivity) getActivity())
				.registerMyOnTouchListener(myOnTouchListener);
	}

	private boolean dispathTouchEvent(MotionEvent event) {
		// Touches are ignored while a slide animation runs, so a hide and a show can't overlap.
		if (!mIsAnim) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = Math.abs(y - lastY);
				float deltaX = Math.abs(x - lastX);
				// True when the finger moves down the screen (y grows).
				boolean toTop = y > lastY ? true : false;
				lastY = y;
				lastX = x;

				// A move counts only when it is nearly vertical (x change under 8 px, y change
				// over 8 px). Example: lastY 500, y 480, x change 3 gives deltaY 20 and toTop
				// false, so isUp holds if the title is showing.
				isUp = deltaX < 8 && deltaY > 8 && !mIsTitleHide && !toTop;
				isDown = deltaX < 8 && deltaY > 8 && mIsTitleHide && toTop;
				ObjectAnimator animator;
				if (isUp) {
					// Slides the strip up by its own height over 200 ms, and the container is
					// hidden.
					animator = ObjectAnimator.ofFloat(scroll, "translationY",
							new float[] { 0, -scroll.getHeight() });
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					animator.setDuration(200).start();
					// The listener is added during the 200 ms run, so onAnimationEnd still clears
					// mIsAnim.
					animator.addListener(this);
					scrollContainer.setVisibility(View.GONE);
				} else if (isDown) {
					// The reverse slide, from minus the height back to 0, with the container shown
					// again.
					animator = ObjectAnimator.ofFloat(scroll, "translationY",
							new float[] { -scroll.getHeight(), 0 });
					animator.setDuration(200).setInterpolator(
							new AccelerateDecelerateInterpolator());
					animator.start();
					animator.addListener(this);
					scrollContainer.setVisibility(View.VISIBLE);
				} else {
					// Neither gesture matched, so the flags stay unchanged.
					break;
				}
				// Flips the visibility state and locks out further gestures until the animation
				// ends.
				mIsTitleHide = !mIsTitleHide;
				mIsAnim = true;
				break;

			default:
				break;
			}

		}

		return false;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// Unlocks gesture handling once the slide finishes.
		mIsAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {

	}

	/**
	 * Page last selected, kept in step by onPageSelected.
	 */
	private Fragment currentFragment;

	@Override
	public void onStop() {
		super.onStop();
		// The ImageLoader memory cache is cleared on pause, stop and destroy.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onPause() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();

		super.onDestroy();
	}

	public void notifyDS(DaShangModel ds) {
		// Null-checked before use; update_DS_Data is skipped for the news page at index 2, and
		// every other page must implement DaShangUpdateInterface.
		if (null != currentFragment) {
			if (currentFragment == fragmentsList.get(2)) {
				return;
			} else {
				((DaShangUpdateInterface) currentFragment)
						.update_DS_Data(ds);
			}
		}
	}
}
