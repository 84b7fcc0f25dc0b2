/*
 * Feeds a ViewPager with one center-cropped ImageView per Plaza entry and loads each picture
 * through ImageLoader. instantiateItem returns the ImageView itself as the page key;
 * isViewFromObject compares that key by identity and destroyItem removes it.
 */
package com.galvedex.yanyu.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.vo.plaza.Plaza;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页顶部幻灯片：每页一张 Plaza 图片；点击由 ChildViewPager 的 OnSingleTouchListener 处理。
 */
public class SearchIndexTopPagerAdapter extends PagerAdapter {

	private Activity mContext;
	private ArrayList<Plaza> plazaAd;

	public SearchIndexTopPagerAdapter(Activity context) {
		mContext = context;
	}

	public ArrayList<Plaza> getPlazaAd() {
		return plazaAd;
	}

	public void setPlazaAd(ArrayList<Plaza> plazaAd) {
		this.plazaAd = plazaAd;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so the pager can be attached before data is set.
		return plazaAd == null ? 0 : plazaAd.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is created for every page and never reused, so destroyItem must remove it or
		// the container would keep growing.
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(plazaAd.get(position).getPic(), image,
				CDFanerApplication.getImageOptionsHomeGallery());
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 幻灯片换了数据时重建所有页
		return POSITION_NONE;
	}
}
