// Stand-in for the share service's platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * The service's enum names many more platforms, such as SINA and QQ.
	 */
	WEIXIN, WEIXIN_CIRCLE
}
