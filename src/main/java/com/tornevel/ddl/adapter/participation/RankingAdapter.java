/*
 * Binds RankingUserInfoBean rows for a ranking list, each showing a nickname, a credit value, an
 * avatar with rounded corners and a medal. Ranks 1 to 5 get their own medal image and hide the
 * numeric rank, while every other rank shows its number next to a generic medal. Avatars load
 * through BitmapUtils, and its completion callback rounds the bitmap before it is displayed.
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
import com.tornevel.ddl.model.participation.RankingUserInfoBean;
import com.tornevel.ddl.util.ImageUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

public class RankingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mCtx;
    private ArrayList<RankingUserInfoBean> mData;
    /**
     * Shows event_detail_pic while loading and on failure, unless a load callback sets a different
     * image.
     */
    private BitmapUtils mImageFetcher;

    public RankingAdapter(Context context, ArrayList<RankingUserInfoBean> data) {
        inflater = LayoutInflater.from(context);
        mCtx = context;
        mData = data;

        mImageFetcher = new BitmapUtils(context);
        mImageFetcher.configDefaultLoadFailedImage(R.drawable.event_detail_pic);
        mImageFetcher.configDefaultLoadingImage(R.drawable.event_detail_pic);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ranking, null);
            holder = new ViewHolder();
            holder.orderNumber = (TextView) convertView.findViewById(R.id.orderNumber);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.pt = (TextView) convertView.findViewById(R.id.pt);
            holder.medal = (ImageView) convertView.findViewById(R.id.medal);
            holder.img = (ImageView) convertView.findViewById(R.id.img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RankingUserInfoBean temp = mData.get(position);
        holder.name.setText(temp.nickName);

        // The number is shown only above rank 5, because ranks 1 to 5 are shown by their medals.
        // For example, rankNum 7 shows "7", while 3 hides the text. Both branches set the
        // visibility so a recycled row never keeps the previous state.
        if (temp.rankNum > 5) {
            holder.orderNumber.setVisibility(View.VISIBLE);
            holder.orderNumber.setText(temp.rankNum + "");
        } else {
            holder.orderNumber.setVisibility(View.GONE);
        }

        // Concatenating with an empty string turns the credit into its text form.
        holder.pt.setText(temp.credit + "");
        if (!TextUtils.isEmpty(temp.headIcon)) {
            mImageFetcher.display(holder.img, temp.headIcon);

            // On failure the view shows default_prop in place of the configured image. On success,
            // a tenth of the bitmap width is passed as the corner size, so a 200-pixel-wide avatar
            // is rounded with 20.
            mImageFetcher.display(holder.img, temp.headIcon, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadFailed(View view, String uri, Drawable drawable) {
                    ((ImageView) view).setImageResource(R.drawable.default_prop);
                }

                @Override
                public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig config,
                        BitmapLoadFrom bitmapLoadFrom) {
                    int conersize = bitmap.getWidth() / 10;
                    // 获取圆角图片
                    Bitmap newBitmap = ImageUtil.GetRoundedCornerBitmap(bitmap, conersize);
                    // 设定显示图片
                    ((ImageView) view).setImageBitmap(newBitmap);
                }
            });
        } else {
            // Without a headIcon the image is cleared, so a recycled row does not show the
            // previous user's avatar.
            holder.img.setImageDrawable(null);
        }

        // The medal is chosen by exact rank; the default branch covers everything outside 1 to 5,
        // including 0 and negative values.
        switch (temp.rankNum) {
            case 1:
                holder.medal.setImageResource(R.drawable.icon_medal1);
                break;
            case 2:
                holder.medal.setImageResource(R.drawable.icon_medal2);
                break;
            case 3:
                holder.medal.setImageResource(R.drawable.icon_medal3);
                break;
            case 4:
                holder.medal.setImageResource(R.drawable.icon_medal4);
                break;
            case 5:
                holder.medal.setImageResource(R.drawable.icon_medal5);
                break;
            default:
                holder.medal.setImageResource(R.drawable.icon_medal_more);
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView orderNumber;
        TextView name;
        TextView pt;
        ImageView medal;
        ImageView img;
    }
}
