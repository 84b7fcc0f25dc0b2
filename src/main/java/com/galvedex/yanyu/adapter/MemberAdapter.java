/*
 * Feeds a list view of HdApply entries, one row each, showing name, mobile number, a gender icon
 * and an avatar fetched by uid, plus a message that starts hidden and is toggled by tapping the
 * name or the more icon. The caller sets the list and a Type before rows are drawn; Type.has
 * relabels the delete button and hides the confirm button. Delete and confirm taps go to the
 * registered Callback with the row position, the current Type and the chosen Operation. Tapping
 * the avatar opens a personal page for that uid, and tapping the number or its icon starts a phone
 * call.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.ImageUtils;
import com.galvedex.yanyu.vo.threaddetail.HdApply;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MemberAdapter extends BaseAdapter {

	/**
	 * Receives row actions; the adapter never changes the list itself, so the implementer updates
	 * the entries and refreshes the view.
	 */
	public interface Callback {
		void OnOPeration(int position, Type type, Operation operation);
	}

	public enum Type {
		to, has
	}

	public enum Operation {
		delete, confirm
	}

	private Context context;
	private List<HdApply> list;
	private Callback callback;
	/**
	 * Mode shared by every row; it is read on each getView and passed to the callback, so changing
	 * it affects visible rows only after they are rebound.
	 */
	private Type type;
	/**
	 * Holds only the last tapped action; each button click sets it just before calling back.
	 */
	private Operation operation;

	public MemberAdapter(Context context) {
		this.context = context;
	}
	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public List<HdApply> getList() {
		return list;
	}

	/**
	 * Stored by reference; getCount treats null as empty, but getItem needs a non-null list.
	 */
	public void setList(List<HdApply> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HdApply getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Copied into a final local so the listeners created below can capture it; each rebind of
		// a recycled view replaces all listeners, so a tap uses the row's current position.
		final int pos = position;
		ViewHolder holder;
		// Inflate and look up child views only for a new row; recycled views reuse the holder kept
		// in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_member, null);
			holder.userAvatar = (CircularImageView) convertView
					.findViewById(R.id.useravatar);
			holder.username = (TextView) convertView.findViewById(R.id.name);
			holder.operation = (Button) convertView
					.findViewById(R.id.operation);
			holder.more = (ImageView) convertView.findViewById(R.id.three);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.del = (Button) convertView.findViewById(R.id.del);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.gender = (ImageView) convertView.findViewById(R.id.sex);
			holder.mobileBtn = (ImageView) convertView.findViewById(R.id.mobile_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HdApply user = getItem(position);
		holder.username.setText(user.getUsername());
		holder.message.setText(user.getMessage());
		holder.mobile.setText(user.getMobile());
		ImageLoader.getInstance().displayImage("drawable://" + ("1".equals(user.getGender()) ? R.drawable.male:R.drawable.female), holder.gender);
		if (type == Type.has){
			holder.del.setText("删除");
			holder.operation.setVisibility(View.GONE);
		}
		// The message starts collapsed on every bind; the more icon keeps its space but is
		// invisible unless the message text is non-empty.
		holder.message.setVisibility(View.GONE);
		holder.more.setVisibility(View.INVISIBLE);
		if (user.getMessage() != null && !user.getMessage().equals("")){
			holder.more.setVisibility(View.VISIBLE);
		}
		holder.userAvatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalPageActivity.class);
				intent.putExtra("is_mine", false);
				// Reads the uid from the list at tap time through the captured position.
				intent.putExtra("uid", list.get(pos).getUid());
				context.startActivity(intent);
			}
		});

		// Final alias of the holder so the toggle and call listeners can reach this row's views.
		final ViewHolder viewHolder = holder;
		holder.more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewHolder.message.getVisibility() == View.GONE){
					viewHolder.message.setVisibility(View.VISIBLE);
				}else {
					viewHolder.message.setVisibility(View.GONE);
				}
			}
		});

		// Same toggle as the more icon, so tapping the name also shows or hides the message.
		holder.username.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewHolder.message.getVisibility() == View.GONE){
					viewHolder.message.setVisibility(View.VISIBLE);
				}else {
					viewHolder.message.setVisibility(View.GONE);
				}
			}
		});

		holder.del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the action in the shared field, then reports it; with no callback set
				// the tap does nothing.
				operation = Operation.delete;
				if (callback != null)
					callback.OnOPeration(pos, type, operation);
			}
		});
		holder.operation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operation = Operation.confirm;
				if (callback != null)
					callback.OnOPeration(pos, type, operation);
			}
		});
		holder.mobileBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials whatever number the row currently shows; ACTION_CALL places the call
				// directly, which the platform permits only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + viewHolder.mobile.getText().toString()));
				context.startActivity(intent);
			}
		});
		holder.mobile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + viewHolder.mobile.getText().toString()));
				context.startActivity(intent);
			}
		});

		// Avatar URL is built from the uid at the medium size.
		String url = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, user.getUid());
		ImageLoader.getInstance().displayImage(url, holder.userAvatar, CDFanerApplication.getImageOptions(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// On success the background is cleared to transparent and the bitmap is
						// redrawn with corners rounded by 2 dp, converted to pixels for this
						// device; failure and cancel callbacks do nothing.
						if (loadedImage != null) {
							((ImageView) view).setBackgroundColor(0x00000000);
							((ImageView) view).setImageBitmap(ImageUtils
									.getRoundedCornerBitmap(
											loadedImage,
											DesityUtils.dip2px(context, 2)));
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		return convertView;
	}

	/**
	 * Caches the child views per row so findViewById runs once per inflated view.
	 */
	private class ViewHolder {
		CircularImageView userAvatar;
		TextView username;
		ImageView more;
		Button operation;
		Button del;
		TextView message, mobile;
		ImageView gender, mobileBtn;
	}

}
