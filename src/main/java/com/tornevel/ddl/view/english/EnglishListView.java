/*
 * Builds one book entry of an English level list: a cover image loaded through BitmapUtils, three
 * text lines and a tap target that opens EnglishLearningDetailActivity with the whole
 * LevelListBean. The constructor inflates english_item into this view, init() resolves the child
 * views, and itemloading() then binds the bean to them. httperro() shows a message dialog when
 * called.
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
import com.tornevel.ddl.activity.learning.EnglishLearningDetailActivity;
import com.tornevel.ddl.model.LevelListBean;
import com.tornevel.ddl.util.Utils;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.lidroid.xutils.BitmapUtils;

/**
 * 英语自定义
 * 
 * @Title: EnglishListView.java
 * @Package com.tornevel.ddl.view.english
 *          <p>
 */
public class EnglishListView extends LinearLayout {
	TextView textViews;
	boolean bloodt = false;
	RelativeLayout rllayout;
	TextView textView1, textView2, textView3;
	ImageView imageView1;
	ImageFetcher mImageFetcher;

	/** 上下文 */
	Context context;
	private BitmapUtils bitmapUtils;

	/**
	 * levelListBean must be non-null, since itemloading reads its fields directly.
	 */
	public EnglishListView(Context context, LevelListBean levelListBean) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.english_item, this);
		init();
		// The fields set by init() are passed in as arguments. itemloading uses only its
		// arguments, so any matching views could be bound.
		itemloading(imageView1, textView1, textView2, textView3, levelListBean, rllayout);
	}

	/**
	 * 初始化组件
	 * 
	 * @return void
	 */
	public void init() {
		rllayout = (RelativeLayout) findViewById(R.id.rllayout);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);

	}

	/**
	 * 提示错误对话框
	 * 
	 * @param msg 提示错误信息
	 * @return void
	 */
	public void httperro(String msg) {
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
	 * @param textView1
	 * @param textView2
	 * @param textView3
	 * @param levelListBean
	 * @param rllayout
	 * @return void
	 */
	public void itemloading(ImageView imageView, TextView textView1, TextView textView2, TextView textView3, final LevelListBean levelListBean, RelativeLayout rllayout) {
		// A new BitmapUtils is built on each call and kept in the field; its settings apply only
		// to this entry's cover.
		bitmapUtils = new BitmapUtils(context);
		// 设置下载最大线程数
		bitmapUtils.configThreadPoolSize(3);
		// 开启硬盘缓存
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.display(imageView, levelListBean.bookPic);
		// Taps go to the whole rllayout rather than to the image. The bean is passed as a
		// Serializable under "LevelListBeans", and the tap is logged with code "23" after the
		// activity starts.
		rllayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("LevelListBeans", levelListBean);
				intent.putExtras(bundle);
				intent.setClass(getContext(), EnglishLearningDetailActivity.class);
				getContext().startActivity(intent);
				Utils.upCommonlogs(getContext(), "23", "0", "", "", "");
			}
		});
		// The text is bound after the listener is set; each line shows the matching bean field.
		textView1.setText(levelListBean.bookName);
		textView2.setText(levelListBean.bookVDesc);
		textView3.setText(levelListBean.bookDateDesc);
	}

}
