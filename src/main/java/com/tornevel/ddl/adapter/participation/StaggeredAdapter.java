/*
 * Feeds a waterfall-style grid, showing each PicBean in a ScaleImageView cell. Each bind first
 * gives the cell the bean's width and height, then loads picUrl and displays a copy with rounded
 * corners, or a rounded default_prop image if the load fails. Tapping a cell logs a stats event
 * built from activityId and the picture id, then opens PhotoActivity with the whole list, the
 * tapped position and the picture's headIcon. activityId is a public field that the caller sets;
 * it is read at tap time, not at bind time.
 */
package com.tornevel.ddl.adapter.participation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.PhotoActivity;
import com.tornevel.ddl.model.participation.PicBean;
import com.tornevel.ddl.util.ImageUtil;
import com.tornevel.ddl.util.LogUtils;
import com.dodowaterfall.widget.ScaleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapDecoder;

import java.util.ArrayList;

/**
 * 瀑布流适配器
 */
public class StaggeredAdapter extends BaseAdapter {

    public static final String TAG = StaggeredAdapter.class.getSimpleName();

    private ArrayList<PicBean> list;
    private final Activity activity;
    private BitmapUtils bitmapUtils;
    /**
     * Read inside the click handler, so a value set after the rows are bound still applies. If it
     * is null, the string "null" ends up in the stats key.
     */
    public String activityId;


    public StaggeredAdapter(Activity _activity, ArrayList<PicBean> _list) {
        this.activity = _activity;
        this.list = _list;
        this.bitmapUtils = new BitmapUtils(this.activity);
        this.bitmapUtils.configDefaultLoadingImage(R.drawable.default_prop);
        this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_prop);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // pic, holder and position are final because the load callbacks and the click listener use
        // them after getView returns.
        final PicBean pic = list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_layout_in_online, null);

            holder = new ViewHolder();

            holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置图片宽高
        holder.imageView.setImageWidth(pic.width);
        holder.imageView.setImageHeight(pic.height);
        LogUtils.e(TAG, "pic width="+pic.width);

        //图片加载
        bitmapUtils.display(holder.imageView, pic.picUrl, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadFailed(View view, String uri, Drawable drawable) {
                //图片加载失败
                Bitmap originalBitmap = BitmapDecoder.decodeResource(activity.getResources(), R.drawable.default_prop);
                int conersize = originalBitmap.getWidth() / 10;
                // 获取圆角图片
                Bitmap newBitmap = ImageUtil.GetRoundedCornerBitmap(originalBitmap, conersize);
                // 设定显示图片
                holder.imageView.setImageBitmap(newBitmap);
                originalBitmap.recycle();
            }

            @Override
            public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom bitmapLoadFrom) {
                LogUtils.e(TAG, "****************bitmap");
                // The corner size is a tenth of the width, so a 300-pixel-wide picture is rounded
                // with 30.
                int conerSize = bitmap.getWidth() / 10;
                // 获取圆角图片
                Bitmap newBitmap = ImageUtil.GetRoundedCornerBitmap(bitmap, conerSize);
                // 设定显示图片
                holder.imageView.setImageBitmap(newBitmap);
            }
        });

        //设置item的点击效果
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //点击统计
                LogUtils.commonlogs(activity, "ddl12hd-"+activityId+"-kt-"+pic.id);
                // The list is passed as a Serializable extra together with the tapped position, so
                // PhotoActivity receives every picture and knows which one to start at.
                Intent intent = new Intent(activity, PhotoActivity.class);
                intent.putExtra("activityId", activityId);
                intent.putExtra("pics", list);
                intent.putExtra("position", position);
                intent.putExtra("headIcon", pic.headIcon);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    private class ViewHolder {
        private ScaleImageView imageView;
    }
}
