/*
 * Drives a draggable grid of post content items, each of which is text (type 0), a local image
 * (type 1) or a voice clip (type 2). getView shows the container for the item's type and sizes
 * image and voice cells as squares a third of the parent's width. It also attaches delete handlers
 * that remove the item and report it through the OnRemove callback. notifyDataSetChanged moves a
 * voice item to the end before the grid redraws.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.vo.ContentItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.askerov.dynamicgid.BaseDynamicGridAdapter;

public class PostItemAdapter extends BaseDynamicGridAdapter {

	private Context context;

	public PostItemAdapter(Context context, int columnCount) {
		super(context, columnCount);
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
	}

	/**
	 * Images are cached in memory and on disk. The target view is cleared before each load, so a
	 * recycled cell does not show its previous picture while the new one loads.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).resetViewBeforeLoading(true).build();

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Log.v("delete", "count" + getCount());

		final ContentItem item = (ContentItem) getItem(position);
		final int pos = position;
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_post, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.imagecon = (ViewGroup) convertView.findViewById(R.id.imagecon);
			holder.textcon = (ViewGroup) convertView.findViewById(R.id.textcon);
			holder.delimage = convertView.findViewById(R.id.delimage);
			holder.delVoiceimage = convertView.findViewById(R.id.delVoiceimage);
			holder.voicecon = convertView.findViewById(R.id.voicecon);
			holder.voiceLength = (TextView) convertView.findViewById(R.id.tv_length);
			holder.bg = convertView.findViewById(R.id.drag_grid_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Grey is the default background; image and voice cells set it back to transparent below.
		holder.bg.setBackgroundColor(Color.parseColor("#cccccc"));
		if (item.getType() == 0) {
			holder.text.setVisibility(View.VISIBLE);
			holder.textcon.setVisibility(View.VISIBLE);
			holder.voicecon.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
			holder.imagecon.setVisibility(View.GONE);
			holder.delimage.setVisibility(View.GONE);

			holder.text.setText(item.getContent());
		} else if (item.getType() == 1) {
			holder.bg.setBackgroundColor(Color.parseColor("#00ffffff"));
			holder.text.setVisibility(View.GONE);
			holder.textcon.setVisibility(View.GONE);
			holder.voicecon.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			holder.imagecon.setVisibility(View.VISIBLE);
			holder.delimage.setVisibility(View.VISIBLE);

			// Image cells are square at a third of the parent's width, so a 900 px wide parent
			// gives 300 x 300; the voice cell below uses the same size.
			holder.imagecon.setLayoutParams(new LinearLayout.LayoutParams(parent.getWidth() / 3,
					parent.getWidth() / 3));
			holder.image.setLayoutParams(new RelativeLayout.LayoutParams(parent.getWidth() / 3, parent.getWidth()
					/ 3));

			ImageLoader.getInstance().displayImage("file://" + item.getUrl(), holder.image, options,
					null);
		} else if (item.getType() == 2) {
			holder.bg.setBackgroundColor(Color.parseColor("#00ffffff"));
			holder.text.setVisibility(View.GONE);
			holder.textcon.setVisibility(View.GONE);
			holder.voicecon.setLayoutParams(new LinearLayout.LayoutParams(parent.getWidth() / 3,
					parent.getWidth() / 3));
			holder.voicecon.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			holder.imagecon.setVisibility(View.GONE);
			holder.delVoiceimage.setVisibility(View.VISIBLE);

			// For voice items the content holds the clip length, shown with an s suffix, so "12"
			// shows as 12s.
			holder.voiceLength.setText(item.getContent() + "s");
		}
		convertView.setVisibility(View.VISIBLE);

		// Listeners are attached only to the delete buttons left visible by the type branch above.
		// Voice deletion reports the item's url, while image deletion reports its origin.
		if (holder.delVoiceimage.getVisibility() == View.VISIBLE) {
			holder.delVoiceimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// remove runs before the callback, which then receives the removed item and
					// its url.
					remove(item);
					if (callback != null)
						callback.onRemove(item, item.getUrl());
				}
			});
		}
		if (holder.delimage.getVisibility() == View.VISIBLE) {
			Log.v("delete", "setonclick " + pos);
			holder.delimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					remove(item);
					if (callback != null)
						callback.onRemove(item, item.getOrigin());

				}
			});
		}
		return convertView;
	}

	public void setCallback(OnRemove callback) {
		this.callback = callback;
	}

	/**
	 * Told of each item deleted from the grid, along with a path: the url for voice items, the
	 * origin for images.
	 */
	public interface OnRemove {
		void onRemove(ContentItem item, String url);
	}

	private OnRemove callback;

	class ViewHolder {
		TextView text;
		ImageView image;
		View delimage;
		View delVoiceimage;
		ViewGroup imagecon;
		ViewGroup textcon;
		View bg;
		// 语音
		View voicecon;
		TextView voiceLength;
	}

	@Override
	public void notifyDataSetChanged() {
		// 录音项移到最后
		int position = -1;
		// Only the first voice item found is moved. For example, items [text, voice, image] become
		// [text, image, voice] before the base class notifies the grid.
		for (int i = 0; i < getItems().size(); i++)
			if (((ContentItem) getItem(i)).getType() == 2) {
				position = i;
				break;
			}
		if (position != -1) {
			Object item = getItems().get(position);
			getItems().remove(position);
			getItems().add(item);
		}
		super.notifyDataSetChanged();
	}
}
