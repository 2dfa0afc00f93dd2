/*
 * Holds app-wide request codes, the server base location, local storage paths and the version and
 * client values used by the HTTP and activity code. Most values are static and computed once when
 * the class loads; vsn is replaced at startup by the app's versionName.
 */
package com.tornevel.ddl.constant;

import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.Utils;

public class Constant {
	public static final String TAG = Constant.class.getSimpleName();
	// chatActivity
	public static final int MESSAGE_REQUEST_CODE = 0x16ED;
	// EditUserInfoActivity
	public static final int EDITUSERINFO_REQUEST_CODE = 0x03d2;
	/**
	 * Each request code is a distinct value, so onActivityResult handlers can tell which started
	 * activity has returned.
	 */
	public static final int VIDEO_CAPTURE_REQUEST = 0x19c8;
	public static final int CAMERA_REQUEST_CODE = 0x2BF2;// 拍摄一张照片
	public static final int PHOTO_REQUEST_CODE = 0x81E2;// 从相册里面选择图片
	public static final int CROP_REQUEST_CODE = 0x09FB;// 裁剪

	private static final String SERVER_URL = "http://server.example:9090";
	/**
	 * Read once when the class loads, so a later change to the "baselo" preference is not seen by
	 * this field.
	 */
	public static String BaseLocation = geturl();

	private static String geturl() {
		String baseUrl;
		String url = SharedPreferenceHelper.getSharedPreferences("baselo");
		// A blank or whitespace-only stored value falls back to the default server plus the
		// "/nfse/" path; any other stored value is used as it is.
		if (url.trim().toString().equals("")) {
			baseUrl = SERVER_URL + "/nfse/";
		} else {
			baseUrl = SharedPreferenceHelper.getSharedPreferences("baselo");
		}

		return baseUrl;
	}

	public static String BaseImagesDir = Utils.getRootFilePath() + "image/";
	public static String BaseAudioDir = Utils.getRootFilePath() + "audio/";
	public static String TEMP_PHOTO = BaseImagesDir + "temp.png";
	public static String TEMP_PHOTO1 = BaseImagesDir + "temp1.png";
	public static String TEMP_PHOTO2 = BaseImagesDir + "temp2.png";
	public static String TEMP_PHOTO3 = BaseImagesDir + "temp3.png";
	public static String AD_PHOTO = BaseImagesDir + "ADPic.png";
	public static final String ctype = "1";

	public static final String LOG_FILE_NAME = "DDLLogs.txt";
	public static String vsn = "1.0";

	// 选择宝贝信息的requestCode
	public static final int BABYINFO_REQUEST_CODE = 0x143A;
	// 完善宝贝信息
	public static final int SETUSERINFO_REQUEST_CODE = 0x0C28;
	// 报名相关的requestCode
	public static final int ACTIVITY_APPLY_CODE = 0x0792;
	// 登录相关的 requestCode
	public static final int LOGIN_REQUEST_CODE = 0x1EBF;
	// 创建视频相关的requestCode
	public static final int VIDEO_REQUEST_CODE = 0x10e7;
	// 设置成就相关的requestCode
	public static final int ACHIEVEMENT_EDIT_CODE = 0x07d1;
	/** app下载的分享链接 */
	public static final String SHARE_APP_DOWNLOAD_URL = "http://www.site.example/m/ddl/ddl.html";

}
