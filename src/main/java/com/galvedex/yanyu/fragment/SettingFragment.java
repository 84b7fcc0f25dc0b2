/*
 * Builds the settings screen. initView finds the views, seeds each toggle from preferences stored
 * on the application object, and wires listeners that write changes back; the sound and vibrate
 * toggles also copy their choices into the chat library's options. onResume refreshes the
 * login-dependent parts (user name, logout button, draft count) and asks the Umeng update agent
 * for a check, whose asynchronous listener fills updateResponse. onClick picks its action by
 * comparing the tapped view with the stored fields, then launches activities or runs the cache,
 * feedback and update actions. Logging out goes through a confirmation dialog that clears the
 * stored login, revokes any third-party OAuth by login type, and logs out of push and chat.
 */
package com.galvedex.yanyu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.ui.BindMobileActivity;
import com.galvedex.yanyu.ui.CDFanerActivity;
import com.galvedex.yanyu.ui.DraftsActivity;
import com.galvedex.yanyu.ui.EditPwdActivity;
import com.galvedex.yanyu.ui.LoginActivity;
import com.galvedex.yanyu.ui.MyinfoActivity;
import com.galvedex.yanyu.ui.ThemeListActivity;
import com.galvedex.yanyu.ui.UpdatePersonalInfoActivity;
import com.galvedex.yanyu.ui.VipauthActivity;
import com.galvedex.yanyu.ui.WhatsNewActivity;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.Draft;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.my.Userinfo;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * The fragment is itself the click listener, so most rows share one onClick that chooses a branch
 * by reference equality with the fields assigned in initView.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    private ImageButton btnBack;
	private RelativeLayout updateLine, userNameLine, editPwdLine, draftsLine,
			soundModeWrap, shakeModeWrap, clearCache, weiboBindLine, tencentBindLine,editInfoLine, updatePersonalInfoLine, bindMobileInfoLine, edit_avatar_bg_line;
	private Button  btnLogout;
	private TextView draftNum, appNewVersion, weiboBind, tencentBind, btnFeedBack, cacheSize, username,appVersionCur,aboutLine;
	private ImageView sendIcon, hasNew;
	private ToggleButton  recevieMode, shakeMode, soundMode, saveFlowMode,locationPrivacyMode;
	private Userinfo userinfo;
    private View vipauth;
	private Context context;
	/**
	 * Holds the last result from the update listener. It is null before the first check returns
	 * and after a no-update answer, and onClick treats null as already up to date.
	 */
	private UpdateResponse updateResponse;
	/**
	 * The chat library's options object, fetched once in initView and changed in place by the
	 * shake and sound listeners.
	 */
	private  EMChatOptions echatOptions;
	/**
	 * Public so the host activity can match the bind-mobile result, since the request is started
	 * through getActivity().startActivityForResult and the result goes to that activity.
	 */
	public static final int REQUESTCODE_BINDMOBILE = 8990;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container,
				false);
		initView(view);
		return view;
	}

	/**
	 * Must run before any listener fires, because it assigns every view field plus mController and
	 * echatOptions, which onClick, onResume and thirdLogin_LogOut all use.
	 */
	private void initView(View view) {
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		echatOptions=EMChatManager.getInstance().getChatOptions();
		context = getActivity();
		aboutLine=(TextView)view.findViewById(R.id.about_line);
		btnBack = (ImageButton) view.findViewById(R.id.btn_go_back);
		weiboBind = (TextView) view.findViewById(R.id.weibo_bind);
		tencentBind = (TextView) view.findViewById(R.id.tencent_bind);
		userNameLine = (RelativeLayout) view.findViewById(R.id.user_name_line);
		weiboBindLine = (RelativeLayout) view
				.findViewById(R.id.weibo_bind_line);
		tencentBindLine = (RelativeLayout) view
				.findViewById(R.id.tencent_bind_line);
		editPwdLine = (RelativeLayout) view.findViewById(R.id.edit_pwd_line);
        updatePersonalInfoLine=(RelativeLayout)view.findViewById(R.id.update_personal_info_line);
		bindMobileInfoLine=(RelativeLayout)view.findViewById(R.id.bind_mobile_info_line);
		edit_avatar_bg_line=(RelativeLayout)view.findViewById(R.id.edit_avatar_bg_line);
		editInfoLine=(RelativeLayout)view.findViewById(R.id.edit_info_line);
		soundModeWrap = (RelativeLayout) view.findViewById(R.id.sound_mode_wrap);
		shakeModeWrap = (RelativeLayout) view.findViewById(R.id.shake_mode_wrap);
		clearCache = (RelativeLayout) view.findViewById(R.id.clear_cache);
		appNewVersion = (TextView) view.findViewById(R.id.app_version);
		hasNew = (ImageView) view.findViewById(R.id.has_new);
		updateLine = (RelativeLayout) view.findViewById(R.id.update_line);
		btnFeedBack = (TextView) view.findViewById(R.id.btn_feedback);
		cacheSize = (TextView) view.findViewById(R.id.cache_size);
		recevieMode = (ToggleButton) view.findViewById(R.id.im_receive_mode);
		shakeMode =(ToggleButton) view.findViewById(R.id.shake_mode);
		soundMode = (ToggleButton) view.findViewById(R.id.sound_mode);
		saveFlowMode=(ToggleButton)view.findViewById(R.id.save_flow_mode);
		// setChecked runs before the listener is attached further down, so seeding the initial
		// state does not write the same value back to the application.
		saveFlowMode.setChecked(((CDFanerApplication) getActivity().getApplication()).isAutoDownloadImage());
		locationPrivacyMode=(ToggleButton)view.findViewById(R.id.location_privacy_mode);
		locationPrivacyMode.setChecked(((CDFanerApplication) getActivity().getApplication()).getLocationMode());
		boolean recevieIm=((CDFanerApplication) getActivity().getApplication()).getReceiveMode();
		
		// The sound and vibrate rows start hidden when the stored receive mode is off; the receive
		// listener later shows and hides them by the same rule.
		if (!recevieIm) {
			soundModeWrap.setVisibility(View.GONE);
			shakeModeWrap.setVisibility(View.GONE);
		}
		recevieMode.setChecked(recevieIm);
		shakeMode.setChecked(((CDFanerApplication) getActivity().getApplication()).getShakeMode());
		soundMode.setChecked(((CDFanerApplication) getActivity().getApplication()).getSoundMode());
		
		username = (TextView) view.findViewById(R.id.user_name);
		sendIcon = (ImageView) view.findViewById(R.id.send_icon);
		draftsLine = (RelativeLayout) view.findViewById(R.id.drafts_line);
		draftNum = (TextView) view.findViewById(R.id.send_num);
		btnLogout = (Button) view.findViewById(R.id.btn_logout);
		saveFlowMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            	((CDFanerApplication) getActivity().getApplication()).setAutoDownloadImage(isChecked);
            }



        });
		locationPrivacyMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            	((CDFanerApplication) getActivity().getApplication()).setLocationMode(isChecked);
            }



        });
		// Stores the new receive mode and shows or hides the sound and vibrate rows to match. It
		// does not itself change echatOptions; the next shake or sound change reads the stored
		// receive mode into the notify flag.
		recevieMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				((CDFanerApplication) getActivity().getApplication()).setReceiveMode(isChecked);
				if (isChecked) {
					((CDFanerApplication) getActivity().getApplication()).setReceiveMode(true);
					soundModeWrap.setVisibility(View.VISIBLE);
					shakeModeWrap.setVisibility(View.VISIBLE);
				} else {
					((CDFanerApplication) getActivity().getApplication()).setReceiveMode(false);
					soundModeWrap.setVisibility(View.GONE);
					shakeModeWrap.setVisibility(View.GONE);
				}
			}
		});
		
		shakeMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each branch sets vibrate from the new state and rebuilds the other two chat
				// flags from stored values. Example: turning vibrate on with receive stored on and
				// sound stored off gives notify true, vibrate true, sound false.
				if (isChecked) {
					((CDFanerApplication) getActivity().getApplication()).setShakeMode(true);
					echatOptions.setNotifyBySoundAndVibrate(((CDFanerApplication) getActivity().getApplication()).getReceiveMode());
					echatOptions.setNoticedByVibrate(true);
					echatOptions.setNoticeBySound(((CDFanerApplication) getActivity().getApplication()).getSoundMode());
				} else {
					((CDFanerApplication) getActivity().getApplication()).setShakeMode(false);
					echatOptions.setNotifyBySoundAndVibrate(((CDFanerApplication) getActivity().getApplication()).getReceiveMode());
					echatOptions.setNoticedByVibrate(false);
					echatOptions.setNoticeBySound(((CDFanerApplication) getActivity().getApplication()).getSoundMode());
				}
			}

		});
		
		soundMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirrors the shake listener: sound follows isChecked, while vibrate and the
				// overall notify flag are read back from the application.
				if (isChecked) {
					((CDFanerApplication) getActivity().getApplication()).setSoundMode(true);
					echatOptions.setNotifyBySoundAndVibrate(((CDFanerApplication) getActivity().getApplication()).getReceiveMode());
					echatOptions.setNoticeBySound(true);
					echatOptions.setNoticedByVibrate(((CDFanerApplication) getActivity().getApplication()).getShakeMode());
				} else {
					((CDFanerApplication) getActivity().getApplication()).setSoundMode(false);
					echatOptions.setNotifyBySoundAndVibrate(((CDFanerApplication) getActivity().getApplication()).getReceiveMode());
					echatOptions.setNoticeBySound(false);
					echatOptions.setNoticedByVibrate(((CDFanerApplication) getActivity().getApplication()).getShakeMode());
				}
			}

		});		
		draftsLine.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		btnFeedBack.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		updateLine.setOnClickListener(this);
		weiboBindLine.setOnClickListener(this);
		tencentBindLine.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		aboutLine.setOnClickListener(this);
		editPwdLine.setOnClickListener(this);
        editInfoLine.setOnClickListener(this);
        updatePersonalInfoLine.setOnClickListener(this);
		bindMobileInfoLine.setOnClickListener(this);
		edit_avatar_bg_line.setOnClickListener(this);
		// Checks may run on any network, and the library's own popup is off, so results reach only
		// the listener below; the update dialog is shown later from onClick.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only statuses 0 and 1 change state; any other status leaves updateResponse and
				// the version badge as they were.
				switch (updateStatus) {
				case 0: // has update
					updateResponse = updateInfo;
					appNewVersion.setText(updateResponse.version);
					appNewVersion.setVisibility(View.VISIBLE);
					hasNew.setVisibility(View.VISIBLE);
					break;
				case 1: // has no update
					updateResponse = null;
					appNewVersion.setVisibility(View.GONE);
					hasNew.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});
		appVersionCur=(TextView)view.findViewById(R.id.app_version_cur);
		// Shows the installed version name, or an empty label if it cannot be read.
		appVersionCur.setText(getAppVersionName(getActivity()));
        vipauth = view.findViewById(R.id.vipauth);
        vipauth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),VipauthActivity.class);
				getActivity().startActivity(intent);		
			}
		});
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
		// Runs on every resume, so the update badge and updateResponse refresh each time the
		// screen comes back.
		UmengUpdateAgent.update(getActivity());
		// 获得草稿数
		int count = 0;
		// Being logged in here needs both the static flag and non-null login info, because the
		// name is read from that info's variables. Otherwise count stays 0.
		if (CDFanerApplication.isLogin() && ((CDFanerApplication) getActivity().getApplicationContext()).getLoginInfo() != null) {
			count = Draft.getDraftsCount(getActivity());
			username.setText(((LoginVariables) ((CDFanerApplication) getActivity().getApplicationContext()).getLoginInfo().getVariables()).getMemberUsername());
			// When logged in, the name row is not clickable; when logged out, a tap opens the
			// login screen through onClick.
			userNameLine.setOnClickListener(null);
			btnLogout.setVisibility(View.VISIBLE);
		} else {
			username.setText("尚未登录");
			btnLogout.setVisibility(View.GONE);
			userNameLine.setOnClickListener(this);
		}
		// Example: with 3 drafts the send icon shows and the count reads 3; when logged out, count
		// is 0, so the icon hides and the count reads 0.
		if (count == 0) {
			sendIcon.setVisibility(View.GONE);
		} else {
			sendIcon.setVisibility(View.VISIBLE);
		}
		draftNum.setText(String.valueOf(count));
	}
	
	@Override
	public void onClick(View v) {
		// 草稿箱
		if (v == draftsLine) {
			Intent intent = new Intent(getActivity(), DraftsActivity.class);
			startActivity(intent);
			// 修改密码
		} else if (v == editPwdLine) {
			Intent editPwdIntent = new Intent(getActivity(),
					EditPwdActivity.class);
			startActivity(editPwdIntent);
			// 退出登录
		} else if (v == btnLogout) {
			// These labels are reset before the confirmation dialog is answered. Only the confirm
			// branch in logout clears the stored login data and hides the logout button.
			MobclickAgent.onEvent(getActivity(),"Logout");
			username.setText("尚未登录");
			sendIcon.setVisibility(View.GONE);
			draftNum.setText("0");
			userNameLine.setOnClickListener(this);
			logout();
		} else if (v == userNameLine) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// Started through the activity, so the result with code 40001 goes to the activity's
			// onActivityResult, not to this fragment's.
			getActivity().startActivityForResult(intent, 40001);
			// 反馈意见
		} else if (v == btnFeedBack) {
			MobclickAgent.onEvent(getActivity(),"Feedback");
			FeedbackAgent agent = new FeedbackAgent(getActivity());
			agent.startFeedbackActivity();
			// 清理缓存
		} else if (v == clearCache) {
			MobclickAgent.onEvent(getActivity(),"ClearCache");
			// Clears only the image loader's disc cache.
			ImageLoader.getInstance().clearDiscCache();
			Utils.showToast(context,"缓存已清理");
			
			// 检测更新
		} else if (v == updateLine) {
			// Null means either no update was found or the check has not returned yet; both cases
			// show the already-latest toast.
			if (updateResponse == null) {
				Toast toast = Toast.makeText(getActivity(), "已经是最新版本",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				UmengUpdateAgent.showUpdateDialog(getActivity(),
						updateResponse);
			}
		
		} else if (v == btnBack) {
			// Back finishes the whole host activity rather than popping this fragment.
			getActivity().finish();
			
		} else if(v == aboutLine){
			MobclickAgent.onEvent(getActivity(),"AboutUs");
			Intent intent = new Intent(getActivity(), WhatsNewActivity.class);
			intent.putExtra("is_about", true);
			startActivity(intent);
		}else if(v == editInfoLine){
            Intent i=new Intent(getActivity(),MyinfoActivity.class);
            // Needs the host activity to have been started with extras that hold a "userinfo"
            // serializable, because getExtras is dereferenced directly.
            i.putExtra("userinfo", getActivity().getIntent().getExtras().getSerializable("userinfo"));
            getActivity().startActivity(i);
        }
        else if(v == updatePersonalInfoLine){
            Intent i=new Intent(getActivity(),UpdatePersonalInfoActivity.class);
            i.putExtra("userinfo", getActivity().getIntent().getExtras().getSerializable("userinfo"));
            getActivity().startActivity(i);
        }else if(v == bindMobileInfoLine){
			Intent intent = new Intent(getActivity(), BindMobileActivity.class);
			// The result goes to the host activity, which can compare it with
			// REQUESTCODE_BINDMOBILE.
			getActivity().startActivityForResult(intent, REQUESTCODE_BINDMOBILE);
		}else if(v == edit_avatar_bg_line){
            Intent intent = new Intent(getActivity(), ThemeListActivity.class);
            // Like the login and bind-mobile rows, the result with code 8992 goes to the host
            // activity.
            getActivity().startActivityForResult(intent, 8992);
        }
	}

	
	/**
	 * 获取版本号
	 * @param context
	 * @return 当前应用的版本号
	 */
	public static String getAppVersionName(Context context) {
		// Stays empty if getPackageInfo throws, because the assignment below is never reached; the
		// error is only logged.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty version name is returned as the empty string, so callers never get
			// null.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	/**
	 * 退出登录
	 */
	@SuppressLint("NewApi")
	private void logout() {
		// The two-argument builder with a theme constant needs API level 11, which the NewApi
		// suppression allows.
		AlertDialog.Builder ab = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT)
				.setMessage("确认退出登录？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						MobclickAgent.onEvent(getActivity(),"Logout");
						// Stored login info is cleared first; then the login type picks which
						// OAuth to revoke. "1", "2" and "3" map to QQ, WEIXIN and SINA, and any
						// other value skips revocation.
						Utils.clearLoginInfo(getActivity());
						String loginType = ((CDFanerApplication) getActivity().getApplication()).getLoginType();
						if ("1".equals(loginType)) {
							thirdLogin_LogOut(SHARE_MEDIA.QQ);
						} else if ("2".equals(loginType)) {
							thirdLogin_LogOut(SHARE_MEDIA.WEIXIN);
						} else if ("3".equals(loginType)) {
							thirdLogin_LogOut(SHARE_MEDIA.SINA);
						}
						// After revocation, the host's login-only fragments are removed and the
						// push and chat sessions end. The login type is reset to empty last, so a
						// later logout sees no third-party type.
						CDFanerActivity.getInstance().removeNeedLoginFragment();
						XGPushManager.unregisterPush(getActivity().getApplicationContext());
						EMChatManager.getInstance().logout();
						
						((CDFanerApplication) getActivity().getApplication()).setLoginType("");
						btnLogout.setVisibility(View.GONE);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		ab.create().show();
	}

	
	/**
	 * The social service created in initView. thirdLogin_LogOut depends on it, so it must not be
	 * called before the view has been created.
	 */
	private UMSocialService mController;
	/**
	 * 三方登录登出回调
	 */
	public void thirdLogin_LogOut(final SHARE_MEDIA media) {
		// Revocation is asynchronous. A status other than 200 shows a failure toast; success is
		// silent and onStart does nothing.
		mController.deleteOauth(context, media, new SocializeListeners.SocializeClientListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						if (status != 200) {
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
}
