/*
 * Draws its image clipped to the largest circle centered in the view, optionally over a fill color
 * and under a ring border. Drawing happens in an offscreen layer, so the clear step erases only
 * this view's own pixels.
 */
package com.galvedex.yanyu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvedex.yanyu.R;

/**
 * 圆形头像：图片裁成圆形，可带边框（attrs: border, border_color, border_width）。
 */
public class CircularImageView extends ImageView {

	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		borderPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setColor(Color.TRANSPARENT);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView);
		if (a.getBoolean(R.styleable.CircularImageView_border, false)) {
			// Read only when border is true; otherwise the stroke width keeps Paint's default of 0
			// and no border is drawn. The fallback of 2 is in pixels.
			borderPaint.setStrokeWidth(a.getDimension(R.styleable.CircularImageView_border_width, 2));
			borderPaint.setColor(a.getColor(R.styleable.CircularImageView_border_color, Color.WHITE));
		}
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		// Drawn before the image, so transparent parts of the image show the fill color.
		canvas.drawCircle(cx, cy, r, fillPaint);
		super.onDraw(canvas);
		path.reset();
		path.addCircle(cx, cy, r, Path.Direction.CW);
		path.setFillType(Path.FillType.INVERSE_WINDING);
		// The inverse fill type covers everything outside the circle, and CLEAR erases that area
		// from the layer, leaving only the round image.
		canvas.drawPath(path, clearPaint);
		canvas.restoreToCount(sc);
		float bw = borderPaint.getStrokeWidth();
		if (bw > 0) {
			// A stroke is centered on its path, so shrinking the radius by half the stroke width
			// keeps the border inside the view. For a 100 by 80 view, r is 40; with a width of 4
			// the border is drawn at radius 38 and covers 36 to 40.
			canvas.drawCircle(cx, cy, r - bw / 2, borderPaint);
		}
	}
}
