/*
 * Lists daily English study time records, one row per EngSpendTimeBean with its date and whole
 * minutes, plus a share button when isSns is set. Sharing runs as a chain. The row button opens a
 * two-choice dialog, the choice picks WeChat moments or a WeChat friend, and a post is made
 * through the Umeng social service. A successful, authenticated share then triggers a request to
 * the engShare endpoint, and the returned point count is shown in a one-button dialog. The context
 * must be an Activity, since SNS setup casts it.
 */
package com.tornevel.ddl.adapter.learning;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.dialog.SelectDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.EngSpendTimeBean;
import com.tornevel.ddl.model.SnsBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SNSUtil;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningTimeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<EngSpendTimeBean> list;
	/**
	 * Decides whether rows show and wire the share button; setSns changes it, but rows on screen
	 * only update when the list redraws.
	 */
	private boolean isSns;

	public LearningTimeAdapter(Context context,
			ArrayList<EngSpendTimeBean> list, boolean isSns) {
		super();
		this.context = context;
		this.list = list;
		this.isSns = isSns;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_eng_spend_time, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final EngSpendTimeBean bean = list.get(position);
		holder.dateTv.setText(bean.date);
		// Integer division truncates, so 150 seconds becomes 2 followed by the minute suffix; the
		// same string is later inserted into the share title.
		final String strMinute = bean.seconds / 60 + "分钟";
		holder.timeCountTv.setText(strMinute);
		if (isSns) {
			holder.shareBtn.setVisibility(View.VISIBLE);
			holder.shareBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareTime(strMinute);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so row layout is the same
			// either way.
			holder.shareBtn.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private void shareTime(final String strMinute) {
		// Option order matters: onSelect maps index 0 to the moments feed and index 1 to a friend
		// chat.
		final String[] share = { "分享朋友圈", "分享至好友" };
		final SelectDialog selectDialog = new SelectDialog(context,
				SelectDialog.NORADIO, share);
		selectDialog.hidTitle();
		selectDialog.setSelectListener(new SelectDialog.OnSelectListener() {

			@Override
			public void onSelect(int select) {
				switch (select) {
				case 0:
					shareTime(SHARE_MEDIA.WEIXIN_CIRCLE, strMinute);
					break;
				case 1:
					shareTime(SHARE_MEDIA.WEIXIN, strMinute);
					break;
				}
				// The dialog is dismissed for any selection, including values other than 0 and 1.
				selectDialog.dismiss();
			}
		});
		selectDialog.show();
	}

	/**
	 * Builds the share content from a fixed description, a bundled image and the minutes string
	 * placed into the title template, then posts it directly to the chosen platform.
	 */
	private void shareTime(final SHARE_MEDIA shareMedia, String strMinute) {
		String title = String.format("今天我用点点乐学习英文%s，有谁比我更用功？",
				strMinute);
		String text = "小学英文课本在线点读，不花钱，随时听，使用超方便。点点乐，更多陪伴，更好成长！";
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.english_book_six);
		SnsBean snsBean = new SnsBean(title, text, "",
				"http://www.share.example/m/app/app.html", bmp);
		UMSocialService mController = SNSUtil.initSNS((Activity) context,
				snsBean);

		mController.postShare(context, shareMedia, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

				// Points are requested only when the platform reports 200 and the user is
				// authenticated for that platform; any other code is only logged, with -101
				// labelled as missing authorization.
				if (eCode == 200) {
					if (OauthHelper.isAuthenticated(context, shareMedia)) {
						getPoint();
						Utils.upCommonlogs(context, "21", "0", "", "", "");
					}
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					LogUtils.e("snsEmsg", "分享失败[" + eCode + "] " + eMsg);
				}
			}
		});
	}

	/**
	 * Posts uid, client version and ctype 1 to engShare; the DialogHttpCallBack receives the
	 * context, and its successCallBack parses the reply.
	 */
	private void getPoint() {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		String url = Constant.BaseLocation + "engShare";
		HttpHelper.volleyPost(context, url, new DialogHttpCallBack(context) {

			@Override
			public void successCallBack(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optString yields an empty string if currentPt is absent, so the dialog still
					// opens, just with no number.
					String currentPt = jsonObject.optString("currentPt");
					// The point count is wrapped in a font tag to color it within the message.
					String str = String
							.format("谢谢你的分享，点点乐送你<font color='#E16CA6'>%s</font>个点宝",
									currentPt);
					showCustomDialog(str);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);

	}

	protected void showCustomDialog(String str) {
		// A coin-header dialog with a single button whose only action is to cancel the dialog.
		final CustomDialog customDialog = new CustomDialog(context, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
		customDialog.setDialogContext(str);
		customDialog.addSureButton(
				context.getResources().getString(R.string.get),
				new CustomDialog.OnMyClickListener() {

					@Override
					public void onClick(View v) {
						customDialog.cancel();
					}
				});
		customDialog.show();
	}

	public boolean isSns() {
		return isSns;
	}

	public void setSns(boolean isSns) {
		this.isSns = isSns;
	}

	/**
	 * Filled by ViewUtils.inject from the item_eng_spend_time ids.
	 */
	class ViewHolder {
		@ViewInject(R.id.dateTv)
		TextView dateTv;

		@ViewInject(R.id.timeCountTv)
		TextView timeCountTv;

		@ViewInject(R.id.shareBtn)
		ImageView shareBtn;
	}

}
