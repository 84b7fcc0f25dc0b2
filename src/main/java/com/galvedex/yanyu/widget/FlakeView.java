/*
 * Animates 20 coins falling, driven by an endless animator that starts in the constructor.
 * Positions and speeds live in parallel arrays indexed by coin, and stop() cancels the animator.
 * Only a Context constructor exists, so the view is created in code rather than inflated from
 * layout XML.
 */
package com.galvedex.yanyu.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * 掉金币动画：金币从上往下落，落出底部后从顶上重来，直到 stop()。
 */
public class FlakeView extends View {

	private static final int COUNT = 20;
	private final float[] x = new float[COUNT], y = new float[COUNT], speed = new float[COUNT];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private final float radius;
	private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
	private long lastTime;

	public FlakeView(Context context) {
		super(context);
		radius = 12 * getResources().getDisplayMetrics().density;
		paint.setColor(Color.rgb(0xff, 0xc1, 0x07));
		edge.setColor(Color.rgb(0xe0, 0x8e, 0x00));
		edge.setStyle(Paint.Style.STROKE);
		edge.setStrokeWidth(radius / 4);
		for (int i = 0; i < COUNT; i++) {
			y[i] = -random.nextFloat() * 1000;
			// Speed is in pixels per second. With density 2, radius is 24 and speeds run from 144
			// to just under 624.
			speed[i] = (0.3f + random.nextFloat()) * radius * 20;
		}
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = System.currentTimeMillis();
				// The first frame moves nothing because lastTime starts at 0. The animator's own
				// 0-to-1 value is never used; the animator only supplies frame ticks.
				float secs = lastTime == 0 ? 0 : (now - lastTime) / 1000f;
				lastTime = now;
				for (int i = 0; i < COUNT; i++) {
					y[i] += speed[i] * secs;
					// A coin resets only after its whole disk has left the bottom edge, and it
					// restarts at -radius, just above the top edge.
					if (y[i] > getHeight() + radius) {
						y[i] = -radius;
						x[i] = random.nextFloat() * getWidth();
					}
				}
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		for (int i = 0; i < COUNT; i++) {
			x[i] = random.nextFloat() * w;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < COUNT; i++) {
			canvas.drawCircle(x[i], y[i], radius, paint);
			canvas.drawCircle(x[i], y[i], radius * 0.7f, edge);
		}
	}

	public void stop() {
		animator.cancel();
	}
}
