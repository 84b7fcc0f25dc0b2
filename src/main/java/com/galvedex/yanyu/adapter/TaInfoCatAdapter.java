/*
 * Shows a list of profile categories. Each name from the constructor array is paired with the icon
 * at the same index in catLogo, and every third row uses a special layout.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.R;

public class TaInfoCatAdapter extends BaseAdapter {

    private Context mContext;

    private String[] myInfoCatName;
    
    /**
     * Icons are looked up by row position, and there are seven of them. The names array must
     * therefore hold no more than seven entries for getView to find an icon.
     */
    int[] catLogo=new int[]{R.drawable.my_info_yaoqing,R.drawable.my_info_fatie
    		,R.drawable.my_info_huitie,R.drawable.my_info_dianzan
    		,R.drawable.my_info_shoucang,R.drawable.my_info_canyuhuodong
    		,R.drawable.my_info_shezhi
    		};

    public TaInfoCatAdapter(Context context,String[] myInfoCatName) {
        mContext = context;
        this.myInfoCatName = myInfoCatName;
    }

    @Override
    public int getCount() {
        return myInfoCatName.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view;
        // Positions 0, 3 and 6 use the special layout. convertView is ignored and a fresh view is
        // inflated on each call, so a recycled row from the other layout is never reused.
        if(position%3 ==0){
        	view =LayoutInflater.from(mContext).inflate(R.layout.list_item_myinfo_cat_special, null);
        }else{
        	view =LayoutInflater.from(mContext).inflate(R.layout.list_item_myinfo_cat, null);
        }
        ImageView cIcon = (ImageView)view.findViewById(R.id.cat_icon);
        TextView cName = (TextView)view.findViewById(R.id.cat_name);
        cIcon.setImageResource(catLogo[position]);
        cName.setText(myInfoCatName[position]);

        return view;
    }

}
