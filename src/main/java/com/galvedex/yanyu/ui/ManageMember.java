/*
 * Shows two applicant lists taken from the intent's ThreadActivity in a ViewFlipper, with a
 * sliding indicator for switching between them. MemberAdapter rows report a position, list type
 * and operation to operate. operate stores these in fields and sends a manage request carrying
 * tid, formhash and the applicant's apply id. DelCallBack and AddCallBack later read those fields
 * to remove the row, or to move it from listto to listhas, and refresh the adapters.
 */
package com.galvedex.yanyu.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.MemberAdapter;
import com.galvedex.yanyu.adapter.MemberAdapter.Callback;
import com.galvedex.yanyu.adapter.MemberAdapter.Operation;
import com.galvedex.yanyu.adapter.MemberAdapter.Type;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Message;
import com.galvedex.yanyu.vo.threaddetail.HdApply;
import com.galvedex.yanyu.vo.threaddetail.ThreadActivity;

import java.util.List;

public class ManageMember extends Activity implements View.OnClickListener{
	private ListView listview;
	private List<HdApply> listhas;
	private List<HdApply> listto;
	private MemberAdapter adapter;
	private MemberAdapter adapterto;
	private View animation;
	/**
	 * Index of the current tab, 0 at start; updateUi flips it between 0 and 1 after each slide,
	 * and onClick uses it to skip a slide when the tapped tab is already shown.
	 */
	private int which = 0;
	private TextView hasconfirm;
	private TextView toconfirm;
	private View btnBack;
	private String formhash;
	private String tid;
	/**
	 * t, op and whichitem hold the arguments of the latest operate call, so the response callbacks
	 * know which list and row to update.
	 */
	private Type t;
	private Operation op;
	private int whichitem;
	private ListView listviewhas;
	private ViewFlipper vf;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.managemember);
		// The extras must carry members, formhash and tid; formhash and tid are passed unchanged
		// into every manage request.
		ThreadActivity members = (ThreadActivity)getIntent().getExtras().getSerializable("members");
		formhash = getIntent().getExtras().getString("formhash");
		tid = getIntent().getExtras().getString("tid");
		// When members is null both lists stay null and initView leaves the list views without
		// adapters.
		if(members!=null){
			listhas = members.getApplylist();
			listto = members.getApplyverifylist();
			Log.v("count","count "+listhas.size()+" "+listto.size());
		}
		initView();
	}
	private void initView(){
		listview = (ListView)findViewById(R.id.memberlistto);
		listviewhas = (ListView)findViewById(R.id.memberlisthas);
		vf = (ViewFlipper)findViewById(R.id.flipper);
		adapter = new MemberAdapter(this);
		adapterto = new MemberAdapter(this);
		adapter.setType(Type.has);
		adapterto.setType(Type.to);
		// Both adapters route row actions to operate; the Type set on each adapter tells operate
		// which list the position belongs to.
		adapter.setCallback(new Callback(){
			public void OnOPeration(int which,
					Type type, Operation operation) {
				operate(which,type,operation);
			}		
		});
		adapterto.setCallback(new Callback(){
			public void OnOPeration(int which,
					Type type, Operation operation) {
				operate(which,type,operation);
			}		
		});
		if(listhas!=null){
			adapter.setList(listhas);
			listviewhas.setAdapter(adapter);
		}
		if(listto!=null){
			adapterto.setList(listto);
			listview.setAdapter(adapterto);
		}
		animation = findViewById(R.id.animation);
		hasconfirm = (TextView)findViewById(R.id.hasconfirm);
		toconfirm = (TextView)findViewById(R.id.toconfirm);
		btnBack = findViewById(R.id.btn_back);
		hasconfirm.setOnClickListener(this);
		toconfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.hasconfirm:
			// Starting from which == 0, tapping hasconfirm slides the indicator, shows flipper
			// child 1 and sets which to 1; tapping it again only keeps listview hidden.
			if(which!=1)
				updateUi();
			listview.setVisibility(View.INVISIBLE);
			break;
		case R.id.toconfirm:
			if(which!=0)
				updateUi();
			listview.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
	private void operate(int which,Type t,Operation op){
		whichitem = which;
		this.op = op;
		this.t = t;
		switch(t){
		case has:
			HdApply hasItem = listhas.get(which);
			HttpRequest.manageMember(this, "删除中", tid, formhash, "delete", new String[]{hasItem.getApplyid()}, new DelCallBack(this));
			break;
		case to:
			HdApply toItem = listto.get(which);
			// confirm sends applylistsubmit with AddCallBack; any other operation deletes the
			// pending applicant through DelCallBack.
			if(op==Operation.confirm)
			{
				HttpRequest.manageMember(this, "确认中", tid, formhash, "applylistsubmit", new String[]{toItem.getApplyid()}, new AddCallBack(this));
			}else{
				HttpRequest.manageMember(this, "删除中", tid, formhash, "delete", new String[]{toItem.getApplyid()}, new DelCallBack(this));
			}
			break;			
		}
	}
	private void updateUi(){
		Animation anim = null;
    	// which 0 slides the indicator right by its own width, highlights hasconfirm and shows
    	// child 1; which 1 slides it back from that offset to 0 and shows child 0.
    	if(which==0){
    		anim = new TranslateAnimation(0, animation.getWidth(), 0, 0);
    		hasconfirm.setTextColor(this.getResources().getColor(R.color.btnbg));
    		toconfirm.setTextColor(Color.parseColor("#cccccc"));
    		vf.setDisplayedChild(1);
    	}else if(which==1){
    		anim = new TranslateAnimation(animation.getWidth(), 0, 0, 0);
    		toconfirm.setTextColor(this.getResources().getColor(R.color.btnbg));
    		hasconfirm.setTextColor(Color.parseColor("#cccccc"));
    		vf.setDisplayedChild(0);
    	}
    	anim.setDuration(100);
    	anim.setFillAfter(true);
    	animation.startAnimation(anim);
    	this.which = which==0?1:0;
	}
	private class DelCallBack extends AbstractHttpRequestCallBack<CDFanerVO> 
	{

		public DelCallBack(Context context) {
			super(context);
		}
		
		@Override
		public void onFailure(String error) {
			super.onFailure(error);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			Message m = cdfaner.getMessage();
			Toast.makeText(ManageMember.this, m.getMessagestr(), 1000).show();
			// The list changes only when the server answers activity_delete_completion; other
			// answers just show their message text.
			if("activity_delete_completion".equals(m.getMessageval())){
				if(t==Type.has){
					listhas.remove(whichitem);
					adapter.notifyDataSetChanged();
				}else if(t==Type.to){
					listto.remove(whichitem);	
					adapterto.notifyDataSetChanged();
				}
			}
		}
	}	
	private class AddCallBack extends AbstractHttpRequestCallBack<CDFanerVO> 
	{

		public AddCallBack(Context context) {
			super(context);
		}
		
		@Override
		public void onFailure(String error) {
			super.onFailure(error);
		}

		@Override
		public void onSuccess(CDFanerVO cdfaner) {
			Message m = cdfaner.getMessage();
			Toast.makeText(ManageMember.this, m.getMessagestr(), 1000).show();
			Log.v("CHANGE", "CHANGE"+m.getMessageval());
			if("activity_auditing_completion".equals(m.getMessageval())){
				Log.v("CHANGE", "CHANGE");
				// The pending item is added to listhas before it is removed from listto, since
				// remove shifts later positions; for whichitem 2 the third pending entry moves to
				// the end of listhas.
				listhas.add(listto.get(whichitem));
				listto.remove(whichitem);
				adapterto.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
		}
	}	
}
