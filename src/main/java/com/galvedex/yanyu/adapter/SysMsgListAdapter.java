/*
 * Lists system messages from sysMsgList, showing each subject and how long ago it was created.
 * Tapping a row opens the related thread or activity page. Only the first row shows the title
 * divider, avatar and user name. getView hides those on every bind and shows them again for
 * position 0.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.ui.HdDetailActivity;
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.systemmsg.SystemMsgModel;

import java.util.ArrayList;
import java.util.Date;

public class SysMsgListAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<SystemMsgModel> sysMsgList;
    private ArrayList<SystemMsgModel> dashangMsgList;
    private ArrayList<SystemMsgModel> huodongMsgList;

    public SysMsgListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Null until setSysMsgList is called; the list then shows no rows.
        return sysMsgList == null ? 0 : sysMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return sysMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_sys_msg, null);
            holder.user_avatar_img = (ImageView) convertView.findViewById(R.id.user_avatar_img);
            holder.createtime = (TextView) convertView.findViewById(R.id.createtime);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.title_divider = (TextView) convertView.findViewById(R.id.title_divider);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //初始状态
        holder.title_divider.setVisibility(View.GONE);
        holder.user_avatar_img.setVisibility(View.GONE);
        holder.user_name.setVisibility(View.GONE);

        if (position == 0) {
            holder.title_divider.setVisibility(View.VISIBLE);
            holder.user_avatar_img.setVisibility(View.VISIBLE);
            holder.user_name.setVisibility(View.VISIBLE);
        }

        final SystemMsgModel model = sysMsgList.get(position);
        // createtime holds a count of seconds as a string, multiplied by 1000 into milliseconds
        // for Date; "90" becomes 90000 ms. StringUtils.getInterval then turns that Date into
        // relative text. A null time shows empty text, and a non-numeric one throws
        // NumberFormatException.
        holder.createtime.setText(model.getCreatetime() == null ? "" : StringUtils.getInterval(new Date(Long.valueOf(model.getCreatetime()) * 1000)));
        holder.title.setText(model.getSubject());

        // A listener is set on every bind and replaces the one from the row's earlier use, so a
        // tap always opens this row's model.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                // Special "0" opens the thread detail screen and "4" the activity detail screen.
                // Any other value, including null, leaves intent null, and the tap does nothing.
                if ("0".equals(model.getSpecial())) {
                    intent = new Intent(mContext, ThreadDetailActivity.class);
                } else if ("4".equals(model.getSpecial())) {// 跳转到活动
                    intent = new Intent(mContext, HdDetailActivity.class);
                }
                if (intent == null) {
                    return;
                }
                // Both target screens receive the message's tid under the key "tid".
                intent.putExtra("tid", model.getTid());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    public ArrayList<SystemMsgModel> getSysMsgList() {
        return sysMsgList;
    }

    public void setSysMsgList(ArrayList<SystemMsgModel> sysMsgList) {
        this.sysMsgList = sysMsgList;
    }

    public ArrayList<SystemMsgModel> getDashangMsgList() {
        return dashangMsgList;
    }

    public void setDashangMsgList(ArrayList<SystemMsgModel> dashangMsgList) {
        this.dashangMsgList = dashangMsgList;
    }


    public ArrayList<SystemMsgModel> getHuodongMsgList() {
        return huodongMsgList;
    }

    public void setHuodongMsgList(ArrayList<SystemMsgModel> huodongMsgList) {
        this.huodongMsgList = huodongMsgList;
    }

    class ViewHolder {
        ImageView user_avatar_img;
        RelativeLayout dashang_line;
        RelativeLayout huodong_line;
        TextView dashang_new;
        TextView huodong_new;
        TextView title_divider;
        TextView user_name;
        TextView createtime;
        TextView title;
    }

}
