/*
 * Lists the user's props as rows of item_my_prop. Each row shows a name taken from
 * propsConfigInfo.function, a quantity label and a thumbnail that BitmapUtils loads with
 * default_prop as its placeholder. The fields and ViewHolder are protected, so subclasses can
 * reuse the inflater, list and image loader. setData replaces the list by reference and redraws
 * the rows.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.model.participation.MyPropBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class MyPropAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected Context context;
	protected ArrayList<MyPropBean> list = new ArrayList<MyPropBean>();
	protected BitmapUtils	mBitmapUtils;

	public MyPropAdapter(Context c, ArrayList<MyPropBean> list) {
		inflater = LayoutInflater.from(c);
		this.list = list;
		this.context = c;
		mBitmapUtils = new BitmapUtils(c);
		// default_prop is shown both while the thumbnail loads and if loading fails.
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_prop);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.default_prop);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_prop, null);
			holder = new ViewHolder();
			holder.btnFrame = (RelativeLayout) convertView.findViewById(R.id.btnFrame);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.btn=(TextView)convertView.findViewById(R.id.toBuy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyPropBean bean = list.get(position);
		 // The name falls back to the noWords string when either the config or its function text
		 // is missing.
		 if (bean.propsConfigInfo!=null&&bean.propsConfigInfo.function!=null) {
			 holder.name.setText(bean.propsConfigInfo.function);
		} else {
			holder.name.setText(R.string.noWords);
		}
		 UIUtil.customFont(holder.name);
		 // Large counts are capped for display: 12000 shows "x9999+", 9999 shows "x9999", and 5
		 // shows "x5".
		 if(bean.count>9999){
			  holder.btn.setText("x9999+"); 
		 }else{
			 holder.btn.setText("x"+bean.count); 
		 }
		 
		 LogUtils.e("aaa", "id="+bean.id);
		 // A missing config passes a null URL, so the thumbnail call never dereferences a null
		 // propsConfigInfo.
		 mBitmapUtils.display(holder.pic, bean.propsConfigInfo != null ? bean.propsConfigInfo.thumbnailUrl : null);
		
		return convertView;
	}

	public void setData(ArrayList<MyPropBean> data) {
		// Swaps in the caller's list without copying it, then redraws.
		this.list = data;
		notifyDataSetChanged();
	}

	public ArrayList<MyPropBean> getData() {
		return this.list;
	}

	protected class ViewHolder {
		ImageView pic;
		TextView name;
		RelativeLayout btnFrame;
		TextView btn;
	}

}
