/*
 * Fills a list of Picture thumbnails, sizing each cell from the picture's stored width and height,
 * and opens a photo viewer on tap. getView reuses rows through an injected holder and sets the
 * ScaleImageView's width and height before loading. It then asks the bitmap loader for the small
 * image, with a callback that rounds the corners of either the loaded bitmap or a default drawable
 * on failure. A tap sends the whole list, the tapped position and the caller's type to
 * PhotoActivity and logs an event tagged with the picture id. Disk and memory caching are switched
 * on once in the constructor for every load this adapter makes.
 */
package com.tornevel.ddl.adapter.beautifulbaby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.PhotoActivity;
import com.tornevel.ddl.model.Picture;
import com.tornevel.ddl.util.ImageUtil;
import com.tornevel.ddl.util.LogUtils;
import com.dodowaterfall.widget.ScaleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapDecoder;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class PicAdapter extends BaseAdapter {

	private ArrayList<Picture> picList;
	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Supplied by the caller and only forwarded to PhotoActivity under the "type" extra.
	 */
	private int type;

	public PicAdapter(Context context, ArrayList<Picture> picList, int type) {
		this.picList = picList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		this.type = type;
		bitmapUtils.configDiskCacheEnabled(true);// 设置缓存开关
		bitmapUtils.configMemoryCacheEnabled(true);// 设置缓存开关
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pic_layout, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		final Picture picBean = picList.get(position);
		holder.picImage.setImageWidth(picBean.width);
		holder.picImage.setImageHeight(picBean.height);
		// holder is assigned in two branches, so it is not effectively final; this final copy is
		// what lets the anonymous callback use it.
		final ViewHolder holder1 = holder;
		bitmapUtils.display(holder.picImage, picBean.smallPic,
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						// 加载失败
						Bitmap bitmap = BitmapDecoder.decodeResource(
								context.getResources(),
								R.drawable.default_prop);
						// Corner radius is a tenth of the bitmap width, e.g. a 300 px wide default
						// image gives 30.
						int conersize = bitmap.getWidth() / 10;
						Bitmap newBitmap = ImageUtil.GetRoundedCornerBitmap(
								bitmap, conersize);
						holder1.picImage.setImageBitmap(newBitmap);
						bitmap.recycle();
					}

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						// 成功
						int conerSize = bitmap.getWidth() / 10;
						Bitmap resultBitmap = ImageUtil.GetRoundedCornerBitmap(
								bitmap, conerSize);
						holder1.picImage.setImageBitmap(resultBitmap);
					}

				});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PhotoActivity.class);
				intent.putExtra("position", position);
				// The whole list travels with the tapped index, so the viewer receives every
				// picture and not just the tapped one.
				intent.putExtra("list", picList);
				intent.putExtra("type", type);
				context.startActivity(intent);
				LogUtils.commonlogs(context, "ddl12bbhx-" + picBean.picId);
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.picImage)
		ScaleImageView picImage;
	}
}
