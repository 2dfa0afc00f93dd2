/*
 * Binds vote options (ChooseBean) to list rows, each with the option text, a progress bar for its
 * vote share and a vote button. getView marks each button as voted or not and attaches a click
 * handler only to unvoted rows. A click calls voting, which posts the vote and passes the server
 * reply to the hosting VoteActivity. When the event is outside its valid dates, the buttons are
 * hidden.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.VoteActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.participation.ChooseBean;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class VoteAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context ctx;
	private ArrayList<ChooseBean> list = new ArrayList<ChooseBean>();
	/**
	 * Holds the context given to the constructor, cast to VoteActivity, so the constructor throws
	 * ClassCastException unless ctx is a VoteActivity.
	 */
	private VoteActivity activity;
	private String activityId;
	private boolean isEventValidDate;
	/**
	 * Shared by all rows: getView sets it when it binds a row the user already voted for, and
	 * every row's click handler then only shows the "voted" toast instead of voting.
	 */
	private boolean hasDone;

	public VoteAdapter(Context ctx, ArrayList<ChooseBean> list,
			String activityId, boolean isEventValidDate) {
		inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.list = list;
		activity = (VoteActivity) ctx;
		this.activityId = activityId;
		this.isEventValidDate = isEventValidDate;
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
		// A recycled row reuses the views cached in its ViewHolder tag; only a new row is inflated
		// and gets a holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_participate_vote, null);
			holder = new ViewHolder();
			holder.btn = (Button) convertView.findViewById(R.id.vote_btn);
			holder.bar = (ProgressBar) convertView.findViewById(R.id.vote_probar);
			holder.tv = (TextView) convertView.findViewById(R.id.vote_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChooseBean bean = list.get(position);
		holder.tv.setText(bean.activityContent);

		UIUtil.customFont(holder.tv);
		// rate is a fraction scaled to a 0–100 progress value, and the cast truncates, so 0.379
		// gives 37.
		int rate = (int) (bean.rate * 100);
		holder.bar.setProgress(rate);
		final Resources res = activity.getResources();
		final Drawable img_on = res.getDrawable(R.drawable.support);
		final Drawable img_off = res.getDrawable(R.drawable.not_support);
		if (isEventValidDate) {
			if (bean.votedItem) {
				// setCompoundDrawables draws each drawable using its own bounds, so the bounds are
				// set first; without them the icon would not appear.
				img_on.setBounds(0, 0, img_on.getMinimumWidth(),
						img_on.getMinimumHeight());
				holder.btn.setCompoundDrawables(null, img_on, null, null);
				hasDone = true;
			} else {
				img_off.setBounds(0, 0, img_off.getMinimumWidth(),
						img_off.getMinimumHeight());
				holder.btn.setCompoundDrawables(null, img_off, null, null);
				holder.btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							if (hasDone) {
								Toast.makeText(activity,	ctx.getString(R.string.voted), Toast.LENGTH_LONG).show();
								return;
							}
							voting(bean);
					}
				});
			}
		}else{
			holder.btn.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void voting(ChooseBean bean) {
		// Does nothing when the user is not logged in. Otherwise it sends uid, version, client
		// type, activity id and option id, and on success passes the raw response to
		// VoteActivity.voteSuccess.
		if (activity.isLogined()) {
			HashMap<String, String> params = new HashMap<String, String>();
			String uid = SharedPreferenceHelper.getUID();
			params.put("uid", uid);
			params.put("vsn", Constant.vsn);
			params.put("ctype", Constant.ctype);
			params.put("activityId", activityId );
			params.put("voteId", bean.id);
			HttpHelper.volleyPost(activity, Constant.BaseLocation
					+ "participateUploadPicType2",
					new DialogHttpCallBack(activity) {

						@Override
						public void successCallBack(String result) {
							activity.voteSuccess(result);
						}
					}, params);
		}
	}

	private class ViewHolder {
		private Button btn;
		private ProgressBar bar;
		private TextView tv;
	}
	
	
}
