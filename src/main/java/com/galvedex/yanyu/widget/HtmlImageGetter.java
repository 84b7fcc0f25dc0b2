package com.galvedex.yanyu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 帖子正文里的图片：先显示占位图，ImageLoader 载完后换上并让 TextView 重排。
 */
public class HtmlImageGetter implements Html.ImageGetter {

	private final Context context;
	private final ExtendedTextView textView;
	private final Drawable placeholder;

	public HtmlImageGetter(Context context, ExtendedTextView textView, Drawable placeholder) {
		this.context = context;
		this.textView = textView;
		this.placeholder = placeholder;
	}

	@Override
	public Drawable getDrawable(String source) {
		final LevelListDrawable d = new LevelListDrawable();
		d.addLevel(0, 0, placeholder);
		d.setBounds(0, 0, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
		ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				// 宽度不超过 TextView
				int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
				float density = context.getResources().getDisplayMetrics().density;
				int w = (int) (bitmap.getWidth() * density), h = (int) (bitmap.getHeight() * density);
				if (max > 0 && w > max) {
					h = h * max / w;
					w = max;
				}
				d.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
				d.setBounds(0, 0, w, h);
				d.setLevel(1);
				textView.setText(textView.getText());
			}
		});
		return d;
	}
}
