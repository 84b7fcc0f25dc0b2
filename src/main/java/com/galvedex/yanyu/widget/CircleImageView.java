/*
 * Reuses CircularImageView's drawing. After that class's constructor has read its own border
 * attributes, this constructor overwrites the border width, border color and fill color from its
 * own attributes, so these values always win.
 */
package com.galvedex.yanyu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.galvedex.yanyu.R;

/**
 * 圆形头像（attrs: civ_border_width, civ_border_color, civ_fill_color）。
 */
public class CircleImageView extends CircularImageView {

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// Defaults to 0, and a zero width makes onDraw skip the border entirely.
		borderPaint.setStrokeWidth(a.getDimension(R.styleable.CircleImageView_civ_border_width, 0));
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK));
		fillPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT));
		a.recycle();
	}
}
