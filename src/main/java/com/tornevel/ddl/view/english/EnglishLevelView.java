/*
 * Builds a row of one or two English level tiles, each showing a grade picture through
 * BitmapUtils. Tapping a tile opens EnglishlistActivity with that level's books and description.
 * Both constructors inflate levels_item into this view, then init() looks up the slots, then
 * itemloading() fills them. That order is required because itemloading uses the fields that init()
 * sets.
 */
package com.tornevel.ddl.view.english;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.learning.EnglishlistActivity;
import com.tornevel.ddl.model.EnglishLevelBean;
import com.tornevel.ddl.util.Utils;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.lidroid.xutils.BitmapUtils;

/**
 * 英语自定义
 * 
 * @Title: EnglishLevelView.java
 * @Package com.tornevel.ddl.view.english
 *          <p>
 */
public class EnglishLevelView extends LinearLayout {
	TextView textViews;
	boolean bloodt = false;
	private ImageView imageView1, imageView2;
	RelativeLayout levelhorizontalone, levelhorizontaltwo;
	ImageFetcher mImageFetcher;

	/** 上下文 */
	Context context;
	private BitmapUtils bitmapUtils;

	/**
	 * Only slot one is filled here; slot two keeps the visibility that levels_item gives it.
	 */
	public EnglishLevelView(Context context, EnglishLevelBean firstLevel) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.levels_item, this);
		init();
		itemloading(imageView1, levelhorizontalone, firstLevel);
	}

	public EnglishLevelView(Context context, EnglishLevelBean firstLevel, EnglishLevelBean secondLevel) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.levels_item, this);
		init();
		itemloading(imageView1, levelhorizontalone, firstLevel);
		itemloading(imageView2, levelhorizontaltwo, secondLevel);
	}

	/**
	 * 初始化组件
	 * 
	 * @return void
	 */
	public void init() {
		levelhorizontalone = (RelativeLayout) findViewById(R.id.levelhorizontalone);
		levelhorizontaltwo = (RelativeLayout) findViewById(R.id.levelhorizontaltwo);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
	}

	/**
	 * 提示错误对话框
	 * 
	 * @param msg 提示错误信息
	 * @return void
	 */
	public void httperro(String msg) {
		// The button's listener does nothing, so pressing it only closes the dialog.
		new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * 图片加载
	 * 
	 * @param imageView
	 * @param levelhorizontal
	 * @param bean
	 * @return void
	 */
	public void itemloading(ImageView imageView, RelativeLayout levelhorizontal, final EnglishLevelBean bean) {
		levelhorizontal.setVisibility(LinearLayout.VISIBLE);
		// Each call builds a new BitmapUtils and overwrites the field, so after the two-level
		// constructor the field holds the instance built for slot two.
		bitmapUtils = new BitmapUtils(context);
		// 设置下载最大线程数
		bitmapUtils.configThreadPoolSize(3);
		// 开启硬盘缓存
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.display(imageView, bean.gradePic);
		// The listener captures bean, so each tile opens its own level. The books go in as a
		// Serializable under "booklist" and gradeDesc goes under "name".
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("booklist", bean.books);
				intent.putExtras(bundle);
				intent.putExtra("name", bean.gradeDesc);
				intent.setClass(getContext(), EnglishlistActivity.class);
				getContext().startActivity(intent);
				// Logs the tap through Utils.upCommonlogs with the fixed code "22", after the
				// activity has been started.
				Utils.upCommonlogs(getContext(), "22", "0", "", "", "");
			}
		});
	}
}
