/*
 * Shows one image from a list of image URLs, centred, and opens the full viewer at that image when
 * tapped. newInstance stores the URL array and index in the arguments. onCreateView reads them
 * back, shows a placeholder and loads the URL through BitmapUtils. The click handler passes the
 * same array and index on to TrackPhotoActivity.
 */
package com.tornevel.ddl.fragment.track;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.track.TrackPhotoActivity;
import com.lidroid.xutils.BitmapUtils;

/** 
 * 图片详情的fragment
 */
public final class PicFragment extends Fragment {
	private String picUrl;
	private String[] picList;// 大图
	private int position;
	/**
	 * position must be a valid index into picList, or this throws. The whole array is kept, in the
	 * arguments so that a recreated fragment has it too, so a tap opens the viewer at this image.
	 */
	public static PicFragment newInstance(String[] picList, int position) {
		final PicFragment f = new PicFragment();
		Bundle args = new Bundle();
		args.putStringArray("list", picList);
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
		// Reading the arguments here rather than in the constructor lets a recreated fragment
		// rebuild its state from the saved Bundle.
		picList = getArguments().getStringArray("list");
		position = getArguments().getInt("position");
		picUrl = picList[position];
		// Each view creation builds its own BitmapUtils with three loader threads and both caches
		// on.
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configThreadPoolSize(3);// 线程
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
        
		ImageView iv = new ImageView(getActivity());
		// The placeholder stays visible until display has fetched picUrl into iv.
		iv.setImageResource(R.drawable.art_pic_scan_default);
		bitmapUtils.display(iv, picUrl);
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setGravity(Gravity.CENTER);// 居中
        // The wrapper fills the width, so a tap anywhere across the row opens the viewer, not only
        // on the image.
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.addView(iv,lp);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(getActivity(),TrackPhotoActivity.class);
					// The viewer receives the full array plus this index, so it opens on the same
					// picture and can move to the others.
					intent.putExtra("position", position);
					intent.putExtra("list", picList);
					intent.putExtra("type", 0);
					getActivity().startActivity(intent);
			}
		});
        return ll;
	}
}
