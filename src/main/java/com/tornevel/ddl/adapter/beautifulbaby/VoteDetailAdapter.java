/*
 * Shows the entries of one vote activity with picture, name, vote count and vote button, and posts
 * a vote to the server when the button is tapped. Each picture loads through a cached bitmap
 * loader whose callback rounds its corners and fades it in over a transparent layer. The hasDone
 * flag is shared by all rows: once true, whether from the constructor or after a successful vote,
 * any further tap only shows a toast. A successful vote updates the tapped entry in place, and the
 * list redraws when the user confirms the reward dialog.
 */
package com.tornevel.ddl.adapter.beautifulbaby;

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
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.model.Vote;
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

public class VoteDetailAdapter extends BaseAdapter {

	private ArrayList<Vote> voteList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Static, so one transparent starting layer serves as the first layer of every fade this class
	 * builds.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);
	private BitmapUtils bitmapUtils;
	/**
	 * One flag for the whole adapter, not per entry, so once set it blocks voting on every row.
	 */
	private boolean hasDone;
	private String activityId;

	public VoteDetailAdapter(Context context, ArrayList<Vote> voteList,
			String activityId, boolean hasDone) {
		this.voteList = voteList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		this.hasDone = hasDone;
		this.activityId = activityId;
		bitmapUtils.configDiskCacheEnabled(true);// 设置缓存开关
		bitmapUtils.configMemoryCacheEnabled(true);// 设置缓存开关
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_vote_detail, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Vote vote = voteList.get(position);
		bitmapUtils.display(holder.votePic, vote.pic,
				new CustomBitmapLoadCallBack());
		holder.name.setText(vote.name);
		holder.voteNum.setText(new StringBuilder(vote.voteNum + "").append(
				context.getResources().getString(R.string.ticket)).toString());
		// voted is set to true after a successful vote on this entry, so true shows the voted
		// image.
		if (vote.voted) {
			holder.praiseBtn.setImageResource(R.drawable.voted);
		} else {
			holder.praiseBtn.setImageResource(R.drawable.unvote);
		}
		holder.praiseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hasDone is read when the button is tapped, not when the row is bound, so a
				// success on another row blocks this one even before the list redraws.
				if (!hasDone) {
					vote(vote.voteId, position);
				} else {
					Toast.makeText(context, R.string.has_voted_tip,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void executeBitmap(ImageView imageView, Bitmap bitmap) {
		// Layer order matters: startTransition crossfades from the first, transparent layer to the
		// bitmap over 500 ms.
		TransitionDrawable tDrawable = new TransitionDrawable(new Drawable[] {
				TRANSPARENT_DRAWABLE,
				new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(tDrawable);
		tDrawable.startTransition(500);
	}

	private void vote(String voteId, final int position) {
		// The request carries the stored uid, this adapter's activityId, the tapped entry's
		// voteId, Constant.vsn and ctype fixed at "1".
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("activityId", activityId);
		params.put("voteId", voteId);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		String url = Constant.BaseLocation + "participateUploadPicType2";
		HttpHelper.volleyPost(context, url, new NOToastHttpCallBack() {
			@Override
			public void successCallBack(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					boolean success = obj.getBoolean("success");
					// A response without a boolean "success" throws JSONException and is only
					// printed; a false value changes nothing and shows nothing.
					if (success) {
						hasDone = true;
						Vote vote = voteList.get(position);
						// These model changes reach the screen only when notifyDataSetChanged runs
						// from the dialog's button.
						vote.voteNum++;
						vote.voted = true;
						String data = context.getResources().getString(
								R.string.vote_reward);
						// The reward string is a format pattern whose placeholder receives
						// currentPt wrapped in a coloured font tag.
						data = String.format(data, "<font color='#ff77e5'>"
								+ obj.optString("currentPt") + "</font>");
						final CustomDialog customDialog = new CustomDialog(
								context, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
						customDialog.setDialogContext(data);
						customDialog.addSureButton(
								context.getResources().getString(R.string.sure),
								new CustomDialog.OnMyClickListener() {

									@Override
									public void onClick(View view) {
										notifyDataSetChanged();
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
				// The failure message is shown as it is; hasDone and the entry stay unchanged, so
				// the user can tap again.
				Toast.makeText(DdlApplication.getContext(), result,
						Toast.LENGTH_SHORT).show();
			}
		}, params);
	}

	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			// Rounded with a fixed corner size of 20, then faded in through executeBitmap; load
			// failures fall back to DefaultBitmapLoadCallBack's own handling.
			executeBitmap(container,ImageUtil.GetRoundedCornerBitmap(bitmap, 20));
		}
	}

	class ViewHolder {

		@ViewInject(R.id.name)
		TextView name;

		@ViewInject(R.id.voteNum)
		TextView voteNum;

		@ViewInject(R.id.votePic)
		ImageView votePic;

		@ViewInject(R.id.praiseBtn)
		ImageView praiseBtn;

	}

}
