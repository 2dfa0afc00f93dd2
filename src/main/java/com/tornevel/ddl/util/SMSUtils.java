/*
 * Opens the messaging app with the number and text filled in, and requests a result under a fixed
 * code.
 */
package com.tornevel.ddl.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SMSUtils {
	/** 调用者在onActivityResult里按这个requestCode等待短信发出 */
	public static final int SEND_SMS_REQUEST_CODE = 2601;

	/** 打开短信应用，填好号码和内容，由用户发送 */
	public static void sendSMSForResult(Activity activity, String number, String text) {
		// With the "smsto:" scheme, the number becomes the preset recipient, and "sms_body" fills
		// in the text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", text);
		activity.startActivityForResult(intent, SEND_SMS_REQUEST_CODE);
	}
}
