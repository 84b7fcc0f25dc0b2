/*
 * Shows up to four suggested pictures, each as a title and an image loaded by ImageLoader, and
 * opens a detail screen for the picture's thread on tap. The list from the constructor or setData
 * is held directly and is never null, so getCount and getItem need no null checks. getCount
 * decides how many of the list's first entries become rows.
 */
package com.galvedex.yanyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.ui.HdDetailActivity;
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.vo.threaddetail.SuggestePic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends BaseAdapter{
	   private List<SuggestePic> data = new ArrayList<SuggestePic>();
	   private Context context;
	   public List<SuggestePic> getData() {
		return data;
	}
	public void setData(List<SuggestePic> data) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if(data==null)
			data = new ArrayList<SuggestePic>();
		this.data = data;
	}
	public PicAdapter(Context context,List<SuggestePic> data){
		 if(data==null)
			 data = new ArrayList<SuggestePic>();
		 this.data = data;
		 this.context=context;
	   }
	   @Override
	   public int getCount(){
		  // Row count is at most 4. Below that, an odd size is rounded up to half: size 3 gives
		  // (3+1)/2 = 2 and size 1 gives 1. Even sizes are kept, so size 4 gives 4, and size 6
		  // gives 4.
		  return data.size()<=4?(data.size()%2!=0?(data.size()+1)/2:data.size()):4;
	   }
	
	   @Override
	   public Object getItem(int position){
		  return data.get(position);
	   }
	
	   @Override
	   public long getItemId(int position){
		  return position;
	   }
	
	   @Override
	   public View getView(final int position, View convertView, ViewGroup parent) {
	     ViewHolder holder;
	     // A recycled view without a holder tag is inflated afresh, so the holder is never read
	     // from a view that lacks one.
	     if(convertView == null||convertView.getTag()==null){
	         holder = new ViewHolder();
	         convertView = LayoutInflater.from(this.context).inflate(R.layout.convenient_new, null);
	         holder.content = (TextView) convertView.findViewById(R.id.cat_name);
	         holder.image=(ImageView)convertView.findViewById(R.id.cat_icon);
	         convertView.setTag(holder);
	     }else{
	         holder = (ViewHolder) convertView.getTag();
	     }
	     Log.v("test", getCount()+" count");
	     final SuggestePic temp=(SuggestePic) getItem(position);
	     Log.v("test", temp.pic+temp.getTitle());
	     holder.content.setText(temp.getTitle());
	     ImageLoader.getInstance().displayImage(temp.getPic(), holder.image, CDFanerApplication.getImageOptionsOther());
	     convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent t=null;
				// Special "4" opens HdDetailActivity and "0" opens ThreadDetailActivity, both with
				// the tid extra. Any other value leaves t null, and the tap does nothing.
				if("4".equals(temp.getSpecial()))
					{t= new Intent(context,HdDetailActivity.class);
					t.putExtra("tid", temp.getTid());}
				else if("0".equals(temp.getSpecial()))
					{t= new Intent(context,ThreadDetailActivity.class);
					t.putExtra("tid", temp.getTid());}
				if(t!=null)
					context.startActivity(t);
			}
		});
	     return convertView;
	   }
	
	   private class ViewHolder{
	       private TextView content;
	       private ImageView image;
	   }
}
