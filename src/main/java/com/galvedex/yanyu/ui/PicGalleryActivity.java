/*
 * Pages through a post's image attachments with a ViewPager: the adapter builds one ImageView per
 * page and loads its image, pages leaving the pager's window are removed, and the title shows the
 * current page out of the total.
 */
package com.galvedex.yanyu.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.square.ForumVOAttachment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 帖子图片浏览：从 position 开始左右翻看 images 里的全部图片。
 */
public class PicGalleryActivity extends BaseActivity {
	private ArrayList<ForumVOAttachment> images;
	private TextView title;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_gallery);
		images = (ArrayList<ForumVOAttachment>) getIntent().getSerializableExtra("images");
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing images extra gives an empty pager instead of failing.
				return images == null ? 0 : images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so a page matches
				// only its own view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PicGalleryActivity.this);
				ForumVOAttachment a = images.get(position);
				// The image address is the attachment's url followed directly by its attachement
				// value, with no separator added.
				ImageLoader.getInstance().displayImage(a.getUrl() + a.getAttachement(), iv,
						CDFanerApplication.getImageOptionsOther());
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// Called directly so the title is set without waiting for a page change to be reported.
		showTitle(position);
	}

	private void showTitle(int position) {
		// Positions are zero-based, so one is added: position 2 of 7 images reads 3/7.
		title.setText((position + 1) + "/" + (images == null ? 0 : images.size()));
	}
}
