/*
 * Draws a fixed menu of three sort choices and highlights the one at checkedPosition: post time at
 * 0, reply time at 1, my follows at 2. The highlighted row gets white text, a visible selection
 * marker and the _sel variant of its icon. The other rows get grey text, no marker and the plain
 * icon. The caller changes the choice with setCheckedPosition and then redraws the list.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.R;

public class SquareOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Index of the highlighted row; it starts at 0, so post time is selected by default.
     */
    private int checkedPosition = 0;

    public SquareOrderAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        // The row count is fixed; labels come from the switch in getView, not from any data list.
        return 3;
    }

    public Object getItem(int position) {
        // Rows carry no data object; callers identify a choice by its position, which getItemId
        // also returns.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_square_order, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView
                    .findViewById(R.id.text);
            holder.type = (ImageView) convertView.findViewById(R.id.type);
            holder.sel = (ImageView) convertView.findViewById(R.id.sel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position 0 falls to default, as would any position other than 1 and 2. Each branch sets
        // text color, marker and icon in both states, since recycled rows keep the previous row's
        // look.
        switch (position) {
            case 1:
                holder.text.setText("回复时间");
                if (checkedPosition == position) {
                    holder.text.setTextColor(Color.WHITE);
                    holder.sel.setVisibility(View.VISIBLE);
                    holder.type
                            .setImageResource(R.drawable.square_icon_reply_sel);
                } else {
                    holder.text.setTextColor(Color.parseColor("#999999"));
                    holder.sel.setVisibility(View.GONE);
                    holder.type
                            .setImageResource(R.drawable.square_icon_reply);
                }
                break;
            case 2:
                holder.text.setText("我的收听");
                if (checkedPosition == position) {
                    holder.text.setTextColor(Color.WHITE);
                    holder.sel.setVisibility(View.VISIBLE);
                    holder.type
                            .setImageResource(R.drawable.square_icon_follow_sel);
                } else {
                    holder.text.setTextColor(Color.parseColor("#999999"));
                    holder.sel.setVisibility(View.GONE);
                    holder.type
                            .setImageResource(R.drawable.square_icon_follow);
                }
                break;
            default:
                holder.text.setText("发表时间");
                if (checkedPosition == position) {
                    holder.text.setTextColor(Color.WHITE);
                    holder.sel.setVisibility(View.VISIBLE);
                    holder.type
                            .setImageResource(R.drawable.square_icon_time_sel);
                } else {
                    holder.text.setTextColor(Color.parseColor("#999999"));
                    holder.sel.setVisibility(View.GONE);
                    holder.type
                            .setImageResource(R.drawable.square_icon_time);
                }
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        TextView text;
        ImageView type;
        ImageView sel;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        // Only stores the index; the highlight moves after notifyDataSetChanged, which this method
        // does not call.
        this.checkedPosition = checkedPosition;
    }

}
