/*
 * Lets the user pick up to a given number of local images. onCreate reads the limit and the
 * excluded directories from the intent. It loads every image path from the media store, newest
 * first, into a grid whose cells are a third of the screen wide; tapping a cell toggles its
 * selection. The adapter, the click listener and showCount all read the shared paths and
 * selectedPaths lists. The finish button copies the selection into Bimp.tempSelectBitmap and
 * returns it; any other click just closes the screen.
 */
package com.galvedex.yanyu.selectpic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.ui.BaseActivity;
import com.galvedex.yanyu.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册：列出本机图片（跳过 not_show 里的目录），最多选 max_multi_select 张，
 * 以 selectedPaths 返回所选文件的路径，并记入 Bimp.tempSelectBitmap。
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Image paths that passed the directory filter, in the cursor's newest-first order; grid
	 * positions index into this list.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private int max;
	private Button btnFinish;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// Added to PublicWay.activityList; nothing in this class ever removes it again.
		PublicWay.activityList.add(this);
		max = getIntent().getIntExtra("max_multi_select", 9);
		// A missing not_show extra becomes an empty array, so loadPaths can loop without a null
		// check.
		String[] notShow = getIntent().getStringArrayExtra("not_show");
		loadPaths(notShow == null ? new String[0] : notShow);

		findViewById(R.id.btn_back).setOnClickListener(this);
		btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(this);
		showCount();
		// Cell side in pixels; for example, a 1080 px wide screen gives 360 px squares.
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public String getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = (ImageView) convertView;
				if (iv == null) {
					iv = new ImageView(AlbumActivity.this);
					iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setPadding(6, 6, 6, 6);
				}
				// 选中的图片带橙色边框
				iv.setBackgroundColor(selectedPaths.contains(getItem(position)) ? 0xFFFF6600 : 0);
				ImageLoader.getInstance().displayImage("file://" + getItem(position), iv,
						CDFanerApplication.getImageOptionsOther());
				return iv;
			}
		};
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Tapping a selected image deselects it. At the limit, tapping a new image shows a
				// toast and returns before showCount and the redraw.
				if (selectedPaths.contains(path)) {
					selectedPaths.remove(path);
				} else if (selectedPaths.size() >= max) {
					Utils.showToast(AlbumActivity.this, "最多只能选" + max + "张");
					return;
				} else {
					selectedPaths.add(path);
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void loadPaths(String[] notShow) {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null) {
			return;
		}
		// The label lets an excluded directory jump straight to the next cursor row; the check is
		// a plain string prefix match on the path.
		next: while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			for (String dir : notShow) {
				if (path.startsWith(dir)) {
					continue next;
				}
			}
			paths.add(path);
		}
		cursor.close();
	}

	private void showCount() {
		btnFinish.setText("完成(" + selectedPaths.size() + "/" + max + ")");
	}

	@Override
	public void onClick(View v) {
		// Only the finish button sets a result; back falls through to finish() with no result, so
		// the caller sees the default canceled code.
		if (v == btnFinish) {
			for (String path : selectedPaths) {
				ImageItem item = new ImageItem();
				item.imagePath = path;
				item.thumbnailPath = path;
				Bimp.tempSelectBitmap.add(item);
			}
			// ArrayList is Serializable, so this call stores the list through the Serializable
			// putExtra overload.
			setResult(RESULT_OK, new Intent().putExtra("selectedPaths", selectedPaths));
		}
		finish();
	}
}
