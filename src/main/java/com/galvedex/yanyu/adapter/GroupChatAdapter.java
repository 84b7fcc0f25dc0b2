/*
 * Lists chat groups in rows of the row_contact layout. Each row shows the group's toString as its
 * name, its getUsername value in the id view, and one fixed drawable as the avatar. The group list
 * is supplied with setEmGroupList and read on each bind, with ViewHolder caching the looked-up
 * views across recycled rows.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.widget.CircleImageView;
import com.easemob.chat.EMGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupChatAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be set before the adapter is attached, since getCount calls size() on it without a null
     * check.
     */
    private List<EMGroup> emGroupList;

    public GroupChatAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<EMGroup> getEmGroupList() {
        return emGroupList;
    }

    public void setEmGroupList(List<EMGroup> emGroupList) {
        this.emGroupList = emGroupList;
    }

    @Override
    public int getCount() {
        return emGroupList.size();
    }

    @Override
    public EMGroup getItem(int position) {
        return emGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_contact, null);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.nameTextview = (TextView) convertView.findViewById(R.id.name);
            holder.groupIdTV = (TextView) convertView.findViewById(R.id.groupId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EMGroup eMGroup = getItem(position);
        // The displayed name is whatever EMGroup.toString returns for this group.
        holder.nameTextview.setText(eMGroup.toString());
        holder.groupIdTV.setText(eMGroup.getUsername());
        ImageLoader.getInstance().displayImage("drawable://2130837805", holder.avatar);
        return convertView;
    }

    class ViewHolder {
        CircleImageView avatar;
        TextView unreadMsgView;
        TextView nameTextview;
        TextView groupName;
        TextView tvHeader;
        TextView groupIdTV;
    }
}
