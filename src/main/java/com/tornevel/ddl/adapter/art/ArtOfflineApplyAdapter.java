/*
 * Adapter for a list of pictures: each row holds a single image that BitmapUtils loads from the
 * picture's bigPic address. It uses the view-holder pattern, so a recycled row reuses its injected
 * ImageView. The list passed in is used directly, so changes to it show after
 * notifyDataSetChanged.
 */
package com.tornevel.ddl.adapter.art;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.model.Picture;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * The offline application pictures, one full-width picture a row.
 */
public class ArtOfflineApplyAdapter extends BaseAdapter {

	private ArrayList<Picture> picList;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public ArtOfflineApplyAdapter(Context context, ArrayList<Picture> picList) {
		this.picList = picList;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when none is recycled; the holder is injected once and
			// kept in the view's tag.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_art_offline_apply, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is set on every bind, so a recycled row takes the current picture, not the
		// previous one.
		bitmapUtils.display(holder.applyImg, picList.get(position).bigPic);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.applyImg)
		ImageView applyImg;
	}
}
