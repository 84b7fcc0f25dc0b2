/*
 * Lets the user pick a background theme from a grid. initView reads the current background URL
 * from the application and requests the theme list, and the response fills the adapter. Tapping a
 * tile marks it at once and asks the server to save that theme's file. On a "success" message, the
 * screen returns the chosen ThemeModel under "theme" with RESULT_OK and closes.
 */
package com.galvedex.yanyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.theme.ThemeModel;
import com.galvedex.yanyu.vo.theme.ThemeVariable;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThemeListActivity extends BaseActivity {
	@ViewInject(R.id.theme_gridview)
	private GridView theme_gridview;
	
	private Context mContext ;
	/**
	 * URL of the background now in use, compared with each tile's URL to decide whether that tile
	 * shows the marker.
	 */
	private String bgurl;
	private CDFanerVO<ThemeVariable> themeInfo;
	private ThemeAdapter adapter ;
	private String filename; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_list);
		ViewUtils.inject(this);
		initView();
	}

	private void initView(){
		mContext = ThemeListActivity.this;
		bgurl = ((CDFanerApplication)mContext.getApplicationContext()).getBgurl();
		adapter = new ThemeAdapter(mContext);
		theme_gridview.setAdapter(adapter);
		
		HttpRequest.getThemeList(mContext, "更多背景加载中...", new RequestCallBack(mContext));
		
	}
	 @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen goes away, this clears the image loader's whole memory cache, not only
        // this grid's images.
        ImageLoader.getInstance().clearMemoryCache();
    }
	private class RequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
		
		public RequestCallBack(Context context) {
			super(context);
		}

		@Override
		public void onFailure(String errorMsg) {
			super.onFailure(errorMsg);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			themeInfo = cdfaner;
			List<ThemeModel> data = themeInfo.getVariables().getThemeList();
			adapter.setList(data);
			adapter.notifyDataSetChanged();
		}

	}
	private class ThemeAdapter extends BaseAdapter {
		private List<ThemeModel> list;
		private Context context ;
		/**
		 * Position of the last tapped tile, -1 until a tap; that tile shows the marker alongside
		 * the current background's tile.
		 */
		private int flag = -1 ;
		public ThemeAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderPic holder = null;
			if (convertView == null) {
				holder = new ViewHolderPic();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_theme_list, null);
				holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
				holder.user_tag = (ImageView) convertView.findViewById(R.id.user_tag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderPic) convertView.getTag();
			}
			final ThemeModel model = list.get(position);
			ImageLoader.getInstance().displayImage(model.getUrl(), holder.iv_bg);
			// The marker is hidden first because a recycled view may still show it from another
			// row; either match then shows it, so two tiles can be marked at once.
			holder.user_tag.setVisibility(View.GONE);
			if (bgurl.equals(model.getUrl())) {
				holder.user_tag.setVisibility(View.VISIBLE);
			}
			if (flag == position) {
				holder.user_tag.setVisibility(View.VISIBLE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					flag = position ;
					notifyDataSetChanged();
					// The marker moves before the server answers; if the save fails or returns
					// another message, the screen stays open with the tapped tile still marked.
					HttpRequest.saveTheme(mContext, model.getFile(),
							new AbstractHttpRequestCallBack<CDFanerVO>(
									mContext) {
								@Override
								public void onSuccess(
										CDFanerVO cdfaner) {
									String result = cdfaner.getMessage()
											.getMessageval();
									if ("success".equals(result)) {
										// The result goes on the intent that started this screen
										// and is handed back to the caller.
										Intent intent = getIntent();
										intent.putExtra("theme", model);
										setResult(RESULT_OK,
												intent);
										finish();
									}
								}
							});
				}
			});

			return convertView;
		}

		public List<ThemeModel> getList() {
			return list;
		}

		public void setList(List<ThemeModel> list) {
			this.list = list;
		}

		private class ViewHolderPic {
			ImageView iv_bg;
			ImageView user_tag;
		}

	}
}
