/*
 * Shows the answer options of a quiz question and reports the user's choice. The row layout is
 * picked from withTip and then isPicOption, and the holder only looks up the views that the flags
 * say the layout has, so text options fill key and content while picture options fill only the
 * key. When answering is allowed, the first tap on any option sets its tip icon to correct or
 * incorrect by comparing its key with correctKey, and passes the key to the callback. After that,
 * the shared answered flag blocks every later tap. showCorrectOption makes text options mark the
 * correct one instead of taking taps, and when answering is off, text frames get a disabled
 * background.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.interfaces.IInteractionAnswerSelectedCallback;
import com.tornevel.ddl.model.participation.AnswerOptionBean;
import com.tornevel.ddl.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答问题界面的选项列表
 */
public class AnswerQuestionOptionAdapter extends BaseAdapter {
    private List<AnswerOptionBean> data = new ArrayList<AnswerOptionBean>();
    private LayoutInflater inflater;
    private IInteractionAnswerSelectedCallback callback;
    /**
     * Fixed at construction; when false, no row gets a click listener.
     */
    private boolean canAnswer = false;
    private boolean withTip = false;
    /**
     * One flag for the whole adapter, so after a tap on any option, taps on all other options are
     * ignored too; no method here resets it.
     */
    private boolean answered = false;
    private Context context;

    /**正确答案的Key用于匹配提示图标*/
    private String correctKey;

    /**
     * Together with withTip, this picks the layout and decides which holder views exist.
     */
    private boolean isPicOption = false;

    public AnswerQuestionOptionAdapter(Context context,List<AnswerOptionBean> data,
            IInteractionAnswerSelectedCallback answerSelectedCallbace, boolean canAnswer, boolean withTip, boolean isPicOption, String correctKey) {
        super();
        this.data = data;
        this.context = context;
        this.callback = answerSelectedCallbace;
        this.inflater = LayoutInflater.from(this.context);
        this.canAnswer = canAnswer;
        this.withTip = withTip;
        this.correctKey = correctKey;
        this.isPicOption = isPicOption;
    }

    /**
     * Once set, the next redraw gives text-option rows no new click listener, and it puts the
     * correct icon on the option whose key equals correctKey.
     */
    private boolean showCorrectOption = false;
    public void showCorrectOption(){
        showCorrectOption = true;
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
        final ViewHolder holder;
        if(convertView == null){

            // withTip is checked first, so when both flags are true the text-with-tip layout is
            // inflated.
            if(withTip){
                convertView = inflater.inflate(R.layout.item_interaction_answer_with_tip, null);
            }else if(isPicOption){
                convertView = inflater.inflate(R.layout.item_interaction_answer_with_tip_pic_option, null);
            }else{
                convertView = inflater.inflate(R.layout.item_interaction_answer, null);
            }

            holder = new ViewHolder();
            holder.answerKey = (TextView) convertView.findViewById(R.id.answerKey);

            if(isPicOption){
                holder.picframe = (ImageView) convertView.findViewById(R.id.picframe);
                holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            }else{
                holder.frame = (LinearLayout) convertView.findViewById(R.id.answerFrame);
                holder.answerContent = (TextView) convertView.findViewById(R.id.answerContent);
            }

            // Stays null for the plain text layout, which is why every place that sets the tip
            // icon checks withTip first.
            if(withTip || isPicOption){
                holder.tip = (ImageView) convertView.findViewById(R.id.tip);
            }

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because holders move between positions when rows are reused.
        holder.answerKey.setText(data.get(position).question_option_key);
        // 图片选项没有文字描述
        if(holder.answerContent != null){
            // Only text options reach this; for picture options answerContent is never looked up
            // and stays null.
            holder.answerContent.setText(data.get(position).question_option);
        }

        UIUtil.customFont(holder.answerKey);
        if(holder.answerContent != null){
            UIUtil.customFont(holder.answerContent);
        }

        if(canAnswer){

            if(isPicOption){
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!answered) {// 已经回答了,就不要再显示图标,也不要再回调选择事情了.
                            if (withTip) {
                                // Compares keys as strings, e.g. a tapped "B" against correctKey
                                // "B" shows the correct icon, and against "C" shows the incorrect
                                // one.
                                if (data.get(position).question_option_key.equals(correctKey)) {
                                    holder.tip.setImageResource(R.drawable.icon_correct);
                                } else {
                                    holder.tip.setImageResource(R.drawable.icon_incorrect);
                                }
                            }

                            if (canAnswer) {
                                if (callback != null) {
                                    // The callback gets the option key, not the list position.
                                    callback.onAnswerSelected(data.get(position).question_option_key);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onCantAnswer();
                                }
                            }
                        }
                        // Set even when the tap was ignored, so the first tap on any row closes
                        // the question for the whole list.
                        answered = true;
                    }
                });
            }else{
                if(showCorrectOption){
                    // withTip is tested before the key match, so a layout with no tip view never
                    // reaches setImageResource.
                    if (withTip && data.get(position).question_option_key.equals(correctKey)) {
                        holder.tip.setImageResource(R.drawable.icon_correct);
                    }
                }else{
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            if (!answered) {// 已经回答了,就不要再显示图标,也不要再回调选择事情了.
                                if (withTip) {
                                    if (data.get(position).question_option_key.equals(correctKey)) {
                                        holder.tip.setImageResource(R.drawable.icon_correct);
                                    } else {
                                        holder.tip.setImageResource(R.drawable.icon_incorrect);
                                    }
                                }

                                if (canAnswer) {
                                    if (callback != null) {
                                        callback.onAnswerSelected(data.get(position).question_option_key);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onCantAnswer();
                                    }
                                }
                            }
                        answered = true;
                        }
                });
                }
            }
        }else{
            //如果不能响应，选项框不能点击
            if(holder.frame != null){
                // frame exists only for text options, so picture options keep their normal look
                // here.
                holder.frame.setBackgroundResource(R.drawable.pink_answer_bg_disable);
            }
        }

        return convertView;
    }

    private class ViewHolder{
        /*** 选项的key*/
        TextView answerKey;
        /*** 选项的描述*/
        TextView answerContent;
        /***判断对错的图标**/
        ImageView tip;
        /*** 选项的背景*/
        LinearLayout frame;

        ImageView picframe;
        ImageView pic;
    }

    /**
     * Replaces the list but keeps answered and showCorrectOption as they are.
     */
    public void setData(List<AnswerOptionBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
