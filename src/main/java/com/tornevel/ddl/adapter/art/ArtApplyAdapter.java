/*
 * Shows a fixed array of labels as list rows and turns taps on the first two rows into screen
 * changes. getView reuses recycled rows through a holder filled by annotation injection, colours
 * rows 0 and 1 differently, and attaches a click listener that picks the destination from the row
 * position. Row 0 needs a logged-in host and routes by the isRigisted flag on the shared artApply
 * record, while row 1 opens the offline screen directly. The casts in the listener need the
 * context to be a BaseActivity.
 */
package com.tornevel.ddl.adapter.art;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.art.OfflineApplyActivity;
import com.tornevel.ddl.activity.art.OnlineApplyActivity;
import com.tornevel.ddl.activity.art.OnlineApplyResultActivity;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.model.ArtApply;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ArtApplyAdapter extends BaseAdapter{
	
	private String[] applyItems;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Public so the owning screen can update or replace it; row 0's click reads isRigisted and
	 * passes this record on, so it starts as an empty instance rather than null.
	 */
	public ArtApply artApply;
	
	public ArtApplyAdapter(Context context,String[] applyItems){
		this.applyItems = applyItems;
		this.context = context;
		inflater = LayoutInflater.from(context);
		artApply = new ArtApply();
	}

	@Override
	public int getCount() {
		return applyItems.length;
	}

	@Override
	public Object getItem(int position) {
		return applyItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and inject only when no recycled row is offered; a recycled row already carries
		// its holder as its tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_vote, null);
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		holder.applyItem.setText(applyItems[position]);
		UIUtil.customFont(holder.applyItem);
        // Rows past index 1 get no colour call, so they keep the layout's colour or the one left
        // on a recycled view.
        switch (position) {
		case 0:
			holder.applyItem.setTextColor(context.getResources().getColor(R.color.blueText));
			break;
		case 1:
			holder.applyItem.setTextColor(context.getResources().getColor(R.color.pinkText));
			break;
		default:
			break;
		}
        
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent ;
				switch (position) {
				case 0:
					// When the user is not logged in, a tap on row 0 does nothing in this
					// listener.
					if(((BaseActivity)context).isLogined()){
						if(artApply.isRigisted){
							intent = new Intent(context,OnlineApplyResultActivity.class);
							intent.putExtra("artApply", artApply);
							context.startActivity(intent);
							((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.self);
						}else{
							context.startActivity(new Intent(context,OnlineApplyActivity.class));
							((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.self);
						}
					} break;
				case 1:
					context.startActivity(new Intent(context,OfflineApplyActivity.class));
					((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.self);
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		@ViewInject(R.id.voteItem)
		TextView applyItem;
	}

}
