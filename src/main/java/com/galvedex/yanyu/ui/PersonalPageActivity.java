/*
 * Picks the fragment that shows the profile of the uid passed in the intent: the member's own view
 * when that uid matches the logged-in member, otherwise the view of another member.
 */
package com.galvedex.yanyu.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.fragment.MyFragment2;
import com.galvedex.yanyu.fragment.TaFragment;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;

public class PersonalPageActivity extends BaseFragmentActivity {
	private String uid;
	private boolean isMine;
	private FragmentManager fragmentManager;
	// 我
	private MyFragment2 myFragment;
	// Ta
	private TaFragment taFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personal_page);
		fragmentManager = this.getSupportFragmentManager();
		// This intent value is always overwritten below by comparing uid with the logged-in
		// member's uid; no login info means not mine.
		isMine = getIntent().getBooleanExtra("is_mine", false);
		uid = getIntent().getStringExtra("uid");

		FragmentTransaction ft = fragmentManager.beginTransaction();
		CDFanerVO<LoginVariables> loginInfo = ((CDFanerApplication) this
				.getApplication()).getLoginInfo();

		if (loginInfo != null && loginInfo.getVariables() != null
				&& StringUtils.equals(loginInfo.getVariables().getMemberUid(),uid)) {
			isMine = true;
		} else {
			isMine = false;
		}
		if (isMine) {
			// Looking up by tag first reuses a fragment already in the manager, such as after the
			// activity is recreated, instead of adding a second one; the uid is set either way.
			myFragment = (MyFragment2) fragmentManager.findFragmentByTag("my_fragment");
			if (myFragment == null) {
				myFragment = new MyFragment2();
				ft.add(R.id.main_fragment, myFragment, "my_fragment");
			}
			myFragment.setUid(uid);
			ft.show(myFragment);
		} else {
			taFragment = (TaFragment) fragmentManager.findFragmentByTag("ta_fragment");
			if (taFragment == null) {
				taFragment = new TaFragment();
				ft.add(R.id.main_fragment, taFragment, "ta_fragment");
			}
			taFragment.setUid(uid);
			ft.show(taFragment);
		}
		// Allowing state loss lets the commit go through even after the activity's state has been
		// saved.
		ft.commitAllowingStateLoss();
	}
}
