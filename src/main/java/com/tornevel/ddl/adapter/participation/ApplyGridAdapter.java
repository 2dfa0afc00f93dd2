/*
 * Shows up to five cells of applicants in a grid, each with a nickname and an avatar image with
 * rounded corners. An empty list gives a single cell with an add icon. With four or more
 * applicants, cells 0–3 show users and cell 4 shows a more icon. Avatars load through xUtils
 * BitmapUtils with a default image for loading and failure, and both load callbacks round the
 * bitmap before setting it on the holder's image view.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.model.participation.UserInfoBean;
import com.tornevel.ddl.util.ImageUtil;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapDecoder;

import java.util.ArrayList;

public class ApplyGridAdapter extends BaseAdapter{
	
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
	
	public ApplyGridAdapter(Context contx, ArrayList<UserInfoBean> list){
	   	inflater = LayoutInflater.from(contx); 
	   	this.list = list;
	   	this.contx = contx;
	   	bitmapUtils= new BitmapUtils(contx);
	   	bitmapUtils.configDefaultLoadingImage(R.drawable.default_prop);
	   	bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_prop);
	}

	/**
	 * Examples: 0 applicants gives 1 cell, 3 gives 3, and 4 or 7 gives 5, so with exactly four
	 * applicants all four are shown and the fifth cell still shows the more icon.
	 */
	@Override
	public int getCount() {
		//最多显示5个项，当没有成员报名时显示加号一项
		return list.size()==0?1:list.size()>=4?5:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell and the more cell, which have no user behind them.
		return list.size()==0||position==4?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_gv_apply, null);
			holder=new ViewHolder();
			holder.nickNameTv = (TextView)convertView.findViewById(R.id.nickNameTv);
			// The font is applied once at inflation since the view is reused with its font.
			UIUtil.customFont(holder.nickNameTv);
			holder.headIconImg = (ImageView)convertView.findViewById(R.id.headIconImg);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// The load callback runs later, so it needs a final reference to this row's holder.
		final ViewHolder finalHolder = holder;
		// The empty case is checked first, so position 0 of an empty list shows the add icon
		// rather than reading the list.
		if(list.size()==0){
			holder.nickNameTv.setText("");
			holder.headIconImg.setImageResource(R.drawable.icon_apply_add);
		}else if(position==4){
			holder.nickNameTv.setText("");
			holder.headIconImg.setImageResource(R.drawable.icon_apply_more);
		}else{
			UserInfoBean info = list.get(position);
			holder.nickNameTv.setText(info.nickName);
			// Passing a callback means the loaded bitmap is set by the callback, which rounds it
			// first, instead of being shown as is.
			bitmapUtils.display(holder.headIconImg, info.headIcon, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadFailed(View container, String uri,
                                         Drawable drawable) {
                    // On failure, the default image is decoded, rounded with radius 15, and set;
                    // the decoded source is recycled only after the rounding call has returned.
                    Bitmap bitmap = BitmapDecoder.decodeResource(contx.getResources(), R.drawable.default_prop);
                    Bitmap b = ImageUtil.GetRoundedCornerBitmap(bitmap, 15);
                    finalHolder.headIconImg.setImageBitmap(b);
                    bitmap.recycle();
                }

                @Override
                public void onLoadCompleted(View container, String uri,
                                            Bitmap bitmap, BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                    Bitmap b = ImageUtil.GetRoundedCornerBitmap(bitmap, 15);
                    finalHolder.headIconImg.setImageBitmap(b);
                }
            });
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
    }
}
