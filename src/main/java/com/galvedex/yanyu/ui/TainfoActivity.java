/*
 * Shows another user's profile read from the "userinfo" extra: the name, a gender label, the
 * signature or a placeholder, and a large avatar. The extra must be present, because onCreate
 * reads its uid at once to build the avatar URL, and initView fills every view from it.
 */
package com.galvedex.yanyu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.vo.my.Userinfo;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TainfoActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton btnBack;
    private TextView tvNickname;
    private TextView tvSex;
    private TextView motion;
    private CircularImageView userAvatar;
    private Userinfo userinfo;
    private String avatarUrl = null; // 用户头像URL


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tainfo);
        userinfo = (Userinfo) getIntent().getSerializableExtra("userinfo");

        avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.BIG, userinfo.getUid());
        initView();
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        tvSex = (TextView) findViewById(R.id.sex);
        tvNickname = (TextView) findViewById(R.id.nickname);
        motion = (TextView) findViewById(R.id.et_motion);
        userAvatar = (CircularImageView) findViewById(R.id.useravatar);

        btnBack.setOnClickListener(this);

        tvNickname.setText(userinfo.getUsername());
        // Gender "0", "1" and "2" map to hidden, male and female labels; any other value leaves
        // the layout's default text.
        if ("0".equals(userinfo.getGender())) {
            tvSex.setText("保密");
        } else if ("1".equals(userinfo.getGender())) {
            tvSex.setText("男");
        } else if ("2".equals(userinfo.getGender())) {
            tvSex.setText("女");
        }
        motion.setText(StringUtils.isEmpty(userinfo.getSightml())? "这家伙很懒，没有留下只字片语..." : userinfo.getSightml());
        // 避免头像加载无法刷新缓存
        ImageLoader.getInstance().getMemoryCache().remove(avatarUrl);
        ImageLoader.getInstance().getDiskCache().remove(avatarUrl);
        ImageLoader.getInstance().displayImage(avatarUrl, userAvatar, CDFanerApplication.getImageOptions());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
	
    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        }
    }
}
