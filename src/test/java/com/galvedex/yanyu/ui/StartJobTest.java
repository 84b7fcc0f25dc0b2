package com.galvedex.yanyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.AppTest;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.fragment.SearchIndexFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import forumserver.State;

public class StartJobTest extends AppTest {
	@Test
	public void startShowsWhatsNewOnceThenTheSavedAdInItsWindowThenTheLaunchAdThenTheHomeTab() {
		long now = System.currentTimeMillis() / 1000;
		State.Recommend ad = new State.Recommend();
		ad.pic = "http://forum.example/static/ad/start.png";
		ad.startdate = now - 60;
		ad.enddate = now + 3600;
		synchronized (server.state) {
			server.state.indexad.clear();
			server.state.indexad.add(ad);
		}
		// what's new swiped left on its last page leads home once, however many moves it takes
		WhatsNewActivity swiped = open(WhatsNewActivity.class);
		ViewPager last = (ViewPager) swiped.findViewById(R.id.view_pager);
		last.setCurrentItem(3);
		long t0 = SystemClock.uptimeMillis();
		for (int x = 300; x >= 200; x -= 50)
			shadowOf(last).getOnTouchListener().onTouch(last, MotionEvent.obtain(t0, t0, x == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 100, 0));
		assertEquals(CDFanerActivity.class.getName(), shadowOf(swiped).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(swiped).getNextStartedActivity());
		// first start of this version: what's new, its last page tapped
		WhatsNewActivity news = next(open(WelcomeActivity.class), WhatsNewActivity.class);
		ViewPager pager = (ViewPager) news.findViewById(R.id.view_pager);
		pager.setCurrentItem(3);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).hasOnClickListeners())
				pager.getChildAt(i).performClick();
		CDFanerActivity main = next(news, CDFanerActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof SearchIndexFragment);
		assertTrue(waitFor(() -> texts(main).contains("# 骑行 #")));
		// the main screen saved the server's ad: the next start shows it, "跳过" leads home
		assertTrue(waitFor(() -> ad.pic.equals(main.getSharedPreferences("ad", Context.MODE_PRIVATE).getString("pic_url", null))));
		assertTrue(waitFor(() -> ImageLoader.getInstance().getDiscCache().get(ad.pic) != null));
		AdActivity shown = next(open(WelcomeActivity.class), AdActivity.class);
		assertTrue(waitFor(() -> ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.image)).getDrawable()).getBitmap() != null));
		synchronized (server.state) {
			ad.enddate = now - 1;
		}
		shown.findViewById(R.id.text).performClick();
		CDFanerActivity again = next(shown, CDFanerActivity.class);
		// that main screen saved the ad again, now past its end: the next start shows the server's launch ad, counting down its seconds
		assertTrue(waitFor(() -> again.getSharedPreferences("ad", Context.MODE_PRIVATE).getLong("enddate", 0) < now * 1000));
		State.Ad launch = server.state.ad;
		// on a phone the splash's 2 s let the ad's picture arrive: here its frames (its animation) wait until the picture is saved
		ShadowChoreographer.setPaused(true);
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).create();
		assertTrue(waitFor(() -> ReflectionHelpers.getField(splash.get(), "path") != null));
		ShadowChoreographer.setPaused(false);
		AdActivity shownAd = next(splash.start().resume().visible().get(), AdActivity.class);
		assertNotNull(((BitmapDrawable) ((ImageView) shownAd.findViewById(R.id.image)).getDrawable()).getBitmap());
		assertEquals("跳过 " + launch.showtime + "s", ((TextView) shownAd.findViewById(R.id.text)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("跳过 " + (Integer.parseInt(launch.showtime) - 1) + "s", ((TextView) shownAd.findViewById(R.id.text)).getText().toString());
		shownAd.findViewById(R.id.image).performClick();
		assertEquals(launch.url, next(shownAd, ADContentActivity.class).getIntent().getStringExtra("url"));
		// left alone, the ad leads home after its seconds
		AdActivity timed = open(AdActivity.class, shownAd.getIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.parseInt(launch.showtime)));
		assertTrue(timed.isFinishing());
		next(timed, CDFanerActivity.class);
		// no ad at all: the start leads home
		synchronized (server.state) {
			server.state.ad = new State.Ad();
		}
		try {
			next(open(WelcomeActivity.class), CDFanerActivity.class);
		} finally {
			synchronized (server.state) {
				server.state.ad = launch;
			}
		}
		// a pushed notice opens the thread it names
		WelcomeActivity pushed = open(WelcomeActivity.class, new Intent(app(), WelcomeActivity.class).putExtra("flag", true).putExtra("tid", "7").putExtra("title", "通知"));
		Intent thread = shadowOf(pushed).getNextStartedActivity();
		assertNotNull(thread);
		assertEquals(ThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("7", thread.getStringExtra("tid"));
	}
}
