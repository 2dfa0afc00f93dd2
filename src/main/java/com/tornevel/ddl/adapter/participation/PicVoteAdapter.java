/*
 * Shows vote choices as rows with a rounded picture that fades in, a name, a vote count and a vote
 * button. When a logged-in user taps the button, the vote is posted to the server. On success the
 * choice is marked as voted, its count goes up by one, and a reward dialog appears; the list
 * redraws once the dialog is confirmed. hasDone is a single flag for the whole adapter: once it is
 * true, whether from the constructor or from one successful vote, every button shows a toast
 * instead of voting. The click handler casts the context to BaseActivity, so the adapter must be
 * built with one.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.model.participation.ChooseBean;
import com.tornevel.ddl.util.ImageUtil;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PicVoteAdapter extends BaseAdapter{

	/**
	 * Static and shared by every instance; it serves as the transparent first layer of each
	 * fade-in.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);

	private ArrayList<ChooseBean> voteList ;
	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	private boolean hasDone;
	private String activityId;

	public PicVoteAdapter(Context c,ArrayList<ChooseBean> voteList,String activityId,boolean hasDone){
		this.voteList = voteList;
		this.context = c;
		this.inflater = LayoutInflater.from(c);
		this.bitmapUtils = new BitmapUtils(context);
		this.hasDone=hasDone;
		this.activityId=activityId;
		// 圖片緩存相關
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
	}

	@Override
	public int getCount() {
		return voteList.size();
	}

	@Override
	public Object getItem(int position) {
		return voteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_vote_detail, null);
			// ViewUtils.inject fills the fields annotated with @ViewInject from the inflated row.
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ChooseBean vote = voteList.get(position);

		// The custom callback takes over display so the bitmap can be rounded and faded instead of
		// set directly.
		bitmapUtils.display(holder.votePic, vote.pic, new CustomBitmapLoadCallBack());
		holder.name.setText(vote.activityContent);
		// The count is followed by the ticket string; for example, num 12 shows 12 and then that
		// suffix.
		holder.voteNum.setText(vote.num+context.getResources().getString(R.string.ticket));

		// Both icons are set explicitly because recycled rows would otherwise keep the previous
		// choice's state.
		if(vote.votedItem){
			holder.praiseBtn.setImageResource(R.drawable.voted);
		}else {
			holder.praiseBtn.setImageResource(R.drawable.unvote);
		}
		holder.praiseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the user is not logged in, this handler does nothing.
				if(((BaseActivity)context).isLogined()){
					// hasDone is read at tap time, so a vote that has just succeeded blocks every
					// other row right away.
					if (!hasDone) {
						vote(vote.id,position);
					} else {
						Toast.makeText(context, R.string.has_voted_tip, Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		return convertView;
	}

	private void executeBitmap(ImageView imageView, Bitmap bitmap) {
		// Builds a two-layer drawable that cross-fades from transparent to the new bitmap over 500
		// ms.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] { TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	private void vote(String voteId, final int position) {
		HashMap<String,String> params = new HashMap<String,String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("activityId", activityId);
		params.put("voteId", voteId);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		// The endpoint name is appended to Constant.BaseLocation, and the map is sent as the POST
		// parameters.
		String url = Constant.BaseLocation+"participateUploadPicType2";

		HttpHelper.volleyPost(context, url, new NOToastHttpCallBack() {

			@Override
			public void successCallBack(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// getBoolean throws when "success" is missing; the catch below then leaves all
					// local state unchanged.
					boolean success = obj.getBoolean("success");
					if(success){
						// Local state changes only after the server confirms. The position was
						// captured at bind time, so this assumes voteList has not been reordered
						// in the meantime.
						hasDone = true;

						ChooseBean vote = voteList.get(position);
						vote.num ++;
						vote.votedItem = true;

						String data = context.getResources()
								.getString(R.string.vote_reward);
						// vote_reward takes one argument: the currentPt value wrapped in a font
						// tag to color it. optString yields an empty string if the field is
						// absent.
						data = String.format(
								data,
								"<font color='#ff77e5'>"
										+ obj.optString("currentPt")
										+ "</font>");
						final CustomDialog customDialog = new CustomDialog(
								context, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
						customDialog.setDialogContext(data);
						customDialog.addSureButton(context.getResources()
								.getString(R.string.sure),
								new CustomDialog.OnMyClickListener() {
							@Override
							public void onClick(View view) {
								// The redraw waits until the dialog is confirmed, so the new count
								// and the voted icon appear then.
								PicVoteAdapter.this.notifyDataSetChanged();
								customDialog.cancel();
							}
						});
						customDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void requestFailure(String result) {
				// The application context is used for the toast so it does not depend on the
				// adapter's context.
				Toast.makeText(DdlApplication.getContext(), result, Toast.LENGTH_SHORT).show();
			}
		}, params);
	}


	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			// The corners are rounded with radius 20 before the fade-in starts.
			executeBitmap(container, ImageUtil.GetRoundedCornerBitmap(bitmap, 20));
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}
	}
	class ViewHolder{
		@ViewInject(R.id.votePic)
		ImageView votePic;

		@ViewInject(R.id.name)
		TextView name;

		@ViewInject(R.id.praiseBtn)
		ImageView praiseBtn;

		@ViewInject(R.id.voteNum)
		TextView voteNum;
	}

}
