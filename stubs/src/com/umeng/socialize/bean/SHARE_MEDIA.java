// Stand-in for Umeng share and sign-in (a service): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA
}
