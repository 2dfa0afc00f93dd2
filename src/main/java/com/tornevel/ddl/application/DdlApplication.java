/*
 * Keeps the Application instance as a static global context, installs itself as the process-wide
 * uncaught exception handler and sets up shared configuration at startup. A crash on any thread is
 * logged with its stack trace, the launcher activity is started again and the process is killed.
 */
package com.tornevel.ddl.application;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.model.HtmlURL;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.Utils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class DdlApplication extends Application implements Thread.UncaughtExceptionHandler {

	public static int rewardPoint = 0;

	private static DdlApplication context;

	public static HtmlURL htmlURL;
	
	public static Typeface face;

	/**
	 * 获取全局Context
	 * 
	 * @return
	 */
	public static DdlApplication getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before initConfg runs, because initConfg reads assets through context and
		// passes getContext() on.
		context = this;
		Thread.setDefaultUncaughtExceptionHandler(this);
		initConfg();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			String stackTrace = writer.toString();

			LogUtils.e("ERROR", ex.toString() + " " + stackTrace);
		}
		// The restart intent must be issued before killProcess, since nothing after that call
		// runs.
		this.restartApplication();
		// 退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void initConfg() {
		face = Typeface.createFromAsset(context.getAssets(), "fonts/minifont.TTF");
		
		try {
			// Replaces the default vsn that is sent with requests; if the package cannot be found,
			// vsn is set to "1.0".
			Constant.vsn = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			Constant.vsn = "1.0";
			e1.printStackTrace();
		}
		File f = new File(Constant.TEMP_PHOTO);
		// Creates the image directory that holds the temp photo files, so later writes there have
		// an existing parent.
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		Utils.initSystemInfo(getContext());
	}

	private void restartApplication() {
		Intent intent = this.getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
