/*
 * Lets the user pick boards to follow from the server's board list. initView requests the list,
 * and the callback stores the form hash and full list, then shows up to 11 recommended boards. The
 * change button shuffles the full list and shows ten of it. Follow buttons flip is_follow on the
 * shared SubBoard objects. The enter button sends every marked board's fid to the favforums
 * endpoint and then closes the screen.
 */
package com.galvedex.yanyu.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.board.BoardVariables;
import com.galvedex.yanyu.vo.board.SubBoard;
import com.galvedex.yanyu.widget.CircularImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GuideFollowActivity extends BaseActivity {

	// 获取参数

	List<SubBoard> subBoards;
	CDFanerVO<BoardVariables> boardInfo;
	String myUid = "0";

	/**
	 * Comes from the board response and is sent with the favforums request. It is null before that
	 * response arrives.
	 */
	String formhash;
	// 界面组件
	Context mContext;

	BoardGuideAdapter sAdapter;
	
	GridView gridView;
	Button btnEnter,btnChange; 
	
	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_follow);
		
		initView();
		
	}

	private void initView() {

		mContext = this;
		
		gridView = (GridView) findViewById(R.id.gridView);
		sAdapter = new BoardGuideAdapter();
		gridView.setAdapter(sAdapter);
		
		btnChange=(Button) findViewById(R.id.btn_change);
		btnChange.setOnTouchListener(Utils.TouchDark);
		btnChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Before the board list arrives, subBoards is still null, so nothing changes.
				if(subBoards==null) return;
				sAdapter.setBoardList(getSubBoard());
				sAdapter.notifyDataSetChanged();
			}
		});
		
		btnEnter=(Button) findViewById(R.id.btn_enter);
		btnEnter.setOnTouchListener(Utils.TouchDark);
		btnEnter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveFids();				
			}
		});
		// This call is asynchronous. HttpRequestCallBack fills subBoards and formhash later, and
		// myUid is still "0" here.
		HttpRequest.getBoardList(mContext, "社区板块获取中...", myUid,
				new HttpRequestCallBack(mContext));
	}
	
	/**
	 * Scans the whole list in order and keeps boards whose good value is "1" while fewer than 11
	 * are kept, so it returns at most 11. With 15 such boards, the first 11 in list order are
	 * returned.
	 */
	private List<SubBoard> getRecommendSubBoard(){
		List<SubBoard> subList=new ArrayList<SubBoard>();
		for(int i=0;i<subBoards.size();i++){
			if(subBoards.get(i).getGood().equals("1")&&subList.size()<11)
				subList.add(subBoards.get(i));
		}
		return subList;
	}
	/**
	 * Shuffles subBoards itself, then takes the first ten, or all of them if there are fewer. With
	 * 7 boards, all 7 come back in a new order. saveFids scans the whole list, so the new order
	 * does not affect it.
	 */
	private List<SubBoard> getSubBoard(){
		Collections.shuffle(subBoards);
		List<SubBoard> subList=new ArrayList<SubBoard>();
		for(int i=0;i<10&&i<subBoards.size();i++){
			subList.add(subBoards.get(i));
		}
		return subList;
	}

	/**
	 * Collects every board in subBoards marked is_follow 1, including ones marked on earlier
	 * shuffles that are no longer on screen. If none are marked, or the list never loaded, the
	 * screen just finishes.
	 */
	private void saveFids() {
		List<SubBoard> subList=new ArrayList<SubBoard>();
		for(int i=0;subBoards!=null&&i<subBoards.size();i++){
			if(subBoards.get(i).getIs_follow()==1)
				subList.add(subBoards.get(i));
		}
		if(subList.size()>0){
			HttpRequest.createLoadingDialog(mContext, "关注中...");
			// Joins the fids with commas. For example, fids 2, 5 and 9 give "2,5,9", which is sent
			// as favids=[2,5,9].
			String fidStr=subList.get(0).getFid();
			for(int i=1;i<subList.size();i++){
				fidStr+=(","+subList.get(i).getFid());
			}
			String url = "http://forum.example//api/mobile/"
					+ "?version=3&module=favforums&formhash=" + formhash
					+ "&favids=[" + fidStr + "]";
			HttpAPI.getAsyncHttpClient(mContext).get(url,
					new JsonHttpResponseHandler("UTF-8") {
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
							super.onFailure(statusCode, headers, responseBody, e);
							HttpRequest.hideLoadingDialog();
							finish();
						}
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							HttpRequest.hideLoadingDialog();
							finish();
						}
					});
		}else{
			finish();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the image loader's whole in-memory cache, not only the icons this screen loaded.
		ImageLoader.getInstance().clearMemoryCache();
	}

	class BoardGuideAdapter extends BaseAdapter {
		List<SubBoard> list=new ArrayList<SubBoard>();

		public int getCount() {
			return list.size();
		}

		public SubBoard getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		public void setBoardList(List<SubBoard> list){
			this.list=list;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. Each row
			// therefore gets its own follow listener bound to its position.
			View view=LayoutInflater.from(mContext).inflate(R.layout.item_board_follow, null);
			TextView boardTitle=(TextView) view.findViewById(R.id.f_name);
			CircularImageView logo=(CircularImageView) view.findViewById(R.id.b_logo);
			final TextView btnFollow=(TextView) view.findViewById(R.id.btn_follow);
			if(list.get(position).getIcon()!=null)
				ImageLoader.getInstance().displayImage(list.get(position).getIcon(), logo,
					CDFanerApplication.getImageOptionsOther(), null);
			btnFollow.setOnTouchListener(Utils.TouchDark);
			boardTitle.setText(list.get(position).getName());
			// The label is read from the stored flag, so a board marked earlier still shows as
			// followed after a reshuffle or a row rebuild.
			if(list.get(position).getIs_follow()==0)
				btnFollow.setText("关注");
			else
				btnFollow.setText("已关注");
			btnFollow.setOnTouchListener(Utils.TouchDark);
			btnFollow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// the shown items are the same objects held in subBoards
					if(list.get(position).getIs_follow()==0){
						list.get(position).setIs_follow(1);
						btnFollow.setText("已关注");
					}else{
						list.get(position).setIs_follow(0);
						btnFollow.setText("关注");
					}
				}
			});
			

			return view;
		}
	}


	private class HttpRequestCallBack extends
			AbstractHttpRequestCallBack<CDFanerVO> {

		public HttpRequestCallBack(Context context) {
			super(context);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			// formhash and the full list are stored before the adapter list is built, because
			// getRecommendSubBoard reads subBoards.
			boardInfo = (CDFanerVO<BoardVariables>) cdfaner;
			formhash = boardInfo.getVariables().getFormhash();
			subBoards = boardInfo.getVariables().getBoardSub();
			sAdapter.setBoardList(getRecommendSubBoard());
			sAdapter.notifyDataSetChanged();
		}
	}

}
