/*
 * Shows the options of a single-choice question, each with its key and text, in rows of
 * item_interaction_answer. When a row is tapped, the option's questionOptionKey goes to
 * IInteractionAnswerSelectedCallback. A canAnswer flag, true at first and switched through
 * setCanAnswer, decides whether rows get the selectable background and a click listener or the
 * disabled background. Each change of the flag redraws every visible row.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.interfaces.IInteractionAnswerSelectedCallback;
import com.tornevel.ddl.model.participation.AnswerBean;
import com.tornevel.ddl.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动答题中，单选题答案适配器
 *
 */
public class InteractionAnswerAdapter extends BaseAdapter {
	private Context context;
	private List<AnswerBean> data = new ArrayList<AnswerBean>();
	private LayoutInflater inflater;
	private IInteractionAnswerSelectedCallback callback;
	/**
	 * Starts true, so every row accepts taps until setCanAnswer(false) is called.
	 */
	private boolean canAnswer = true;
	
	public InteractionAnswerAdapter(Context context, List<AnswerBean> data,IInteractionAnswerSelectedCallback answerSelectedCallbace) {
		this.data = data;
		this.context = context;
		this.callback = answerSelectedCallbace;
		inflater = LayoutInflater.from(context);
		this.canAnswer=canAnswer;
	}

	public void setCanAnswer(boolean b){
		canAnswer = b;
		// The redraw is needed so each row switches between the selectable and disabled
		// backgrounds.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_interaction_answer, null);
			holder = new ViewHolder();
			holder.frame = (LinearLayout) convertView.findViewById(R.id.answerFrame);
			holder.answerKey = (TextView) convertView.findViewById(R.id.answerKey);
			holder.answerContent = (TextView) convertView.findViewById(R.id.answerContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The key and text are read from the list at bind time, and the listener reads the key
		// again at click time for the same position.
		holder.answerKey.setText(data.get(position).questionOptionKey);
		holder.answerContent.setText(data.get(position).questionOption);
		
		UIUtil.customFont(holder.answerKey);
		UIUtil.customFont(holder.answerContent);
		
		// In the enabled state the pink selector gives pressed feedback and the row reports taps.
		if (canAnswer) {
			holder.frame.setBackgroundResource(R.drawable.pink_answer_bg_selector);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// canAnswer is read again at click time rather than captured at bind time, so
					// a tap that lands after setCanAnswer(false) but before the redraw calls
					// onCantAnswer. Both branches check for a null callback first.
					if (canAnswer) {
						if(callback != null)
							callback.onAnswerSelected(data.get(position).questionOptionKey);
					}else {
						if (callback != null) 
							callback.onCantAnswer();
					}
					
				}
			});
		}else {
			// The disabled branch only swaps the background to pink_answer_bg_disable.
			holder.frame.setBackgroundResource(R.drawable.pink_answer_bg_disable);
		}
		
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout frame;
		private TextView answerKey;
		private TextView answerContent;
	}
}
