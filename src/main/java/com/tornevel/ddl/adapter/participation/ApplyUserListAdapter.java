/*
 * Shows every applicant as a list row with nickname, avatar image with rounded corners, and a
 * gender icon. Rows are reused through a ViewHolder in the row's tag. The avatar loads through
 * xUtils BitmapUtils with a default image for loading and failure, and both callbacks round the
 * bitmap with radius 15 before setting it through the holder. childSex "1" shows the boy icon, "2"
 * the girl icon, and any other value clears the icon.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.model.participation.UserInfoBean;
import com.tornevel.ddl.util.ImageUtil;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapDecoder;

import java.util.ArrayList;

public class ApplyUserListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	
	private ArrayList<UserInfoBean> list = new ArrayList<UserInfoBean>();
	/**
	 * 服务器图片工具类
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * 上下文
	 */
	private Context contx;
	
	public ApplyUserListAdapter(Context contx, ArrayList<UserInfoBean> list){
	   	inflater = LayoutInflater.from(contx); 
	   	this.list = list;
	   	this.contx = contx;
	   	bitmapUtils= new BitmapUtils(contx);
	   	bitmapUtils.configDefaultLoadingImage(R.drawable.default_prop);
	   	bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_prop);
	}

	@Override
	public int getCount() {
		// Unlike ApplyGridAdapter, there is no cap and no placeholder cell, so an empty list shows
		// no rows.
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
		
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_paticipate_apply_user_in_listview, null);
			holder=new ViewHolder();
			holder.nickNameTv = (TextView)convertView.findViewById(R.id.nickNameTv);
			holder.headIconImg = (ImageView)convertView.findViewById(R.id.headIconImg);
			holder.sexImg = (ImageView)convertView.findViewById(R.id.sexImg);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// The load callback fires after getView returns, so it keeps its own final reference to
		// this row's holder.
		final ViewHolder finalHolder = holder;
		
		UserInfoBean info = list.get(position);
		holder.nickNameTv.setText(info.nickName);
		// Reapplied on every bind, not only when the row is inflated.
		UIUtil.customFont(holder.nickNameTv);
		LogUtils.e("aaa", "icon="+info.headIcon);
		// Through this callback the rounded bitmap replaces the plain one that BitmapUtils would
		// otherwise display.
		bitmapUtils.display(holder.headIconImg, info.headIcon, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadFailed(View container, String uri,
					Drawable drawable) {
		    	LogUtils.e("aaa", "onLoadFailed");
		    	// Decodes the default image, rounds it, sets it, and only then recycles the
		    	// decoded source.
		    	Bitmap bitmap =BitmapDecoder.decodeResource(contx.getResources(), R.drawable.default_prop);
				Bitmap b = ImageUtil.GetRoundedCornerBitmap(bitmap,15);
				finalHolder.headIconImg.setImageBitmap(b);
				bitmap.recycle();
			}

			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				LogUtils.e("aaa", "onLoadCompleted");
		    	Bitmap b = ImageUtil.GetRoundedCornerBitmap(bitmap,15);
		    	finalHolder.headIconImg.setImageBitmap(b);
			}
		});
		
		// TextUtils.equals accepts null, so a missing childSex falls through to the last branch
		// instead of throwing.
		if(TextUtils.equals("1", info.childSex)){
			holder.sexImg.setImageResource(R.drawable.icon_gender_boy);
		}else if(TextUtils.equals("2", info.childSex)){
			holder.sexImg.setImageResource(R.drawable.icon_gender_girl);
		}else{
			// Clearing is needed because a reused row would otherwise keep the previous user's
			// gender icon.
			holder.sexImg.setImageBitmap(null);
		}
		return convertView;
	}

    private class ViewHolder{
        /**
         * 昵称
         */
        TextView nickNameTv;
        /**
         * 头像
         */
        ImageView headIconImg;
        /**
         * 性别
         */
        ImageView sexImg;
    }
}
